/*
 * Shows each adapter item, which must be a MyTagData, as a display-only tag. The tag's name is
 * drawn in the tag's own color on a white rounded background with a border of that color.
 * setAdapter and the adapter's onChanged callback both clear the index set and rebuild every
 * child. changeAdapter attaches no click handling to the tags.
 */
package com.dormerio.apartment.widget.TagLayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.widget.AutoLineLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashSet;
import java.util.Set;

public class MyTagLayout2 extends AutoLineLayout implements MyTagAdapter.OnDataChangedListener {
    // 标签适配器
    private MyTagAdapter mTagAdapter;
    // 选中的标签
    private Set<Integer> mSelectedView = new HashSet<>();
    private OnSelectListener mOnSelectListener;
    private Context mContext;

    public MyTagLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
    }

    @Override
    public void onChanged() {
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
        return new HashSet<>(mSelectedView);
    }


    /**
     * 通过适配器获得的View来这是显示的样式,准备数据
     */
    private void changeAdapter() {
        removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(mContext);

        // 适配器中所包含的数据的所有内容
        MyTagAdapter adapter = mTagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = mInflater.inflate(R.layout.tag_item2, this, false);
            TextView tv = (TextView) tagView.findViewById(R.id.tag_text);
            // communityTagRGB must be hex digits that Color.parseColor accepts after '#', such as
            // six (RRGGBB) or eight (AARRGGBB); anything else throws IllegalArgumentException.
            MyTagData item = (MyTagData) mTagAdapter.getItem(i);
            tv.setText(item.communityTagName);
            tv.setTextColor(Color.parseColor("#" + item.communityTagRGB));

            // Padding is saved because setBackground can replace it with the drawable's padding;
            // it is restored after the new background is set.
            int paddingLeft = tagView.getPaddingLeft();
            int paddingTop = tagView.getPaddingTop();
            int paddingRight = tagView.getPaddingRight();
            int paddingBottom = tagView.getPaddingBottom();
            // The one-unit border is scaled to the screen and can round down to 0 on small
            // screens. It is then clamped to 1 pixel so the border still shows.
            int weith = AutoUtils.getPercentWidthSize(1);
            if (weith <= 0)
                weith = 1;

            // Corner radius is 12 width units, scaled the same way as the border.
            int radius = AutoUtils.getPercentWidthSize(12);
            int color = Color.parseColor("#" + item.communityTagRGB);
            int bgColor = Color.parseColor("#" + "FFFFFF");

            // 白底圆角,边框使用标签颜色
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(bgColor);
            gd.setCornerRadius(radius);
            gd.setStroke(weith, color);

            tagView.setBackground(gd);
            tagView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // 将创建好的View把它添加到标签总布局中
            addView(tagView);
        }

    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectedList);
    }
}
