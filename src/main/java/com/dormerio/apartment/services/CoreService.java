/*
 * A long-lived background service that runs commands sent as intent actions: stopping or running
 * the Bluetooth unlock controller, starting or stopping the shared unlock-record upload task, and
 * logging out. As the controller's listener, callback receives each unlock event and shows its
 * message in a dialog through mHandler. On event code 10000 it also stores an unlock record and
 * starts an upload when online. Every result code and message is then rebroadcast. Logout stops
 * the controller and resets the push alias, retrying through mTagAliasCallback while
 * mSetNullAliasCount allows.
 */
package com.dormerio.apartment.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.tencent.bugly.crashreport.CrashReport;
import com.dormerio.apartment.R;
import com.dormerio.apartment.core.bluetooth.BLESericeEvent;
import com.dormerio.apartment.core.bluetooth.BluetoothServiceControllerFactory;
import com.dormerio.apartment.core.bluetooth.IBLEServiceControlListener;
import com.dormerio.apartment.core.bluetooth.IBluetoothServiceController;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.dbbeans.UnlockRecordBean;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.CommonUtils;

import java.util.Calendar;
import java.util.Set;

/**
 * <p/>
 * 描述 : 核心服务。<br/> 用于执行后台蓝牙开锁服务和解锁记录上传服务
 * <p/>
 */
public class CoreService extends Service implements IBLEServiceControlListener {

  private static final String TAG = CoreService.class.getSimpleName();

  /**
   * Used as the what of each handler message; handleMessage does not read it and treats every
   * message's obj as the text to display.
   */
  private static final int MSG_BLE_EVENT = 0x01;

    /*
   * 蓝牙服务开启
     */
  public static final String INTENT_BLUETOOTH_SERVICE_START = "com.dormerio.apartment.services.intent.BLUETOOTH_START";

    /*
   * 蓝牙服务停止
     */
  public static final String INTENT_BLUETOOTH_SERVICE_STOP = "com.dormerio.apartment.services.intent.BLUETOOTH_STOP";

    /*
   * 蓝牙开锁
     */
  public static final String INTENT_BLUETOOTH_SERVICE_UNLOCK = "com.dormerio.apartment.services.intent.BLUETOOTH_UNLOCK";

    /*
   * 解锁记录上传服务开启
     */
  public static final String INTENT_UNLOCK_RECORD_UPLOAD_START = "com.dormerio.apartment.services.intent.INTENT_UNLOCK_RECORD_UPLOAD_START";

    /*
   * 解锁记录上传服务停止
     */
  public static final String INTENT_UNLOCK_RECORD_UPLOAD_STOP = "com.dormerio.apartment.services.intent.INTENT_UNLOCK_RECORD_UPLOAD_STOP";

    /*
   * 退出登录
     */
  public static final String INTENT_LOGOUT = "com.dormerio.apartment.services.intent.INTENT_LOGOUT";

  // the unlock record upload task
  private static UploadUnlockRecordTask unlockRecordTask = new UploadUnlockRecordTask();

    /*
   * BLE service handler
     */
  private Handler mHandler = new Handler() {
    // The Handler is created with the service on the main thread and is bound to that looper, so
    // callback can post from the controller's thread while the dialog is still shown on the UI
    // thread.
    @Override
    public void handleMessage(Message msg) {
      CommonUtils.showMessageDialog(getApplicationContext(), (String) msg.obj);
    }
  };

  @Override
  public void onCreate() {
    Log.i(TAG, "CoreService ==> onCreate");
    super.onCreate();
  }

  @Override
  public void onLowMemory() {
    Log.i(TAG, "CoreService ==> onLowMemory");
    super.onLowMemory();
  }

  @Override
  public void onTrimMemory(int level) {
    Log.i(TAG, "CoreService ==> onTrimMemory , level:" + level);
    super.onTrimMemory(level);
  }
  
  /** Remaining attempts to reset the JPush alias. */
  private int mSetNullAliasCount = 10;

	/**
	 * Synchronized, so commands delivered to this instance run one at a time. Any exception inside
	 * is caught and printed, and START_STICKY is always returned, so the system may recreate the
	 * service after killing it; the intent then arrives as null and only a warning is logged.
	 */
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "CoreService ==> onStartCommand");
	    try{
            super.onStartCommand(intent, flags, startId);
            if (intent != null) {
                if (INTENT_BLUETOOTH_SERVICE_STOP.equals(intent.getAction())) {
                    Log.i(TAG, "the bluetoothAppService start!");
                    IBluetoothServiceController serviceController = BluetoothServiceControllerFactory
                            .getBluetoothServiceController(getApplicationContext());
                    if (serviceController != null) {
                        serviceController.stop();
                    } else {
                        Log.w(TAG, "the serviceController is null !");
                    }
                } else if (INTENT_BLUETOOTH_SERVICE_STOP.equals(intent.getAction())) {// 关闭蓝牙开锁服务
                    IBluetoothServiceController serviceController = BluetoothServiceControllerFactory
                            .getBluetoothServiceController(getApplicationContext());
                    if (serviceController != null) {
                        serviceController.stop();
                    }
                } else if (INTENT_BLUETOOTH_SERVICE_UNLOCK.equals(intent.getAction())) {// 开启蓝牙开锁服务
                    IBluetoothServiceController serviceController = BluetoothServiceControllerFactory
                            .getBluetoothServiceController(getApplicationContext());
                    // The controller is initialised, given this service as listener and started
                    // only when it is not already running, so repeated unlock commands reuse it,
                    // while doBluetoothService runs on every command.
                    if (!serviceController.isRunning()) {
                        serviceController.init(getApplicationContext());
			
						  serviceController.registerBleServiceControlListener(this);
                        serviceController.start();
                    }
                    // Skipped when GlobalData holds no user app id.
                    if (!(AppHelper.isEmptyString(GlobalData.getInstance().getUserAppId()))) {
                        String userAppID = GlobalData.getInstance().getUserAppId();
                        String userPhone = GlobalData.getInstance().getPhone();
                        String userName = GlobalData.getInstance().getName();

                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("{").append("appId").append(":").append(userAppID).append(",").append("phone")
                                .append(":").append(userPhone).append(",").append("name").append(":").append(userName)
                                .append("}");
                        /**
                         * 日志中用到了userid表明当前用户，而不是具体用户信息
                         */
                        CrashReport.setUserId(getBaseContext(), userAppID);
                    }
                    serviceController.doBluetoothService();
                } else if (INTENT_UNLOCK_RECORD_UPLOAD_START.equals(intent.getAction())) {// 开启解锁数据上传服务
                    // The network receiver and unlock callbacks all share this one static task;
                    // startTask does nothing while an upload is already in progress.
                    unlockRecordTask.startTask();
                } else if (INTENT_UNLOCK_RECORD_UPLOAD_STOP.equals(intent.getAction())) {// 关闭解锁数据上传服务
                    unlockRecordTask.stopTask();
                } else if (INTENT_LOGOUT.equals(intent.getAction())) {// 退出登录
                    IBluetoothServiceController serviceController = BluetoothServiceControllerFactory
                            .getBluetoothServiceController(getApplicationContext());
                    if (serviceController != null) {
                        serviceController.stop();
                    }
                    // The retry budget is restored before each logout, so mTagAliasCallback can
                    // again make up to ten attempts.
                    mSetNullAliasCount = 10;
                    JPushInterface.setAlias(getBaseContext(), "null", mTagAliasCallback);
                }
            } else {
                Log.w(TAG, "The intent is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		return START_STICKY;
	}

    /**
     * JPush calls this with the result of each setAlias. Every result uses up one unit of
     * mSetNullAliasCount, and only result code 6002 with budget left schedules another attempt, on
     * a new thread after a 150 ms pause. Starting from 10, the first call plus at most nine
     * retries gives ten calls, because the result that brings the count to 0 ends the chain.
     */
    private final TagAliasCallback mTagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            Log.i(TAG, "JPushInterface set invalidured alais! so it can't receive the jpush message. and the result code = " + code);
            mSetNullAliasCount--;
            if(code == 6002 && mSetNullAliasCount > 0) { // retry 
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(150);
                            JPushInterface.setAlias(getBaseContext(), "null", mTagAliasCallback);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    };


  @Override
  public void onDestroy() {
    Log.i(TAG, "CoreService ==> onDestroy");
    Log.i(TAG, "the bluetoothAppService onDestroy!");
  }

  private void pushMonitorNotify() {
    Notification notification = new Notification(R.drawable.ic_launcher, getString(R.string.app_name), System.currentTimeMillis());
    Intent intent = new Intent();
    PendingIntent pd = PendingIntent.getActivity(this, 0, intent, 0);
    startForeground(1, notification);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * The Bluetooth controller calls this for every unlock event, on whatever thread it uses.
   */
  @Override
  public void callback(BLESericeEvent event) {
    // The message goes through mHandler so the dialog is built on the handler's thread.
    mHandler.sendMessage(mHandler.obtainMessage(MSG_BLE_EVENT, event.getMessage()));
    if (event.getEventCode() == BLESericeEvent.EVENT_UNLOCK_SUCCESS) {
      // if unlock success, vibrator the phone
      AppUtils.vibrator(getApplicationContext());

      // For this event code the event data must be a String holding the unlock id; otherwise the
      // cast throws ClassCastException.
      String unlockID = (String) event.getData();
      String userPhone = GlobalData.getInstance().getPhone();
      long unlockTime = Calendar.getInstance().getTimeInMillis();

      // The record is saved before the upload starts, so the task's query of stored records
      // includes it.
      UnlockRecordBean.createBlEUnlockBean(unlockID, userPhone, unlockTime);

      // When offline the record stays stored, and NetWorkChangeBroadcastReceiver starts the upload
      // once a connection returns.
      if (AppUtils.isNetworkConnected(getApplicationContext())) {
        unlockRecordTask.startTask();
      }

    }
    // 发送通知，提供开锁结果
    Context context = getBaseContext();
    // Sent for every event, successful or not, so listeners for ACTION_AM_BROADCAST_UNLOCK always
    // get the code and message.
    Intent intent = new Intent();
    intent.setAction("ACTION_AM_BROADCAST_UNLOCK");
    intent.putExtra("INTENT_EXTRA_BLE_UNLOCK_RESULT_CODE", event.getEventCode());
    intent.putExtra("INTENT_EXTRA_BLE_UNLOCK_RESULT_MSG", event.getMessage());
    context.sendBroadcast(intent);
  }

}
