/*
 * A plain ViewPager subclass that adds no behavior; both constructors just pass through, so it can
 * be created from code or from an XML layout.
 */
package com.dormerio.apartment.mvc.global.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 与TitleIndicator配合使用的ViewPager
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
