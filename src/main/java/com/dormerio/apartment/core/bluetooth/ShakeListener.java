/*
 * Detects phone shaking from accelerometer samples. start looks up the sensor service and
 * registers at game rate, and stop unregisters. Each sample that comes at least 70 ms after the
 * last accepted one is compared with the stored previous reading, and the size of the change per
 * elapsed time is scaled and checked against the threshold. The last readings and their time are
 * the only state shared between start and onSensorChanged.
 */
package com.dormerio.apartment.core.bluetooth;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * 摇一摇监听:用加速度传感器检测手机摇动,摇动时回调OnShakeListener.onShake()
 */
public class ShakeListener implements SensorEventListener {

    private final static String TAG = ShakeListener.class.getSimpleName();

    // 速度阈值,摇动速度超过这个值时认为是摇动
    private static final int SPEED_THRESHOLD = 3000;
    // 两次检测的最小时间间隔(ms)
    private static final int UPDATE_INTERVAL_TIME = 70;

    private Context mContext;
    private SensorManager mSensorManager;
    private Sensor mSensor;
    private OnShakeListener mOnShakeListener;

    // 上次检测时的加速度
    private float mLastX;
    private float mLastY;
    private float mLastZ;
    // 上次检测的时间
    private long mLastUpdateTime;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeListener(Context context) {
        mContext = context;
    }

    /**
     * 开始监听加速度传感器
     */
    public void start() {
        // 第一次检测只记录加速度
        mLastUpdateTime = 0;
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (null != mSensorManager) {
            mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (null != mSensor) {
            mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_GAME);
        } else {
            Log.e(TAG, "No accelerometer");
        }
    }

    /**
     * 停止监听
     */
    public void stop() {
        // Calling stop before start does nothing, because mSensorManager is still null then.
        if (null != mSensorManager) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        // After start resets mLastUpdateTime to 0, the first interval is the whole current epoch
        // time in ms, so the computed speed is near zero and the sample only seeds mLastX/Y/Z.
        // This also covers stale readings left over from before a restart.
        long timeInterval = currentUpdateTime - mLastUpdateTime;
        // Samples that arrive too early are dropped without updating the stored readings, so each
        // delta spans at least 70 ms.
        if (timeInterval < UPDATE_INTERVAL_TIME) {
            return;
        }
        mLastUpdateTime = currentUpdateTime;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;

        mLastX = x;
        mLastY = y;
        mLastZ = z;

        // Worked case: a change of magnitude 25 m/s² over 80 ms gives 25 / 80 * 10000 = 3125,
        // which reaches 3000 and fires. The same change over 100 ms gives 2500 and does not fire.
        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;
        // With no listener set, shakes are still measured but nothing is reported.
        if (speed >= SPEED_THRESHOLD && null != mOnShakeListener) {
            mOnShakeListener.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
