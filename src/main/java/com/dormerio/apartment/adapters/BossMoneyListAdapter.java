/*
 * ListView adapter that renders money records from RechargeBean as rows showing the record type,
 * buyer name, time and amount. Incoming amounts get a leading "+" and green text, and all others
 * are shown as stored in red. The last row swaps the normal divider for a bottom divider. setData
 * swaps the list and redraws. MoneyItem is a plain value holder for one row's id, status, reason,
 * name, money and time.
 */
package com.dormerio.apartment.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.beans.RechargeBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class BossMoneyListAdapter extends BaseAdapter{
    private Context mContext;
    private List<RechargeBean> mList;

    public BossMoneyListAdapter(Context context, List<RechargeBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * The new list must not be null, because getCount calls size on it.
     */
    public void setData(List<RechargeBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, which is harmless here because BaseAdapter does not claim stable
        // ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder ;

        // A fresh row is inflated and its child views are looked up once and cached in a
        // ViewHolder stored as the tag. A recycled row just takes its holder back from the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.boss_money_item, parent, false);
            mViewHolder.reason = (TextView) convertView.findViewById(R.id.reason);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
            mViewHolder.money = (TextView) convertView.findViewById(R.id.money);
            mViewHolder.divider = (LinearLayout) convertView.findViewById(R.id.choose_underline);
            mViewHolder.bottom_divider = (LinearLayout) convertView.findViewById(R.id.choose_underline_bottom);

            convertView.setTag(mViewHolder);
            // Scaling is applied only to newly inflated rows, so recycled rows are not scaled
            // twice.
            AutoUtils.autoSize(convertView);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        RechargeBean item = mList.get(position);
        mViewHolder.reason.setText(item.getRechargeTypeName());
        mViewHolder.name.setText(item.buyerName);
        mViewHolder.time.setText(item.getAddLogTime());
        // Only the sign and colour depend on isRechageIn. An outgoing amount is shown exactly as
        // lgAvAmount holds it, with no sign added.
        if (item.isRechageIn()) {
            mViewHolder.money.setText("+" + item.lgAvAmount);
            mViewHolder.money.setTextColor(mContext.getResources().getColor(R.color.money_green));
        }else {
            mViewHolder.money.setText(item.lgAvAmount);
            mViewHolder.money.setTextColor(mContext.getResources().getColor(R.color.money_red));
        }
        // With 5 records, only position 4 shows the bottom divider. Both branches set both
        // dividers, because a recycled row keeps whatever visibility it had before.
        if (position == mList.size() - 1) {
            mViewHolder.divider.setVisibility(View.GONE);
            mViewHolder.bottom_divider.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.divider.setVisibility(View.VISIBLE);
            mViewHolder.bottom_divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView reason;
        TextView name;
        TextView time;
        TextView money;
        LinearLayout divider;
        LinearLayout bottom_divider;

    }

    /**
     * Value object with public fields. Building one from outside this class requires all six
     * values.
     */
    public static class MoneyItem{
        public int id;
        public int status;
        public String reason;
        public String name;
        public String money;
        public String time;

        /**
         * Private, so callers outside the enclosing class cannot make an empty MoneyItem.
         */
        private MoneyItem(){}

        public MoneyItem(int id, int status, String reason, String name, String money, String time) {
            this.id = id;
            this.status = status;
            this.reason = reason;
            this.name = name;
            this.money = money;
            this.time = time;
        }

    }
}
