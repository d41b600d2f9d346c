/*
 * Shows a month-by-month list of rooms for rent, built entirely in memory, with a label for the
 * current month and two buttons naming the neighbouring months. initData fills mData with one
 * entry per month, and initView binds the list to the entry at index mCur. Each button click moves
 * mCur one step and rebinds the adapter and all three labels. Navigation stops at the first and
 * last month instead of wrapping.
 */
package com.dormerio.apartment.activitys.boss;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.adapters.BossRentAdapter;

import java.util.ArrayList;
import java.util.List;

public class BossBillRentActivity extends BaseActivity implements View.OnClickListener {

  private ListView mList;
  private BossRentAdapter mAdapter;
  private TextView mCurMonth;
  private Button mLeft;
  private Button mRight;
  private List<RentMonth> mData;
  /**
   * Index into mData of the displayed month; 1 is the second entry, February 2014.
   */
  private int mCur = 1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate so that mData exists before initView, which indexes it, can run.
    initData();
    super.onCreate(savedInstanceState);

  }

  @Override
  protected void initView() {
    mCurMonth = (TextView) findViewById(R.id.cur_month);
    mLeft = (Button) findViewById(R.id.last_month);
    mRight = (Button) findViewById(R.id.next_month);
    mList = (ListView) findViewById(R.id.boss_bill_rent_list);
    mLeft.setOnClickListener(this);
    mRight.setOnClickListener(this);
    mList.setAdapter(mAdapter = new BossRentAdapter(mContext, mData.get(mCur).rents));
    mList.setDivider(null);
    mCurMonth.setText(mData.get(mCur).monthName);
    mLeft.setText(mData.get(getLastMonth()).monthName);
    mRight.setText(mData.get(getNextMonth()).monthName);
  }

  private void initData() {
    mData = new ArrayList<RentMonth>();
    // Builds 3 years × 12 months = 36 entries; month.id packs year and month, e.g. 2014*100+3 =
    // 201403. Every month gets the same 15 rooms (floors 1–5 times rooms 1–3), so i=3, j=2 gives
    // id 302 and name "302".
    for (int y = 2014; y < 2017; y++) {
      // 封装每年
      for (int m = 1; m < 13; m++) {
        // 封装每个月
        RentMonth month = new RentMonth();
        month.id = y * 100 + m;
        month.monthName = y + "年" + m + "月";
        List<BossRentAdapter.Rent> rents = new ArrayList<BossRentAdapter.Rent>();
        month.rents = rents;
        for (int i = 1; i < 6; i++) {
          for (int j = 1; j < 4; j++) {
            BossRentAdapter.Rent room = new BossRentAdapter.Rent();
            room.id = i * 100 + j;
            room.name = i + "0" + j;
            rents.add(room);
          }
        }
        mData.add(month);
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.last_month:
        // getLast moves mCur before the labels are read, so getLastMonth and getNextMonth below
        // work from the new position.
        RentMonth prev = mData.get(getLast());
        mAdapter.setData(prev.rents);
        mAdapter.notifyDataSetChanged();
        // 修改所有数据
        mCurMonth.setText(prev.monthName);
        mLeft.setText(mData.get(getLastMonth()).monthName);
        mRight.setText(mData.get(getNextMonth()).monthName);
        break;
      case R.id.next_month:
        RentMonth next = mData.get(getNext());
        mAdapter.setData(next.rents);
        mAdapter.notifyDataSetChanged();
        mCurMonth.setText(next.monthName);
        mLeft.setText(mData.get(getLastMonth()).monthName);
        mRight.setText(mData.get(getNextMonth()).monthName);
        break;
    }
  }

  /**
   * These neighbour indexes are only for the button labels and never change mCur; at either end
   * they return mCur itself, so that button then names the current month.
   */
  private int getLastMonth() {
    return mCur <= 0 ? mCur : mCur - 1;
  }

  private int getNextMonth() {
    return mCur >= mData.size() - 1 ? mCur : mCur + 1;
  }

  /**
   * Unlike getLastMonth, these update mCur in place; at index 0 or mData.size()-1 the index stays
   * as it is and the same month is bound again.
   */
  private int getLast() {
    return mCur <= 0 ? mCur : --mCur;
  }

  private int getNext() {
    return mCur >= mData.size() - 1 ? mCur : ++mCur;
  }

  @Override
  protected int getRootLayout() {
    return R.layout.activity_boss_bill_rent;
  }

  private class RentMonth {
    public String monthName;
    public List<BossRentAdapter.Rent> rents;
    public int id;
  }

}
