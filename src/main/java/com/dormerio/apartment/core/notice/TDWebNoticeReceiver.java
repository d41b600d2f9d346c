/*
 * Handles JPush broadcasts by action. A custom message with extras is parsed into a
 * TDWebNoticeBean by createTDWebNotify, and a notify command is shown as a local notification one
 * second later. A received notification is parsed the same way, and its rmsgid is put on the
 * intent. When a notification is opened, the stored notice is looked up by its rmsgid, marked as
 * read, and its screen is chosen from the command, with SplashActivity in front when no user is
 * logged in. Registration, rich-push and connection actions are only logged.
 */
package com.dormerio.apartment.core.notice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.tencent.bugly.crashreport.CrashReport;
import com.dormerio.apartment.activitys.SplashActivity;
import com.dormerio.apartment.activitys.auth.AuthResultActivity;
import com.dormerio.apartment.activitys.bossapartment.BossMyApartmentActivity;
import com.dormerio.apartment.activitys.renter.RenterMyContractActivity;
import com.dormerio.apartment.beans.JPushDataBean;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.dbbeans.TDWebNoticeBean;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收来自各后台的消息
 */
public class TDWebNoticeReceiver extends BroadcastReceiver {
	private static final String TAG = TDWebNoticeReceiver.class.getSimpleName()
			+ ":JPush:";

	/**
	 * Key of the message id, both in the extras JSON and in the intent extras.
	 */
	private static final String NOTIFY_MSGID = "rmsgid";

	/**
	 * Returns an empty string when the key is absent or the read fails; other values are converted
	 * with toString, so the number 12 becomes "12".
	 */
	private String getJsonValue(String key, JSONObject jobj) {
		String val = "";
		if (!jobj.has(key)) {
			return val;
		}
		try {
			val = jobj.get(key).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[TDWebNoticeReceiver] onReceive - " + intent.getAction());

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[TDWebNoticeReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

			CommonUtils.debug("[TDWebNoticeReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			processCustomMessage(context, intent);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			CommonUtils.debug("[TDWebNoticeReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			CommonUtils.debug("[TDWebNoticeReceiver] 接收到推送下来的通知的ID: " + notifactionId);

			processCustomNotify(context, intent);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			CommonUtils.debug("[TDWebNoticeReceiver] 用户点击打开了通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

			// The id comes from rmsgid in the extras JSON, or from the JPush notification id as a
			// string when there are no extras; it stays null if the extras JSON cannot be parsed.
			String messageId = null;
			if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
				try {
					JSONObject extraObj = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					messageId = getJsonValue(NOTIFY_MSGID, extraObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				messageId = Integer.toString(notifactionId);
			}

			// Nothing opens unless a notice is found and it is a notify command.
			TDWebNoticeBean notice = TDWebNoticeBean.newInstanceByRmsgId(messageId);
			if (notice != null && notice.isNotifyCmd()) {
				Log.i(TAG, "is notify cmd !");

				notice.setHasRead();

				// The bean's own target screen is the default; the commands below can override it.
				Class targetClass = notice.getTargetActivityClass();
				Intent i = new Intent(context, targetClass);

				String bootActivityName = targetClass.getName();
				// For a validation failure, the audit suggestion for boss or renter goes into
				// GlobalData, and validate_status 20 is added to the bundle, which is copied onto
				// the intent before it starts.
				if (notice.getRcommand().equals("bo_validate_fail")
						|| notice.getRcommand().equals("renter_validate_fail")) {
					String dataStr = notice.getRdata();
					JPushDataBean dataBean = JPushDataBean.newInstance(dataStr);

					if (notice.getRcommand().equals(
							"bo_validate_fail"))
						GlobalData.getInstance().setFailReason(dataBean.boAuditSuggestion);
					else
						GlobalData.getInstance().setFailReason(dataBean.renterAuditSuggestion);

					bundle.putInt("validate_status", 20);
					i.setClass(context, AuthResultActivity.class);

					bootActivityName = AuthResultActivity.class.getName();
				} else if (notice.getRcommand().equals("community_validate_fail")) {
					/** 社区审核的话，就去我的公寓界面 */
		
					i.setAction("ACTION_DATA_RELOAD");
					// A community validation failure opens the apartment screen with
					// ACTION_DATA_RELOAD set on the intent.
					i.setClass(context, BossMyApartmentActivity.class);

					bootActivityName = BossMyApartmentActivity.class.getName();
				} else if (notice.getRcommand().equals("renter_noauth_expire")) {
					/** 租客身份证未通过认证时，跳转到租赁合同界面 */
					String res = notice.getRdata();
					// The contract screen replaces the default only when the renter's ID card is
					// not validated; a parse error keeps the default target.
					try {
						JPushDataBean rdataBean = JPushDataBean.newInstance(res);
						if (!rdataBean.isRenterIDCardValidate()) {
							i.setClass(context, RenterMyContractActivity.class);
							bootActivityName = RenterMyContractActivity.class.getName();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// With no user logged in, SplashActivity opens first and receives the intended
				// screen's class name under BOOT_ACTIVITY.
				if (!GlobalData.getInstance().isLogin()) {
					bundle.putBoolean("INTENT_EXTRA_JPUSH", true);

					bundle.putString("BOOT_ACTIVITY",
							bootActivityName);

					i.setClass(context, SplashActivity.class);
				}

				// All extras received from JPush travel with the intent, together with any values
				// added above.
				i.putExtras(bundle);
				// NEW_TASK is needed because the activity is started from a receiver context
				// rather than from an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[TDWebNoticeReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[TDWebNoticeReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d(TAG, "[TDWebNoticeReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * Builds the bean from the six r-fields in the extras JSON, the JPush title, message, content
	 * type and message id, and the current user app id. Any exception, including missing or
	 * malformed extras, is reported twice to crash reporting and gives null.
	 */
	private TDWebNoticeBean createTDWebNotify(Bundle bundle) {
		TDWebNoticeBean notice = null;

		try {
			JSONObject extraObj = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
			String rmsgid = getJsonValue("rmsgid", extraObj);
			String rcommand = getJsonValue("rcommand", extraObj);
			String rfrom = getJsonValue("rfrom", extraObj);
			String rcode = getJsonValue("rcode", extraObj);
			String rmsg = getJsonValue("rmsg", extraObj);
			String rdata = getJsonValue("rdata", extraObj);

			String useAppId = GlobalData.getInstance().getUserAppId();

			String title = bundle.getString(JPushInterface.EXTRA_TITLE);
			String msgContent = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String contentType = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			String jpushMsgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

			// 同时记录jpush的消息Id
			notice = TDWebNoticeBean.newInstance(useAppId, rmsgid,
					rcommand, rmsg, rfrom, rcode, rdata, msgContent,
					contentType, title, jpushMsgId);

		} catch (Exception e) {
			e.printStackTrace();
			CrashReport.postCatchedException(new Exception("[" + TAG
					+ "] processCustomMessage， the message format is wrong ："
					+ bundle.toString()));
			CrashReport.postCatchedException(e);
		}

		return notice;
	}

	/**
	 * The notification is shown on the device, here, we create a notifyInstance@
	 *
	 * @param context
	 * @param intent
	 */
	private void processCustomNotify(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		TDWebNoticeBean notice = createTDWebNotify(bundle);
		if (notice != null) {
			// The parsed rmsgid is added to the received intent under NOTIFY_MSGID.
			intent.putExtra(NOTIFY_MSGID, notice.getRmsgId());
		}
	}

	private void processCustomMessage(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		Log.i(TAG, "JPushInterface.EXTRA_EXTRA : "+JPushInterface.EXTRA_EXTRA);
		// Without extras, nothing is stored; the bundle is reported as a format error.
		if (bundle.containsKey(JPushInterface.EXTRA_EXTRA)) {
			Log.i(TAG, "[TDWebNoticeReceiver] processCustomMessage  (Apartment)");
			TDWebNoticeBean notice = createTDWebNotify(bundle);

			if (notice != null && notice.isNotifyCmd() && notice.isNotifyCmd()) {
				// 发布本地通知，1秒后显示
				JPushLocalNotification ln = new JPushLocalNotification();
				// rmsgid must be a decimal number: "1024" gives notification id 1024, and a
				// non-numeric id makes parseLong throw.
				ln.setNotificationId(Long.parseLong(notice.getRmsgId()));
				ln.setTitle("智慧公寓通知");
				ln.setBuilderId(0);
				ln.setContent(notice.getRmsg());
				// The broadcast time is the current time plus 1000 ms, so the notification appears
				// about a second later.
				ln.setBroadcastTime(Calendar.getInstance().getTimeInMillis() + 1000);
				JPushInterface.addLocalNotification(context.getApplicationContext(),
						ln);
			}
		} else {
			CrashReport.postCatchedException(new Exception("[" + TAG + "] processCustomMessage， the message format is wrong ："
					+ bundle.toString()));
		}
	}
}
