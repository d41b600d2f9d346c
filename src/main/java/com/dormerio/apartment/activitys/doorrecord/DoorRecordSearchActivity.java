/*
 * Lets the user choose a search type from a popup list, then type text or tap an earlier search,
 * and hands the text and type back to the calling activity as a RESULT_OK result. The incoming
 * text and type are read from the intent before the views are built, so the edit box and type
 * title can be prefilled. initData loads this member's stored searches, removes repeats per type
 * and shows them as tags. The confirm button stores non-empty input as a new history record before
 * returning. The type value doubles as an index into the two type labels, so it must be 0 or 1.
 */
package com.dormerio.apartment.activitys.doorrecord;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.MyAutoLayoutActivity;
import com.dormerio.apartment.beans.DoorRecordSearchHistoryBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.widget.CommonSelectWidget;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DoorRecordSearchActivity extends MyAutoLayoutActivity{
    /**
     * Spacing for each history tag, passed with the text size to CommonUtils.computeTagTextView in
     * the tag adapter.
     */
    private static final int tagPaddingHorizontal = 38;
    private static final int tagPaddingVertical = 6;
    private static final int tagMarginHorizontal = 18;
    private static final int tagMarginVertical = 12;

    protected Context mContext;
    protected int mRootlayout;
    private LinearLayout mTitleBar;
    private LinearLayout mBackClick;
    private LinearLayout mEditClick;
    private EditText mEditSearch;
    private LinearLayout mInputArea;
    private TagFlowLayout mHistory;
    private TagAdapter<String> mAdapter;
    private TextView mClearHistory;

    private String mSearchContent; //搜索内容
    private int mSearchTypeValue;  //搜索类型
    private String mSearchInput; //搜索框中的搜索内容

    /**
     * Stored records for this member as loaded in initData; null when the query failed, and the
     * clear button deletes through it.
     */
    private List<DoorRecordSearchHistoryBean> mData;
    /**
     * Deduplicated history and its texts, kept in the same order so that one tag position indexes
     * both lists.
     */
    private ArrayList<SearchHistory> mHistoryList = new ArrayList<SearchHistory>();
    private ArrayList<String> mHistoryStrList = new ArrayList<String>();

    private CommonSelectWidget mSearchType;
    private PopupWindow mSpinnerPopup;
    private ListView mSearchTypeList;
    private ArrayList<String> mSearchTypeStr = new ArrayList<String>();

    /**
     * Popup position, worked out on the first click once the views have a size, then reused; zero
     * or below means not yet worked out.
     */
    private int xoffset = 0;
    private int yoffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // The intent is readable before super.onCreate, and these fields must be filled before
        // initView prefills the edit box and type title.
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
        mSearchTypeValue = intent.getIntExtra("INTENT_EXTRA_SEARCH_TYPE",0);
    }

    protected void initView() {
        mTitleBar = (LinearLayout) findViewById(R.id.title_bar);
        mInputArea = (LinearLayout) findViewById(R.id.input_area);
        // Fills the type labels and sets the type title; the title bar and input area are looked
        // up first because the popup's click handler measures them.
        initPopupWindow();
        mEditSearch = (EditText)findViewById(R.id.title_search);
        if (CommonUtils.isValid(mSearchContent)){
            mEditSearch.setText(mSearchContent);
        }

        mBackClick = (LinearLayout) findViewById(R.id.back_click);
        mBackClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mEditClick = (LinearLayout) findViewById(R.id.edit_click);
        mEditClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is not saved, but the activity still returns, handing back the empty
                // text with the current type.
                mSearchInput = mEditSearch.getText().toString();
                if (CommonUtils.isValid(mSearchInput)){
                    DoorRecordSearchHistoryBean data = new DoorRecordSearchHistoryBean();
                    data.setMemberID(GlobalData.getInstance().getMemberID());
                    data.setSearchStr(mSearchInput);
                    data.setSearchType(mSearchTypeValue);
                    data.save();
                }
                goBackToBill();
            }
        });

        mHistory = (TagFlowLayout) findViewById(R.id.search_history);
        mHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                mSearchInput = ((TextView)view).getText().toString();
                // The tag position is valid for mHistoryList because mHistoryStrList was built
                // from it in the same order after deduplication.
                mSearchTypeValue = mHistoryList.get(position).searchType;
                mEditSearch.setText(mSearchInput);
                mSearchType.setTitle(mSearchTypeStr.get(mSearchTypeValue));
                return true;
            }
        });

        mClearHistory = (TextView) findViewById(R.id.clear_history);
        mClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mAdapter exists whenever mData is non-empty, since initData creates it in that
                // same case; each stored record is deleted, then both in-memory lists are emptied
                // and the tags redrawn.
                if (mData != null && !mData.isEmpty()){
                    for (int i=0;i<mData.size();i++){
                        mData.get(i).delete();
                    }
                    mHistoryList.clear();
                    mHistoryStrList.clear();
                    mAdapter.notifyDataChanged();
                }
                // The input box is emptied even when there was no history to delete.
                mEditSearch.setText("");
            }
        });
    }

    private void initPopupWindow() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_view2, null);
        // 设置焦点可点击
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        initSearchData();
        mSearchTypeList = (ListView) popupView.findViewById(R.id.sort_list);
        initSearchTypeList();
        mSearchType = (CommonSelectWidget) findViewById(R.id.search_type);
        mSearchType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Widths are zero before layout, so the offset is worked out on click; e.g. a 1080
                // px screen and a 900 px input area give xoffset (1080-900)/2 = 90.
                if (xoffset <= 0){
                    xoffset = (CommonUtils.getScreenWidthPixels(DoorRecordSearchActivity.this)-mInputArea.getWidth())/2;
                }
                // e.g. a 120 px title bar and an 80 px type selector give yoffset (120+80)/2 =
                // 100.
                if (yoffset <= 0){
                    yoffset = (mTitleBar.getHeight()+mSearchType.getHeight())/2;
                }
                // The back button serves only to supply the window; the position comes from the
                // offsets, measured from the top left.
                mSpinnerPopup.showAtLocation(mBackClick, Gravity.LEFT|Gravity.TOP,xoffset,yoffset);
            }
        });
        // Throws if the intent carried a type other than 0 or 1, since the type indexes the label
        // list.
        mSearchType.setTitle(mSearchTypeStr.get(mSearchTypeValue));

        // Built after the click listener is set, which works because the listener reads
        // mSpinnerPopup only when tapped.
        mSpinnerPopup = new PopupWindow(
                popupView,
                AutoUtils.getPercentWidthSize(150),
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
        // 设置允许在外点击消失
        mSpinnerPopup.setFocusable(true);
        // 这个是为了点击“返回Back”也能使其消失
        // 并且并不会影响你的背景
        mSpinnerPopup.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initSearchTypeList() {
        SearchTypeAdapter adapter = new SearchTypeAdapter(mContext,mSearchTypeStr);
        mSearchTypeList.setAdapter(adapter);
        mSearchTypeList.setDivider(null);
        mSearchTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position becomes the type value, so the label order in initSearchData
                // defines the type codes.
                mSearchTypeValue = position;
                mSearchType.setTitle(mSearchTypeStr.get(mSearchTypeValue));
                mSpinnerPopup.dismiss();
            }
        });
    }

    private void initSearchData() {
        // Indexes 0 and 1 here are the type codes that delRepeat groups by and that
        // SearchTypeAdapter picks icons by.
        mSearchTypeStr.add("租客");
        mSearchTypeStr.add("房间");
    }

    /**
     * In-memory copy of one stored search: its text and its type code.
     */
    private static class SearchHistory {
        public String searchContent;
        public int searchType;
    }

    /**
     * rootLayout: activity_door_record_search.xml<br/>
     */
    protected int getRootLayout() {
        return R.layout.activity_door_record_search;
    }

    /**
     * Uses the same extra keys that getIntentData reads.
     */
    private void goBackToBill(){
        Intent intent = new Intent();
        intent.putExtra("INTENT_EXTRA_SEARCH_CONTENT",mSearchInput);
        intent.putExtra("INTENT_EXTRA_SEARCH_TYPE",mSearchTypeValue);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * 删除内容重复的搜索历史，保证内容不重复
     */
    private void delRepeat() {
        ArrayList<SearchHistory> typeRenter = new ArrayList<SearchHistory>();
        ArrayList<SearchHistory> typeRoom = new ArrayList<SearchHistory>();

        Set<String> setRenter = new LinkedHashSet<>();
        Set<String> setRoom = new LinkedHashSet<>();
        for(SearchHistory s : mHistoryList){
            switch (s.searchType){
                case 0:
                    typeRenter.add(s);
                    setRenter.add(s.searchContent);
                    break;
                case 1:
                    typeRoom.add(s);
                    setRoom.add(s.searchContent);
                    break;
            }
        }
        // Emptied only after grouping, since the loop above reads it; the two groups still hold
        // every record it had.
        mHistoryList.clear();
        for (String t : setRenter){
            // Takes the first record with this text; the break skips its later duplicates.
            for(SearchHistory tt:typeRenter){
                if (tt.searchContent.equals(t)){
                    mHistoryList.add(tt);
                    break;
                }
            }
        }
        for (String t : setRoom){
            for(SearchHistory tt:typeRoom){
                if (tt.searchContent.equals(t)){
                    mHistoryList.add(tt);
                    break;
                }
            }
        }
    }

    private void initData(){
        try {
            // Selects by member ID passed as a string argument; on failure mData stays null and no
            // history is shown.
            mData = DoorRecordSearchHistoryBean.find(DoorRecordSearchHistoryBean.class,"member_id=?", ""+ GlobalData.getInstance().getMemberID());
        }catch (Exception e){
            e.printStackTrace();
            CommonUtils.debug("获取账单搜索历史出错");
        }

        // With no records the tag view gets no adapter and mAdapter stays null.
        if (mData != null && !mData.isEmpty()){
            for (int i=0;i<mData.size();i++){
                SearchHistory s = new SearchHistory();
                s.searchContent = mData.get(i).getSearchStr();
                s.searchType = mData.get(i).getSearchType();
                mHistoryList.add(s);
            }

            // Deduplicates before building the text list so that tag positions line up with
            // mHistoryList.
            delRepeat();

            for (SearchHistory s : mHistoryList){
                mHistoryStrList.add(s.searchContent);
            }

            mAdapter = new TagAdapter<String>(mHistoryStrList) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Each tag is inflated fresh, and computeTagTextView sizes it before its text
                    // is set.
                    TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tv, parent, false);
                    CommonUtils.computeTagTextView(tv, 28,
                            tagPaddingHorizontal, tagPaddingVertical,
                            tagMarginHorizontal, tagMarginVertical);
                    tv.setText(s);
                    return tv;
                }
            };
            mHistory.setAdapter(mAdapter);
        }
    }

    /**
     * Shows each search type label with an icon picked by row position, reusing row views through
     * a ViewHolder.
     */
    public class SearchTypeAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<String> mData;

        public SearchTypeAdapter(Context context, ArrayList<String> mSortStrList) {
            this.mInflater = LayoutInflater.from(context);
            this.mData = mSortStrList;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates its layout and stores its two child views in the tag; a recycled
            // row reads them back and skips the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.search_type_list_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(mData.get(position));
            // The renter icon is the default, so positions other than 0 and 1 also get it.
            int iconId = R.drawable.door_record_renter;
            switch (position){
                case 0:
                    iconId = R.drawable.door_record_renter;
                    break;
                case 1:
                    iconId = R.drawable.door_record_house;
                    break;
            }
            holder.icon.setImageResource(iconId);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView text;
        }
    }
}
