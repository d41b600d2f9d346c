/*
 * Binds BossBillDisplayBean rows into swipeable items showing room number, renter, address and
 * bill status, with colours and backgrounds taken from the bean. Hidden action buttons for ban
 * door, open door and call sit behind an AutoSwipe; each one closes the swipe and then reports the
 * row to onSwipeListener, as does a tap on the content. Which buttons appear depends on
 * paidStatus, hasAC, acEnable and whether the phone number is valid. A null list is replaced by an
 * empty one.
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

public class AccountBookBillAdapter extends RecyclerView.Adapter<AccountBookBillAdapter.ViewHolder> {
    private LayoutInflater mInfalter;
    private onSwipeListener mOnSwipeListener;
    private ArrayList<BossBillDisplayBean> mBeanList;

    public AccountBookBillAdapter(Context context, ArrayList<BossBillDisplayBean> beanList) {
        mInfalter = LayoutInflater.from(context);
        // A null list becomes empty, so getItemCount returns 0 instead of failing.
        mBeanList = beanList == null ? new ArrayList<BossBillDisplayBean>() : beanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInfalter.inflate(R.layout.account_book_bill_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final BossBillDisplayBean bean = mBeanList.get(position);
        // For a null bean no listener or text is changed, so a recycled holder keeps what it
        // showed before.
        if (bean != null) {
            // Listeners ask the holder for its adapter position at click time rather than
            // capturing position, so they report the row's current place after insertions or
            // removals.
            holder.banDoor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnSwipeListener != null) {
                        // The swipe is closed first so the row is back in place when the listener
                        // acts.
                        holder.autoSwipe.quickClose();
                        mOnSwipeListener.banDoor(holder.getAdapterPosition());
                    }
                }
            });
            holder.openDoor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnSwipeListener != null) {
                        holder.autoSwipe.quickClose();
                        mOnSwipeListener.openDoor(holder.getAdapterPosition());
                    }
                }
            });
            holder.phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                        mOnSwipeListener.clickItem(holder.getAdapterPosition());
                    }
                }
            });
            // The bound bean is attached to the content view as its tag.
            holder.content.setTag(bean);
            // Concatenating with "" makes a String, so setText receives text whatever type
            // houseNum has.
            holder.roomNum.setText(bean.houseNum + "");
            holder.roomNum.setBackgroundColor(bean.houseColor);
            holder.renterName.setText(bean.renterName);
            holder.address.setText(bean.address);
            holder.roomStatus.setText(bean.roomStatus);
            holder.billStatus.setText(bean.billStatus);
            holder.billStatus.setTextColor(bean.billStatusTextColor);
            // billStatusBackground is used as a drawable resource id, while billStatusTextColor is
            // a colour value.
            holder.billStatus.setBackgroundResource(bean.billStatusBackground);
            holder.statusTitle.setText(bean.billStatusTitle);
            holder.statusTitle.setTextColor(bean.billStatusTitleColor);
            holder.statusDetail.setText(bean.billStatusDetail);
            holder.statusDetail.setTextColor(bean.billStatusDetailColor);
            // The tips view shows only on the last row and only when that row's paidStatus is
            // "已逾期"; every other path hides it because holders are reused.
            if (position >= mBeanList.size() - 1) {
                if (bean.paidStatus.equals("已逾期")) {
                    holder.lastTips.setVisibility(View.VISIBLE);
                } else {
                    holder.lastTips.setVisibility(View.GONE);
                }
            } else {
                holder.lastTips.setVisibility(View.GONE);
            }
            // The call button appears only when CommonUtils.isPhoneValid accepts the bean's phone.
            if (CommonUtils.isPhoneValid(bean.phone)) {
                holder.phone.setVisibility(View.VISIBLE);
            } else {
                holder.phone.setVisibility(View.GONE);
            }
            // Overdue with access control enabled shows only ban door; overdue with access control
            // disabled shows only open door; everything else, including overdue rows without
            // access control, shows neither.
            if (bean.paidStatus.equals("已逾期")) {
                if (bean.hasAC) {
                    if (bean.acEnable) {
                        holder.banDoor.setVisibility(View.VISIBLE);
                        holder.openDoor.setVisibility(View.GONE);
                    } else {
                        holder.banDoor.setVisibility(View.GONE);
                        holder.openDoor.setVisibility(View.VISIBLE);
                        // This replaces the houseColor background set earlier in this bind; the
                        // next bind sets the colour again before this check runs.
                        holder.roomNum.setBackgroundResource(R.drawable.myhouse_90);
                    }
                } else {
                    holder.banDoor.setVisibility(View.GONE);
                    holder.openDoor.setVisibility(View.GONE);
                }
            } else {
                holder.banDoor.setVisibility(View.GONE);
                holder.openDoor.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    /**
     * Lets listeners map a reported position back to its bean.
     */
    public BossBillDisplayBean getItem(int posistion) {
        return mBeanList.get(posistion);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AutoSwipe autoSwipe;
        RelativeLayout content;
        /**
         * Looked up here but not changed by this adapter.
         */
        RelativeLayout lastDivider;
        RelativeLayout lastTips;
        TextView roomNum;
        TextView renterName;
        TextView roomStatus;
        TextView address;
        TextView billStatus;
        TextView statusTitle;
        TextView statusDetail;
        LinearLayout banDoor;
        LinearLayout openDoor;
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
            banDoor = (LinearLayout) itemView.findViewById(R.id.ban_door);
            openDoor = (LinearLayout) itemView.findViewById(R.id.open_door);
            phone = (LinearLayout) itemView.findViewById(R.id.phone);
        }
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnSwipeListener(onSwipeListener onDelListener) {
        this.mOnSwipeListener = onDelListener;
    }

    /**
     * Receives the adapter position of the row whose action or content was tapped.
     */
    public interface onSwipeListener {
        void banDoor(int pos);

        void openDoor(int pos);

        void makeCall(int pos);

        void clickItem(int pos);
    }

}
