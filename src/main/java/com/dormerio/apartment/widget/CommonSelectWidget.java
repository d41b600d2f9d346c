/*
 * A filter option view whose only visual signal of selection is the colour of its single title
 * TextView. setSelected() turns the title red and sets the selection flag, unSelected() turns it
 * grey and clears the flag, and isSelected() reports that flag. The title view is looked up during
 * construction, so every method here assumes the inflated layout contains R.id.sort_title.
 */
package com.dormerio.apartment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 筛选选择控件，通过标题颜色表示是否选中。
 */
public class CommonSelectWidget extends AutoLinearLayout {

	private boolean mIsSortUp;
	private boolean mIsSelected;
	/**
	 * 根布局
	 */
	private View mRoot;

	/**
	 * title
	 */
	private TextView mTitle;

	/**
	 * ctor
	 */
	public CommonSelectWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * 初始化
	 */
	private void initView(Context context, AttributeSet attrs) {
		mRoot = LayoutInflater.from(context).inflate(R.layout.common_select_layout,
				this, true);

		mTitle = (TextView) mRoot.findViewById(R.id.sort_title);
	}

	/**
	 * 设置title
	 */
	public void setTitle(String txt) {
		mTitle.setText(txt);
	}

	/**
	 * 设置成未选择状态
	 */
	public void unSelected() {
		mIsSelected = false;
		mTitle.setTextColor(CommonUtils.getColor(R.color.grey666));
	}

	/**
	 * 设置成选中状态
	 */
	public void setSelected() {
		mIsSelected = true;
		mTitle.setTextColor(CommonUtils.getColor(R.color.redE55959));
	}
	
	public void setMaxEms(int len){
		mTitle.setMaxEms(len);
	}

	/**
	 * 返回是否选择
	 */
	@Override
	public boolean isSelected() {
		// Overrides View.isSelected(), so callers see only the flag kept by setSelected() and
		// unSelected() above.
		return mIsSelected;
	}
}
