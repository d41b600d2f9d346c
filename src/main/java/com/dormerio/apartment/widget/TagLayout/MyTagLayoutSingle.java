/*
 * Single-choice version of the tag layout. mCurPos holds the selected index, or -1 when nothing is
 * selected. setAdapter and the adapter's onChanged callback reset it to -1 and rebuild the tags
 * from the adapter's strings. Pre-checked items are styled as selected during the rebuild, but
 * mCurPos is not set from them. Each click first restyles every tag as unselected through
 * clearStatus, then either selects the clicked tag or, if it was already the current one, leaves
 * nothing selected. The result goes to NotifyOnlyOneItem and to OnSelectListener.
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

public class MyTagLayoutSingle extends AutoLineLayout implements MyTagAdapter.OnDataChangedListener {
    // 标签适配器
    private MyTagAdapter mTagAdapter;
    private OnSelectListener mOnSelectListener;
    private Context mContext;

    private NotifyOnlyOneItem mNotify;

    /**
     * Index of the selected tag, or -1 for none. Both setAdapter and onChanged reset it to -1.
     */
    private int mCurPos;

    /**
     * Gets the new selected index after each click, or -1 when the click cleared the selection.
     */
    public interface NotifyOnlyOneItem {
        void notifyOnlyOneItem(int mId);
    }


    public MyTagLayoutSingle(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    @Override
    public void onChanged() {
        // The old selected index may not exist in the new data, so the selection is reset before
        // the rebuild.
        mCurPos = -1;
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
        this.mTagAdapter.setOnDataChangedListener(this);
        mCurPos = -1;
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


    public void setNotify(NotifyOnlyOneItem notify) {
        mNotify = notify;
    }

    /**
     * Returns -1 when no tag is selected.
     */
    public int getCurSelect(){
        return mCurPos;
    }

    /**
     * Restyles every tag as unselected, pre-checked ones included. It relies on child i being the
     * tag for adapter item i, as changeAdapter builds them. The adapter count must not be larger
     * than the number of children, or getChildAt returns null.
     */
    public void clearStatus(){
        int count = mTagAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View tagView = getChildAt(i);
            TextView tv = (TextView) tagView.findViewById(R.id.tag_text);
            tv.setText((String) mTagAdapter.getItem(i));
            ImageView iv = (ImageView) tagView.findViewById(R.id.selected_icon);
            tagView.setBackgroundResource(R.drawable.tag_normal_bg);
            tv.setPadding(AutoUtils.getPercentWidthSize(17), AutoUtils.getPercentHeightSize(0), AutoUtils.getPercentWidthSize(17), AutoUtils.getPercentHeightSize(0));
            tv.setTextColor(CommonUtils.getColor(R.color.grey333));
            iv.setVisibility(View.GONE);
        }
    }

    /**
     * 通过适配器获得的View来这是显示的样式,准备数据
     */
    private void changeAdapter() {
        removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        // 适配器中所包含的数据的所有内容
        MyTagAdapter adapter = mTagAdapter;
        // 获取已经选中的内容
        HashSet<Integer> preCheckedList = mTagAdapter.getPreCheckedList();


        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = mInflater.inflate(R.layout.tag_item, this, false);
            TextView tv = (TextView) tagView.findViewById(R.id.tag_text);
            tv.setText((String) mTagAdapter.getItem(i));
            ImageView iv = (ImageView) tagView.findViewById(R.id.selected_icon);
            tv.setPadding(AutoUtils.getPercentWidthSize(17), AutoUtils.getPercentHeightSize(0), AutoUtils.getPercentWidthSize(17), AutoUtils.getPercentHeightSize(0));
            // 通过判断点中的下标是否在选中集合内,来设置选中与未被选中的外观
            if (preCheckedList.contains(i)) {
                iv.setVisibility(View.VISIBLE);
                int paddingLeft = tagView.getPaddingLeft();
                int paddingTop = tagView.getPaddingTop();
                int paddingRight = tagView.getPaddingRight();
                int paddingBottom = tagView.getPaddingBottom();
                tagView.setBackgroundResource(R.drawable.checked_bg);
                tagView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                tv.setTextColor(CommonUtils.getColor(R.color.blue_text));
                tv.setPadding(AutoUtils.getPercentWidthSize(5), AutoUtils.getPercentHeightSize(0), AutoUtils.getPercentWidthSize(0), AutoUtils.getPercentHeightSize(0));
            }

            final int finalI = i;
            // 标签点击事件
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clears every tag first so that at most one tag looks selected after the
                    // click.
                    clearStatus();

                    int paddingLeft = v.getPaddingLeft();
                    int paddingTop = v.getPaddingTop();
                    int paddingRight = v.getPaddingRight();
                    int paddingBottom = v.getPaddingBottom();
                    TextView tv = (TextView) v.findViewById(R.id.tag_text);
                    ImageView iv = (ImageView) v.findViewById(R.id.selected_icon);

                    // Example: tapping tag 3 sets mCurPos to 3. Tapping 3 again sets it to -1 and
                    // leaves 3 unselected, as clearStatus already styled it. Tapping tag 1 then
                    // sets mCurPos to 1.
                    if (finalI == mCurPos) {
                        mCurPos = -1;
                    } else {
                        v.setBackgroundResource(R.drawable.checked_bg);
                        tv.setTextColor(CommonUtils.getColor(R.color.blue_text));
                        tv.setPadding(AutoUtils.getPercentWidthSize(5), AutoUtils.getPercentHeightSize(0), AutoUtils.getPercentWidthSize(0), AutoUtils.getPercentHeightSize(0));
                        iv.setVisibility(View.VISIBLE);
                        mCurPos = finalI;
                    }

                    if (null != mNotify) {
                        mNotify.notifyOnlyOneItem(mCurPos);
                    }

                    if (null != mOnSelectListener) {
                        // The set passed on holds one index, or is empty when nothing is selected.
                        Set<Integer> selected = new HashSet<>();
                        if (mCurPos != -1) {
                            selected.add(mCurPos);
                        }
                        mOnSelectListener.onSelected(selected);
                    }

                    // Restores the padding that was read before the background change.
                    v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
                }
            });
            // 将创建好的View把它添加到标签总布局中
            addView(tagView);
        }
    }

    /**
     * Called after every click with a set of zero or one index.
     */
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectedList);
    }
}
