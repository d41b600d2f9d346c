/*
 * Stand-in for the zhy FlowLayout library (not served by Maven Central): only the members this app calls.
 * Makes one view per item for a TagFlowLayout; notifyDataChanged rebuilds the layout from the list.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {

    private final List<T> mDatas;
    TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) {
        mDatas = datas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void notifyDataChanged() {
        if (mLayout != null) {
            mLayout.reloadTags();
        }
    }
}
