/*
 * Thin subclass that only passes through SwipeMenuLayout's (Context, AttributeSet) constructor,
 * the one XML inflation calls.
 */
package com.dormerio.apartment.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * 列表项的侧滑菜单布局，左滑显示右侧的操作按钮。
 */
public class AutoSwipe extends SwipeMenuLayout {

	/**
	 * ctor
	 */
	public AutoSwipe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
