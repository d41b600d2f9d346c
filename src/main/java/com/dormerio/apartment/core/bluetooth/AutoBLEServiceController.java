/*
 * Connects to a door lock in the background with no user action. start launches a BLEStartTimer
 * thread that loops while the controller runs. Each pass waits while the adapter is off, closes a
 * connection that is still open after one more second, restarts an unfinished scan, or waits while
 * a connection is in progress. Otherwise it sets the status to scanning and scans for three
 * seconds. The scan callback stops scanning and connects to the first valid device it sees. stop
 * ends the loop, and the thread then stops scanning.
 */
package com.dormerio.apartment.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.UUID;

/**
 * 用于直接在后台连接的蓝牙门锁
 *
 */
final class AutoBLEServiceController extends AbsBluetoothServiceController {

    private final static String TAG = AutoBLEServiceController.class.getSimpleName();

    private BLEScancallback mScanCallback = null;

    /**
     * Created only in init; start calls it without a null check, so init must succeed before
     * start.
     */
    private BLEStartTimer mScanTimer = null;

    private boolean mIsRunning = false;
    private String mBluetoothDeviceName = "TrudBleAcces";

    @Override
    public boolean init(Context context){
        Log.i(TAG, "Init BLEServiceController ");

        if(!super.init(context)){
            return false;
        }

        if(null == mScanTimer){
        	mScanTimer = new BLEStartTimer();
        }

        return true;
    }

    @Override
    public synchronized boolean start(){

        boolean result = true;

        if(!super.start()){
            result = false;
        }else{
        	mIsRunning = true;

            // The callback must exist before the timer thread runs, because startScanDevice passes
            // it to startLeScan.
            if(null == mScanCallback){
            	mScanCallback = new BLEScancallback();
            }
            
            mScanTimer.startTimer();

        }

        return result;
    }

    @Override
    public boolean stop(){

        super.stop();

        if(null != mScanTimer){
        	// Only clears the loop flag. The thread notices within about one second, leaves its
        	// loop and stops the scan itself.
        	mScanTimer.stopTimer();
        }

        mIsRunning = false;

        return true;
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public synchronized void doBluetoothService() {
    	startScanDevice();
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
        if(null != getBluetoothAdapter()){
            getBluetoothAdapter().stopLeScan(mScanCallback);
        }
        return true;

    }
    
    private class BLEStartTimer implements Runnable{
    	
    	/**
    	 * Separate from the outer controller's mIsRunning; this flag alone keeps the thread's loop
    	 * going.
    	 */
    	private boolean mIsRunning = false;
    	
    	public synchronized void startTimer(){
    		if(!mIsRunning){
    			mIsRunning = true;
    			new Thread(this, "BLEStartTimer").start();
    		}
    	}
    	
    	public synchronized boolean isRunning(){
    		return mIsRunning;
    	}
    	
    	public synchronized void stopTimer(){
    		mIsRunning = false;
    	}
    	
    	/**
    	 * Sleeps up to `times` seconds in one-second steps and checks the flag before each step.
    	 * For example, goToSleep(3) returns after about 3 seconds, or within about 1 second after
    	 * stopTimer.
    	 */
    	private void goToSleep(long times){
    		for(int i = 0; i < times; i++){
    			if(!isRunning()){
    				break;
    			}
    			
    			try {
    				Thread.currentThread().sleep(1000);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
    			
    		}
    	}

		@Override
		public void run() {
			while(isRunning()){
				// While the adapter is missing or off, the thread checks again every 5 seconds
				// without touching the BLE status.
				if(getBluetoothAdapter() == null || !getBluetoothAdapter().isEnabled()){
					Log.e(TAG, "The bluetooth enable fail");
					goToSleep(5);
					continue;
				}
				
				// 状态：1 扫描中，2 已连接，3 连接中
				int bleStatus = getBLEStatus();
				if(STATUS_CONNECTED == bleStatus){
					Log.i(TAG, "The bleStatus is connected!");
					
					// An open connection gets one more second. If the status is still connected
					// after that, GATT is closed and the loop starts over.
					goToSleep(1);
					
					bleStatus = getBLEStatus();
					if(STATUS_CONNECTED == bleStatus) {
						closeGatt();
						continue;
					}
				}
				
				bleStatus = getBLEStatus();
				// A scan still running from the previous pass is stopped and, after a one-second
				// pause, started again below.
				if(STATUS_SCANNING == bleStatus){
					Log.i(TAG, "The bleStatus is scanning");
					stopScanDevice();
					goToSleep(1);
				}else if(getBLEStatus() == STATUS_CONNECTING) {
					Log.i(TAG, "The bleStatus is connecting!");

					goToSleep(3);
					continue;
				}
				
				Log.i(TAG, "The bluebooth modual is starting");
				final UUID[] mUuid = new UUID[1];
				mUuid[0] = BluetoothProtocol.getUUID(BluetoothProtocol.UUID_SERVICE);
				setBLEStatus(STATUS_SCANNING);
				startScanDevice();
	            
				// Each scan runs for about 3 seconds before the next pass looks at the status
				// again.
				goToSleep(3);
			}
			
			stopScanDevice();
		}
    }

    private class BLEScancallback implements BluetoothAdapter.LeScanCallback{

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            // The first device that passes the check ends the scan, and its address goes to
            // connectDoor.
            if(isValiduredBluetoothDevice(device)){
                Log.i(TAG, "rssi = " + rssi + ", device_name = " + device.getName() + ", device_address="
                        + device.getAddress() + ", device_type = " + device.getType());

                 stopScanDevice();
                 connectDoor(device.getAddress());
            }

        }
    }

	@Override
	public void onDoorChange(ArrayList<String> doorlist) {
	}
}
