/*
 * Reacts to each network change by sending one command to CoreService: start the unlock-record
 * upload when a connection is available, stop it otherwise.
 */
package com.dormerio.apartment.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormerio.apartment.services.CoreService;
import com.dormerio.apartment.utils.AppUtils;

/**
 * <p/>
 * 描述 : 检测网络状态变化的广播接收器<br/> 主要用于网络改变后开启或停止解锁记录日志的上传任务。
 */
public class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {

    Intent intentServiceStart = new Intent();
    intentServiceStart.setClass(context, CoreService.class);

    if (AppUtils.isNetworkConnected(context)) {// 有网
      intentServiceStart.setAction(CoreService.INTENT_UNLOCK_RECORD_UPLOAD_START);
    } else {// 无网
      intentServiceStart.setAction(CoreService.INTENT_UNLOCK_RECORD_UPLOAD_STOP);
    }
    // The action reaches CoreService.onStartCommand, and the service is started first if it is not
    // already running.
    context.startService(intentServiceStart);

  }
}
