/*
 * Shows the renters of one house in a vertical list titled with the house number; the house
 * arrives as a JSON entry in the intent.
 */
package com.dormerio.apartment.activitys.agent;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.adapters.AgentNetRentersAdapter;
import com.dormerio.apartment.data.AgentNetHouseListData;

public class AgentNetQueryHouseActivity extends BaseActivity {

    private RecyclerView mList;

    private LinearLayoutManager mLayoutManager;
    private AgentNetRentersAdapter mAdapter;

    private AgentNetHouseListData.HouseNet mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extra is parsed before super.onCreate, so mData is already set when any setup the
        // base class runs there reaches initView.
        getIntentData();
        super.onCreate(savedInstanceState);
    }

    private void getIntentData() {
        String beanString = getIntent().getStringExtra("INTENT_EXTRA_APARTMENT_COMMUNITY");
        if (beanString != null) {
            mData = AgentNetHouseListData.HouseNet.newInstance(beanString);
        }
    }

    @Override
    protected void initView() {
        // The title is the house number followed by 房, so house "301" is titled 301房.
        mTitleBar.setTitle(mData.houseNum + "房");

        mList = (RecyclerView) findViewById(R.id.list);
        mList.setLayoutManager(mLayoutManager = new LinearLayoutManager(this));
        mList.setAdapter(mAdapter = new AgentNetRentersAdapter(mData, this));

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_agent_net_query_house;
    }
}
