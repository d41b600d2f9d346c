/*
 * ListView adapter that shows Rent records as rows with a room name, deposit and rent. The last
 * row shows a bottom divider in place of the normal one. setData swaps the list without telling
 * the ListView, so the caller has to call notifyDataSetChanged for the change to appear. Rent is a
 * plain holder of public fields.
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
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class BossRentAdapter extends BaseAdapter {
    private Context mContext;
    private List<Rent> mList;

    public BossRentAdapter(Context context, List<Rent> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * No notify happens here, so the list on screen keeps its old rows until notifyDataSetChanged
     * is called.
     */
    public void setData(List<Rent> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null, so code that needs a Rent must index the list it passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder mViewHolder ;
        // A new row is inflated and its child views are cached in a ViewHolder tag. A recycled row
        // reuses that holder, so findViewById runs once per row view.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.boss_contract_item, parent, false);

            mViewHolder.roomName = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.deposit = (TextView) convertView.findViewById(R.id.deposit);
            mViewHolder.rent = (TextView) convertView.findViewById(R.id.rent);
            mViewHolder.normalDivider = (LinearLayout) convertView.findViewById(R.id.choose_underline);
            mViewHolder.bottomDivider = (LinearLayout) convertView.findViewById(R.id.choose_underline_bottom);

            //use AutoUtils to auto fit different screen
            convertView.setTag(mViewHolder);
            AutoUtils.autoSize(convertView);
        }
        else
            mViewHolder = (ViewHolder) convertView.getTag();

        mViewHolder.roomName.setText(mList.get(position).name);
        // deposit and rent are already Strings, so they are shown exactly as stored, and a null
        // field shows as empty text.
        mViewHolder.deposit.setText(mList.get(position).deposit);
        mViewHolder.rent.setText(mList.get(position).rent);

        // With 4 rows, only position 3 gets the bottom divider. Both dividers are set in each
        // branch because recycled rows keep their old visibility.
        if (position == mList.size() - 1) {
            mViewHolder.normalDivider.setVisibility(View.GONE);
            mViewHolder.bottomDivider.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.normalDivider.setVisibility(View.VISIBLE);
            mViewHolder.bottomDivider.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView roomName;
        public TextView deposit;
        public TextView rent;
        public LinearLayout normalDivider;
        public LinearLayout bottomDivider;
    }

    /**
     * One row's data. id is not shown anywhere by the adapter.
     */
    public static class Rent {
        public int id;
        public String name;
        public String deposit;
        public String rent;
    }
}
