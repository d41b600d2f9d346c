/*
 * Lists the renters of one rental, each row showing avatar, name, sex icon, phone, role, move-in
 * date, a call button and a swipe-revealed delete button. The constructor settles once whether the
 * logged-in member is the main renter, and that flag, mIsBo and each renter's master flag decide
 * per row whether delete is shown. A delete tap closes the swipe and hands the current position to
 * onSwipeListener, while removeItem takes a renter out and redraws. Tapping a row opens the renter
 * detail screen with the renter as JSON, and the phone icon starts a call.
 */
package com.dormerio.apartment.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.boss.ManagerRenterInfoActivity;
import com.dormerio.apartment.beans.RenterInfoBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.AutoSwipe;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class ManageTenantAdapter extends RecyclerView.Adapter<ManageTenantAdapter.ViewHolder> {

    private ArrayList<RenterInfoBean> mBeanList;

    private Context mContext;

    private LayoutInflater mInfalter;

    /**
     * Chooses between the two delete-visibility rules in onBindViewHolder, and when true skips the
     * main-renter check in the constructor.
     */
    private boolean mIsBo = false;

    // 当前登录会员是否是主租人（只有主租人才具有删除租人权限）
    private boolean mIsMainRenter = false;

    // 当前登录会员的手机号码
    private String mMemberPhone;

    private onSwipeListener mOnSwipeListener;

    public ManageTenantAdapter(Context context, boolean isBo, ArrayList<RenterInfoBean> beanList) {
        this.mContext = context;
        mInfalter = LayoutInflater.from(context);

        // A list that AppHelper.isEmptyCollection reports as empty is replaced by a new list;
        // otherwise the caller's list itself is kept, so removeItem also removes from it.
        ArrayList<RenterInfoBean> data = null;

        if (AppHelper.isEmptyCollection(beanList)) {
            data = new ArrayList<RenterInfoBean>();
        } else {
            data = beanList;
        }

        this.mIsBo = isBo;
        this.mBeanList = data;

        // 判断当前登录会员是否是主租人
        if (!mIsBo) {
            // Runs once: finds the first renter with role ID 1 whose non-empty phone equals the
            // logged-in member's non-empty phone. If either phone is empty nothing matches, and
            // later changes to the list or the login do not update mIsMainRenter.
            mMemberPhone = GlobalData.getInstance().getPhone();
            for (RenterInfoBean renterInfoBean : mBeanList) {
                if (renterInfoBean.getRenterRoleID() == 1) {
                    if (!AppHelper.isEmptyString(renterInfoBean.renterPhone)) {
                        if (!AppHelper.isEmptyString(mMemberPhone)) {
                            if (renterInfoBean.renterPhone.equals(mMemberPhone)) {
                                mIsMainRenter = true;
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInfalter.inflate(R.layout.tenant_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        RenterInfoBean bean = mBeanList.get(position);

        // A null entry binds nothing, so its views keep whatever an earlier bind left in them.
        if (bean != null) {

            holder.btnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no listener the tap does nothing and the row stays open. The item view
                    // is cast to AutoSwipe, so the row layout's root must be one.
                    // getAdapterPosition is read at tap time, so rows removed earlier do not shift
                    // the reported index.
                    if (mOnSwipeListener != null) {
                        ((AutoSwipe) holder.itemView).quickClose();
                        mOnSwipeListener.onDel(holder.getAdapterPosition());
                    }
                }

            });

            holder.content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    RenterInfoBean bean = (RenterInfoBean) v.getTag();
                    Intent intent = new Intent();
                    intent.setClass(mContext, ManagerRenterInfoActivity.class);
                    intent.putExtra("INTENT_EXTRA_RENDER", bean.toJsonString());
                    mContext.startActivity(intent);
                }
            });
            holder.content.setTag(bean);

            holder.tvName.setText(bean.renterTrueName);
            holder.tvSex.setBackgroundResource(CommonUtils.getSexIconResourceId(bean.getSex()));
            holder.tvPhone.setText(bean.renterPhone);
            if (!AppHelper.isEmptyString(bean.renterMemberAvatar)) {
                // Alpha 0 makes this background fully transparent behind the loaded avatar; the
                // else branch cancels any pending load for this recycled view so it cannot replace
                // the default avatar.
                holder.imgAvatar.setBackgroundColor(0x00ffffff);
                ImageLoader.getInstance().displayImage(bean.renterMemberAvatar, holder.imgAvatar);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.imgAvatar);
                holder.imgAvatar.setImageResource(R.drawable.default_user_avatar);
            }
            holder.tvPhone.setText(bean.renterPhone);
            holder.tvRole.setText(bean.getRenterRoleName());
            holder.imgCall.setTag(bean);
            holder.imgCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RenterInfoBean targetBean = (RenterInfoBean) view.getTag();
                    if (targetBean != null) {
                        // Numbers failing CommonUtils.isPhoneValid are ignored silently.
                        // ACTION_CALL needs the CALL_PHONE permission, so without it a dialog asks
                        // the user to enable calling and no call starts.
                        if (CommonUtils.isPhoneValid(targetBean.renterPhone)) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + targetBean.renterPhone));
                            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                CommonUtils.showMessageDialog(mContext, "请开启打电话功能");
                                return;
                            }
                            mContext.startActivity(intent);
                        }
                    }
                }
            });

            // Shows "于 <date> 入住", meaning moved in on that date, with the date formatted by
            // AppHelper.formatDate.
            holder.tvInDate.setText("于 " + AppHelper.formatDate(bean.renterTime) + " 入住");

            // In mIsBo mode delete shows for every renter who is not the master renter. Otherwise
            // it shows only when the member is the main renter, and never on the member's own row
            // or on a master renter's row: if member A is main renter over [A, B], only B gets
            // delete.
            if (mIsBo) {
                if (!bean.isMasterRenter()) {
                    holder.btnDelete.setVisibility(View.VISIBLE);
                } else {
                    holder.btnDelete.setVisibility(View.GONE);
                }
            } else {
                if (mIsMainRenter) {
                    if (bean.renterPhone != null && bean.renterPhone.equals(mMemberPhone)) {
                        holder.btnDelete.setVisibility(View.GONE);
                    } else {
                        if (!bean.isMasterRenter()) {
                            holder.btnDelete.setVisibility(View.VISIBLE);
                        } else {
                            holder.btnDelete.setVisibility(View.GONE);
                        }
                    }
                } else {
                    holder.btnDelete.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    /**
     * No bounds check here; an index outside 0 to size-1 throws IndexOutOfBoundsException from
     * ArrayList.
     */
    public RenterInfoBean getItem(int posistion) {
        return mBeanList.get(posistion);
    }

    /**
     * Removes the first element equal to bean by equals, then redraws every row; if none matches
     * the list is unchanged.
     */
    public void removeItem(RenterInfoBean bean) {
        mBeanList.remove(bean);
        notifyDataSetChanged();
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnSwipeListener(onSwipeListener mOnDelListener) {
        this.mOnSwipeListener = mOnDelListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        Button btnDelete;
        ImageView imgAvatar;
        RelativeLayout content;
        TextView tvName;
        ImageView tvSex;
        TextView tvPhone;
        TextView tvRole;
        TextView tvInDate;
        ImageView imgCall;

        public ViewHolder(View itemView) {
            super(itemView);

            AutoUtils.autoSize(itemView);

            imgAvatar = (ImageView) itemView.findViewById(R.id.avatar);
            tvName = (TextView) itemView.findViewById(R.id.name);
            tvPhone = (TextView) itemView.findViewById(R.id.phone);
            tvSex = (ImageView) itemView.findViewById(R.id.sex);
            tvRole = (TextView) itemView.findViewById(R.id.role);
            tvInDate = (TextView) itemView.findViewById(R.id.time);
            imgCall = (ImageView) itemView.findViewById(R.id.call);
            content = (RelativeLayout) itemView.findViewById(R.id.content);

            btnDelete = (Button) itemView.findViewById(R.id.del);
        }
    }

    /**
     * Callbacks keyed by adapter position; onDel is called from the delete button.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onTop(int pos);
    }
}
