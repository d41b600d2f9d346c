package com.dormerio.apartment.activitys.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.beans.CommunityBean;
import com.dormerio.apartment.beans.HouseBean;
import com.dormerio.apartment.data.BossSignRoomListData;
import com.dormerio.apartment.data.GlobalCommunityData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 抄表历史：当前公寓（GlobalCommunityData）的房间按楼层列出，点击房间查看该房间的抄表记录
 */
public class RecordHistoryRoomListActivity extends BaseActivity {

    private String mTitle;
    private BossSignRoomListData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mTitle = getIntent().getStringExtra("activity_title");
        CommunityBean community = GlobalCommunityData.getInstance().getData();
        mData = new BossSignRoomListData(community.houseInfoList != null ? community.houseInfoList : new ArrayList<HouseBean>());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getRootLayout() {
        return R.layout.activity_record_history_room_list;
    }

    @Override
    protected void initView() {
        mTitleBar.setTitle(mTitle);
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (int i = 0; i < mData.getGroupCount(); i++) {
            groups.add(Collections.singletonMap("text", mData.getGroup(i).getGroupName()));
            List<Map<String, String>> rooms = new ArrayList<>();
            for (BossSignRoomListData.Room room : mData.getGroup(i).houseList) {
                rooms.add(Collections.singletonMap("text", room.getHouseName()));
            }
            children.add(rooms);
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
                BossSignRoomListData.Room room = mData.getGroup(groupPosition).houseList.get(childPosition);
                Intent intent = new Intent(mContext, RecordHistoryRoomActivity.class);
                intent.putExtra("activity_title", room.houseNum + "房");
                intent.putExtra("INTENT_EXTRA_APARTMENT_ROOM_ID", room.houseID);
                startActivity(intent);
                return true;
            }
        });
    }
}
