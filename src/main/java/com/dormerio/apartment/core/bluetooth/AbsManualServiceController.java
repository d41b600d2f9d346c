/*
 * Runs a door-unlock session started by shaking the phone. init or start creates the
 * ShakeListener, start also starts it, and each shake reaches onShake. onShake opens a session
 * only when the screen is on, the shared BLE status is free and the adapter is enabled; it then
 * sets the status to scanning, starts the subclass scan and starts a BLEStopTimer. About five
 * seconds later the timer thread stops the scan or closes GATT, depending on the status, and
 * returns the status to free. stop() ends the countdown early and stops the shake listener.
 */
package com.dormerio.apartment.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

/**
 * 用于连接需要手动摇动手机进行开门的处理类
 *
 */
abstract class AbsManualServiceController extends AbsBluetoothServiceController implements ShakeListener.OnShakeListener {

    private final static String TAG = AbsManualServiceController.class.getSimpleName();

    /**
     * Created on the first shake that opens a session and reused for later ones; stop() uses it
     * only if a session has already run.
     */
    protected BLEStopTimer mTimer = null;

    /**
     * Its listener is this controller, so every detected shake calls onShake.
     */
    private ShakeListener mShakeListener = null;

    protected boolean mIsRunning = false;

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public boolean init(Context context){
        Log.i(TAG, "Init BLEServiceController init");

        if(!super.init(context)){

        }

        if(null == mShakeListener){
            mShakeListener = new ShakeListener(getContext());
            mShakeListener.setOnShakeListener(this);
        }
        return true;
    }

    @Override
    public boolean start(){
        mIsRunning = true;
        boolean result = true;
        if(!super.start()){
            result = false;
        }else{
            if(null == mShakeListener){
                mShakeListener = new ShakeListener(getContext());
                mShakeListener.setOnShakeListener(this);
            }
            mShakeListener.start();
        }

        return result;
    }

    @Override
    public boolean stop(){
        super.stop();

        if(null != mTimer){
            mTimer.stopCountDown();
        }

        if(null != mShakeListener){
            mShakeListener.stop();
        }

        mIsRunning = false;

        return true;
    }



    @Override
    public void onShake() {

        // A shake while the screen is off does nothing.
        PowerManager pm = (PowerManager)mContext.getSystemService(Context.POWER_SERVICE);

        boolean isScreenOn = pm.isScreenOn();
        if(!isScreenOn){
            Log.i(TAG, "The Screen is off");
            return;
        }

        BluetoothAdapter adapter = getBluetoothAdapter();
        // Any status other than free means a scan or connection is already running, and the shake
        // is ignored.
        int bleStatus = getBLEStatus();
        // 0: 空闲, 4: 启动中, 1: 扫描中
        if(bleStatus == STATUS_FREEING){
            Log.i(TAG, "==== onShake >>>> start...");
            // STARTING is set before the adapter check, so a second shake arriving meanwhile sees
            // a busy status. If the check fails, the status is set back to FREEING so the next
            // shake can try again.
            setBLEStatus(STATUS_STARTING);
            if(adapter == null || !adapter.isEnabled()) {
            	Log.e(TAG, "The bluetooth enable fail");
            	CrashReport.postCatchedException(new Exception("BluetoothAdapter 启动失败"));
            	setBLEStatus(STATUS_FREEING);
            	return;
            }

            Log.i(TAG, "The bluebooth modual is starting");


            // SCANNING is set before the scan starts, so the timer's cleanup sees it even if no
            // device is ever found.
            setBLEStatus(STATUS_SCANNING);
            startScanDevice();

            if(null == mTimer){
                mTimer = new BLEStopTimer();
            }

            // Skips starting a second countdown thread while one is already running for this
            // timer.
            if(!mTimer.isCountDown()){
                Log.i(TAG, "BLEStopTimer is Count down");
                mTimer.startCountDown();
            }

        }else {
            Log.i(TAG, "==== onShake >>>> ingore...");
        }
    }

    @Override
    public synchronized void doBluetoothService() {
        // Lets callers start a session without a shake; the same screen, status and adapter checks
        // apply.
        onShake();
    }


    /**
     * 定时器，用于管理连接摇一摇后的超时关闭动作。 当系统扫描到设备后，进行5秒钟的时间进行连接，如果这个时间
     * 没有成功连接，那么就把状态关闭，后面重新摇一摇。
     */
    private class BLEStopTimer implements Runnable{

        private int count = 5;

        private boolean isCountDown = false;

        /**
         * Synchronized together with the flag check, so two callers cannot both start a countdown
         * thread.
         */
        public synchronized void startCountDown(){
            if(!isCountDown()){
                setCountDown(true);
                new Thread(this).start();
            }
        }

        public void stopCountDown(){
            synchronized (this){
                // Setting count to 0 ends the loop after the current one-second sleep, because
                // count then drops to -1. The cleanup after the loop still runs.
                count = 0;
            }
        }

        public synchronized boolean isCountDown(){
            return isCountDown;
        }

        private synchronized void setCountDown(boolean isCountDown){
            this.isCountDown = isCountDown;
        }

        public void run() {
            // Five one-second sleeps, so a session lasts about 5 seconds unless stopCountDown cuts
            // it short.
            count = 5;

            while(count > 0){

                try {
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if(!isCountDown()){
                    break;
                }

                synchronized (this) {
                    count --;
                }
            }

            // 倒计时结束后，直接关掉蓝牙会话。
            switch (getBLEStatus()) {

                // 扫描中
                case STATUS_SCANNING:
                    stopScanDevice();
                    break;

                // 已连接 / 连接中
                case STATUS_CONNECTED:
                case STATUS_CONNECTING:
                    closeGatt();
                    break;

                default:
                    break;
            }

            // The flags are cleared only after cleanup, so a new shake is accepted only once the
            // old scan or connection has been shut down.
            setCountDown(false);
            setBLEStatus(STATUS_FREEING);
            Log.i(TAG, "Set countdown false");

        }

    }

}
