package com.dormerio.apartment.activitys.record;

import com.dormerio.apartment.activitys.bill.BossBillSwitchMonthActivity;

/**
 * 选择公寓：按城市分组列出公寓，返回所选城市、公寓在传入列表中的下标
 */
public class RecordSelectCommunityActivity extends BossBillSwitchMonthActivity {
    {
        mTitle = "选择公寓";
        mGroupKey = "INTENT_EXTRA_GROUP_INDEX";
        mChildKey = "INTENT_EXTRA_CHILD_INDEX";
    }
}
