/*
 * Shows a single-choice list of network goods, each row with a title, two descriptions, a drawable
 * image and, when its isChoosed flag is set, a selected border and check mark. Tapping a row's
 * border sets that item's flag, clears all others in the shared list, reports the position to the
 * listener and redraws every row. The flags live on the caller's objects, so the caller can read
 * the selection from its own list.
 */
package com.dormerio.apartment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.data.NetworkGoods;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class NetworkGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<NetworkGoods> mData;
    private Context mContext;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Keeps the caller's list itself; it must be non-null, since getItemCount reads its size
     * directly.
     */
    public NetworkGoodsAdapter(ArrayList<NetworkGoods> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(R.layout.network_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final MyViewHolder normalView = (MyViewHolder) holder;

        // Both branches set the background and the check visibility, so a recycled holder never
        // keeps the previous row's selected look.
        if (mData.get(position).isChoosed) {
            ((MyViewHolder) holder).border.setBackgroundResource(R.drawable.net_background_selected);
            ((MyViewHolder) holder).choose.setVisibility(View.VISIBLE);
        } else {
            ((MyViewHolder) holder).border.setBackgroundResource(R.drawable.net_background_normal);
            ((MyViewHolder) holder).choose.setVisibility(View.GONE);
        }

        ((MyViewHolder) holder).title.setText(mData.get(position).title);
        ((MyViewHolder) holder).descLong.setText(mData.get(position).descLong);
        ((MyViewHolder) holder).desc.setText(mData.get(position).desc);
        ((MyViewHolder) holder).img.setImageResource(mData.get(position).picId);

        // A new listener is attached on each bind, and it reads the layout position at tap time.
        normalView.border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = normalView.getLayoutPosition();

                // Only the tapped index stays true: with three items and a tap on 1 the flags
                // become false, true, false. If the holder has no layout position (-1), no index
                // matches, every flag is cleared and -1 is reported.
                for (int i = 0; i < mData.size(); i++) {
                    if (i == pos) {
                        mData.get(pos).isChoosed = true;
                    } else {
                        mData.get(i).isChoosed = false;
                    }
                }

                // The listener runs after the flags change but before the redraw, so it already
                // sees the new selection.
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(pos);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public TextView title;
        public TextView descLong;
        public TextView desc;
        public FrameLayout border;
        public ImageView choose;

        public MyViewHolder(View view) {
            super(view);

            AutoUtils.autoSize(view);

            border = (FrameLayout) view.findViewById(R.id.border);
            title = (TextView) view.findViewById(R.id.speed);
            descLong = (TextView) view.findViewById(R.id.detail);
            desc = (TextView) view.findViewById(R.id.desc);
            img = (ImageView) view.findViewById(R.id.img);
            choose = (ImageView) view.findViewById(R.id.select);
        }
    }

    /**
     * Position callbacks; a tap on a row calls onItemClick.
     */
    public interface OnItemClickLitener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }
}
