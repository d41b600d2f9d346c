/*
 * Horizontally scrolling tab strip built from a list of strings. setData only stores the list;
 * notifyDataSetChanged rebuilds one TextView per string inside an internal LinearLayout and styles
 * them. onDraw paints the selected tab's indicator and a line along the bottom. Tapping a tab
 * records its index, restyles all tabs, redraws and then calls the listener. Style setters either
 * restyle the existing tabs or just redraw.
 */
package com.dormerio.apartment.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 横向的标签栏。每个标签是一段文字，点中的标签文字变色并在下方画指示线，点击后回调ItemClickInterface。
 * 用法：设置样式和setData之后调用notifyDataSetChanged生成标签。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * 标签点击回调
	 */
	public interface ItemClickInterface {
		void itemClick(int position);
	}

	/**
	 * 放标签的容器
	 */
	private LinearLayout mTabsContainer;

	/**
	 * 标签文字
	 */
	private ArrayList<String> mData = new ArrayList<String>();

	/**
	 * 当前选中的标签
	 */
	private int mCurrentPosition = 0;

	private ItemClickInterface mItemClickListener;

	private Paint mRectPaint;

	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;

	/**
	 * 标签是否平分整个宽度
	 */
	private boolean mShouldExpand = false;

	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mIndicatorPaddingLeft = 0;
	private int mIndicatorPaddingRight = 0;
	private int mTabPadding;

	/**
	 * 文字大小，单位px
	 */
	private int mTabTextSize;
	private int mTabTextColor = 0xFF666666;
	private int mSelectedTabTextColor = 0xFF666666;

	/**
	 * ctor
	 */
	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Filling the viewport lets weighted tabs stretch across the full width when their total
		// is narrower than the view.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; clearing this flag lets the indicator and underline
		// be painted.
		setWillNotDraw(false);

		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mTabsContainer);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Default sizes are converted from dp and sp to pixels for this screen; the setters below
		// take pixels directly.
		mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
		mUnderlineHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);
		mTabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, dm);
		mTabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm);

		mRectPaint = new Paint();
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 设置标签文字
	 */
	public void setData(ArrayList<String> data) {
		mData = data;
	}

	public void setItemClickListener(ItemClickInterface listener) {
		mItemClickListener = listener;
	}

	/**
	 * 根据标签文字重新生成标签
	 */
	public void notifyDataSetChanged() {
		mTabsContainer.removeAllViews();
		for (int i = 0; i < mData.size(); i++) {
			addTextTab(i, mData.get(i));
		}
		// Keeps the selection valid when the new list is shorter; for example, selection 4 with 3
		// tabs resets to 0.
		if (mCurrentPosition >= mData.size()) {
			mCurrentPosition = 0;
		}
		updateTabStyles();
	}

	private void addTextTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each listener captures its own index; a rebuild creates new tabs with fresh
				// listeners.
				selectTab(position);
			}
		});

		// Expanded tabs get width 0 and weight 1, so they share the container width equally;
		// otherwise each tab is as wide as its text plus padding.
		LinearLayout.LayoutParams lp = mShouldExpand
				? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
				: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		mTabsContainer.addView(tab, position, lp);
	}

	/**
	 * 选中标签并回调
	 */
	private void selectTab(int position) {
		mCurrentPosition = position;
		updateTabStyles();
		// The indicator is drawn in onDraw, so it moves only after a redraw; the text colors
		// change through updateTabStyles.
		invalidate();
		if (mItemClickListener != null) {
			mItemClickListener.itemClick(position);
		}
	}

	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			// The cast holds because addTextTab is the only place that adds children to the
			// container.
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			tab.setPadding(mTabPadding, 0, mTabPadding, 0);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTabTextSize);
			tab.setTextColor(i == mCurrentPosition ? mSelectedTabTextColor : mTabTextColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn in the layout editor or before any tabs exist.
		if (isInEditMode() || mTabsContainer.getChildCount() == 0) {
			return;
		}

		final int height = getHeight();

		// 选中标签下方的指示线
		mRectPaint.setColor(mIndicatorColor);
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		if (currentTab != null) {
			// The indicator covers the bottom mIndicatorHeight pixels under the selected tab,
			// inset by the left and right indicator paddings.
			canvas.drawRect(currentTab.getLeft() + mIndicatorPaddingLeft, height - mIndicatorHeight,
					currentTab.getRight() - mIndicatorPaddingRight, height, mRectPaint);
		}

		// 整个标签栏底部的线
		if (mUnderlineHeight > 0) {
			mRectPaint.setColor(mUnderlineColor);
			// The width comes from the container, so the line runs under all the tabs, not just
			// the visible part.
			canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		// Only layout params created in later rebuilds see the new value; existing tabs keep their
		// current widths until notifyDataSetChanged.
		requestLayout();
	}

	public void setIndicatorColorResource(int resId) {
		mIndicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		mIndicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	/**
	 * 指示线距标签左右两边的距离
	 */
	public void setIndicatorPadding(int paddingLeft, int paddingRight) {
		mIndicatorPaddingLeft = paddingLeft;
		mIndicatorPaddingRight = paddingRight;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		mUnderlineHeight = underlineHeightPx;
		invalidate();
	}

	/**
	 * 文字大小，单位px
	 */
	public void setTextSize(int textSizePx) {
		mTabTextSize = textSizePx;
		// Existing tabs are restyled immediately, and tabs created later get the same size through
		// notifyDataSetChanged.
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		mTabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setSelectedTextColorResource(int resId) {
		mSelectedTabTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setTabPaddingLeftRight(int paddingPx) {
		mTabPadding = paddingPx;
		updateTabStyles();
	}
}
