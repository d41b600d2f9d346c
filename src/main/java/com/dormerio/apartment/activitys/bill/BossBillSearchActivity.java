/*
 * Search screen for bills. It restores the current member's past searches as tappable tags and
 * returns any search the user submits or picks to the caller as the activity result. A submitted
 * non-empty search is saved as a BossBillSearchHistoryBean for the member before returning.
 * Clearing deletes the saved records and empties the tag list. onCreate sets the content view and
 * calls initView and then initData itself, and initData needs mHistory from initView to attach its
 * adapter.
 */
package com.dormerio.apartment.activitys.bill;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.beans.BossBillSearchHistoryBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.TitleBarSearch;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class BossBillSearchActivity extends MyAutoLayoutActivity {
    protected Context mContext;

    private String mSearchInput;
    private String mSearchContent;
    private TagFlowLayout mHistory;
    private TextView mClearHistory;
    private TagAdapter<String> mAdapter;

    private List<BossBillSearchHistoryBean> mData;
    private ArrayList<String> mHistoryList = new ArrayList<>();

    protected int mRootlayout;

    protected TitleBarSearch mTitleBar;

    /**
     * Spacing values passed to CommonUtils.computeTagTextView for every history tag.
     */
    private static final int tagPaddingHorizontal = 38;
    private static final int tagPaddingVertical = 6;
    private static final int tagMarginHorizontal = 18;
    private static final int tagMarginVertical = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The context and intent extras are set up first. The adapter inflates with mContext, and
        // initView puts mSearchContent into the title bar.
        mContext = this;
        getIntentData();
        super.onCreate(savedInstanceState);
        mRootlayout = getRootLayout();
        setContentView(mRootlayout);
        initView();
        initData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        mSearchContent = intent.getStringExtra("INTENT_EXTRA_SEARCH_CONTENT");
    }

    protected void initView() {
        mTitleBar = (TitleBarSearch) findViewById(R.id.title_bar);
        mTitleBar.setBackListener(new TitleBarSearch.IButtonInterface() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        mTitleBar.setEditistener(new TitleBarSearch.IEditInterface() {
            @Override
            public void onEdit() {
                mSearchInput = mTitleBar.getSearchContent();
                // Only valid input is stored as history, but the input is returned to the caller
                // either way, including when it is empty.
                if (CommonUtils.isValid(mSearchInput)) {
                    BossBillSearchHistoryBean data = new BossBillSearchHistoryBean();
                    data.setMemberID(GlobalData.getInstance().getMemberID());
                    data.setSearchStr(mSearchInput);
                    data.save();
                }
                goBackToBill();
            }
        });
        mTitleBar.setSearchContent(mSearchContent);

        mHistory = (TagFlowLayout) findViewById(R.id.search_history);
        mHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tag's own text becomes the search, so picking a history entry returns it
                // without saving it again.
                mSearchInput = ((TextView) view).getText().toString();
                mTitleBar.setSearchContent(mSearchInput);
                goBackToBill();
                return true;
            }
        });

        mClearHistory = (TextView) findViewById(R.id.clear_history);
        mClearHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each stored record is deleted and the shown list is emptied. The title bar text
                // is cleared even when there was no history.
                if (mData != null && !mData.isEmpty()) {
                    for (int i = 0; i < mData.size(); i++) {
                        mData.get(i).delete();
                    }
                    mHistoryList.clear();
                    mAdapter.notifyDataChanged();
                }
                mTitleBar.setSearchContent("");
            }
        });
    }

    /**
     * Returns the current search under "bundle_key" with RESULT_OK and closes the screen.
     */
    private void goBackToBill() {
        Intent intent = new Intent();
        intent.putExtra("bundle_key", mSearchInput);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initData() {
        try {
            // Loads only records whose member_id matches the current member. On an exception mData
            // stays null and no tags are shown.
            mData = BossBillSearchHistoryBean.find(BossBillSearchHistoryBean.class, "member_id=?", ""
                    + GlobalData.getInstance().getMemberID());
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.debug("获取账单搜索历史出错");
        }
        if (mData != null && !mData.isEmpty()) {
            for (int i = 0; i < mData.size(); i++) {
                mHistoryList.add(mData.get(i).getSearchStr());

                // The LinkedHashSet drops repeated search strings while keeping first-seen order;
                // for example a, b, a becomes a, b.
                Set<String> set = new LinkedHashSet<>();
                set.addAll(mHistoryList);
                mHistoryList.clear();
                mHistoryList.addAll(set);
            }
            // The adapter is created only when history exists. It is built over mHistoryList, the
            // same list the clear handler empties before notifying it.
            mHistory.setAdapter(mAdapter = new TagAdapter<String>(mHistoryList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv, parent, false);
                    // Each tag uses text size 28 with the padding and margin constants declared
                    // above.
                    CommonUtils.computeTagTextView(tv, 28, tagPaddingHorizontal,
                            tagPaddingVertical, tagMarginHorizontal, tagMarginVertical);
                    tv.setText(s);
                    return tv;
                }
            });
        }
    }

    protected int getRootLayout() {
        return R.layout.activity_boss_bill_search;
    }
}
