/*
 * Shake-triggered controller that scans with BluetoothAdapter.startLeScan. start creates the scan
 * callback before the parent starts the shake listener, so onShake can scan with it. The first
 * valid device found is reported to the crash reporter and logged, the scan is stopped, and
 * connectDoor gets the device address.
 */
package com.dormerio.apartment.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

public class ManualBLEServiceController extends AbsManualServiceController {
	
	private final static String TAG = ManualBLEServiceController.class.getSimpleName();
	
	private BLEScancallback mScanCallback = null;

	@Override
	public boolean init(Context context) {
		Log.i(TAG, "Init BLEServiceController init");
		return super.init(context);
	}

	@Override
	public synchronized boolean start() {
		Log.i(TAG, "Init BLEServiceController start");
		mIsRunning = true;
		// Created once and reused, so stopLeScan gets the same callback object that startLeScan
		// used.
		if(null == mScanCallback){
			mScanCallback = new BLEScancallback();
		}

		return super.start();
	}

	@Override
	public void onDoorChange(ArrayList<String> doorlist) {
	}

	@Override
	boolean startScanDevice() {
		boolean result = false;
		if(null != getBluetoothAdapter()){
			getBluetoothAdapter().startLeScan(mScanCallback);
			result = true;
		}

		return result;
	}

	@Override
	boolean stopScanDevice() {
		BluetoothAdapter adapter = getBluetoothAdapter();
		if(null != adapter){
			adapter.stopLeScan(mScanCallback);
		}

		return true;
	}

	private class BLEScancallback implements BluetoothAdapter.LeScanCallback{

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

			// Stops at the first matching device, so only one connection attempt is made per scan.
			if(isValiduredBluetoothDevice(device)){

				CrashReport.postCatchedException(new Exception( "" + rssi + ", device_name = " + device.getName() + ", device_address="
						+ device.getAddress() + ", device_type = " + device.getType()));

				Log.i(TAG, "rssi = " + rssi + ", device_name = " + device.getName() + ", device_address="
						+ device.getAddress() + ", device_type = " + device.getType());

				stopScanDevice();
				connectDoor(device.getAddress());
			}

		}
	}
}
