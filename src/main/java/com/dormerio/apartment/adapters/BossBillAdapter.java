/*
 * Shows bill rows for a landlord view. Each row is a swipeable AutoSwipe layout whose texts,
 * colours and backgrounds all come ready-made from a BossBillDisplayBean. The swipe actions (mark
 * not paid, mark paid, call) close the swipe, then pass the row's adapter position to the
 * onSwipeListener. Tapping the row content passes the position to clickItem. Each handler checks
 * for a listener, so no tap has any effect until setOnSwipeListener has been called. The last row
 * shows an extra tips block.
 */
package com.dormerio.apartment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.beans.BossBillDisplayBean;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.AutoSwipe;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class BossBillAdapter extends RecyclerView.Adapter<BossBillAdapter.ViewHolder> {
    /**
     * Never null: the constructor swaps a null list for an empty one, so getItemCount returns 0
     * instead of failing.
     */
    private ArrayList<BossBillDisplayBean> mBeanList;
    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater mInfalter;
    /**
     * Null until setOnSwipeListener is called; every click handler checks it before doing
     * anything.
     */
    private onSwipeListener mOnSwipeListener;

    public BossBillAdapter(Context context, ArrayList<BossBillDisplayBean> beanList) {
        mInfalter = LayoutInflater.from(context);
        mBeanList = beanList == null ? new ArrayList<BossBillDisplayBean>() : beanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(mInfalter.inflate(R.layout.boss_bill_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        BossBillDisplayBean bean = mBeanList.get(position);

        // A null bean skips the whole bind, including the click handlers.
        if (bean != null) {
            holder.setNotPaid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        // Closes the swipe before the callback so the action buttons slide away.
                        // The adapter position is read at tap time, so it reflects inserts and
                        // removals made since binding, and it can be RecyclerView.NO_POSITION (-1)
                        // while the row is being removed.
                        holder.autoSwipe.quickClose();
                        mOnSwipeListener.setNotPaid(holder.getAdapterPosition());
                    }

                }
            });
            holder.setPaid.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        holder.autoSwipe.quickClose();
                        mOnSwipeListener.setPaid(holder.getAdapterPosition());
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
                        // Content taps do not close the swipe, unlike the three action buttons.
                        mOnSwipeListener.clickItem(holder.getAdapterPosition());
                    }
                }
            });
            holder.content.setTag(bean);

            // Prefixing "" makes the value a String, so setText shows it as text; a bare int here
            // would be read as a string resource id.
            holder.roomNum.setText("" + bean.houseNum);
            // houseColor is used as a colour value, not a resource id.
            holder.roomNum.setBackgroundColor(bean.houseColor);
            holder.renterName.setText(bean.renterName);
            holder.address.setText(bean.address);
            holder.roomStatus.setText(bean.roomStatus);
            holder.billStatus.setText(bean.billStatus);
            holder.billStatus.setTextColor(bean.billStatusTextColor);
            holder.billStatus.setBackgroundResource(bean.billStatusBackground);
            holder.statusTitle.setText(bean.billStatusTitle);
            holder.statusTitle.setTextColor(bean.billStatusTitleColor);
            holder.statusDetail.setText(bean.billStatusDetail);
            holder.statusDetail.setTextColor(bean.billStatusDetailColor);
            // Each action button's visibility follows the bean's flag, and both branches are set
            // because a recycled holder may keep the previous row's state.
            if (bean.canSetNotPaid) {
                holder.setNotPaid.setVisibility(View.VISIBLE);
            } else {
                holder.setNotPaid.setVisibility(View.GONE);
            }
            if (bean.canSetPaid) {
                holder.setPaid.setVisibility(View.VISIBLE);
            } else {
                holder.setPaid.setVisibility(View.GONE);
            }
            // Only the final row (position equal to size minus one) shows the tips block.
            if (position >= mBeanList.size() - 1) {
                holder.lastTips.setVisibility(View.VISIBLE);
            } else {
                holder.lastTips.setVisibility(View.GONE);
            }
            // The call action is shown only when the phone number passes CommonUtils.isPhoneValid.
            if (CommonUtils.isPhoneValid(bean.phone)) {
                holder.phone.setVisibility(View.VISIBLE);
            } else {
                holder.phone.setVisibility(View.GONE);
            }

        }

    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    /**
     * Lets a listener look up the bean for an index it receives from a callback.
     */
    public BossBillDisplayBean getItem(int posistion) {
        return mBeanList.get(posistion);
    }

    /**
     * Returns the swipe listener set through setOnSwipeListener.
     */
    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnSwipeListener(onSwipeListener mOnDelListener) {
        this.mOnSwipeListener = mOnDelListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AutoSwipe autoSwipe;
        RelativeLayout content;
        RelativeLayout lastDivider;
        RelativeLayout lastTips;
        TextView roomNum;
        TextView renterName;
        TextView roomStatus;
        TextView address;
        TextView billStatus;
        TextView statusTitle;
        TextView statusDetail;
        LinearLayout setNotPaid;
        LinearLayout setPaid;
        LinearLayout phone;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            autoSwipe = (AutoSwipe) itemView.findViewById(R.id.swiper_layout);
            content = (RelativeLayout) itemView.findViewById(R.id.content);
            lastDivider = (RelativeLayout) itemView.findViewById(R.id.last_divider);
            lastTips = (RelativeLayout) itemView.findViewById(R.id.last_tips);
            roomNum = (TextView) itemView.findViewById(R.id.room_num);
            renterName = (TextView) itemView.findViewById(R.id.renter_name);
            roomStatus = (TextView) itemView.findViewById(R.id.room_status);
            address = (TextView) itemView.findViewById(R.id.address);
            billStatus = (TextView) itemView.findViewById(R.id.bill_status);
            statusTitle = (TextView) itemView.findViewById(R.id.status_title);
            statusDetail = (TextView) itemView.findViewById(R.id.status_detail);
            setNotPaid = (LinearLayout) itemView.findViewById(R.id.set_not_paid);
            setPaid = (LinearLayout) itemView.findViewById(R.id.set_paid);
            phone = (LinearLayout) itemView.findViewById(R.id.phone);
        }
    }

    /**
     * Each method receives the row's adapter position at the moment it was tapped.
     */
    public interface onSwipeListener {
        void setNotPaid(int index);

        void setPaid(int index);

        void makeCall(int index);

        void clickItem(int index);

    }

}
