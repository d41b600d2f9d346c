/*
 * Binds each HouseBean to a reusable row layout, keeping the row's child views in a holder stored
 * as the view's tag so recycled rows skip the findViewById lookups. getView reads the house's
 * current rent info and shows the house number with a "房" suffix, the deposit and the monthly
 * rent, leaving the two amounts blank when there is no rent info. The last row hides its normal
 * divider and shows the bottom one; every other row does the opposite.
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
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * 屋主租约列表：每个已出租房间一行，显示房号、押金和月租
 */
public class BossContractAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HouseBean> mList;

    public BossContractAdapter(Context context, ArrayList<HouseBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * Only swaps the list reference. The list view redraws only after notifyDataSetChanged is
     * called on this adapter.
     */
    public void setData(ArrayList<HouseBean> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for a position while mList is
        // null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across setData or reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.boss_contract_item, parent, false);
            holder.roomName = (TextView) convertView.findViewById(R.id.name);
            holder.deposit = (TextView) convertView.findViewById(R.id.deposit);
            holder.rent = (TextView) convertView.findViewById(R.id.rent);
            holder.normalDivider = (LinearLayout) convertView.findViewById(R.id.choose_underline);
            holder.bottomDivider = (LinearLayout) convertView.findViewById(R.id.choose_underline_bottom);
            convertView.setTag(holder);
            // Scaling is applied only when a row is first inflated; recycled rows keep the sizes
            // set at that time.
            AutoUtils.autoSize(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HouseBean house = mList.get(position);
        // May be null for a house with no current rent, which is why both text fields below fall
        // back to an empty string.
        RentInfoBean rentInfo = house.getValidureRentInfo();
        holder.roomName.setText(house.houseNum + "房");
        holder.deposit.setText(rentInfo == null ? "" : rentInfo.rentDeposit);
        holder.rent.setText(rentInfo == null ? "" : rentInfo.monthRent);

        // Both dividers are set on every call because a recycled view still carries the previous
        // row's state. With 3 items, position 2 shows the bottom divider and positions 0 and 1
        // show the normal one.
        boolean isLast = position == mList.size() - 1;
        holder.normalDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        holder.bottomDivider.setVisibility(isLast ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static class ViewHolder {
        TextView roomName;
        TextView deposit;
        TextView rent;
        LinearLayout normalDivider;
        LinearLayout bottomDivider;
    }
}
