/*
 * Generic RecyclerView holder for items of type T. Subclasses either pass a ready view or let the
 * second constructor inflate a layout. They then look up children through findViewById, and
 * receive each bound item through setData, which sends taps on the whole row to onItemViewClick
 * with that item.
 */
package com.dormerio.apartment.mvc.global.controller.other;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView通用ViewHolder
 *
 * @param <T>
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private final String TAG = "RecyclerView_BaseViewHolder";

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 直接出入布局文件可以直接设置ViewHolder的布局文件了有必要就不用重复调用findById方法了
     *
     * @param parent   RecyclerView
     * @param layoutId Adapter获取到的当前getItemViewType（postion）的值
     */
    public BaseViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the holder's view itself; the parent
        // supplies only the context and layout params.
        super(LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false));

        // Runs from inside the constructor, so a subclass's own field initializers have not run
        // yet when its override executes.
        onInitializeView();
    }

    /**
     * 布局加载完成后调用，子类可在此初始化View
     */
    public void onInitializeView() {
    }

    /**
     * 子类直接继承BaseViewHolder就可以不用重写构造函数和new View了
     *
     * @return 当前ViewHolder最上方的View对象
     */
    public <T extends View> T findViewById(@IdRes int resId) {
        // The caller's expected view type decides this unchecked cast, and a mismatch fails with
        // ClassCastException where the result is used; this T is separate from the class's item
        // type.
        return (T) this.itemView.findViewById(resId);
    }

    /**
     * 设置数据，并为itemView绑定点击事件
     */
    public void setData(final T object) {
        // The listener is replaced on every bind, so a recycled holder reports the item most
        // recently passed in, not an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick(object);
            }
        });

    }

    /**
     * Item的View点击事件
     *
     * @param object 当前Adapter余子项对应的数据
     */
    public void onItemViewClick(T object) {
    }

}
