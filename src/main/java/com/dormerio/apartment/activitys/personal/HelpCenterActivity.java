/*
 * Shows a fixed help FAQ as an expandable list: each question in group is a header, and it expands
 * to exactly one child showing the answer at the same index in detail. The adapter is an inline
 * ExpandableListAdapter with no backing data set, so observer registration, ids and selection are
 * stubs, and every row is built from the two arrays. mContext is set in onCreate before initView
 * so the adapter's view methods can inflate with it.
 */
package com.dormerio.apartment.activitys.personal;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.widget.TitleBar;

public class HelpCenterActivity extends MyAutoLayoutActivity {

    private Context mContext;
    private ExpandableListView mList;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);
        mContext = this;
        initView();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // Back in the title bar behaves like the system back key.
        mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        mList = (ExpandableListView) findViewById(R.id.help);
        // Removes the default expand arrow and the row dividers; the expandlist layout supplies
        // the header look.
        mList.setGroupIndicator(null);
        mList.setDivider(null);
        mList.setAdapter(new ExpandableListAdapter() {
            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getGroupCount() {
                // Group count follows group alone; detail must have at least as many entries,
                // since getChildView indexes it with the same position.
                return group.length;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // Every question has exactly one answer row.
                return 1;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return null;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return null;
            }

            @Override
            public long getGroupId(int groupPosition) {
                return 0;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return 0;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // Inflates a new row on every call and ignores convertView, so no header view is
                // reused; the list has thirteen entries.
                View view = LayoutInflater.from(mContext).inflate(R.layout.expandlist, null);
                TextView text = (TextView) view.findViewById(R.id.value);
                text.setText(group[groupPosition]);
                return view;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                // Answer rows are plain TextViews built in code at full width and content height,
                // so long answers wrap.
                TextView view = new TextView(mContext);
                ExpandableListView.LayoutParams params = new ExpandableListView.LayoutParams(
                        ExpandableListView.LayoutParams.MATCH_PARENT,
                        ExpandableListView.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(params);
                view.setText(detail[groupPosition]);
                return view;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                // Answers can't be selected; only the headers respond, by expanding or collapsing.
                return false;
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEmpty() {
                // Fixed at false, since both arrays always hold thirteen entries.
                return false;
            }

            @Override
            public void onGroupExpanded(int groupPosition) {

            }

            @Override
            public void onGroupCollapsed(int groupPosition) {

            }

            @Override
            public long getCombinedChildId(long groupId, long childId) {
                // Ids are all 0, which matches hasStableIds returning false, so the list does not
                // depend on them.
                return 0;
            }

            @Override
            public long getCombinedGroupId(long groupId) {
                return 0;
            }
        });
    }

    /**
     * Questions, parallel to detail: entry i here pairs with entry i there, and both arrays hold
     * thirteen items.
     */
    private String[] group = {"忘记手机号码怎么办？","登录密码忘记了怎么办？","如何修改密码？","为什么要进行实名认证？","关于实名认证","为什么要进行银行卡认证？",
                            "如何进行银行卡信息认证？","如何使用身份证开门？","如何添加公寓？","添加公寓后如何添加房间？","屋主如何与租客签约？","怎样查看费用账单？","屋主如何收取租客租金？"};
    /**
     * Answer text; reordering or inserting a question means changing this array at the same index.
     */
    private String[] detail = {"如果忘记了您注册时的手机号码，请拨打客服电话400-000-0000，我们的客服人员将会帮您处理",
                                "APP登录界面点击“忘记密码”，输入手机号再点击获得验证码，输入验证码后就可以设置新密码了",
                                "在个人中心的更多设置里，有修改密码功能",
                                "方便开通身份证刷门禁开门功能。应政府相关文件要求，用户住宿需要身份证登记，提交至公安局相关系统备案",
                                "无论是屋主还是租客都需要实名认证。在首页点击实名认证按钮后就出现“我是屋主”和“我是租客”两个选项，选择身份后按要求上传身份证正反面照片，填写好相关资料提交等待审核",
                                "提高用户安全性，方便屋主收取租客的费用账单",
                                "在个人中心进入银行卡信息，输入姓名、银行卡账号、银行卡开户行后点击确认，就可以完成认证",
                                "到指定地点进行验证后就可以使用身份证开门",
                                "进入我的公寓点击添加公寓，添加公寓照片，输入公寓名、公寓地址、默认电费单价、默认水费单价、默认其他费用（如垃圾费、清洁费），点击保存",
                                "进入我的公寓-公寓房间点击“添加房间”按钮，输入房间信息后点击保存",
                                "进入我的公寓-公寓房间-选择房间，点击“签约”编辑房间信息，选择主租客，然后点击“确定签约”",
                                "APP首页点击“费用账单”进入，屋主可以进行费用管理（可对各月份电费、水费、租金、其他费用进行录入和查看及汇总），查看账单明细（可对各月份各房间的缴费情况进行查看及编辑其状态）；租客可以查看各月份电费、水费、租金、其他费用及汇总",
                                "进入个人中心-待结算金额，租客网上缴付的租金会储存在待结算金额里。屋主可以将资金转出到银行卡，并查看资金的转入转出日志"};

}
