/*
 * Holds the tag items and a set of preselected positions for a tag layout, which registers itself
 * through setOnDataChangedListener. Callers change the selection through either setSelectedList
 * overload, and the varargs form funnels into the Set form. That method replaces the stored
 * positions and calls notifyDataChanged, which forwards to the registered listener. The layout can
 * then read getCount, getItem and the live set from getPreCheckedList while it redraws.
 */
package com.dormerio.apartment.widget.TagLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 标签适配器,保存标签数据和预选中的下标,数据变化时通知标签布局重新绘制
 */
public abstract class MyTagAdapter<T> {
    // 标签数据
    private List<T> mTagDatas;
    // 数据变化监听(标签布局)
    private OnDataChangedListener mOnDataChangedListener;
    // 预选中的下标
    private HashSet<Integer> mCheckedPosList = new HashSet<Integer>();

    /**
     * The list is kept by reference, not copied, so edits the caller makes to it later show up
     * only once notifyDataChanged is called.
     */
    public MyTagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public interface OnDataChangedListener {
        void onChanged();
    }

    /**
     * Package-private, so only code in this package can attach; a second call replaces the first
     * listener rather than adding one.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /**
     * <p>设置预选中的下标,并刷新标签布局</p>
     *
     * @param poses 选中的下标
     */
    public void setSelectedList(int... poses) {
        // Duplicates collapse in the set, e.g. setSelectedList(1, 1, 3) stores {1, 3}, and a call
        // with no arguments clears the selection.
        Set<Integer> set = new HashSet<>();
        for (int pos : poses) {
            set.add(pos);
        }
        setSelectedList(set);
    }

    /**
     * <p>设置预选中的下标,并刷新标签布局</p>
     *
     * @param set 选中的下标集合
     */
    public void setSelectedList(Set<Integer> set) {
        // Clearing first makes each call a full replacement rather than a merge; a null set leaves
        // nothing preselected.
        mCheckedPosList.clear();
        if (set != null) {
            mCheckedPosList.addAll(set);
        }
        // Notifies even when the new selection equals the old one.
        notifyDataChanged();
    }

    /**
     * Returns the adapter's own set, so a caller that modifies it changes the stored selection
     * directly.
     */
    HashSet<Integer> getPreCheckedList() {
        return mCheckedPosList;
    }

    public int getCount() {
        // A null list is treated as zero tags rather than an error.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        // Has no null or range check, so the position must lie in 0 to getCount() - 1.
        return mTagDatas.get(position);
    }

    /**
     * 数据变化后通知标签布局重新绘制
     */
    public void notifyDataChanged() {
        // Notifications sent before a layout has attached are dropped, not queued.
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }
}
