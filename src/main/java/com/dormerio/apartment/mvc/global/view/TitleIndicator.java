/*
 * Keeps a row of tabs and a ViewPager in step through two paths that both end in updateSelected: a
 * tab click calls setCurrentTab, and the pager's onPageSelected marks the same tab. init can run
 * again, since it clears the old tabs and unhooks the previous pager first. The adapter reads the
 * same TabBean list by index, so tab i and page i must describe the same entry, and it writes each
 * live Fragment back into its bean.
 */
package com.dormerio.apartment.mvc.global.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 标签栏:每个TabBean一个等宽标签,点击切换ViewPager页面,页面切换时更新选中的标签,
 * 并把页面切换事件转给setOnPageChangeListener设置的监听。
 */
public class TitleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public TitleIndicator(Context context) {
        super(context);
    }

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param startPos  初始选中的标签
     * @param tabs      标签
     * @param viewPager 标签对应的ViewPager(已设置adapter)
     */
    public void init(int startPos, List<TabBean> tabs, ViewPager viewPager) {
        // Clearing views and unregistering from the old pager keep a repeated init from leaving
        // duplicate tabs or double callbacks.
        removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            // Copied into a final local so each click listener captures its own index.
            final int position = i;
            TextView tv = new TextView(getContext());
            tv.setText(tabs.get(i).getName());
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, padding, 0, padding);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            addView(tv, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(this);
        // Runs after the tabs exist, because setCurrentTab ignores indexes at or above the child
        // count; an out-of-range startPos leaves no tab selected and the pager where it was.
        setCurrentTab(startPos);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * 选中标签并切换到对应页面;init之前调用时不做任何事
     */
    public void setCurrentTab(int index) {
        // With three tabs, index 3 or -1 returns without touching the pager.
        if (mViewPager == null || index < 0 || index >= getChildCount()) {
            return;
        }
        mViewPager.setCurrentItem(index);
        // Marking here as well covers a pager already on that page, where setCurrentItem fires no
        // selection event.
        updateSelected(index);
    }

    private void updateSelected(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is cast to TextView, so only init may add children to this layout.
            TextView tv = (TextView) getChildAt(i);
            tv.setSelected(i == index);
            tv.setTypeface(i == index ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs are marked before the outer listener runs, so it sees the updated selection.
        updateSelected(position);
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * 一个标签:id、名称、页面Fragment的类及其参数;页面创建后可由getFragment取得
     */
    public static class TabBean {
        private int id;
        private String name;
        private Class<? extends Fragment> clss;
        private Bundle args;
        /**
         * Set only by the adapter's instantiateItem, so it stays null until that page has been
         * instantiated.
         */
        private Fragment fragment;

        public TabBean(int id, String name, Class<? extends Fragment> clss) {
            this.id = id;
            this.name = name;
            this.clss = clss;
        }

        public String getName() {
            return name;
        }

        public void setArgs(Bundle args) {
            this.args = args;
        }

        public Fragment getFragment() {
            return fragment;
        }
    }

    /**
     * 按TabBean创建页面Fragment的adapter
     */
    public static class TitleIndicatorPageAdapter extends FragmentPagerAdapter {
        private Context mContext;
        private List<TabBean> mTabs;

        public TitleIndicatorPageAdapter(Context context, FragmentManager fm, List<TabBean> tabs) {
            super(fm);
            mContext = context;
            mTabs = tabs;
        }

        @Override
        public Fragment getItem(int position) {
            TabBean tab = mTabs.get(position);
            // Creates a new instance of the bean's class with its args; args set after the page
            // was created do not reach it.
            return Fragment.instantiate(mContext, tab.clss.getName(), tab.args);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // 页面可能是FragmentManager恢复的已有Fragment,在这里记录实际使用的那个
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            mTabs.get(position).fragment = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }
    }
}
