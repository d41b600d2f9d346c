/*
 * Shows the houses of one community in a vertical list titled with the community name; the
 * community arrives as a JSON entry in the intent.
 */
package com.dormerio.apartment.activitys.agent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.adapters.AgentNetHouseAdapter;
import com.dormerio.apartment.beans.TelecomInfoListBean;
import com.dormerio.apartment.data.AgentNetHouseListData;

public class AgentNetQueryHouseListActivity extends BaseActivity {

    private RecyclerView mList;

    private LinearLayoutManager mLayoutManager;
    private AgentNetHouseAdapter mAdapter;

    private TelecomInfoListBean mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is parsed before super.onCreate, so mData is already set for any setup the
        // base class runs there.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData() {
        String beanString = getIntent().getStringExtra("INTENT_EXTRA_APARTMENT_COMMUNITY");
        if (beanString != null) {
            mData = TelecomInfoListBean.newInstance(beanString);
        }
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle(mData.communityName);

        mList = (RecyclerView) findViewById(R.id.list);
        mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));

        // The community bean is wrapped in AgentNetHouseListData, which is the form the house
        // adapter takes.
        AgentNetHouseListData data = new AgentNetHouseListData(mData);

        mList.setAdapter(mAdapter = new AgentNetHouseAdapter(data, this));

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_agent_net_query_house_list;
    }
}
