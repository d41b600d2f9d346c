/*
 * Edits a lease's start and end dates and returns them to the caller as text extras. The dates
 * start as today and one year later, unless both are passed in. The end date can be picked
 * directly or computed from a preset period chosen in ChooseIndexActivity. Picking either date by
 * hand clears the period label. Confirm returns the dates only when the end is not before the
 * start.
 */
package com.dormerio.apartment.activitys.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormerio.apartment.R;
import com.dormerio.apartment.activitys.BaseActivity;
import com.dormerio.apartment.activitys.ChooseIndexActivity;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;
import com.dormerio.apartment.utils.DatePickerCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RentPeriodActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout mStartClick;
	private RelativeLayout mPeriodClick;
	private RelativeLayout mEndClick;
	private TextView mStart;
	private TextView mPeriod;
	private TextView mEnd;
	/**
	 * Filled by prepareData; its indexes are what ChooseIndexActivity returns as choose_result.
	 */
	private String[] mPeriodList = new String[] {};
	private String mIntentStart;
	private String mIntentEnd;
	private Button mConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so both dates are set before the base class setup
		// runs.
		getIntentData();
		super.onCreate(savedInstanceState);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		mIntentStart = intent.getStringExtra("start_time");
		mIntentEnd = intent.getStringExtra("end_time");
	}

	@Override
	protected int getRootLayout() {
		return R.layout.activity_rent_period;
	}

	@Override
	protected void initView() {
		mStartClick = setItemClick(R.id.start_click);
		mPeriodClick = setItemClick(R.id.period_click);
		mEndClick = setItemClick(R.id.end_click);

		mStart = (TextView) findViewById(R.id.start);
		mPeriod = (TextView) findViewById(R.id.period);
		mEnd = (TextView) findViewById(R.id.end);

		// 初始化
		Calendar c = Calendar.getInstance();
		Date date = new Date();
		c.setTime(date);
		mStart.setText(AppHelper.calendar2DateText(c));
		// The default end date is exactly one year after today, matching the "1年" label.
		c.add(Calendar.YEAR, 1);
		mEnd.setText(AppHelper.calendar2DateText(c));
		mPeriod.setText("1年");

		// Both extras must be present to override the defaults; the period is left blank because
		// these dates need not match a preset.
		if (CommonUtils.isValid(mIntentStart) && CommonUtils.isValid(mIntentEnd)) {
			mStart.setText(mIntentStart);
			mEnd.setText(mIntentEnd);
			mPeriod.setText("");
		}

		mConfirm = (Button) findViewById(R.id.confirm);
		mConfirm.setOnClickListener(this);
		prepareData();
	}

	private void prepareData() {
		ArrayList<String> tmp = new ArrayList<String>();
		// Indexes 0 to 10 hold 1 to 11 months.
		for (int i = 1; i < 12; i++) {
			tmp.add(i + "个月");
		}
		// Indexes 11 to 15 hold 1 to 5 years, 16 entries in all; onActivityResult decodes them by
		// this order.
		for (int i = 1; i < 6; i++) {
			tmp.add(i + "年");
		}
		mPeriodList = tmp.toArray(new String[tmp.size()]);
	}

	private RelativeLayout setItemClick(int id) {
		RelativeLayout item = (RelativeLayout) findViewById(id);
		item.setOnClickListener(this);
		return item;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 9527:
			if (RESULT_OK == resultCode) {
				// A missing extra yields index 0, which is one month.
				int choose = data.getIntExtra("choose_result", 0);
				Calendar c = Calendar.getInstance();
				try {
					// The period is added to the start date as shown; if that text fails to parse,
					// c stays at the current time.
					c = AppHelper.dateText2Calendar(mStart.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Indexes below 11 are months: index 3 gives 4 months.
				if (choose < 11) {
					choose += 1;
					c.add(Calendar.MONTH, choose);
					mPeriod.setText(choose + "个月");
				} else {
					// Year entries start at index 11: index 13 gives 13 - 10 = 3 years.
					choose = choose - 10;
					c.add(Calendar.YEAR, choose);
					mPeriod.setText(choose + "年");
				}
				mEnd.setText(AppHelper.calendar2DateText(c));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_click:
			AppUtils.openIosDatePickerWithCallack(mContext, mStart, new DatePickerCallback() {

				@Override
				public void callback() {
					// Picking a date by hand clears the period label, since the dates may no
					// longer match a preset.
					computeMonth();
				}
			});
			break;
		case R.id.period_click:
			Intent chooseItem = new Intent(mContext, ChooseIndexActivity.class);
			chooseItem.putExtra("bank_list", mPeriodList);
			chooseItem.putExtra("activity_title", "合约期");
			// Request code 9527 is the one onActivityResult handles.
			startActivityForResult(chooseItem, 9527);
			break;
		case R.id.end_click:
			AppUtils.openIosDatePickerWithCallack(mContext, mEnd, new DatePickerCallback() {

				@Override
				public void callback() {
					computeMonth();
				}
			});
			break;
		case R.id.confirm:
			// Equal start and end dates pass; only an end strictly earlier is rejected.
			if (isEndBeforeStart()) {
				showCancelDialog(true, "错误", "结束时间不能早于开始时间", "我知道了", null);
				return;
			}

			Intent result = new Intent();
			result.putExtra("start_time", mStart.getText().toString());
			// Returned with the same keys used for the input extras, so the caller can pass them
			// back in unchanged.
			result.putExtra("end_time", mEnd.getText().toString());
			setResult(RESULT_OK, result);
			finish();
			break;
		default:
			break;
		}
	}

	private boolean isEndBeforeStart() {
		long start;
		long end;
		boolean flag;
		try {
			start = AppHelper.dateText2Calendar(mStart.getText().toString()).getTimeInMillis();
			end = AppHelper.dateText2Calendar(mEnd.getText().toString()).getTimeInMillis();
			if (start > end) {
				flag = true;
			} else {
				flag = false;
			}
		} catch (ParseException e) {
			// Dates that fail to parse count as end-before-start, so confirm shows both this
			// notice and the error dialog.
			flag = true;
			e.printStackTrace();
			notice("请确保时间填写正确");
		}
		return flag;
	}

	private void computeMonth() {
		// Only clears the period label; no month count is computed.
		mPeriod.setText("");
	}
}
