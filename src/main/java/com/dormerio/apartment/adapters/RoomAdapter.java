/*
 * Shows a landlord's houses as rows, plus one extra trailing cell for adding rooms. Each house row
 * gets a picture and a styled status text chosen from its real status code. In delete mode, rows
 * with status 2 show a delete icon. Pressing it sends WebProxy.deleteHouse, and the callback posts
 * the outcome to mHandler, which removes the bean from mData and shows a dialog. Tapping a house
 * or the add cell first stores mCommunityBean in the GlobalCommunityData singleton and then starts
 * an activity, so the next screen reads the community from there rather than from the intent.
 */
package com.dormerio.apartment.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.bossapartment.AddRoomActivity;
import com.dormerio.apartment.activitys.bossapartment.BatchAddRoomActivity;
import com.dormerio.apartment.activitys.sign.BossSignActivity;
import com.dormerio.apartment.activitys.sign.RentRoomDetailActivity;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.beans.RentInfoBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder; only ITEM_NORMAL is tested, so any other value is treated as the add cell.
     */
    private int ITEM_NORMAL = 1;
    private int ITEM_TYPE_ADD = 2;


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Delete mode flag, read on each bind together with status 2 to decide whether a row's delete
     * icon is visible.
     */
    private boolean mToggleDel = false;
    private CommunityBean mCommunityBean;
    private Activity mContext;
    private ArrayList<HouseBean> mData = null;
    private static final int MSG_DEL_HOUSE_SUCCESS = 1;
    private static final int MSG_DEL_HOUSE_FAIL = 2;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the adapter; the WebProxy callbacks post here so the list change and dialogs happen on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DEL_HOUSE_SUCCESS:
                    // Finds the row by the bean sent in the message instead of a stored position,
                    // because rows may shift while the request is in flight; if the bean is no
                    // longer in mData (index -1) nothing is removed, but the success dialog still
                    // shows.
                    int position = mData.indexOf(msg.obj);
                    if (position >= 0) {
                        mData.remove(position);
                        notifyItemRemoved(position);
                    }
                    CommonUtils.showMessageDialog(mContext, "删除成功");
                    break;
                case MSG_DEL_HOUSE_FAIL:
                    CommonUtils.showMessageDialog(mContext, (String) msg.obj);
                    break;
                default:
                    CommonUtils.showMessageDialog(mContext, (String) msg.obj);
                    break;

            }
        }
    };

    /**
     * Rebinds every row so each delete icon's visibility is recomputed from the new flag.
     */
    public void toggleDel(boolean toggle) {
        mToggleDel = toggle;
        notifyDataSetChanged();

    }

    /**
     * Replaces the backing list without notifying the RecyclerView, so the change only appears
     * after a later notify call.
     */
    public void setData(ArrayList<HouseBean> data) {
        this.mData = data;
    }

    public RoomAdapter(ArrayList<HouseBean> data, CommunityBean communityBean, Activity context) {
        this.mData = data;
        this.mContext = context;
        this.mCommunityBean = communityBean;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return viewType == ITEM_NORMAL ?
                new MyItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.house_item, parent, false)) :
                new MyAddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.house_add, parent, false));
    }

    /**
     * Captures the bean at the position when the call is made, so the success message carries that
     * exact object for the lookup in mHandler; both onError (fixed text) and onResult (server
     * text) are reported as MSG_DEL_HOUSE_FAIL.
     */
    private synchronized void removeHouse(int position) {
        final HouseBean bean = mData.get(position);
        WebProxy.deleteHouse(bean.houseID, new WebProxy.HttpCallBack() {
            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DEL_HOUSE_FAIL, "删除失败"));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DEL_HOUSE_FAIL, res));
            }

            @Override
            public void onSuccess(Object data) {
                Message message = mHandler.obtainMessage(MSG_DEL_HOUSE_SUCCESS, bean);
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == ITEM_NORMAL) {
            final HouseBean houseBean = mData.get(position);
            final MyItemViewHolder normalView = (MyItemViewHolder) holder;

            normalView.pic.setBackgroundResource(getPicId(houseBean.getHouseRealStatus()));
            normalView.room.setText("" + mData.get(position).houseNum);
            normalView.text.setText(getHouseStatusDesStyle(houseBean));

            normalView.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current layout position at click time instead of the
                    // bound position, which can be stale after earlier removals.
                    final int pos = normalView.getLayoutPosition();
                    removeHouse(pos);
                }
            });

            // only empty rooms can be deleted
            normalView.del.setVisibility((mToggleDel && houseBean.getHouseRealStatus() == 2) ? View.VISIBLE : View.GONE);

            normalView.pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int pos = normalView.getLayoutPosition();
                    // The status of the bean at the current position picks the target: status 2
                    // opens the signing screen, any other status opens the rent detail screen.
                    final HouseBean bean = mData.get(pos);
                    Intent intent = new Intent();
                    if (bean.getHouseRealStatus() == 2) {
                        intent.setClass(mContext, BossSignActivity.class);
                    } else {
                        intent.setClass(mContext, RentRoomDetailActivity.class);
                    }
                    intent.putExtra("house_info_bundle_key", houseBean.toJsonString());
                    // The community is handed over through the singleton, and it must be set
                    // before startActivity so the new screen can read it.
                    GlobalCommunityData.getInstance().setData(mCommunityBean);
                    intent.putExtra("room_id", bean.houseID);
                    mContext.startActivity(intent);
                }

            });
        } else {
            MyAddViewHolder normalView = (MyAddViewHolder) holder;
            normalView.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    GlobalCommunityData.getInstance().setData(mCommunityBean);
                    // An empty house list leads to batch creation, otherwise to adding a single
                    // room; the label set below follows the same test.
                    if (mData.size() == 0) {
                        intent.setClass(mContext, BatchAddRoomActivity.class);
                    } else {
                        intent.setClass(mContext, AddRoomActivity.class);
                    }
                    mContext.startActivity(intent);
                }
            });
            if (mData.size() == 0) {
                normalView.text.setText("批量建房");
            } else {
                normalView.text.setText("添加房间");
            }
        }
    }

    /**
     * Maps status codes to row images: 1, 2, 3 and 4 each have a drawable, and any other code
     * falls back to the same image as 2.
     */
    public int getPicId(int status) {
        int id = R.drawable.empty;
        switch (status) {
            case 2:
                id = R.drawable.empty;
                break;
            case 1:
                id = R.drawable.sold;
                break;
            case 3:
                id = R.drawable.qianfei;
                break;
            case 4:
                id = R.drawable.expire;
                break;
        }
        return id;
    }


    /**
     * Builds the row text with only the variable part in red. For status 4 the red span covers
     * just the formatted expiry date before "到期". For status 3 with mArrearageAmount "120" the
     * text is "欠费120元" and red spans 2..5, exactly "120". For status 1 with 3 renters it is "入住3人"
     * with red at 2..3, and a missing rent record counts as 0. Status 2 has no colour, and any
     * other status returns null.
     */
    public SpannableString getHouseStatusDesStyle(HouseBean bean) {
        SpannableString span = null;
        switch (bean.getHouseRealStatus()) {
            case 4:
                RentInfoBean rentBean = bean.getValidureRentInfo();
                Date date = rentBean.getExpireDate();
                String dateStr = new SimpleDateFormat("M月d日").format(date);
                span = new SpannableString(dateStr + "到期");
                span.setSpan(new ForegroundColorSpan(Color.RED), 0, dateStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 3:
                String arrearage = bean.mArrearageAmount;
                span = new SpannableString("欠费" + arrearage + "元");
                span.setSpan(new ForegroundColorSpan(Color.RED), 2, arrearage.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                break;

            case 2:
                span = new SpannableString("空置");
                break;
            case 1:
                rentBean = bean.getValidureRentInfo();
                String s = null;
                if (rentBean == null) {
                    s = Integer.toString(0);
                } else {
                    s = Integer.toString(rentBean.getRenterCount());
                }
                span = new SpannableString("入住" + s + "人");
                span.setSpan(new ForegroundColorSpan(Color.RED), 2, s.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
        return span;
    }


    // the extra last item is the "add room" entry
    @Override
    public int getItemViewType(int position) {
        // The add cell sits at index mData.size(); with 3 houses, positions 0 to 2 are house rows
        // and 3 is the add cell.
        return (position == mData.size()) ? ITEM_TYPE_ADD : ITEM_NORMAL;
    }


    @Override
    public int getItemCount() {

        // One more than the house count for the add cell, so an empty list still shows that single
        // cell.
        return mData.size() + 1;
    }


    /**
     * Holder for the trailing add cell: add is the tappable image from R.id.pic, and text shows
     * either the batch or the single-add label.
     */
    public class MyAddViewHolder extends RecyclerView.ViewHolder {
        public ImageView add;
        public TextView text;

        public MyAddViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            add = (ImageView) itemView.findViewById(R.id.pic);
            text = (TextView) itemView.findViewById(R.id.text);

        }

    }

    /**
     * Holder for a house row: pic is the clickable layout whose background shows the status image,
     * room shows houseNum, and del is the delete icon.
     */
    public class MyItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout pic;
        public TextView text, room;
        public ImageView del;

        public MyItemViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            pic = (LinearLayout) itemView.findViewById(R.id.pic);
            text = (TextView) itemView.findViewById(R.id.text);
            room = (TextView) itemView.findViewById(R.id.room);
            del = (ImageView) itemView.findViewById(R.id.del);
        }

    }
}
