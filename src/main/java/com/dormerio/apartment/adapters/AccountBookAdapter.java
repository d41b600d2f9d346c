/*
 * Binds a list of MainGridItem tiles into a RecyclerView grid, each tile showing an icon and a
 * coloured title. Taps on a tile's click layout report the bound position to an OnItemClickLitener
 * that the caller sets. The list is held by reference, so changes to it show only after the caller
 * notifies the adapter.
 */
package com.dormerio.apartment.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class AccountBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MainGridItem> mData;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public AccountBookAdapter(ArrayList<MainGridItem> data) {
        this.mData = data;
    }

    /**
     * Swaps the list reference only; nothing here calls notifyDataSetChanged, so the caller must
     * refresh the view.
     */
    public void setData(ArrayList<MainGridItem> data) {
        this.mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyItemViewHolder holder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.account_book_grid_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyItemViewHolder normalView = (MyItemViewHolder) holder;
        // picId is a drawable resource id, while titleColor is passed to setTextColor and so is a
        // colour value, not a colour resource id.
        normalView.pic.setImageResource(mData.get(position).picId);
        normalView.title.setText(mData.get(position).title);
        normalView.title.setTextColor(mData.get(position).titleColor);
        normalView.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until a listener has been set.
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public static class MainGridItem {
        public int titleColor;
        public String title;
        public int picId;
        /**
         * Stored with the tile but not read anywhere in this adapter.
         */
        public Class<?> className;

        public MainGridItem(int titleColor, String title, int picId, Class<?> className) {
            this.titleColor = titleColor;
            this.title = title;
            this.picId = picId;
            this.className = className;
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(int position);

        /**
         * This adapter only ever calls onItemClick; no long-click listener is attached.
         */
        void onItemLongClick(int position);
    }

    public class MyItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView pic;
        public TextView title;
        public LinearLayout click;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            // AutoUtils scales the inflated item before its child views are looked up.
            AutoUtils.autoSize(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title);
            click = (LinearLayout) itemView.findViewById(R.id.click);
        }
    }
}
