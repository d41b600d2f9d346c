/*
 * Shows the adapter's string items as tags in an AutoLineLayout and lets the user toggle any
 * number of them on and off. Calling setAdapter, or the adapter's onChanged callback, clears the
 * selected index set and rebuilds every child view. Items in the adapter's pre-checked set are
 * drawn selected and added to the set once the rebuild is done. Each click flips one tag's look
 * and its membership in the set. It then reports the result to NotifyItemsChanged and passes a
 * copy of the set to OnSelectListener.
 */
package com.dormerio.apartment.widget.TagLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.AutoLineLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashSet;
import java.util.Set;

public class MyTagLayout extends AutoLineLayout implements MyTagAdapter.OnDataChangedListener {
    // 标签适配器
    private MyTagAdapter mTagAdapter;
    // 选中的标签
    private Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private Context mContext;

    private NotifyItemsChanged mNotify;

    /**
     * Gets the index of the only selected tag when exactly one is selected, and -1 when none or
     * several are selected.
     */
    public interface NotifyItemsChanged {
        void notifyItemsChanged(int mId);
    }


    public MyTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    @Override
    public void onChanged() {
        // The set is cleared before the rebuild because changeAdapter only adds indices to it;
        // indices left over from the old data would otherwise stay selected.
        mSelectedView.clear();
        changeAdapter();
    }

    /**
     * <p>设置选择监听,监听不为空时布局设为可点击</p>
     *
     * @param onSelectListener 点击事件监听
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
        if (mOnSelectListener != null) {
            // Passing null afterwards does not set clickable back to false.
            setClickable(true);
        }
    }

    /**
     * <p>设置标签的内容</p>
     *
     * @param adapter 内容适配器
     */
    public void setAdapter(MyTagAdapter adapter) {
        this.mTagAdapter = adapter;
        // Registers this layout so that later data changes in the adapter rebuild the tags through
        // onChanged; the adapter must not be null.
        this.mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        changeAdapter();
    }

    /**
     * <p>获取适配器</p>
     *
     * @return 标签适配器
     */
    public MyTagAdapter getAdapter() {
        return mTagAdapter;
    }

    /**
     * <p>获取已选择标签的下标</p>
     *
     * @return 已选择标签的下标集合
     */
    public Set<Integer> getSelectedList() {
        // Returns a copy, so callers cannot change the internal selection.
        return new HashSet<>(mSelectedView);
    }

    public void setNotify(NotifyItemsChanged notify) {
        mNotify = notify;
    }


    /**
     * 通过适配器获得的View来这是显示的样式,准备数据
     */
    private void changeAdapter() {
        // Clears the old children so that a rebuild does not add a second copy of every tag.
        removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        // 适配器中所包含的数据的所有内容
        MyTagAdapter adapter = mTagAdapter;
        // 获取已经选中的内容
        HashSet<Integer> preCheckedList = mTagAdapter.getPreCheckedList();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = mInflater.inflate(R.layout.tag_item, this, false);
            TextView tv = (TextView) tagView.findViewById(R.id.tag_text);
            // This layout expects String items; any other item type fails this cast.
            tv.setText((String) mTagAdapter.getItem(i));
            ImageView iv = (ImageView) tagView.findViewById(R.id.selected_icon);
            // Unselected tags get 17 units of text padding on each side. Selected tags use 5 on
            // the left and 0 on the right, which leaves room for the check icon.
            tv.setPadding(AutoUtils.getPercentWidthSize(17), AutoUtils.getPercentHeightSize(0), AutoUtils.getPercentWidthSize(17), AutoUtils.getPercentHeightSize(0));
            // 通过判断点中的下标是否在选中集合内,来设置选中与未被选中的外观
            if (preCheckedList.contains(i)) {
                iv.setVisibility(View.VISIBLE);
                // Setting a background resource can replace the view's padding with the drawable's
                // own padding, so the padding is saved here and restored after the swap.
                int paddingLeft = tagView.getPaddingLeft();
                int paddingTop = tagView.getPaddingTop();
                int paddingRight = tagView.getPaddingRight();
                int paddingBottom = tagView.getPaddingBottom();
                tagView.setBackgroundResource(R.drawable.checked_bg);
                tagView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                tv.setTextColor(CommonUtils.getColor(R.color.blue_text));
                tv.setPadding(AutoUtils.getPercentWidthSize(5), AutoUtils.getPercentHeightSize(0), AutoUtils.getPercentWidthSize(0), AutoUtils.getPercentHeightSize(0));
            }

            // A final copy of the index, so the click listener below can capture it.
            final int finalI = i;
            // 标签点击事件
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    int paddingLeft = v.getPaddingLeft();
                    int paddingTop = v.getPaddingTop();
                    int paddingRight = v.getPaddingRight();
                    int paddingBottom = v.getPaddingBottom();
                    TextView tv = (TextView) v.findViewById(R.id.tag_text);
                    ImageView iv = (ImageView) v.findViewById(R.id.selected_icon);

                    // A click toggles the tag: if it is already selected it goes back to the
                    // normal look and is removed from the set; otherwise it takes the checked look
                    // and is added.
                    if (mSelectedView.contains(finalI)) {
                        v.setBackgroundResource(R.drawable.tag_normal_bg);
                        tv.setTextColor(CommonUtils.getColor(R.color.grey333));
                        tv.setPadding(AutoUtils.getPercentWidthSize(17), AutoUtils.getPercentHeightSize(0), AutoUtils.getPercentWidthSize(17), AutoUtils.getPercentHeightSize(0));
                        iv.setVisibility(View.GONE);
                        mSelectedView.remove(finalI);
                    } else {
                        v.setBackgroundResource(R.drawable.checked_bg);
                        tv.setTextColor(CommonUtils.getColor(R.color.blue_text));
                        tv.setPadding(AutoUtils.getPercentWidthSize(5), AutoUtils.getPercentHeightSize(0), AutoUtils.getPercentWidthSize(0), AutoUtils.getPercentHeightSize(0));
                        iv.setVisibility(View.VISIBLE);
                        mSelectedView.add(finalI);
                    }

                    if (null != mNotify) {
                        // Example: tapping tag 2 alone reports 2. Tapping tag 4 as well makes the
                        // size 2 and reports -1. Clearing both makes the size 0 and also reports
                        // -1.
                        if (1 == mSelectedView.size()) {
                            for (Integer item : mSelectedView) {
                                mNotify.notifyItemsChanged(item);
                            }
                        } else {
                            mNotify.notifyItemsChanged(-1);
                        }
                    }

                    if (null != mOnSelectListener) {
                        // The listener gets a new copy of the set.
                        mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
                    }

                    // Puts back the padding that was read before the background changed.
                    v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            });
            // 将创建好的View把它添加到标签总布局中
            addView(tagView);
        }

        // Runs after the loop, so the pre-checked tags count as selected for the first click on
        // any tag.
        mSelectedView.addAll(preCheckedList);
    }

    /**
     * Called after every click with the full set of selected indices.
     */
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectedList);
    }
}
