/*
 * Lists the renters of one room, each with avatar, name, sex icon, phone, role and network status,
 * and lets the user call a renter. On construction and in setData, compute filters the room's
 * renter list in place. It drops every renter that has no telecom info unless their role ID is 1.
 * onBindViewHolder then reads that filtered list by position. getRenterStatus derives a status
 * from the renter's first telecom entry and its end time. The call button starts a phone call only
 * after the number passes validation and the CALL_PHONE permission is granted.
 */
package com.dormerio.apartment.adapters;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormerio.apartment.R;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.beans.TelecomInfoBean;
import com.dormerio.apartment.data.AgentNetHouseListData;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.Date;

/**
 * 显示租客的网络列表
 */
public class AgentNetRentersAdapter extends RecyclerView.Adapter<AgentNetRentersAdapter.MyViewHolder> {
    /**
     * The room whose rent.renterInfo list supplies the rows; compute edits that list directly, so
     * the caller's HouseNet object changes too.
     */
    private AgentNetHouseListData.HouseNet mData;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    private int ITEM_TYPE_FLOOR = 1001;
    private int ITEM_TYPE_HOUSE = 1002;

    public AgentNetRentersAdapter(AgentNetHouseListData.HouseNet data, Activity context) {
        mData = data;
        mContext = context;
        // Filtering runs here and in setData, so the list is already pruned before the first bind
        // reads it.
        compute();
    }

    public void setData(AgentNetHouseListData.HouseNet data) {
        mData = data;
        // Refilters the new data but does not notify the adapter; the caller must refresh the
        // list.
        compute();
    }

    /**
     * 去掉没有网络信息的非主租客
     */
    private void compute() {
        // With no rent object or an empty or missing renter list there is nothing to filter, so it
        // returns at once.
        if (mData.rent == null || mData.rent.renterInfo == null || mData.rent.renterInfo.isEmpty()) {
            return;
        }
        // Keeps renters that have telecom info, and also keeps role ID 1 renters even without any.
        for (int i = 0; i < mData.rent.renterInfo.size(); i++) {
            RenterInfoBean renter = mData.rent.renterInfo.get(i);

            if (renter.telecomInfo == null || renter.telecomInfo.isEmpty()) {
                if (1 != renter.renterRoleID) {
                    // Removes from the shared list itself, so the renter is also gone from the
                    // HouseNet the caller holds.
                    mData.rent.renterInfo.remove(renter);
                    // Stepping i back makes the loop examine the element that shifted into slot i.
                    // For example, with [A, B, C] and A removed at i = 0, i becomes -1, the loop
                    // increments it to 0, and B is checked next.
                    i--;
                }
            }
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.agent_net_renter_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position indexes the list as filtered by compute.
        RenterInfoBean bean = mData.rent.renterInfo.get(position);
        if (bean != null) {
            holder.tvName.setText(bean.renterTrueName);
            holder.tvSex.setBackgroundResource(CommonUtils.getSexIconResourceId(bean.getSex()));


            holder.tvPhone.setText(bean.renterPhone);
            // With an avatar URL the background is set white and the image loads asynchronously.
            // Without one, any pending load for this view is cancelled first, so a slow load for a
            // renter shown earlier in this recycled row cannot overwrite the default avatar.
            if (!AppHelper.isEmptyString(bean.renterMemberAvatar)) {
                holder.imgAvatar.setBackgroundColor(0xFFFFFFFF);
                ImageLoader.getInstance().displayImage(bean.renterMemberAvatar, holder.imgAvatar);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.imgAvatar);
                holder.imgAvatar.setImageResource(R.drawable.default_user_avatar);
            }

            holder.tvPhone.setText(bean.renterPhone);
            holder.tvRole.setText(bean.getRenterRoleName());
            // Storing the bean as the tag lets the click handler read whichever renter is bound to
            // the row when it is tapped.
            holder.imgCall.setTag(bean);
            holder.imgCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RenterInfoBean targetBean = (RenterInfoBean) view.getTag();
                    // Only numbers that pass CommonUtils.isPhoneValid are dialled; other taps do
                    // nothing.
                    if (targetBean != null && CommonUtils.isPhoneValid(targetBean.renterPhone)) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + targetBean.renterPhone);
                        intent.setData(data);
                        // ACTION_CALL needs the CALL_PHONE permission, so without it a dialog asks
                        // the user to enable calling instead of starting the intent.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                            CommonUtils.showMessageDialog(mContext, "请开启打电话功能");
                        } else {
                            mContext.startActivity(intent);
                        }
                    }


                }
            });
            // Overrides the role name set above: role ID 1 shows "主租客" and every other ID shows
            // "租客".
            if (1 == bean.renterRoleID) {
                holder.tvRole.setText("主租客");
            } else {
                holder.tvRole.setText("租客");
            }
            getRenterStatus(bean, holder.tvInDate);
        }

    }

    /**
     * Works out a status from 1 to 4 from the first telecom entry only, then writes the matching
     * text and colour into the view.
     */
    private void getRenterStatus(RenterInfoBean renter, TextView tv) {
        // Starts at 4 ("未开通"), which also covers renters with no telecom entry and a null first
        // entry.
        int status = 4;
        String time = "";
        if (renter.telecomInfo == null || renter.telecomInfo.isEmpty()) {
            status = 4;
        } else {
            TelecomInfoBean telecomInfoBean = renter.telecomInfo.get(0);
            if (telecomInfoBean != null) {
                if (telecomInfoBean.telecomIsDisable == 0) {
                    // 4 * 24 * 60 * 60 is 345600, four days in seconds. For an enabled entry
                    // ending 10 days after today, the gap is 864000, which is more than 345600, so
                    // the status is 3. If it ends 2 days after today, the gap is 172800, so the
                    // status is 1 and the formatted end date is kept for the " 到期" text.
                    if (telecomInfoBean.telecomEndTime - CommonUtils.getDayTimestampSecond(new Date()) > 4 * 24 * 60 * 60) {
                        status = 3;
                    } else {
                        status = 1;
                        time = AppHelper.formatDate("" + telecomInfoBean.telecomEndTime);

                    }
                } else {
                    // For a disabled entry, an end more than four days (345600) before today gives
                    // 4, and anything more recent gives 2 ("已过期").
                    if (CommonUtils.getDayTimestampSecond(new Date()) - telecomInfoBean.telecomEndTime > 4 * 24 * 60 * 60) {
                        status = 4;
                    } else {
                        status = 2;
                    }
                }
            } else {

                status = 4;
            }
            tv.setText("于 " + AppHelper.formatDate(renter.renterTime) + " 入住");
        }

        // Same colour scheme as the room list: codes 1 and 2 are red, 3 is green and 4 is grey.
        switch (status) {
            case 1:
                tv.setText(time + " 到期");
                tv.setTextColor(mContext.getResources().getColor(R.color.redE55959));
                break;
            case 2:
                tv.setText("已过期");
                tv.setTextColor(mContext.getResources().getColor(R.color.redE55959));
                break;
            case 3:
                tv.setText("开通中");
                tv.setTextColor(mContext.getResources().getColor(R.color.green));
                break;
            case 4:
                tv.setText("未开通");
                tv.setTextColor(mContext.getResources().getColor(R.color.grey999));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.rent.getRenterCount();
    }

    /**
     * Holder for one renter row; tvSex is an ImageView whose background is the sex icon.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgAvatar;
        TextView tvName;
        TextView tvPhone;
        ImageView tvSex;
        TextView tvRole;
        TextView tvInDate;
        ImageView imgCall;

        public MyViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            imgAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            tvName = (TextView) itemView.findViewById(R.id.name);
            tvPhone = (TextView) itemView.findViewById(R.id.phone);
            tvSex = (ImageView) itemView.findViewById(R.id.sex);
            tvRole = (TextView) itemView.findViewById(R.id.role);
            tvInDate = (TextView) itemView.findViewById(R.id.time);
            imgCall = (ImageView) itemView.findViewById(R.id.call);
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
