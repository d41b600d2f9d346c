/*
 * Shows the network status of the rooms in a building, grouped under floor headers. The rows come
 * from AgentNetHouseListData.mDisplayData, a single list where each entry's isFloor flag marks it
 * as a floor header or a room. getItemViewType turns that flag into one of two view types, and
 * onCreateViewHolder and onBindViewHolder pick the matching layout and holder from it. Room rows
 * show a status text, colour and dot chosen by the room's status code. Tapping a room opens the
 * room query screen with the room passed on as JSON, except for rooms with status 5, which do not
 * respond to taps.
 */
package com.dormerio.apartment.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.agent.AgentNetQueryHouseActivity;
import com.dormerio.apartment.data.AgentNetHouseListData;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 网络开通房间列表
 */

public class AgentNetHouseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Its mDisplayData list drives the row count, the view type and the content of every row, with
     * floor headers and rooms mixed in one sequence.
     */
    private AgentNetHouseListData mData;
    private Activity mContext;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * The two view-type ids only need to differ from each other; getItemViewType returns them and
     * onCreateViewHolder branches on them.
     */
    private int ITEM_TYPE_FLOOR = 1001;
    private int ITEM_TYPE_HOUSE = 1002;

    public AgentNetHouseAdapter(AgentNetHouseListData data, Activity context) {
        mData = data;
        mContext = context;
    }

    /**
     * Replaces the reference without notifying; the caller must trigger a refresh after calling
     * it.
     */
    public void setData(AgentNetHouseListData data) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the floor id gets the room holder and layout.
        return ITEM_TYPE_FLOOR == viewType ? new MyItemFloorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.agent_net_house_floor_item, parent, false)) :
                new MyItemHouseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.agent_net_house_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        AgentNetHouseListData.HouseNet net = mData.mDisplayData.get(position);
        if (ITEM_TYPE_FLOOR == type) {
            final MyItemFloorViewHolder normalView = (MyItemFloorViewHolder) holder;
            // Floor header text is highNum followed by " 层", so a highNum of 3 shows "3 层".
            normalView.floorName.setText(mData.mDisplayData.get(position).highNum + " 层");
        } else {
            final MyItemHouseViewHolder normalView = (MyItemHouseViewHolder) holder;
            normalView.houseName.setText(mData.mDisplayData.get(position).houseNum + " 房间");

            // Sets the status views as a side effect and returns true only for status 5, the "空置"
            // case, which decides below whether the row gets a tap handler.
            boolean isEmpty = getHouseNetStatus(mData.mDisplayData.get(position), normalView.status, normalView.statusImg);
            if (!isEmpty) {
                // Reads the holder's layout position at tap time, so the room opened is the one
                // now shown in that row.
                normalView.click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = normalView.getLayoutPosition();
                        AgentNetHouseListData.HouseNet bean = mData.mDisplayData.get(pos);
                        Intent intent = new Intent();
                        intent.setClass(mContext, AgentNetQueryHouseActivity.class);
                        intent.putExtra("INTENT_EXTRA_APARTMENT_COMMUNITY", bean.toJsonString());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                // Clearing the listener matters because a recycled holder may still carry the
                // handler from a room it showed earlier.
                normalView.click.setOnClickListener(null);
            }
            // Uses the entry's own flag rather than the position, because the last-row divider
            // marks the end of each floor, not the end of the list.
            if (mData.mDisplayData.get(position).isLastRoomOfFloor) {
                normalView.divider.setVisibility(View.GONE);
                normalView.lastDivder.setVisibility(View.VISIBLE);
            } else {
                normalView.divider.setVisibility(View.VISIBLE);
                normalView.lastDivder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps the status code to text, text colour and dot image. Codes 1 and 2 are red, 3 is green,
     * and 4 and 5 are grey. A code outside 1 to 5 matches no case, so the views keep whatever an
     * earlier bind set, and the method returns false.
     */
    private boolean getHouseNetStatus(AgentNetHouseListData.HouseNet houseNet, TextView statusText, ImageView statusImg) {
        boolean isEmpty = false;
        switch (houseNet.status) {
            case 1:
                // Code 1 shows the room's time followed by " 到期", so a time of "2024-05-01" would
                // read "2024-05-01 到期".
                statusText.setText(houseNet.time + " 到期");
                statusText.setTextColor(mContext.getResources().getColor(R.color.redE55959));
                statusImg.setImageResource(R.drawable.red_point);
                break;
            case 2:
                statusText.setText("已过期");
                statusText.setTextColor(mContext.getResources().getColor(R.color.redE55959));
                statusImg.setImageResource(R.drawable.red_point);
                break;
            case 3:
                statusText.setText("开通中");
                statusText.setTextColor(mContext.getResources().getColor(R.color.green));
                statusImg.setImageResource(R.drawable.green_point);
                break;
            case 4:

                statusText.setText("未开通");
                statusText.setTextColor(mContext.getResources().getColor(R.color.grey999));
                statusImg.setImageResource(R.drawable.grey_point);
                break;
            case 5:
                statusText.setText("空置");
                statusText.setTextColor(mContext.getResources().getColor(R.color.grey999));
                statusImg.setImageResource(R.drawable.grey_point);
                // Code 5 is the only case that flags the room as empty, which leaves the row
                // without a tap handler.
                isEmpty = true;

                break;
        }
        return isEmpty;
    }

    @Override
    public int getItemViewType(int position) {
        // The isFloor flag alone chooses between the two view types.
        return mData.mDisplayData.get(position).isFloor ? ITEM_TYPE_FLOOR : ITEM_TYPE_HOUSE;
    }

    @Override
    public int getItemCount() {
        // The count includes floor headers as well as rooms, since both are entries of
        // mDisplayData.
        return mData.mDisplayData.size();
    }

    /**
     * Holder for a room row; the status text, dot image and both dividers are all updated on every
     * bind.
     */
    public class MyItemHouseViewHolder extends RecyclerView.ViewHolder {
        public TextView houseName;
        public ImageView statusImg;
        public TextView status;
        public LinearLayout click;
        public LinearLayout divider;
        public LinearLayout lastDivder;

        public MyItemHouseViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            houseName = (TextView) itemView.findViewById(R.id.house_name);
            status = (TextView) itemView.findViewById(R.id.net_status);
            statusImg = (ImageView) itemView.findViewById(R.id.point_img);
            click = (LinearLayout) itemView.findViewById(R.id.click);
            divider = (LinearLayout) itemView.findViewById(R.id.divider);
            lastDivder = (LinearLayout) itemView.findViewById(R.id.last_divider);
        }
    }

    /**
     * Holder for a floor header row, which only shows the floor label.
     */
    public class MyItemFloorViewHolder extends RecyclerView.ViewHolder {
        public TextView floorName;

        public MyItemFloorViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            floorName = (TextView) itemView.findViewById(R.id.floor_name);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
