/*
 * RecyclerView adapter that shows one row per room, with a status picture, the room number and a
 * detail text taken from BossDetailBean. Tapping the picture opens BossCostDetailActivity with the
 * bean passed as a JSON string, except for status 1. Each row also gets a delete icon whose
 * listener removes the row from the shared list, but every bind hides that icon.
 */
package com.dormerio.apartment.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.boss.BossCostDetailActivity;
import com.dormerio.apartment.beans.BossDetailBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class BossBillDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<BossDetailBean> mData;
    private Context mContext;
    /**
     * The list is kept by reference, so the delete listener's remove changes the caller's own list
     * as well.
     */
    public BossBillDetailAdapter(ArrayList<BossDetailBean> data,Context context){
        mData = data;
        mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, because RecyclerView attaches the
        // view itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.house_item, parent, false));
        return holder;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout pic;
        public TextView text;
        public TextView room;
        public ImageView del;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Scaling runs once, when the holder is built, so rebinding a recycled row does not
            // scale it again.
            AutoUtils.autoSize(itemView);
            pic = (LinearLayout) itemView.findViewById(R.id.pic);
            text = (TextView) itemView.findViewById(R.id.text);
            room = (TextView) itemView.findViewById(R.id.room);
            del = (ImageView) itemView.findViewById(R.id.del);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder normalView = (MyViewHolder) holder;

        // A status outside 1 to 3 makes getPicId return 0, which clears the background.
        normalView.pic.setBackgroundResource(getPicId(mData.get(position).status));
        // The empty-string concatenation passes roomNum to setText as a String.
        normalView.room.setText(""+mData.get(position).roomNum);
        normalView.text.setText(mData.get(position).detail);

        normalView.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current layout position is read at click time, so the correct row
                // goes even after earlier rows were removed and the rest shifted.
                int pos = normalView.getLayoutPosition();
                mData.remove(pos);
                // Only the removed row is notified, so the rest keep their views and the removal
                // animates.
                notifyItemRemoved(pos);
            }
        });
        // The listener stays attached, but with the icon GONE the user cannot reach it.
        normalView.del.setVisibility(View.GONE);

        normalView.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalView.getLayoutPosition();
                // status 1 (empty) has no cost detail to show
                if(1!=mData.get(position).status){
                    Intent intent = new Intent(mContext ,BossCostDetailActivity.class);
                    // The receiving screen has to read the same "bundle_key" extra to rebuild the
                    // bean.
                    intent.putExtra("bundle_key", mData.get(position).toJsonString());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    /**
     * For example, status 2 gives R.drawable.sold, and status 5 matches no case and returns 0.
     */
    private int getPicId(int type){
        int id = 0;

        switch (type){
            case 1:
                id = R.drawable.empty;
                break;
            case  2:
                id = R.drawable.sold;
                break;
            case 3:
                id = R.drawable.qianfei;
                break;
        }

        return  id;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Callback contract for taps and long presses on a row, identified by its view and adapter
     * position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
