/*
 * Lists residential communities as tappable rows. Each row has the first picture, the name and
 * area, the remaining and total room counts with the remaining count in red, a rent range and a
 * tag layout. A null list becomes an empty one, and the caller's list is kept by reference. Taps
 * on the row body go to onItemClickListener.clickItem with the adapter position at tap time. The
 * listener is read on each tap, so it may be set later.
 */
package com.dormerio.apartment.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dormerio.apartment.R;
import com.dormerio.apartment.beans.CommunityListDisplayBean;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TagLayout.MyTagAdapter;
import com.dormerio.apartment.widget.TagLayout.MyTagLayout2;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

/**
 * 小区房源的列表
 */
public class HouseListAdapter extends RecyclerView.Adapter<HouseListAdapter.ViewHolder> {
    private Context mContext;
    private ArrayList<CommunityListDisplayBean> mBeanList;
    private LayoutInflater mInfalter;
    private onItemClickListener mOnSwipeListener;

    public HouseListAdapter(Context context, ArrayList<CommunityListDisplayBean> beanList) {
        mContext = context;
        mInfalter = LayoutInflater.from(context);
        mBeanList = beanList == null ? new ArrayList<CommunityListDisplayBean>() : beanList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInfalter.inflate(
                R.layout.house_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A null bean skips the bind, and the recycled row keeps its last content.
        final CommunityListDisplayBean bean = mBeanList.get(position);
        if (bean != null) {
            holder.content.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        // getAdapterPosition is read at tap time, so the index stays right after
                        // rows shift.
                        mOnSwipeListener.clickItem(holder.getAdapterPosition());
                    }
                }
            });
            holder.content.setTag(bean);

            // url stays null when communityPicAffixs is null or empty. The exception is printed,
            // and Glide still gets the placeholder.
            String url = null;
            try{
                url = bean.communityPicAffixs.get(0);
            }catch(Exception e){
                e.printStackTrace();
            }
            Glide.with(mContext).load(url).placeholder(R.drawable.find_house_default).into(holder.communityPic);
            holder.communityName.setText(bean.communityName);
            holder.communityArea.setText(bean.communityNodeName);
            // The text starts with two fixed characters, then the empty count, so the span below
            // can start at index 2.
            holder.leftRoom.setText("剩余"+bean.communityEmptyHouseAmount+"间，共"+bean.communityHouseAmount+"间");
            // highlight the number of empty rooms that follows the two-character prefix
            SpannableStringBuilder builder = new SpannableStringBuilder(holder.leftRoom.getText().toString());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(CommonUtils.getColor(R.color.redE55959));
            // The span runs from index 2 to 2 plus the digit count. With 12 empty rooms it covers
            // indexes 2 to 3, the characters "12". A negative count would include the minus sign.
            builder.setSpan(redSpan, 2, Integer.toString(bean.communityEmptyHouseAmount).length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.leftRoom.setText(builder);
            // Both rents are truncated to int before comparing. For example, 1500.4 and 1500.9
            // both become 1500, so only one value is shown instead of a range.
            if((int)bean.communityHouseRentMin==(int)bean.communityHouseRentMax){
                holder.rentRange.setText(""+ CommonUtils.formatInteger(bean.communityHouseRentMin));
            }else{
                holder.rentRange.setText(CommonUtils.formatInteger(bean.communityHouseRentMin)+"~"+ CommonUtils.formatInteger(bean.communityHouseRentMax));
            }
            // A new tag adapter is built from the bean's tagInfoList on every bind. The overridden
            // setSelectedList only passes its argument to the parent.
            holder.tags.setAdapter(new MyTagAdapter(bean.tagInfoList) {
                @Override
                public void setSelectedList(int... pos) {
                    super.setSelectedList(pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mBeanList.size();
    }

    public CommunityListDisplayBean getItem(int posistion) {
        // No bounds check is made, so the position must be between 0 and size - 1.
        return mBeanList.get(posistion);
    }


    public onItemClickListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnSwipeListener(onItemClickListener l) {
        mOnSwipeListener = l;
    }

    /**
     * clickItem gets the adapter position at tap time; pair it with getItem to get the bean.
     */
    public interface onItemClickListener {
        void clickItem(int pos);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout content;
        RelativeLayout lastDivider;
        RelativeLayout lastTips;
        ImageView communityPic;
        TextView communityName;
        TextView communityArea;
        TextView leftRoom;
        TextView rentRange;
        MyTagLayout2 tags;

        public ViewHolder(View itemView) {
            super(itemView);
            // Row dimensions are adapted to the screen before the child views are cached.
            AutoUtils.autoSize(itemView);
            content = (RelativeLayout) itemView.findViewById(R.id.content);
            lastDivider = (RelativeLayout) itemView.findViewById(R.id.last_divider);
            lastTips = (RelativeLayout) itemView.findViewById(R.id.last_tips);
            communityPic = (ImageView) itemView.findViewById(R.id.community_pic);
            communityName = (TextView) itemView.findViewById(R.id.community_name);
            communityArea = (TextView) itemView.findViewById(R.id.community_area);
            leftRoom = (TextView) itemView.findViewById(R.id.left_room);
            rentRange = (TextView) itemView.findViewById(R.id.rent_range);
            tags = (MyTagLayout2) itemView.findViewById(R.id.tag_layout);
        }
    }

}
