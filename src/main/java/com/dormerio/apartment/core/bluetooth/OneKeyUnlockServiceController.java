/*
 * Runs one Bluetooth LE door unlock attempt at a time. doBluetoothService ignores repeat requests,
 * reports busy or disabled states through mListener, then starts an LE scan with BLEScancallback
 * and a BLEStopTimer countdown thread. The scan callback stops the scan and calls connectDoor for
 * the first device that passes isValiduredBluetoothDevice. The unlock success and failure
 * callbacks clear the timer's flag. The timer thread then cleans up according to the current BLE
 * status and sets the status back to STATUS_FREEING. The controller and its two inner classes
 * share the BLE status and the timer's isCountDown flag.
 */
package com.dormerio.apartment.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.Calendar;

public class OneKeyUnlockServiceController extends AbsBluetoothServiceController {
	private static final String TAG = OneKeyUnlockServiceController.class.getSimpleName();

	/**
	 * Created lazily by doBluetoothService and kept, so that startLeScan and stopLeScan both
	 * receive the same callback object, which stopLeScan needs to end that scan.
	 */
	private BLEScancallback mScanCallback = null;
	/**
	 * Created on the first successful scan start and reused after that; the unlock callbacks clear
	 * its flag to end the countdown early.
	 */
	private BLEStopTimer mStopTimer = null;
	private boolean mIsRunning = false;
	/**
	 * Time in milliseconds of the last accepted doBluetoothService call; starting at 0 lets the
	 * first call through.
	 */
	private long mLastStartServiceTime = 0;

	@Override
	public synchronized boolean start() {
		// A second start while running skips super.start and just reports true.
		if (!this.isRunning()) {
			mIsRunning = true;
			return super.start();
		}

		return true;
	}

	@Override
	public synchronized boolean stop() {
		// super.stop runs first, and the running flag is cleared whatever it returns.
		boolean bsuccess = super.stop();

		mIsRunning = false;
		return bsuccess;
	}

	@Override
	protected synchronized void onBleUnlockFail(BluetoothGatt gatt, int failcode) {
		super.onBleUnlockFail(gatt, failcode);

		// Clearing the flag makes the timer thread leave its loop within about one second and run
		// its cleanup.
		mStopTimer.setCountDown(false);

		/** 失败码20008不提示开锁失败 */
		if (failcode != FAIL_BLE_UNLOCK_OVERTIME) {
			if (mListener != null)
				mListener.callback(new BLESericeEvent(
						BLESericeEvent.EVENT_BLE_UNLOCK_FAIL, "蓝牙开门失败"));
		}
	}

	@Override
	protected void onBleUnlockFail(BluetoothGatt gatt, int errorcode,
			String message) {
		super.onBleUnlockFail(gatt, errorcode, message);

		mStopTimer.setCountDown(false);

		/** 失败码20008不提示开锁失败 */
		if (errorcode != FAIL_BLE_UNLOCK_OVERTIME) {
			if (mListener != null)
				mListener.callback(new BLESericeEvent(
						BLESericeEvent.EVENT_BLE_UNLOCK_FAIL, "蓝牙开门失败"));
		}
	}

	@Override
	protected void onBleUnlockSuccess(BluetoothGatt gatt, String doorAppId) {
		super.onBleUnlockSuccess(gatt, doorAppId);

		mStopTimer.setCountDown(false);
	}

	@Override
	public void onDoorChange(ArrayList<String> doorlist) {
	}

	@Override
	boolean startScanDevice() {
		BluetoothAdapter adapter = null;

		adapter = this.getBluetoothAdapter();
		if (adapter != null) {
			// The status is set before the scan starts so that the timer's switch sees
			// STATUS_SCANNING and reports that no door was found if nothing connects in time; this
			// returns true whenever an adapter exists.
			this.setBLEStatus(STATUS_SCANNING);
			adapter.startLeScan(mScanCallback);
			return true;
		}
		return false;
	}

	@Override
	boolean stopScanDevice() {
		BluetoothAdapter adapter = this.getBluetoothAdapter();
		if (adapter != null) {
			adapter.stopLeScan(mScanCallback);
			return true;
		}
		return false;
	}

	@Override
	public synchronized boolean isRunning() {
		return mIsRunning;
	}

	@Override
	public synchronized void doBluetoothService() {
		// 2.5秒内的重复请求直接忽略
		if ((Calendar.getInstance().getTimeInMillis() - mLastStartServiceTime) < 2500) {
			return;
		}
		mLastStartServiceTime = Calendar.getInstance().getTimeInMillis();

		// Any status other than STATUS_FREEING means an earlier attempt is still scanning or
		// connecting.
		if (this.getBLEStatus() != STATUS_FREEING) {
			mListener.callback(new BLESericeEvent(
					BLESericeEvent.EVENT_SERVICE_BUSY, "开门当中，请稍后"));
			return;
		}

		if (mScanCallback == null) {
			mScanCallback = new BLEScancallback();
		}

		BluetoothAdapter adapter = this.getBluetoothAdapter();
		// A null adapter falls through to the else branch, where startScanDevice returns false and
		// the failure event is sent.
		if (adapter != null && !adapter.isEnabled()) {
			mListener.callback(new BLESericeEvent(
					BLESericeEvent.EVENT_BLE_DISABLED, "请启动蓝牙"));
			return;

		} else {
			this.setBLEStatus(STATUS_FREEING);

			boolean bup = startScanDevice();
			if (false == bup) {
				if (mListener != null)
					mListener.callback(new BLESericeEvent(
							BLESericeEvent.EVENT_BLE_DISABLED, "启动蓝牙失败"));
			} else {
				if (mStopTimer == null) {
					mStopTimer = new BLEStopTimer();
				}

				// startCountDown does nothing if a countdown is already active, so a second thread
				// is never started for the same run.
				mStopTimer.startCountDown();
			}
		}
	}

	/**
	 * 扫描设备的倒计时，超时后停止扫描
	 */
	private class BLEStopTimer implements Runnable {
		/**
		 * Seconds left; five one-second sleeps give the scan and connection about five seconds.
		 */
		private int count = 5;
		private boolean isCountDown = false;

		/**
		 * The check and the set happen under one lock, so concurrent callers start at most one
		 * thread.
		 */
		public synchronized void startCountDown() {

			if (!this.isCountDown()) {
				this.setCountDown(true);
				new Thread(this).start();
			}
		}

		public synchronized boolean isCountDown() {
			return isCountDown;
		}

		private synchronized void setCountDown(boolean isCountDown) {
			this.isCountDown = isCountDown;
		}

		@Override
		public void run() {
			count = 5;
			while (count > 0) {
				try {
					// An interrupt is only logged, and the loop carries on counting.
					Thread.currentThread().sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// A flag cleared by an unlock callback ends the wait early instead of waiting out
				// the remaining seconds.
				if (isCountDown()) {
					synchronized (this) {
						count--;
					}
				} else {
					break;
				}
			}

			// Cleanup depends on how far the attempt got: a scan still running is stopped and
			// reported as no door found, a connection is closed, and any other status needs no
			// action here.
			switch (getBLEStatus()) {
			case STATUS_SCANNING:
				stopScanDevice();

				if (mListener != null)
					mListener.callback(new BLESericeEvent(
							BLESericeEvent.EVEBT_BLE_DOOR_NOT_FOUND, "没找到对应门禁"));
				break;
			case STATUS_CONNECTED:
			case STATUS_CONNECTING:
				closeGatt();
				break;
			}

			// Once the flag is false, a later scan result only stops the scan, and a new
			// doBluetoothService call can start a fresh attempt.
			this.setCountDown(false);
			OneKeyUnlockServiceController.this.setBLEStatus(STATUS_FREEING);
			OneKeyUnlockServiceController.this.stopScanDevice();

			Log.i(TAG, "Set countdown false");
		}
	}

	/**
	 * Bluetooth device scan callback
	 */
	private class BLEScancallback implements BluetoothAdapter.LeScanCallback {
		@Override
		public void onLeScan(final BluetoothDevice bluetoothDevice, int rssi,
				byte[] scanRecord) {
			// Results that arrive after the countdown has ended just stop the scan; otherwise the
			// first valid device ends the scan and starts the connection.
			if (mStopTimer != null && !mStopTimer.isCountDown()) {
				stopScanDevice();
			} else if (isValiduredBluetoothDevice(bluetoothDevice)) {
				Log.i(TAG, "rssi = " + rssi + ", device_name = "
						+ bluetoothDevice.getName() + ", device_address="
						+ bluetoothDevice.getAddress() + ", device_type = "
						+ bluetoothDevice.getType());
				// Each connection attempt is also sent to crash reporting as a caught exception
				// that records the device details.
				CrashReport.postCatchedException(new Exception("BLEScancallback，请求链接门口机:rssi = "
						+ rssi + ", device_name = "
						+ bluetoothDevice.getName() + ", device_address="
						+ bluetoothDevice.getAddress() + ", device_type = "
						+ bluetoothDevice.getType()));
				stopScanDevice();
				connectDoor(bluetoothDevice.getAddress());
			}
			else {
				Log.i(TAG, "Device[" + bluetoothDevice.getName() + "] address["
						+ bluetoothDevice.getAddress() + "]"
						+ "is black address!");
			}
		}
	}
}
