/*
 * Shake-triggered controller that uses the BluetoothLeScanner API, added in Android 5.0. start
 * fails and calls stop() when the adapter is missing or off. Otherwise it builds, once,
 * low-latency scan settings and a filter on the lock's service UUID, then hands over to the
 * parent's shake handling. A scan started from onShake reports matches to BLEScancallback, which
 * stops the scan and connects to the first valid device. Failed scans are stopped; batch results
 * are only logged.
 */
package com.dormerio.apartment.core.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ManualBLEServiceController21 extends AbsManualServiceController {

	private final static String TAG = ManualBLEServiceController21.class.getSimpleName();

	private BLEScancallback mScanCallback = null;

	private ScanSettings mScanSetting = null;

	/**
	 * Filled once in start; the filter stays in place across later start calls.
	 */
	private List<ScanFilter> mScanFiflterList = new ArrayList<>();

	@Override
	public boolean init(Context context) {
		Log.i(TAG, "Init BLEServiceController init");
		return super.init(context);
	}

	@Override
	public synchronized boolean start() {
		Log.i(TAG, "Init BLEServiceController start");
		mIsRunning = true;
		// This check happens before any scan objects are built, so a failed start leaves the
		// settings, filter and callback as they were.
		if(getBluetoothAdapter() == null || !getBluetoothAdapter().isEnabled()){
			Log.e(TAG, "The bluetooth adapter is disabel.");
			stop();
			return false;
		}

		if(null == mScanSetting){
			// 创建扫描配置，使用 SCAN_MODE_LOW_LATENCY是为了快速连接
			mScanSetting = new ScanSettings.Builder()
					.setReportDelay(0)
					.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
					.build();
		}

		if(null == mScanFiflterList){
			mScanFiflterList = new ArrayList<ScanFilter>();
		}

		// 设定扫描条件，仅仅扫描服务UUID匹配的设备
		if(mScanFiflterList.size() == 0){
			// Added only while the list is empty, so calling start again does not add a duplicate
			// filter.
			ScanFilter scanFilter = new ScanFilter.Builder()
					.setServiceUuid(new ParcelUuid(BluetoothProtocol.getUUID(BluetoothProtocol.UUID_SERVICE)))
					.build();
			mScanFiflterList.add(scanFilter);
		}

		if(null == mScanCallback){
			mScanCallback = new BLEScancallback();
		}

		return super.start();
	}

	@Override
	boolean startScanDevice() {
		boolean result = false;
		// getBluetoothLeScanner() can return null, for example while Bluetooth is off, so the
		// scanner is checked before use.
		if(null != getBluetoothAdapter() && null != getBluetoothAdapter().getBluetoothLeScanner()){
			getBluetoothAdapter().getBluetoothLeScanner().startScan(mScanFiflterList, mScanSetting, mScanCallback);
			result = true;
		}

		return result;
	}

	@Override
	boolean stopScanDevice() {
		// mScanCallback can still be null here when start() calls stop() because the adapter is
		// off before the callback was ever created.
		if(null != getBluetoothAdapter() && null != mScanCallback
				&& null != getBluetoothAdapter().getBluetoothLeScanner()) {
			getBluetoothAdapter().getBluetoothLeScanner().stopScan(mScanCallback);
		}

		return true;
	}

	private class BLEScancallback extends ScanCallback{

		/* (non-Javadoc)
		 * @see android.bluetooth.le.ScanCallback#onScanResult(int, android.bluetooth.le.ScanResult)
		 */
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			BluetoothDevice device = result.getDevice();

			if(isValiduredBluetoothDevice(device)){
				Log.i(TAG, "rssi:" + result.getRssi()
						+ ", timestamp:" + result.getTimestampNanos()
						+ ", device_name:" + device.getName()
						+ ", device_address:" + device.getAddress()
						+ ", device_type:" + device.getType());

				CrashReport.postCatchedException(new Exception("" + device.getName() + ", device_address="
						+ device.getAddress() + ", device_type = " + device.getType()));

				// The scan is stopped before connecting, so later results do not start a second
				// connection.
				stopScanDevice();

				connectDoor(device.getAddress());
			}
		}

		/* (non-Javadoc)
		 * @see android.bluetooth.le.ScanCallback#onScanFailed(int)
		 */
		@Override
		public void onScanFailed(int errorCode) {
			Log.i(TAG, "[onScanFailed] errorCode :  " + errorCode);
			// Stops the scan that used this callback after a failure, so a later shake can start a
			// fresh one.
			getBluetoothAdapter().getBluetoothLeScanner().stopScan(this);
		}

		/* (non-Javadoc)
		 * @see android.bluetooth.le.ScanCallback#onBatchScanResults(java.util.List)
		 */
		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			// Batch results are only logged; they never lead to a connection.
			Log.i(TAG, "[onBatchScanResults] ScanResult Size = " + results.size());
			for(ScanResult result : results){
				Log.i(TAG, "[onBatchScanResults]  deviceName : " + result.getDevice().getName()
						+ " , address:" + result.getDevice().getAddress());
			}
		}
	}
}
