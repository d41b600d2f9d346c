/*
 * Shows door-opening log records as swipeable rows. Each row has the person's avatar and name, the
 * formatted opening time, an icon and label for the opening method, the house name and an optional
 * phone button. As in the access list, a null list becomes an empty one and the caller's list is
 * kept by reference. The only callback is makeCall, which gets the row's adapter position at tap
 * time.
 */
package com.dormerio.apartment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormerio.apartment.R;
import com.dormerio.apartment.beans.GetRenterAcLogBean;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.AutoSwipe;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * 开门记录的列表
 */
public class DoorRecordAdapter extends RecyclerView.Adapter<DoorRecordAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<GetRenterAcLogBean> mBeanList;
    private LayoutInflater mInfalter;
    private onSwipeListener mOnSwipeListener;

    public DoorRecordAdapter(Context context,ArrayList<GetRenterAcLogBean> beanList) {
        mContext = context;
        mInfalter = LayoutInflater.from(context);
        // A null list is replaced by a new empty list, so counting and lookup never meet null.
        mBeanList = beanList==null? new ArrayList<GetRenterAcLogBean>() : beanList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInfalter.inflate(
                R.layout.door_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A null bean skips the bind, and the recycled holder keeps the views from its last bind.
        GetRenterAcLogBean bean = mBeanList.get(position);
        if(bean!=null){
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnSwipeListener!=null){
                        // The swipe menu is closed first, so the row is collapsed when the call
                        // action runs.
                        holder.autoSwipe.quickClose();
                        // The adapter position is read at tap time, so it still matches the list
                        // after rows shift.
                        mOnSwipeListener.makeCall(holder.getAdapterPosition());
                    }
                }
            });
            // The content view carries the bean as its tag for code that holds only that view.
            holder.content.setTag(bean);
            Glide.with(mContext).load(bean.acLogMemberAvatar).placeholder(R.drawable.default_avatar).into(holder.renterAvatar);
            holder.renterName.setText(bean.acLogMemberName);
            // acLogTime is joined to an empty string because AppHelper.formatTime takes a String.
            holder.openDoorTime.setText(AppHelper.formatTime(""+bean.acLogTime));
            // The icon is chosen by exact match against four fixed category names, and two of them
            // share the phone_open icon. equals is called on acLogCategoryName, so the field must
            // be non-null here.
            if(bean.acLogCategoryName.equals("手机开门")){
                holder.openDoorIcon.setImageResource(R.drawable.phone_open);
            }else if(bean.acLogCategoryName.equals("身份证开门")){
                holder.openDoorIcon.setImageResource(R.drawable.id_card);
            }else if(bean.acLogCategoryName.equals("IC卡开门")){
                holder.openDoorIcon.setImageResource(R.drawable.ic);
            }else if(bean.acLogCategoryName.equals("蓝牙开门")){
                holder.openDoorIcon.setImageResource(R.drawable.phone_open);
            }else{
                // Any other category clears the icon, so a recycled row does not keep the last
                // record's icon.
                holder.openDoorIcon.setImageDrawable(null);
            }
            // The category name is always shown as text, even when no icon matched.
            holder.openDoorWay.setText(bean.acLogCategoryName);
            holder.address.setText(bean.acLogHouseName);
            // The phone button shows only when CommonUtils.isPhoneValid accepts the number, so
            // makeCall can only come from such rows.
            if(CommonUtils.isPhoneValid(bean.acLogMemberPhone)){
                holder.phone.setVisibility(View.VISIBLE);
            }else{
                holder.phone.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    public GetRenterAcLogBean getItem(int position) {
        // No bounds check is made, so the position must be between 0 and size - 1.
        return mBeanList.get(position);
    }


    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnSwipeListener(onSwipeListener l) {
        mOnSwipeListener = l;
    }

    public interface onSwipeListener{
        void makeCall(int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AutoSwipe autoSwipe;
        RelativeLayout content;
        ImageView renterAvatar;
        TextView renterName;
        TextView openDoorTime;
        ImageView openDoorIcon;
        TextView openDoorWay;
        TextView address;
        LinearLayout phone;

        public ViewHolder(View itemView) {
            super(itemView);
            // Row dimensions are adapted to the screen before the child views are cached.
            AutoUtils.autoSize(itemView);
            autoSwipe = (AutoSwipe)itemView.findViewById(R.id.swiper_layout);
            content = (RelativeLayout)itemView.findViewById(R.id.content);
            renterAvatar = (ImageView)itemView.findViewById(R.id.avatar);
            renterName = (TextView)itemView.findViewById(R.id.renter_name);
            openDoorTime = (TextView)itemView.findViewById(R.id.open_door_time);
            openDoorIcon = (ImageView) itemView.findViewById(R.id.open_door_icon);
            openDoorWay = (TextView) itemView.findViewById(R.id.open_door_way);
            address = (TextView) itemView.findViewById(R.id.address);
            phone = (LinearLayout) itemView.findViewById(R.id.phone);
        }
    }

}
