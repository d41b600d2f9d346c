package com.dormerio.apartment.activitys.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.ExpandlistBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 切换月份：按年分组列出月份，返回所选的年、月在传入列表中的下标（选择公寓沿用同一列表）
 */
public class BossBillSwitchMonthActivity extends BaseActivity {

    private ArrayList<ExpandlistBean> mData;
    protected String mTitle = "切换月份", mGroupKey = "INTENT_EXTRA_YEAR", mChildKey = "INTENT_EXTRA_MONTH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mData = ExpandlistBean.newInstanceList(getIntent().getStringExtra("bundle_key"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_boss_bill_switch_month;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle(mTitle);
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (ExpandlistBean bean : mData) {
            groups.add(Collections.singletonMap("text", bean.titleStr));
            List<Map<String, String>> months = new ArrayList<>();
            if (bean.childList != null) {
                for (String month : bean.childList) {
                    months.add(Collections.singletonMap("text", month));
                }
            }
            children.add(months);
        }
        String[] from = {"text"};
        int[] to = {android.R.id.text1};
        ExpandableListView list = (ExpandableListView) findViewById(R.id.list);
        list.setAdapter(new SimpleExpandableListAdapter(mContext, groups, android.R.layout.simple_expandable_list_item_1,
                from, to, children, android.R.layout.simple_list_item_1, from, to));
        for (int i = 0; i < groups.size(); i++) {
            list.expandGroup(i);
        }
        list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent data = new Intent();
                data.putExtra(mGroupKey, groupPosition);
                data.putExtra(mChildKey, childPosition);
                setResult(RESULT_OK, data);
                finish();
                return true;
            }
        });
    }
}
