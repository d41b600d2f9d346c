/*
 * Scroll listener for a list using a LinearLayoutManager that calls onLoadMore with the next page
 * number once the last item comes into view. mLoading starts true, so the first pass only records
 * the item count, and each later request fires only after the count has grown past the one
 * recorded. clearStatus resets the count and page for a reload from page 1; without it, a shorter
 * reloaded list would never exceed the stored count and loading would stay blocked.
 */
package com.dormerio.apartment.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表滑动到底部时加载下一页。加载中不会重复触发，直到列表的条目数增加。
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

	/**
	 * 上次加载完成时的条目总数
	 */
	private int mPreviousTotal = 0;

	/**
	 * 是否正在加载
	 */
	private boolean mLoading = true;

	/**
	 * 当前页
	 */
	private int mCurrentPage = 1;

	private LinearLayoutManager mLinearLayoutManager;

	/**
	 * ctor
	 */
	public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
		mLinearLayoutManager = linearLayoutManager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);

		int visibleItemCount = recyclerView.getChildCount();
		int totalItemCount = mLinearLayoutManager.getItemCount();
		int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

		// 条目数增加说明上一页已经加载完成
		if (mLoading && totalItemCount > mPreviousTotal) {
			mLoading = false;
			mPreviousTotal = totalItemCount;
		}
		// 最后一个条目已经显示时加载下一页
		if (!mLoading && totalItemCount - visibleItemCount <= firstVisibleItem) {
			mCurrentPage++;
			onLoadMore(mCurrentPage);
			mLoading = true;
		}
	}

	/**
	 * 列表刷新时清除状态，从第一页重新开始
	 */
	public void clearStatus() {
		mPreviousTotal = 0;
		mLoading = true;
		mCurrentPage = 1;
	}

	/**
	 * 加载下一页
	 */
	public abstract void onLoadMore(int currentPage);
}
