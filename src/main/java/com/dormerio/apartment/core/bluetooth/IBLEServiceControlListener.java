/*
 * Lets a controller deliver each BLESericeEvent to the app.
 */
package com.dormerio.apartment.core.bluetooth;

/**
 * 定义蓝牙门锁服务的事件事件处理类。
 *
 */
public interface IBLEServiceControlListener {
    void callback(final BLESericeEvent event);
}
