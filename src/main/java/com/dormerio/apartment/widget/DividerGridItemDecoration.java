/*
 * RecyclerView decoration that draws the theme's list divider between grid cells. getItemOffsets
 * reserves room on the right and bottom of each cell, and onDraw paints the divider into that
 * room. Both use the same isLastColumn and isLastRow tests, so the space and the lines stay in
 * step. With a layout manager that is not a GridLayoutManager, the span count is taken as 1, so
 * every item is last in its column and only lines between rows are drawn.
 */
package com.dormerio.apartment.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分割线，用主题的listDivider在每一格的右边和下边画线(最右一列和最后一行不画)。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

	private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

	/**
	 * 分割线
	 */
	private Drawable mDivider;

	/**
	 * ctor
	 */
	public DividerGridItemDecoration(Context context) {
		// Reads android:listDivider from the context's theme; recycle must come after the read.
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		mDivider = a.getDrawable(0);
		a.recycle();
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
			// Layout position, so the lines follow where each child is currently laid out.
			int position = params.getViewLayoutPosition();

			// 下边的线
			if (!isLastRow(parent, position)) {
				int left = child.getLeft() - params.leftMargin;
				// Extending to the right by the divider width fills the corner where this cell's
				// right-hand line meets the bottom line.
				int right = child.getRight() + params.rightMargin + mDivider.getIntrinsicWidth();
				int top = child.getBottom() + params.bottomMargin;
				mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
				mDivider.draw(c);
			}
			// 右边的线
			if (!isLastColumn(parent, position)) {
				int top = child.getTop() - params.topMargin;
				int bottom = child.getBottom() + params.bottomMargin;
				int left = child.getRight() + params.rightMargin;
				mDivider.setBounds(left, top, left + mDivider.getIntrinsicWidth(), bottom);
				mDivider.draw(c);
			}
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
		outRect.set(0, 0,
				isLastColumn(parent, position) ? 0 : mDivider.getIntrinsicWidth(),
				isLastRow(parent, position) ? 0 : mDivider.getIntrinsicHeight());
	}

	/**
	 * 列数
	 */
	private int getSpanCount(RecyclerView parent) {
		RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
		if (layoutManager instanceof GridLayoutManager) {
			return ((GridLayoutManager) layoutManager).getSpanCount();
		}
		return 1;
	}

	private boolean isLastColumn(RecyclerView parent, int position) {
		// Positions are zero-based, and each item is counted as one span: with 3 columns,
		// positions 2, 5 and 8 are last in their rows.
		return (position + 1) % getSpanCount(parent) == 0;
	}

	private boolean isLastRow(RecyclerView parent, int position) {
		int spanCount = getSpanCount(parent);
		int itemCount = parent.getAdapter().getItemCount();
		// Start of the last row: 7 items in 3 columns gives 7 % 3 = 1, so 7 - 1 = 6; 6 items fill
		// the last row, so 6 - 3 = 3.
		int lastRowStart = itemCount - (itemCount % spanCount == 0 ? spanCount : itemCount % spanCount);
		return position >= lastRowStart;
	}
}
