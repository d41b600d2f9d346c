package com.dormerio.apartment.activitys.record;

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
 * 选择公寓：按城市分组列出公寓，返回所选城市、公寓在传入列表中的下标
 */
public class RecordSelectCommunityActivity extends BaseActivity {

    private ArrayList<ExpandlistBean> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mData = ExpandlistBean.newInstanceList(getIntent().getStringExtra("bundle_key"));
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_record_select_community;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle("选择公寓");
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (ExpandlistBean bean : mData) {
            groups.add(Collections.singletonMap("text", bean.titleStr));
            List<Map<String, String>> communities = new ArrayList<>();
            if (bean.childList != null) {
                for (String community : bean.childList) {
                    communities.add(Collections.singletonMap("text", community));
                }
            }
            children.add(communities);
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
                data.putExtra("INTENT_EXTRA_GROUP_INDEX", groupPosition);
                data.putExtra("INTENT_EXTRA_CHILD_INDEX", childPosition);
                setResult(RESULT_OK, data);
                finish();
                return true;
            }
        });
    }
}
