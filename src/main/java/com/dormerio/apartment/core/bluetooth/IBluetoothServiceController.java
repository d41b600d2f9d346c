/*
 * Controller contract: init with a context, then start and stop, isRunning, doBluetoothService to
 * run one session, and listener registration.
 */
package com.dormerio.apartment.core.bluetooth;

import android.content.Context;

/**
 * 门锁蓝牙服务控制基础接口类。
 *
 */
public interface IBluetoothServiceController {
    boolean init(Context context);
    boolean start();
    boolean stop();
    boolean isRunning();
    void doBluetoothService();
    void registerBleServiceControlListener(IBLEServiceControlListener listener);
}
