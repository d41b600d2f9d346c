/*
 * Thin subclass that only passes through FlowLayout's (Context, AttributeSet) constructor, the one
 * layout inflation from XML calls.
 */
package com.dormerio.apartment.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * 自动换行布局。子控件从左到右依次排列，一行放不下时换到下一行（排列由 FlowLayout 完成）。
 */
public class AutoLineLayout extends FlowLayout {

	/**
	 * ctor
	 */
	public AutoLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
