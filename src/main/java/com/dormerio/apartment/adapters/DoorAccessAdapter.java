/*
 * Shows a list of renters' door-access entries as swipeable rows. Each row has the renter's
 * avatar, name and house, a main-renter badge, an overdue-bill badge, the latest access-log text
 * and three access-method icons. The constructor stores the caller's list itself, so any change to
 * that list needs a RecyclerView notify call before the rows update. Taps on the manage button,
 * the phone button and the row body go to the one onSwipeListener by adapter position. The
 * listener is read when the tap happens, so it may be set after the rows are bound.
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
import com.dormerio.apartment.beans.GetRenterAccessBean;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.AutoSwipe;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 门禁管理的列表
 */
public class DoorAccessAdapter extends RecyclerView.Adapter<DoorAccessAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<GetRenterAccessBean> mBeanList;
    private LayoutInflater mInfalter;
    private onSwipeListener mOnSwipeListener;

    public DoorAccessAdapter(Context context, ArrayList<GetRenterAccessBean> beanList) {
        mContext = context;
        mInfalter = LayoutInflater.from(context);
        // A null list is replaced by a new empty list, so getItemCount and getItem never meet
        // null.
        mBeanList = beanList == null ? new ArrayList<GetRenterAccessBean>() : beanList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInfalter.inflate(
                R.layout.door_access_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // If the bean is null the whole bind is skipped, and the recycled holder keeps whatever
        // the last bind put in its views.
        final GetRenterAccessBean bean = mBeanList.get(position);
        if (bean != null) {
            // Listeners are set again on every bind. They ask for holder.getAdapterPosition() when
            // tapped rather than capturing position, so the index stays right after rows are
            // inserted or removed above.
            holder.manage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        // The swipe menu is closed before the callback, so the row is shown
                        // collapsed when the action runs.
                        holder.autoSwipe.quickClose();
                        mOnSwipeListener.manage(holder.getAdapterPosition());
                    }
                }
            });
            holder.phone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        holder.autoSwipe.quickClose();
                        mOnSwipeListener.makeCall(holder.getAdapterPosition());
                    }
                }
            });
            holder.content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        // Tapping the body does not close the swipe, unlike the two menu buttons.
                        mOnSwipeListener.clickItem(holder.getAdapterPosition());
                    }
                }
            });
            // The bean is kept as the content view's tag, so code holding only that view can get
            // back to the record.
            holder.content.setTag(bean);
            Glide.with(mContext).load(bean.memberAvatar).placeholder(R.drawable.default_avatar).into(holder.avatar);
            // The true name is used when CommonUtils.isValid accepts it; otherwise the name falls
            // back to memberName.
            if(CommonUtils.isValid(bean.memberTrueName)){
                holder.renterName.setText(bean.memberTrueName);
            }else{
                holder.renterName.setText(bean.memberName);
            }
            holder.address.setText(bean.houseName);
            // Only a renterRoleID of exactly 1 shows the main-renter badge; any other value hides
            // it.
            if(1==bean.renterRoleID){
                holder.isMainRenter.setVisibility(View.VISIBLE);
            }else{
                holder.isMainRenter.setVisibility(View.GONE);
            }
            // A payBillComplete of 1 always hides the debt badge. Otherwise the badge shows only
            // when the deadline day is earlier than the value from getRecentDayTimeSecond(1) and
            // payBillEndTime is positive. For example, a payBillEndTime of 0 gives an epoch date
            // that passes the first test, but the inner check still hides the badge.
            if(1== bean.payBillComplete){
                holder.inDebt.setVisibility(View.GONE);
            }else{
                long curDaySeconds = CommonUtils.getRecentDayTimeSecond(1);
                // The end time is in seconds and Date takes milliseconds. The 1000L makes the
                // product a long, which getDayTimestampSecond then reduces to its day timestamp.
                long deadlineSeconds = CommonUtils.getDayTimestampSecond(new Date(bean.payBillEndTime*1000L));
                if(curDaySeconds>deadlineSeconds){
                    if(bean.payBillEndTime<=0){
                        holder.inDebt.setVisibility(View.GONE);
                    }else {
                        holder.inDebt.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.inDebt.setVisibility(View.GONE);
                }
            }

            // Any exception from setting the log text is printed, and binding goes on with the
            // icons below.
            try{
                holder.acLogStatus.setText(bean.acLogDes);
            }catch(Exception e){
                e.printStackTrace();
            }

            // Each of the three icons has three states. A method that does not exist shows the
            // "no" icon. One that exists with status 1 shows the active icon. One that exists with
            // any other status keeps the default "ban" icon.
            int phoneId = R.drawable.ban_phone_ac;
            if(bean.acMobileExist){
                if(1==bean.acMobileStatus){
                    phoneId = R.drawable.phone_open;
                }
            }else{
                phoneId = R.drawable.no_mobile_ac;
            }
            holder.phoneAccess.setImageResource(phoneId);

            // Same three-state choice for the IC card: not present, present and active, or present
            // with any other status.
            int acId = R.drawable.ban_ic_ac;
            if(bean.acICCardExist){
                if(1==bean.acICCardStatus){
                    acId = R.drawable.ic;
                }
            }else{
                acId = R.drawable.no_ic_ac;
            }
            holder.icAccess.setImageResource(acId);

            // Same three-state choice for the ID card.
            int idId = R.drawable.ban_id_ac;
            if(bean.acIDCardExist){
                if(1==bean.acIDCardStatus){
                    idId = R.drawable.id_card;
                }
            }else{
                idId = R.drawable.no_id_ac;
            }
            holder.idAccess.setImageResource(idId);

            // Only the row at the last index (size - 1) shows the tips footer; every other row
            // hides it.
            if(position>=mBeanList.size()-1){
                holder.lastTips.setVisibility(View.VISIBLE);
            }else{
                holder.lastTips.setVisibility(View.GONE);
            }
            // The phone button shows only when CommonUtils.isPhoneValid accepts memberPhone, so
            // makeCall can only come from such rows.
            if(CommonUtils.isPhoneValid(bean.memberPhone)){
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

    /**
     * No bounds check is made, so the caller must pass 0 to size - 1.
     */
    public GetRenterAccessBean getItem(int posistion) {
        return mBeanList.get(posistion);
    }


    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnSwipeListener(onSwipeListener l) {
        mOnSwipeListener = l;
    }

    /**
     * Each callback gets the adapter position at tap time. The receiver can use getItem with it to
     * fetch the bean.
     */
    public interface onSwipeListener {
        void manage(int pos);

        void makeCall(int pos);

        void clickItem(int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AutoSwipe autoSwipe;
        RelativeLayout content;
        RelativeLayout lastDivider;
        RelativeLayout lastTips;
        ImageView avatar;
        ImageView isMainRenter;
        ImageView inDebt;
        TextView renterName;
        TextView address;
        TextView acLogStatus;
        ImageView phoneAccess;
        ImageView icAccess;
        ImageView idAccess;
        LinearLayout manage;
        LinearLayout phone;

        public ViewHolder(View itemView) {
            super(itemView);
            // AutoUtils adapts the inflated row's dimensions to the screen before the child views
            // are looked up and cached.
            AutoUtils.autoSize(itemView);
            autoSwipe = (AutoSwipe) itemView.findViewById(R.id.swiper_layout);
            content = (RelativeLayout) itemView.findViewById(R.id.content);
            lastDivider = (RelativeLayout) itemView.findViewById(R.id.last_divider);
            lastTips = (RelativeLayout) itemView.findViewById(R.id.last_tips);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            isMainRenter = (ImageView) itemView.findViewById(R.id.is_main_renter);
            inDebt = (ImageView) itemView.findViewById(R.id.in_debt);
            renterName = (TextView) itemView.findViewById(R.id.renter_name);
            address = (TextView) itemView.findViewById(R.id.address);
            acLogStatus = (TextView) itemView.findViewById(R.id.ac_log_status);
            phoneAccess = (ImageView) itemView.findViewById(R.id.phone_access);
            icAccess = (ImageView) itemView.findViewById(R.id.ic_access);
            idAccess = (ImageView) itemView.findViewById(R.id.id_access);
            manage = (LinearLayout) itemView.findViewById(R.id.manage_access);
            phone = (LinearLayout) itemView.findViewById(R.id.phone);
        }
    }

}
