/*
 * Shows a list of communities, one row each with its name and network opening rate, and opens the
 * house list screen for the community tapped. Rows are built from TelecomInfoListBean entries. The
 * tap passes the tapped bean on as a JSON string in the intent extra
 * "INTENT_EXTRA_APARTMENT_COMMUNITY". The last row swaps its normal divider for a last-row
 * divider.
 */
package com.dormerio.apartment.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.agent.AgentNetQueryHouseListActivity;
import com.dormerio.apartment.beans.TelecomInfoListBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * 社区列表
 */
public class AgentNetCommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for every row; getItemCount and each bind read it directly.
     */
    private ArrayList<TelecomInfoListBean> mData;
    /**
     * Kept as an Activity because the row tap starts the next screen from it.
     */
    private Activity mContext;
    private OnItemClickLitener mOnItemClickLitener;

    public AgentNetCommunityAdapter(ArrayList<TelecomInfoListBean> data, Activity context) {
        mData = data;
        mContext = context;
    }

    /**
     * Only swaps the reference and does not notify, so the caller must call notifyDataSetChanged
     * (or similar) afterwards for the list to redraw.
     */
    public void setData(ArrayList<TelecomInfoListBean> data) {
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        MyItemViewHolder holder = new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.agent_net_community_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MyItemViewHolder normalView = (MyItemViewHolder) holder;
        normalView.communityName.setText(mData.get(position).communityName);
        // The cast truncates the rate rather than rounding, so a rate of 66.7 shows as "开通率 66 %".
        normalView.rate.setText("开通率 " + (int) mData.get(position).mRate + " %");
        normalView.click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so the
                // bean opened is the one at the holder's current layout position.
                int pos = normalView.getLayoutPosition();
                TelecomInfoListBean bean = mData.get(pos);
                Intent intent = new Intent();
                intent.setClass(mContext, AgentNetQueryHouseListActivity.class);
                intent.putExtra("INTENT_EXTRA_APARTMENT_COMMUNITY", bean.toJsonString());
                mContext.startActivity(intent);
            }
        });
        // Only the final row (position equal to size minus one) shows the last-row divider; the
        // else branch restores both dividers because holders are recycled between rows.
        if (position >= mData.size() - 1) {

            normalView.divider.setVisibility(View.GONE);
            normalView.lasDivider.setVisibility(View.VISIBLE);
        } else {
            normalView.divider.setVisibility(View.VISIBLE);
            normalView.lasDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row views; AutoUtils.autoSize scales the inflated row before the child views are
     * looked up.
     */
    public class MyItemViewHolder extends RecyclerView.ViewHolder {
        public TextView communityName;
        public TextView rate;
        public LinearLayout click;
        public LinearLayout divider;
        public LinearLayout lasDivider;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            communityName = (TextView) itemView.findViewById(R.id.community_name);
            rate = (TextView) itemView.findViewById(R.id.rate);
            click = (LinearLayout) itemView.findViewById(R.id.click);
            divider = (LinearLayout) itemView.findViewById(R.id.divider);
            lasDivider = (LinearLayout) itemView.findViewById(R.id.last_divider);
        }
    }

    /**
     * Click and long-click callback contract taking the row view and its position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
