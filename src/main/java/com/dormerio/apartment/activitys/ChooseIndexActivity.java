/*
 * Works like ChooseActivity, fed by the bank_list and activity_title extras, but returns the
 * chosen row's index rather than its text. The adapter renders mStrList, with mSelected marking
 * the picked row. Both a tap and the back button end in returnResultAndFinish; the back button
 * passes -1.
 */
package com.dormerio.apartment.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.widget.TitleBar;
import com.zhy.autolayout.utils.AutoUtils;

public class ChooseIndexActivity extends MyAutoLayoutActivity {
	
	private Context mContext;
	private String mTitle;
	private TitleBar mTitleBar;
	private ListView mList;
	private String[] mStrList;
	private BaseAdapter mAdapter;
	/**
	 * Row picked by the user; starts at -1 so no row is marked.
	 */
	private int mSelected = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose) ;
		
		mStrList = getIntent().getExtras().getStringArray("bank_list");
		mTitle = getIntent().getExtras().getString("activity_title");
		mContext = this;
		initView();
	}

	// NOTE: init view
	private void initTitleBar(String title) {
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
		mTitleBar.setBackListener(new TitleBar.IButtonInterface() {
			@Override
			public void onBack() {
                returnResultAndFinish(-1);
			}
		});
        mTitleBar.setTitle(title);
	}

	class ViewHolder{
		ImageView pick;
		TextView name;
		LinearLayout underline;
		LinearLayout underline_full;
	}
	
	private void initView(){
		initTitleBar(mTitle);
		mList = (ListView) findViewById(R.id.choose_list);
		mList.setDivider(null) ;
		mList.setAdapter(mAdapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The holder is created once per inflated row and stored as its tag. Recycled rows
				// reuse the looked-up views, so every visibility and image must be reset below.
				ViewHolder holder;
				if (convertView == null) {
					holder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_check_list, parent,false);
					holder.pick = (ImageView) convertView.findViewById(R.id.choose_check);
					holder.name = (TextView) convertView.findViewById(R.id.choose_name);
					holder.underline = (LinearLayout) convertView.findViewById(R.id.choose_underline);
					holder.underline_full = (LinearLayout) convertView.findViewById(R.id.choose_underline_bottom);
                    convertView.setTag(holder) ;
					AutoUtils.autoSize(convertView);
				}else{
					holder = (ViewHolder) convertView.getTag();
				}
				holder.name.setText(mStrList[position]) ;
				// Only the final row shows the full-width underline; for a list of four, that is
				// position 3.
				if (position == mStrList.length-1) {
					holder.underline.setVisibility(View.GONE);
					holder.underline_full.setVisibility(View.VISIBLE);
				} else {
					holder.underline.setVisibility(View.VISIBLE);
					holder.underline_full.setVisibility(View.GONE);
				}
				if (position == mSelected) {
					holder.pick.setImageResource(R.drawable.choose_list_pick);
				} else {
					// Unselected rows show no pick image at all, which clears any mark left on a
					// recycled row.
					holder.pick.setImageDrawable(null);
				}
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// Neither ids nor items are used; the click handler relies only on the position.
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return null;
			}
			
			@Override
			public int getCount() {
				// Row count follows the array length, so an empty array shows an empty list.
				return mStrList.length;
			}
		}) ;
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					mSelected = pos;
					mAdapter.notifyDataSetChanged();
					returnResultAndFinish(pos);
			}
		});
	}

    // NOTE: 返回结果，关闭界面
    private void returnResultAndFinish(int pos){
        Intent intent = new Intent();
        // For pos 2 the caller gets the int 2 under choose_result with RESULT_OK. For -1 no result
        // is set, and the caller sees RESULT_CANCELED.
        if (pos >=0 ){
            intent.putExtra("choose_result",pos) ;
            setResult(Activity.RESULT_OK,intent) ;
        }
        finish();
    }
}
