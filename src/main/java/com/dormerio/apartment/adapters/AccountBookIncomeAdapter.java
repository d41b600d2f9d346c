/*
 * Binds IncomeItemDisplayBean payment records into RecyclerView rows: renter avatar loaded by
 * Glide, renter name, community and house number, payment time, payment way and amount. Payment
 * way 3 is shown in yellow and every other way in green. A tap on a row's content reports its
 * current adapter position to onSwipeListener.clickItem.
 */
package com.dormerio.apartment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormerio.apartment.R;
import com.dormerio.apartment.beans.IncomeItemDisplayBean;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AccountBookIncomeAdapter extends RecyclerView.Adapter<AccountBookIncomeAdapter.ViewHolder> {
    private LayoutInflater mInfalter;
    private onSwipeListener mOnSwipeListener;
    private ArrayList<IncomeItemDisplayBean> mBeanList;
    /**
     * Kept for Glide and the layout inflater; it comes from the constructor.
     */
    private Context mContext;

    public AccountBookIncomeAdapter(Context context, ArrayList<IncomeItemDisplayBean> beanList) {
        mContext = context;
        mInfalter = LayoutInflater.from(context);
        // A null list becomes empty, so getItemCount returns 0.
        mBeanList = beanList == null ? new ArrayList<IncomeItemDisplayBean>() : beanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInfalter.inflate(R.layout.account_book_income_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final IncomeItemDisplayBean bean = mBeanList.get(position);
        // For a null bean the recycled holder keeps its previous content.
        if (bean != null) {

            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        // Uses the holder's position at click time, so the row reported matches
                        // its current place in the list.
                        mOnSwipeListener.clickItem(holder.getAdapterPosition());
                    }
                }
            });


            holder.content.setTag(bean);

            // Glide loads the avatar asynchronously and sets it into the image view when it is
            // ready.
            Glide.with(mContext).load(bean.renterAvatar).into(holder.avatar);
            holder.renterName.setText(bean.renterName);
            // Community name and house number are joined with no separator.
            holder.address.setText(bean.communityName + bean.houseNum);
            // Multiplying by 1000L makes the product a long, so 1500000000 becomes 1500000000000
            // instead of overflowing the int range, whose maximum is 2147483647.
            holder.payTime.setText(AppHelper.formateTime(bean.orderPayTime * 1000L));
            // getValueByKey turns the numeric payment way into the text shown.
            holder.payWay.setText(IncomeItemDisplayBean.getValueByKey(bean.orderPayWay));
            holder.payMoney.setText(CommonUtils.formatPrice(bean.orderPayAmount));
            // Both branches set all three colours because holders are reused and would otherwise
            // keep the previous row's colours.
            if (bean.orderPayWay == 3) {
                holder.payWay.setTextColor(CommonUtils.getColor(R.color.yellow));
                holder.payMoney.setTextColor(CommonUtils.getColor(R.color.yellow));
                holder.unit.setTextColor(CommonUtils.getColor(R.color.yellow));
            } else {

                holder.payWay.setTextColor(CommonUtils.getColor(R.color.green));
                holder.payMoney.setTextColor(CommonUtils.getColor(R.color.green));
                holder.unit.setTextColor(CommonUtils.getColor(R.color.green));
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    /**
     * Lets the click listener map a reported position back to its bean.
     */
    public IncomeItemDisplayBean getItem(int posistion) {
        return mBeanList.get(posistion);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout content;
        CircleImageView avatar;
        TextView renterName;
        TextView address;
        TextView payTime;
        TextView payWay;
        TextView payMoney;
        TextView unit;

        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            content = (RelativeLayout) itemView.findViewById(R.id.content);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            renterName = (TextView) itemView.findViewById(R.id.renter_name);
            address = (TextView) itemView.findViewById(R.id.address);
            payTime = (TextView) itemView.findViewById(R.id.pay_time);
            payWay = (TextView) itemView.findViewById(R.id.pay_way);
            payMoney = (TextView) itemView.findViewById(R.id.pay_money);
            unit = (TextView) itemView.findViewById(R.id.unit);
        }
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnSwipeListener(onSwipeListener onDelListener) {
        this.mOnSwipeListener = onDelListener;
    }

    /**
     * Only content taps are reported; this row has no swipe actions.
     */
    public interface onSwipeListener {

        void clickItem(int pos);
    }

}
