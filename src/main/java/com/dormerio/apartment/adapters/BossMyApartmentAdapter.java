/*
 * RecyclerView adapter listing a landlord's apartment communities from CommunityBean, followed by
 * one extra tile for adding a new community. An edit-mode flag decides whether each row shows its
 * edit and delete icons. Before any click launches a screen, the clicked bean (or a fresh empty
 * one for the add tile) is stored in the GlobalCommunityData singleton, and that is how the next
 * screen receives it. Deletion goes through WebProxy.deleteCommunity. Its callbacks post messages
 * to mHandler, which removes the bean from the list on success or shows a dialog with the failure
 * text.
 */
package com.dormerio.apartment.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.bossapartment.ApartmentRoomActivity;
import com.dormerio.apartment.activitys.bossapartment.EditApartmentActivity;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.data.GlobalCommunityData;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class BossMyApartmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Rows for existing communities use this type, and the trailing add tile uses VIEW_TYPE_ADD.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_ADD = 2;
    /**
     * The constructor overwrites this with the caller's list.
     */
    private ArrayList<CommunityBean> mBeanList = new ArrayList<>();
    private Activity mContext;
    private LayoutInflater mInfalter;

    /**
     * Message codes the WebProxy callbacks send to mHandler. Success carries the bean and failure
     * carries a String.
     */
    private static final int MSG_DEL_COMMUNITY_SUCCESS = 1;
    private static final int MSG_DEL_COMMUNITY_FAIL = 2;

    private boolean mIsEditModel;

    /**
     * Created with the no-argument constructor, so the Handler is bound to the Looper of the
     * thread that builds the adapter. That thread must be the main thread for handleMessage to
     * touch the list and views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DEL_COMMUNITY_SUCCESS:
                    // This is the same bean instance that was handed to removeItem.
                    CommunityBean bean = (CommunityBean) msg.obj;
                    removeBeanData(bean);
                    break;

                case MSG_DEL_COMMUNITY_FAIL:
                    String msgStr = (String) msg.obj;
                    // The text is either the server's response or the fixed fallback sent from
                    // onError.
                    CommonUtils.showMessageDialog(mContext, msgStr);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Unlike setData, this stores the list as given, so a null list would make getItemCount throw.
     */
    public BossMyApartmentAdapter(Activity cxt, ArrayList<CommunityBean> beanlist){
        mContext = cxt;
        mBeanList = beanlist;
        mInfalter = LayoutInflater.from(cxt);
    }

    /**
     * Full refresh, so every visible row re-evaluates its edit and delete icons.
     */
    public synchronized void setEditModel(boolean editModel) {
        mIsEditModel = editModel;
        notifyDataSetChanged();
    }

    private synchronized boolean isEditModel() {
        return mIsEditModel;
    }

    public void setData(ArrayList<CommunityBean> beanlist){
        // A null or empty input is replaced by a new empty list, so getItemCount still returns 1
        // and the add tile stays visible.
        mBeanList = AppHelper.isEmptyCollection(beanlist) ? new ArrayList<CommunityBean>() : beanlist;
        notifyDataSetChanged();
    }

    /**
     * The row is not removed locally until the server reports success, and each of the three
     * callback outcomes posts exactly one message.
     */
    private synchronized void removeItem(final CommunityBean bean) {
        WebProxy.deleteCommunity(bean.communityID, new WebProxy.HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Posting through mHandler moves the list change and the notify onto the Handler's
                // thread, whatever thread the callback arrives on.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DEL_COMMUNITY_SUCCESS, bean));
            }

            @Override
            public void onResult(String res) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DEL_COMMUNITY_FAIL, res));
            }

            @Override
            public void onError(Exception e, int id) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_DEL_COMMUNITY_FAIL, "删除失败"));
            }
        });
    }

    private synchronized  void removeBeanData(CommunityBean bean) {
        // Removal uses equals. If the bean is no longer in the list, nothing is removed but the
        // view is still refreshed.
        mBeanList.remove(bean);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than VIEW_TYPE_ITEM is treated as the add tile.
        if(viewType==VIEW_TYPE_ITEM)
            holder = new ItemViewHolder(mInfalter.inflate(R.layout.apartment_item,parent, false));
        else
            holder = new AddViewHolder(mInfalter.inflate(R.layout.apartment_add,parent, false));

        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions below the list size are communities, and the one position equal to the size is
        // the add tile.
        if(getItemViewType(position)==VIEW_TYPE_ITEM){
            CommunityBean bean = mBeanList.get(position);
            ItemViewHolder itemHolder= (ItemViewHolder) holder;
            itemHolder.item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listeners read the bean from the view's tag, which is set further down
                    // on every bind, rather than capturing it. A recycled holder therefore always
                    // acts on the bean it currently shows.
                    Object obj = v.getTag();
                    if (obj != null && obj instanceof CommunityBean) {
                        CommunityBean bean = (CommunityBean) obj;
                        Intent intent = new Intent();

                        // The target screen reads the community from this singleton, so it has to
                        // be set before the activity starts.
                        GlobalCommunityData.getInstance().setData(bean);
                        // status 20: rejected, has to be edited again
                        if(bean.communityStatus == 20) {
                            intent.setClass(mContext, EditApartmentActivity.class);
                        } else if (isEditModel()) {
                            intent.setClass(mContext, EditApartmentActivity.class);
                        } else {
                            intent.setClass(mContext, ApartmentRoomActivity.class);
                        }
                        mContext.startActivity(intent);
                    }
                }
            });

            itemHolder.imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object obj = view.getTag();
                    if (obj != null && obj instanceof CommunityBean) {
                        CommunityBean bean = (CommunityBean) obj;
                        // A tap sends the delete request straight away, with no confirmation step.
                        removeItem(bean);
                    }
                }
            });

            itemHolder.imgEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Object obj = v.getTag();
                    if (obj != null && obj instanceof CommunityBean) {
                        CommunityBean bean = (CommunityBean) obj;
                        Intent intent = new Intent();
                        GlobalCommunityData.getInstance().setData(bean);
                        intent.setClass(mContext, EditApartmentActivity.class);
                        // Only this path starts the editor for a result, so the host activity can
                        // recognise request code 2001 in onActivityResult. A tap on the row itself
                        // uses startActivity and gets no result back.
                        mContext.startActivityForResult(intent, 2001);
                    }
                }
            });

            itemHolder.tvName.setText(bean.communityName);
            itemHolder.tvInRate.setText(bean.getInRate());
            itemHolder.tvFreeRoomCount.setText(bean.getFreeRoomCount());
            String thumb = bean.getThumb();
            // When there is a thumbnail, it is loaded and a white background sits behind it.
            if(!AppHelper.isEmptyString(thumb)){
                Glide.with(mContext).load(thumb).into(itemHolder.ivPic);
                itemHolder.ivPic.setBackgroundColor(Color.argb(255,255,255,255));
            } else {
                // Loading null replaces any earlier Glide request on this recycled ImageView, so
                // an old thumbnail does not reappear, and the default picture comes from the
                // background.
                Glide.with(mContext).load((String) null).into(itemHolder.ivPic);
                itemHolder.ivPic.setBackgroundResource(R.drawable.default_apartment);
            }
            itemHolder.item.setTag(bean);
            itemHolder.imgEdit.setVisibility(isEditModel() ? View.VISIBLE : View.GONE);
            // Deletion is offered only for a community with no houses, and only in edit mode. A
            // community with 3 entries in houseInfoList never shows the icon.
            itemHolder.imgDel.setVisibility(((bean.houseInfoList == null || bean.houseInfoList.size() == 0)
                    && isEditModel()) ? View.VISIBLE : View.GONE);
            itemHolder.imgReject.setVisibility((bean.communityStatus == 20) ? View.VISIBLE : View.GONE);
            // Tags are refreshed on every bind, which keeps the tag-reading click listeners in
            // step with the bound bean.
            itemHolder.imgEdit.setTag(bean);
            itemHolder.imgDel.setTag(bean);
            itemHolder.imgReject.setTag(bean);
        } else{
            ((AddViewHolder)holder).add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network, the user is sent to the no-network screen instead. With
                    // one, an empty CommunityBean is published, so the editor opens blank for a
                    // new community.
                    if (AppUtils.isNetworkConnected(mContext)) {
                        Intent intent = new Intent(mContext, EditApartmentActivity.class);
                        CommunityBean bean = new CommunityBean();
                        GlobalCommunityData.getInstance().setData(bean);
                        mContext.startActivity(intent);
                    } else {
                        CommonUtils.goToNoNetworkActivity(mContext, "添加公寓");
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the list size, for the add tile. An empty list still gives 1.
        return mBeanList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 communities, positions 0 to 2 are items and position 3 is the add tile.
        return position<mBeanList.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_ADD;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{

        public RelativeLayout item;
        public TextView tvName;
        public TextView tvInRate;
        public TextView tvFreeRoomCount;
        public ImageView ivPic;
        public ImageView imgEdit;
        public ImageView imgDel;
        public ImageView imgReject;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Most child views are looked up inside the list_item layout, while del and reject are
            // looked up from the whole item view.
            item = (RelativeLayout) itemView.findViewById(R.id.list_item);
            tvName = (TextView) item.findViewById(R.id.name);
            tvInRate = (TextView) item.findViewById(R.id.percent);
            tvFreeRoomCount = (TextView) item.findViewById(R.id.count);
            ivPic = (ImageView) item.findViewById(R.id.thumb);
            imgDel = (ImageView) itemView.findViewById(R.id.del);
            imgEdit = (ImageView) item.findViewById(R.id.edit);
            imgReject = (ImageView) itemView.findViewById(R.id.reject);
            AutoUtils.autoSize(itemView);
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder{
        public ImageView add;

        public AddViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            add = (ImageView) itemView.findViewById(R.id.add);
        }
    }
}
