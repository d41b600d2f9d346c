/*
 * Base activity for the app's screens. During inflation it swaps plain FrameLayout, LinearLayout
 * and RelativeLayout tags for their AutoLayout counterparts. It reports page start and end to
 * MobclickAgent on resume and pause, and offers helpers for a waiting dialog, one- and two-button
 * dialogs and toasts. onCreate sets mContext first, and onDestroy dismisses every dialog the
 * helpers still hold.
 */
package com.dormerio.apartment.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormerio.apartment.R;
import com.umeng.analytics.MobclickAgent;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

public class MyAutoLayoutActivity extends Activity {
	private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
	private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
	private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";

	// 基础布局元素
	private Dialog waitingDialog;
	/**
	 * Each of these holds only the dialog most recently shown by its helper; onDestroy dismisses
	 * and clears it.
	 */
	private Dialog mCancelDialog = null;
	private Dialog mConfirmDialog = null;

	/**
	 * Cached result of isSwitchFromFullScreen, read once in onCreate.
	 */
	private boolean mSwitchFromFullScreen = false;
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it is ready for anything that runs during creation.
		mContext = this;

		super.onCreate(savedInstanceState);

		mSwitchFromFullScreen = isSwitchFromFullScreen();
		smoothSwitchScreen();
	}

	/**
	 * Hook for subclasses; the default false leaves smoothSwitchScreen doing nothing.
	 */
	protected boolean isSwitchFromFullScreen(){
		return false;
	}

	protected void smoothSwitchScreen() {
		if (mSwitchFromFullScreen) {
			// Pads the content root down by the system status bar height and lets the window lay
			// out over the whole screen. Content then starts below the status bar while the window
			// is no longer clipped to it.
			ViewGroup rootView = ((ViewGroup) this.findViewById(android.R.id.content));
			int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int statusBarHeight = getResources().getDimensionPixelSize(id);
			rootView.setPadding(0, statusBarHeight, 0, 0);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the runtime class's simple name, so each subclass is tracked
		// separately; onPause ends the same name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = null;
		// Only bare tag names match; any other view, or a fully qualified name, falls through to
		// the default inflation.
		if(name.equals(LAYOUT_FRAMELAYOUT)) {
			view = new AutoFrameLayout(context, attrs);
		}

		if(name.equals(LAYOUT_LINEARLAYOUT)) {
			view =  new AutoLinearLayout(context, attrs);
		}

		if(name.equals(LAYOUT_RELATIVELAYOUT)) {
			view =  new AutoRelativeLayout(context, attrs);
		}

		if(view == null) {
			view = super.onCreateView(name, context, attrs);
		}

		return view;
	}

	protected void showWaitingDialog(String title, String info) {
		// The dialog object is created once and reused, but its content view is re-inflated on
		// every call.
		if (waitingDialog == null) {
			waitingDialog = new Dialog(mContext, R.style.TranslucentDialog);
		}
		View view = View.inflate(mContext,
				R.layout.my_waitting_dialog, null);
		// The dialog is not cancelable, so it stays up until hideWaitingDialog or onDestroy closes
		// it.
		waitingDialog.setCancelable(false);
		waitingDialog.setContentView(view);
		waitingDialog.show();
	}

	protected void hideWaitingDialog() {
		if (waitingDialog != null) {
			waitingDialog.cancel();
		}
	}

	public void showCancelDialog(boolean isWarnning, String title, String info
			, String cancelText, final View.OnClickListener cancel) {
		View view = View.inflate(mContext, R.layout.my_dialog_one_button, null);
		ImageView warnningView = (ImageView) view.findViewById(R.id.dialog_title_image);
		if (isWarnning) {
			warnningView.setVisibility(View.VISIBLE);
		} else {
			warnningView.setVisibility(View.GONE);
		}
		TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
		titleView.setText(title);
		TextView tipsView = (TextView) view.findViewById(R.id.dialog_tips_text);
		tipsView.setText(info);
		TextView canceTextView = (TextView) view.findViewById(R.id.cancel_text);
		canceTextView.setText(cancelText);

		view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the optional callback runs; with a null callback the
				// button just closes it.
				mCancelDialog.dismiss();
				if (cancel != null) {
					cancel.onClick(v);
				}
			}
		});

		// A new dialog is built on each call, and its handle replaces the previous one in
		// mCancelDialog.
		mCancelDialog = new Dialog(mContext, R.style.TranslucentDialog);
		mCancelDialog.setCancelable(false);
		mCancelDialog.setContentView(view);
		mCancelDialog.show();
	}

	public void showConfrimDialog(boolean isWarnning, String title, String info
			, String cancelButtonText, String confrimButtonText
			, final IConfirmDialogLinstener listener) {

		// init view
		View view = View.inflate(mContext, R.layout.my_dialog, null);
		ImageView warnningView = (ImageView) view.findViewById(R.id.dialog_title_image);
		if (isWarnning) {
			warnningView.setVisibility(View.VISIBLE);
		} else {
			warnningView.setVisibility(View.GONE);
		}
		TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
		titleView.setText(title);
		TextView tipsView = (TextView) view.findViewById(R.id.dialog_tips_text);
		tipsView.setText(info);
		TextView canceTextView = (TextView) view.findViewById(R.id.dialog_cancel);
		canceTextView.setText(cancelButtonText);
		TextView confrimTextView = (TextView) view.findViewById(R.id.dialog_confirm);
		confrimTextView.setText(confrimButtonText);

		// init listener
		canceTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Either button dismisses the dialog first, then calls onCancel or onComfirm on
				// the listener if one was given.
				mConfirmDialog.dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		confrimTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mConfirmDialog.dismiss();
				if (listener != null) {
					listener.onComfirm();
				}
			}
		});

		mConfirmDialog = new Dialog(mContext, R.style.TranslucentDialog);
		// The back key cannot close it, so the user must pick a button.
		mConfirmDialog.setCancelable(false);
		mConfirmDialog.setContentView(view);
		mConfirmDialog.show();
	}

	protected void notice(String info) {
		Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps any helper dialog from outliving its activity's
		// window.
		if (waitingDialog != null) {
			waitingDialog.dismiss();
			waitingDialog = null;
		}
		if (mCancelDialog != null) {
			mCancelDialog.dismiss();
			mCancelDialog = null;
		}
		if (mConfirmDialog != null) {
			mConfirmDialog.dismiss();
			mConfirmDialog = null;
		}

		super.onDestroy();
	}

	//--------------------------------------------接口--------------------------------------------//

	// NOTE: confirm dialog click listener
	public interface IConfirmDialogLinstener{
		/**
		 * Called by showConfrimDialog's buttons: the matching method fires after the dialog has
		 * been dismissed.
		 */
		void onCancel() ;
		void onComfirm() ;
	}
}
