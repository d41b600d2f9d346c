/*
 * A sort option view that pairs a title with an up or down arrow image. sortUp() and sortDown()
 * mark the view selected (red title) and set the arrow, while setSortUp() and setSortDown() change
 * only the arrow and the direction flag and leave selection untouched. toggleSortChange() flips
 * direction by calling sortUp() or sortDown(), so a toggle also selects the view. The direction
 * flag starts false, so the first toggle on a fresh view goes up.
 */
package com.dormerio.apartment.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.utils.CommonUtils;
import com.zhy.autolayout.AutoLinearLayout;

/**
 * 筛选选择控件，可以切换上下箭头来表达排序的升降序正序倒序。
 */
public class SortSelectWidget extends AutoLinearLayout {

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
	 * 上下箭头
	 */
	private ImageView mImg;

	/**
	 * ctor
	 */
	public SortSelectWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * 初始化
	 */
	private void initView(Context context, AttributeSet attrs) {
		mRoot = LayoutInflater.from(context).inflate(R.layout.sort_select_layout,
				this, true);

		mTitle = (TextView) mRoot.findViewById(R.id.sort_title);
		mImg = (ImageView) mRoot.findViewById(R.id.sort_img);
	}

	/**
	 * 设置title
	 */
	public void setTitle(String txt) {
		mTitle.setText(txt);
	}

	/**
	 * 点选下角
	 */
	public void sortDown() {
		setSelected();

		mIsSortUp = false;
		mImg.setImageResource(R.drawable.sort_down);
	}

	/**
	 * 点选上角
	 */
	public void sortUp() {
		setSelected();

		mIsSortUp = true;
		mImg.setImageResource(R.drawable.sort_up);
	}
	
	/**
	 * 切换升降序
	 */
	public void toggleSortChange() {
		
		// Branches on the stored flag, not on the image shown; the two stay in step because each
		// of the four direction methods sets both the flag and the image together.
		if(mIsSortUp) {
			sortDown();
		}else {
			sortUp();
		}
	}
	
	/**
	 * 只设置箭头至下，但是不改成选择状态
	 */
	public void setSortDown() {
		
		mIsSortUp = false;
		mImg.setImageResource(R.drawable.sort_down);
	}

	/**
	 * 只设置箭头至上，但是不改成选择状态
	 */
	public void setSortUp() {
		
		mIsSortUp = true;
		mImg.setImageResource(R.drawable.sort_up);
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

	/**
	 * 返回是否选择
	 */
	@Override
	public boolean isSelected() {
		return mIsSelected;
	}

	/**
	 * 是否上排序
	 */
	public boolean isSortTop() {
		return mIsSortUp;
	}
}
