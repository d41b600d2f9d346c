/*
 * Lists one renter's door-unlock log entries, each row showing the formatted unlock time and a
 * shortened category name. The list is fixed at construction, and a null list becomes empty. The
 * last row shows a separate bottom divider in place of the regular one.
 */
package com.dormerio.apartment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.beans.AcLogListBean;
import com.dormerio.apartment.utils.AppHelper;

import java.util.ArrayList;

public class SpecifyRenterDoorRecordAdapter extends RecyclerView.Adapter<SpecifyRenterDoorRecordAdapter.ViewHolder>{
    private Context mContext;
    private LayoutInflater mInfalter;
    private ArrayList<AcLogListBean> mBeanList;
    public SpecifyRenterDoorRecordAdapter(Context context, ArrayList<AcLogListBean> beanList) {
        mContext = context;
        mInfalter = LayoutInflater.from(context);
        // A null list is replaced with an empty one, so getItemCount returns 0 rather than
        // failing.
        mBeanList = beanList == null ? new ArrayList<AcLogListBean>() : beanList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInfalter.inflate(R.layout.specify_renter_door_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AcLogListBean bean = mBeanList.get(position);
        // A null entry skips all binding, so that row keeps whatever its recycled views last
        // showed.
        if (bean != null) {
            holder.unlockingTime.setText(AppHelper.formatTime(bean.unlockingTime + ""));
            String categoryName = bean.logCategoryName;
            // show only the part before the "开门" suffix
            int index = categoryName.indexOf("开门");
            // Uses index > 0, so a name that lacks "开门", or starts with it, is kept whole; "X开门"
            // becomes "X".
            if (index > 0) {
                categoryName = categoryName.substring(0, index);
            }
            holder.logCategoryName.setText(categoryName);

            // Only the final position hides the regular divider and shows lastDivder; every other
            // row shows the reverse.
            if (position >= mBeanList.size() - 1) {
                holder.divider.setVisibility(View.GONE);
                holder.lastDivder.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.lastDivder.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    /**
     * Returns the entry from the same list the adapter binds, so positions match what is
     * displayed.
     */
    public AcLogListBean getItem(int position) {
        return mBeanList.get(position);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView unlockingTime, logCategoryName;
        View divider, lastDivder;
        public ViewHolder(View itemView) {
            super(itemView);
            unlockingTime = (TextView) itemView.findViewById(R.id.unlocking_time);
            logCategoryName = (TextView) itemView.findViewById(R.id.category_name);
            divider = itemView.findViewById(R.id.divider);
            lastDivder = itemView.findViewById(R.id.last_divider);
        }
    }
}
