/*
 * Shows one row per house, built from the house's current rent record and that record's main
 * renter: name, sex icon, phone, avatar, how many others share the room, room number, and a status
 * line plus a room-number colour. The status text and the colour both come from
 * getHouseRealStatus, through getHouseStatusDesStyle and getRoomNumViewBackground, which switch on
 * the same values 1 to 4. Tapping the row opens the renter detail screen with the renter as JSON,
 * and tapping the room number opens the room management screen with the house as JSON. setData
 * swaps in a new list and redraws every row.
 */
package com.dormerio.apartment.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.boss.ManageRenterActivity;
import com.dormerio.apartment.activitys.boss.ManagerRenterInfoActivity;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ManageAllRentersAdapter extends RecyclerView.Adapter<ManageAllRentersAdapter.ViewHolder> {

    private Activity mContext;

    /**
     * Starts empty so getItemCount returns 0 until setData is first called.
     */
    private ArrayList<HouseBean> mBeanList = new ArrayList<>();

    private LayoutInflater mInfalter;

    private onSwipeListener mOnSwipeListener;

    public ManageAllRentersAdapter(Activity context) {
        this.mContext = context;
        mInfalter = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInfalter.inflate(R.layout.manage_all_renters_item, parent, false));
    }

    /**
     * Keeps a reference to the caller's list rather than a copy and redraws all rows, so the
     * caller must not change that list without notifying the adapter again.
     */
    public synchronized void setData(ArrayList<HouseBean> beanList) {
        mBeanList = beanList;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,  int position) {

        final HouseBean houseBean = mBeanList.get(position);

        RentInfoBean rentBean = houseBean.getValidureRentInfo();

        RenterInfoBean renterBean = rentBean.getMainRenterInfo();
        // Copies the rent record ID onto the renter bean, the same object the house holds, so the
        // JSON sent to the detail screen carries it.
        renterBean.mRentRecordID = rentBean.rentRecordID;

        holder.content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the renter from the view tag at click time; the tag is set just after this
                // listener on every bind.
                RenterInfoBean bean = (RenterInfoBean) v.getTag();
                Intent intent = new Intent();
                intent.setClass(mContext, ManagerRenterInfoActivity.class);
                intent.putExtra("INTENT_EXTRA_RENDER", bean.toJsonString());
                mContext.startActivity(intent);
            }
        });
        holder.content.setTag(renterBean);

        holder.tvRoomNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(mContext, ManageRenterActivity.class);
                intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM", houseBean.toJsonString());
                intent.putExtra("INTENT_EXTRA_TARGET_ACTIVITY", mContext.getClass().getName());
                mContext.startActivity(intent);
            }

        });

        holder.tvName.setText(renterBean.renterTrueName);
        holder.tvSex.setBackgroundResource(CommonUtils.getSexIconResourceId(renterBean.getSex()));
        holder.tvPhone.setText(renterBean.renterPhone);
        // With an avatar URL the image loads asynchronously over a white background; without one,
        // any pending load for this recycled view is cancelled first so it cannot later replace
        // the default avatar.
        if (!AppHelper.isEmptyString(renterBean.renterMemberAvatar)) {
            holder.imgAvatar.setBackgroundColor(Color.WHITE);
            ImageLoader.getInstance().displayImage(renterBean.renterMemberAvatar, holder.imgAvatar);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(holder.imgAvatar);
            holder.imgAvatar.setImageResource(R.drawable.default_user_avatar);
        }

        // 同住人数
        if ((rentBean.renterInfo.size() - 1) < 1) {
            // Others sharing means the renter count minus the main renter: 1 renter shows "独自居住"
            // (living alone), 3 renters show "与2人同住" (lives with 2), and an empty list also takes
            // this alone branch.
            holder.tvCohabitCount.setText("独自居住");
        } else {
            holder.tvCohabitCount.setText("与" + (rentBean.renterInfo.size() - 1) + "人同住");
        }

        SpannableString span = getHouseStatusDesStyle(houseBean);

        holder.tvRoomStatus.setText(span);
        // Concatenating with "" yields a String, so the CharSequence overload of setText runs
        // rather than the resource-ID overload an int would pick.
        holder.tvRoomNum.setText("" + houseBean.houseNum);
        holder.vRoomBackground.setBackgroundColor(getRoomNumViewBackground(houseBean));

    }

    /**
     * Status 1 gives opaque green, 2 translucent black, 3 translucent red and 4 opaque orange;
     * alpha 0x99 is 153 of 255, about 60 percent. Any other status returns 0, which is fully
     * transparent.
     */
    public int getRoomNumViewBackground(HouseBean bean) {
        int color = 0;

        switch (bean.getHouseRealStatus()) {
            case 1:
                color = Color.argb(0xff, 0x7e, 0xc3, 0x69);
                break;
            case 2:
                color = Color.argb(0x99, 0x00, 0x00, 0x00);
                break;
            case 3:
                color = Color.argb(0x99, 0xff, 0x00, 0x00);
                break;
            case 4:
                color = Color.argb(0xff, 0xf5, 0xa6, 0x23);
                break;
        }

        return color;
    }

    /**
     * Builds the status text for the same status values, marking the number or date in opaque red
     * 0xffff0000; any other status returns null.
     */
    public SpannableString getHouseStatusDesStyle(HouseBean bean) {
        SpannableString span = null;

        switch (bean.getHouseRealStatus()) {
            case 1:

                RentInfoBean rentBean = bean.getValidureRentInfo();

                String renterCount;
                // A missing rent record is shown as 0 renters instead of failing.
                if (rentBean == null) {
                    renterCount = Integer.toString(0);
                } else {
                    renterCount = Integer.toString(rentBean.getRenterCount());

                }


                span = new SpannableString("入住" + renterCount + "人");
                // "入住" is two characters, so the count starts at index 2: with 12 renters the text
                // is "入住12人" and indices 2 to 4 cover "12". EXCLUSIVE_EXCLUSIVE keeps the span
                // from growing if text is inserted at its edges.
                span.setSpan(new ForegroundColorSpan(0xffff0000), 2, 2 + renterCount.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                break;
            case 2:
                span = new SpannableString("空置");
                break;
            case 3:
                String arrearage = bean.mArrearageAmount;
                span = new SpannableString("欠费" + arrearage + "元");
                // Same layout as the occupied case: with an amount of "350" the text is "欠费350元"
                // and indices 2 to 5 are red.
                span.setSpan(new ForegroundColorSpan(0xffff0000), 2, 2 + arrearage.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 4:
                rentBean = bean.getValidureRentInfo();
                Date date = rentBean.getExpireDate();
                // The pattern "M月d日" has no padding or year, so 5 March formats as "3月5日", and it
                // uses the default locale and time zone; the whole date part is red and is
                // followed by "到期".
                SimpleDateFormat df = new SimpleDateFormat("M月d日");

                String dateStr = df.format(date);
                span = new SpannableString(dateStr + "到期");
                span.setSpan(new ForegroundColorSpan(0xffff0000), 0, dateStr.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }

        return span;
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnSwipeListener(onSwipeListener mOnDelListener) {
        this.mOnSwipeListener = mOnDelListener;
    }

    /**
     * Looks up each child view once when a row is inflated so binds only set values; autoSize
     * applies the autolayout library's scaling to the row before that.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout content;
        TextView tvRoomNum;
        TextView tvRoomStatus;
        TextView tvCohabitCount;
        ImageView imgAvatar;
        ImageView tvSex;
        TextView tvName;
        TextView tvPhone;
        View vRoomBackground;

        public ViewHolder(View itemView) {
            super(itemView);

            AutoUtils.autoSize(itemView);

            content = (RelativeLayout) itemView.findViewById(R.id.content);
            imgAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            tvName = (TextView) itemView.findViewById(R.id.name);
            tvPhone = (TextView) itemView.findViewById(R.id.phone);
            tvSex = (ImageView) itemView.findViewById(R.id.sex);
            tvCohabitCount = (TextView) itemView.findViewById(R.id.cohabit_count);
            tvRoomNum = (TextView) itemView.findViewById(R.id.room_num);
            tvRoomStatus = (TextView) itemView.findViewById(R.id.room_status);
            vRoomBackground = itemView.findViewById(R.id.room_num_background);
        }
    }

    /**
     * Callbacks keyed by row position, for deleting a row and moving it to the top.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onTop(int pos);
    }
}
