/*
 * Fills the main page's grid with items that each have an icon, a title and a title colour, and
 * reports taps to OnItemClickLitener. A banner view type, built with GlideImageLoader over three
 * fixed image URLs, is also defined. getItemViewType returns ITEM_NORMAL for every position, so
 * every row is bound as a grid item. setData swaps the list without any notify call, so the caller
 * must call notifyDataSetChanged itself.
 */
package com.dormerio.apartment.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.widget.GlideImageLoader;
import com.youth.banner.Banner;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;

public class MainPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<MainGridItem> mData;
    private MainPageAdapter.OnItemClickLitener mOnItemClickLitener;
    private ArrayList<String> urls;
    /**
     * View-type values returned by getItemViewType and tested in onCreateViewHolder and
     * onBindViewHolder.
     */
    private int ITEM_NORMAL = 1;
    private int ITEM_TYPE_AD = 2;

    public MainPageAdapter(ArrayList<MainGridItem> data){
        // The banner's image list is filled once here and is the same for every banner holder.
        urls = new ArrayList<>();
        // data is not checked for null, so a null list fails in getItemCount.
        mData = data;
        urls.add("http://images.example/277/2016-12-07/9df26dc34d9a39b80888d791aa84b9f1.jpg");
        urls.add("http://images.example/277/2016-12-07/30b185fd3dd4e7439b2a21299f931504.jpg");
        urls.add("http://images.example/264/2016-12-06/2d71d121841ecefd4f5770cfa75bca7d.jpg");
    }

    public void setOnItemClickLitener(MainPageAdapter.OnItemClickLitener l){
        mOnItemClickLitener = l;
    }

    public void setData(ArrayList<MainGridItem> data){
        // Only the reference is replaced; rows already shown keep the old content until the
        // adapter is notified.
        mData = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType==ITEM_NORMAL){
            holder = new MyItemViewHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.main_page_grid_item, parent,
                    false));
        }else{
            MyADViewHolder adHolder = new MyADViewHolder(LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.main_page_ad, parent,
                    false));
            holder = adHolder;
            // The loader must be set before the images and before start, so the banner can load
            // images as soon as it begins.
            adHolder.banner.setImageLoader(new GlideImageLoader());
            adHolder.banner.setImages(urls);
            adHolder.banner.start();
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The view type is checked here too, and only grid holders are bound.
        int type = getItemViewType(position);
        if(type==ITEM_NORMAL){
            MyItemViewHolder normalView = (MyItemViewHolder)holder;
            // picId is a drawable resource id, and titleColor is passed to setTextColor as a
            // colour value, not a resource id.
            normalView.pic.setImageResource(mData.get(position).picId);
            normalView.title.setText(mData.get(position).title);
            normalView.title.setTextColor(mData.get(position).titleColor);
            normalView.click.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnItemClickLitener != null) {
                        // The position captured at bind time is reported, and it stays that index
                        // until the row is bound again.
                        mOnItemClickLitener.onItemClick(position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        return ITEM_NORMAL;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyItemViewHolder extends RecyclerView.ViewHolder{
        public ImageView pic;
        public TextView title;
        public LinearLayout click;
        public MyItemViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title);
            click = (LinearLayout) itemView.findViewById(R.id.click);
        }
    }

    public class MyADViewHolder extends RecyclerView.ViewHolder{
        Banner banner;
        public MyADViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            banner = (Banner) itemView.findViewById(R.id.banner);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    /**
     * One grid cell's data; onBindViewHolder reads its public fields directly.
     */
    public static class MainGridItem{
        public int titleColor;
        public String title;
        public int picId;
        public Class<?> className;
        public MainGridItem(int titleColor,String title,int picId,Class<?> className){
            this.titleColor = titleColor;
            this.title = title;
            this.picId = picId;
            this.className = className;
        }
    }
}
