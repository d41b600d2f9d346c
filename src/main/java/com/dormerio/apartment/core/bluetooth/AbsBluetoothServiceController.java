/*
 * Opens a door over Bluetooth LE. It accepts a scanned device only when its name is the TRD_
 * prefix plus a known door ID, then connects over GATT and discovers the door service. Next it
 * reads the command characteristic, writes an unlock command into it and waits for a notification
 * that carries the result. Subclasses supply startScanDevice and stopScanDevice and call
 * connectDoor once they choose a device. init must run first to store the context, and start must
 * run before connectDoor so that the GATT callback exists. Success and failure handlers close the
 * GATT, reset the status to STATUS_FREEING and report BLESericeEvent objects to the registered
 * listener.
 */
package com.dormerio.apartment.core.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.dormerio.apartment.data.GlobalData;
import com.dormerio.apartment.utils.AppHelper;
import com.dormerio.apartment.utils.AppUtils;
import com.dormerio.apartment.utils.DataTypeUtil;

import java.util.ArrayList;

abstract class AbsBluetoothServiceController implements IBluetoothServiceController, IDoorChangeListener {

    /**
     * Every accepted door name starts with this prefix. The rest of the name is matched against
     * door app IDs, and on success the prefix is stripped to get the door ID.
     */
    protected static final String BLUETOOTH_DEVICE_WHITE_DOOR_STR = "TRD_";

    /**
     * Failure codes passed to onBleUnlockFail. The two-argument overload forwards only
     * FAIL_BLE_UNLOCK_OVERTIME to the listener, while FAIL_READ_UNLOCK_COMMAND reaches it through
     * the three-argument overload together with a message.
     */
    protected static final int FAIL_CONNECT_DOOR_BLUE_DEVICE = 20001;
    protected static final int FAIL_DISCOVER_SERVICES = 20002;

    protected static final int FAIL_READ_UNLOCK_SERVICE = 20003;

    protected static final int FAIL_READ_DOOR_APPID_CHARACTER = 20004;
    protected static final int FAIL_BLACK_ADDRESS = 20005;
    protected static final int FAIL_READ_UNLOCK_COMMAND = 20006;
    protected static final int FAIL_BLE_UNLOCK_RESULT = 20007;

    protected static final int FAIL_BLE_UNLOCK_OVERTIME = 20008;

    protected static final String PERFERENCE_BLACKADDRESS = "blue_door_blackaddress";

    /**
     * Values kept in mBLEStatus. This class itself sets FREEING, CONNECTING and CONNECTED, and
     * connectDoor will not start while the status is CONNECTING.
     */
    protected static final int STATUS_FREEING = 0;
    protected static final int STATUS_SCANNING = 1;
    protected static final int STATUS_CONNECTED = 2;
    protected static final int STATUS_CONNECTING = 3;
    protected static final int STATUS_STARTING = 4;

    private static final String TAG = AbsBluetoothServiceController.class.getSimpleName();

    /**
     * Static, so the list is shared by all instances. Names built from these IDs pass
     * isTestDoorDevice without the app ID validity check that isWhiteDoor applies.
     */
    protected static ArrayList<String> testDoorAppIdList = new ArrayList<String>();

    protected Context mContext = null;

    /**
     * Accessed through the synchronized getter and setter, because GATT callbacks and the polling
     * thread in BLEGattCallback update it apart from the caller of connectDoor.
     */
    private int mBLEStatus = STATUS_FREEING;

    private BluetoothManager mBleMgr = null;

    private BluetoothAdapter mBleAdapter = null;

    /**
     * Created once by start and reused for every connection. connectDoor hands it to connectGatt,
     * so all connection events arrive in this one object.
     */
    private BLEGattCallback mGattCallback = null;

    /**
     * The current connection. While it is non-null, connectDoor does nothing; closeGatt clears it.
     */
    private BluetoothGatt mGatt = null;

    protected IBLEServiceControlListener mListener = null;

    
    protected void setContext(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Reports a null context to the crash reporter and returns false. Otherwise the result is
     * whether the Bluetooth manager and adapter could both be obtained.
     */
    @Override
    public boolean init(Context context) {

        if (context == null) {
            Log.e(TAG, "The input context is null!");
            CrashReport.postCatchedException(new Exception("The input context is null"));
            return false;
        }

        setContext(context);
        if (!initBluetooth()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Looks up the manager and adapter again, so it fails if they are unavailable. The GATT
     * callback is created only on the first successful call.
     */
    @Override
    public boolean start() {
        if (!initBluetooth()) {
            return false;
        } else {
            if (mGattCallback == null) {
                mGattCallback = new BLEGattCallback();
            }
            return true;
        }
    }

    /**
     * Any exception from stopScanDevice is caught, printed and turned into a false result.
     */
    @Override
    public boolean stop() {
        try {
            stopScanDevice();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Needs the context stored by init. On success it fills mBleMgr and mBleAdapter, which
     * connectDoor and getBluetoothAdapter then use.
     */
    protected boolean initBluetooth() {
        mBleMgr = (BluetoothManager)getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (mBleMgr == null) {
            Log.e(TAG, "Get Bluetooth service fail from context!");
            CrashReport.postCatchedException(new Exception("Get BluetoothManager from SystemService Fail!"));
            return false;
        } else {
            mBleAdapter = mBleMgr.getAdapter();
            if (mBleAdapter == null) {
                Log.e(TAG, "Get bluetooth adapter fail!");
                CrashReport.postCatchedException(new Exception("Get BluetoothAdapter from BluetoothManager Fail!"));
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Closes the GATT passed in and also the stored one, since a callback may hand in its own gatt
     * object. Clearing mGatt and setting STATUS_FREEING lets connectDoor open the next connection.
     */
    protected synchronized void closeGatt(BluetoothGatt gatt) {
        if (gatt != null) {
            gatt.close();
            gatt.disconnect();
        }
        if (mGatt != null) {
            mGatt.close();
            mGatt.disconnect();
            mGatt = null;
        }
        setBLEStatus(STATUS_FREEING);
    }
    
    /**
     * 注册bluetooth控制失败/成功的监听函数
     * 
     * @param listener
     */
    @Override
    public void registerBleServiceControlListener(IBLEServiceControlListener listener) {
        mListener = listener;
    }

    protected synchronized void closeGatt() {
        closeGatt(mGatt);
    }

    protected synchronized int getBLEStatus() {
        return mBLEStatus;
    }

    protected synchronized void setBLEStatus(int status) {
        mBLEStatus = status;
    }

    protected BluetoothAdapter getBluetoothAdapter() {
        return mBleAdapter;
    }

    /**
     * At most one connection attempt runs at a time: further calls are ignored until closeGatt
     * clears mGatt. The outcome arrives later through BLEGattCallback, starting with
     * onConnectionStateChange.
     */
    protected void connectDoor(String address) {
        if (mGatt == null && getBLEStatus() != STATUS_CONNECTING) {
            setBLEStatus(STATUS_CONNECTING);
            BluetoothDevice myDoorDevice = mBleAdapter.getRemoteDevice(address);
            mGatt = myDoorDevice.connectGatt(getContext(), false, mGattCallback);
        }
    }

    abstract boolean startScanDevice();

    abstract boolean stopScanDevice();
    
    /**
     * The success event is sent first; the connection is closed afterwards.
     */
    protected void onBleUnlockSuccess(BluetoothGatt gatt, String doorAppId) {
        saveUnlockRecord(doorAppId);
        closeGatt(gatt);
    }
    
    /**
     * Always closes the connection. Codes other than the overtime code end the attempt without any
     * listener event.
     */
    protected void onBleUnlockFail(BluetoothGatt gatt, int failcode) {
        closeGatt(gatt);
        switch (failcode) {
        case FAIL_BLE_UNLOCK_OVERTIME:
            if(mListener != null) {
                CrashReport.postCatchedException(new Exception("[BLEGattCallback]saveUnlockRecord ,[蓝牙开门超时]" ));
                mListener.callback(new BLESericeEvent(FAIL_BLE_UNLOCK_OVERTIME, "蓝牙开门超时"));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Unlike the two-argument overload, this one notifies the listener with the given code and
     * message before closing.
     */
    protected void onBleUnlockFail(BluetoothGatt gatt, int failcode, String messsage) {

        if (mListener != null) {
            mListener.callback(new BLESericeEvent(failcode, messsage));
        }

        closeGatt(gatt);
    }
    
    @Override
    public void onDoorChange(ArrayList<String> doorlist) {
    }

    /**
     * Shows a display-only notification, then sends EVENT_UNLOCK_SUCCESS with the door ID to the
     * listener if one is registered.
     */
    private void saveUnlockRecord(String doorId) {

        AppUtils.pushOnlyDisplayNotify(getContext(),"蓝牙开门成功", "蓝牙开门成功", "蓝牙开门成功");
        if(mListener != null) {
            mListener.callback(new BLESericeEvent(BLESericeEvent.EVENT_UNLOCK_SUCCESS, "蓝牙开门成功",
                    doorId));
        }
    }

    protected boolean isValiduredBluetoothDevice(BluetoothDevice device) {
        return isWhiteDoor(device.getName()) | isTestDoorDevice(device.getName());
    }

    /**
     * The prefix itself must match case-sensitively because startsWith runs first. The full name
     * is then compared case-insensitively with the prefix plus each door app ID from GlobalData,
     * and IDs that fail AppHelper.isValidAppId are skipped. Example: ID 1234AB accepts the name
     * TRD_1234ab but not trd_1234ab.
     */
    protected boolean isWhiteDoor(String doorName) {
        if (doorName == null)
            return false;
        if (!doorName.startsWith(BLUETOOTH_DEVICE_WHITE_DOOR_STR))
            return false;

        ArrayList<String> doorList = GlobalData.getInstance().getDoorAppId();
        for (String doorAppId : doorList) {
            if (!AppHelper.isValidAppId(doorAppId)) {
                continue;
            }
            String doorDeviceName = BLUETOOTH_DEVICE_WHITE_DOOR_STR + doorAppId;
            if (doorDeviceName.equalsIgnoreCase(doorName))
                return true;
        }
        return false;
    }

    /**
     * Uses the same matching as isWhiteDoor, but against the static test list and without the
     * validity check.
     */
    protected boolean isTestDoorDevice(String device) {
        if (device == null)
            return false;
        if (!device.startsWith(BLUETOOTH_DEVICE_WHITE_DOOR_STR))
            return false;

        for (String doorAppId : testDoorAppIdList) {

            String tmpDoorName = BLUETOOTH_DEVICE_WHITE_DOOR_STR + doorAppId;
            if (tmpDoorName.equalsIgnoreCase(device))
                return true;
        }
        return false;
    }

    /**
     * Gatt callback used to unlock the door via the connected gatt.
     */
    private class BLEGattCallback extends BluetoothGattCallback {

        /**
         * Volatile because the GATT callback sets it while the polling thread started in
         * onCharacteristicRead reads it. It is true once any notification on the command
         * characteristic arrives, even a failing one.
         */
        private volatile boolean isSendUnLockSuccess = false;

        /**
         * Notifications on other characteristics are logged, reported and otherwise ignored; the
         * attempt stays open for the polling timeout. The door ID passed on is the device name
         * with the prefix removed.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic gattCharacter) {
            super.onCharacteristicChanged(gatt, gattCharacter);
            Log.i(TAG, "[BLEGattCallback]onCharacteristicChanged,character uuid = " + gattCharacter.getUuid());
            if (!BluetoothProtocol.isCommandCharacteristic(gattCharacter)) {
                Log.i(TAG, "The changed characteristic isn't commond characteristic! do nothing!");
                CrashReport.postCatchedException(new Exception("[BLEGattCallback]onCharacteristicChanged ,The changed characteristic isn't commond characteristic! do nothing!" ));
                return;
            }

            isSendUnLockSuccess = true;

            String responseCode = DataTypeUtil.toHexString(gattCharacter.getValue());
            // The hex form of the notified bytes must equal this exact string. Any other value,
            // including one of a different length, ends the attempt with FAIL_BLE_UNLOCK_RESULT.
            if (!"9000".equals(responseCode)) {
                Log.i(TAG, "The unlock command is fail ! response code = " + responseCode);
                CrashReport.postCatchedException(new Exception("The door return response code != 9000, The response code : " + responseCode + "[门口机返回的错误的开门响应码]"));
                onBleUnlockFail(gatt, FAIL_BLE_UNLOCK_RESULT);
                return;
            }

            String doorAppId = gatt.getDevice().getName().replace("TRD_", "");
            onBleUnlockSuccess(gatt, doorAppId);
        }

        /**
         * The read of the command characteristic triggers the unlock write; reads of other
         * characteristics are ignored. The flag is cleared before the first write, so that only a
         * later notification can set it.
         */
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic gattCharacter, int status) {
            super.onCharacteristicRead(gatt, gattCharacter, status);
            if (BluetoothProtocol.isCommandCharacteristic(gattCharacter)) {
                Log.i(TAG, "Write unloc command into command characteristic!");
                BluetoothCommand unlockCommand = BluetoothCommandFactory.getInstance().createUnlockCommand();
                isSendUnLockSuccess = false;
                gattCharacter.setValue(unlockCommand.toByte());
                gatt.writeCharacteristic(gattCharacter);
                
                /**
                 * 使用子线程轮询开门结果，并再发送两次开门命令
                 */
                new Thread(new Runnable() {
                    // With no notification at all, the first write plus two resends go out, and
                    // the timeout is reported after about 1600 ms of polling.
                    @Override
                    public void run() {
                        
                        /**
                         * 每轮以 100ms 间隔轮询 8 次，然后再发送一次命令，共两轮
                         */
                        sendloop: for(int sendCount = 0; sendCount < 2; sendCount ++){
                            
                            //800ms 内轮询，看是否开门成功
                            for(int checkTimes = 0; checkTimes < 8; checkTimes ++)  {
                                try {
                                    // An interrupt is printed and skips only that round's flag
                                    // check; polling goes on with the next 100 ms wait.
                                    Thread.currentThread().sleep(100);
                                    
                                    if (isSendUnLockSuccess) {
                                        //开门成功则停止轮询
                                        break;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            
                            try {
                                
                                // Writes again the value that was set before the thread started.
                                // An exception here stops further resends, but the timeout check
                                // below still runs.
                                gatt.writeCharacteristic(gattCharacter);
                            } catch (Exception e) {
                                e.printStackTrace();
                                //如果抛出异常，不再去发送命令了
                                break sendloop;
                            }
                            Log.i(TAG, "============== resend writeCharacteristic time : " + (sendCount + 2));
                        }

                        //重发后仍未开门成功，按超时处理
                        if (!isSendUnLockSuccess) {
                            // Runs on this background thread, so the listener receives the
                            // overtime event off the thread that delivered the GATT callbacks.
                            onBleUnlockFail(gatt,FAIL_BLE_UNLOCK_OVERTIME);
                        }
                    }
                }).start();
            }
        }

        /**
         * The status argument is not checked: any connected state moves on to service discovery.
         * Every other state ends the attempt with FAIL_CONNECT_DOOR_BLUE_DEVICE, which closes the
         * GATT without a listener event.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.i(TAG, "[BLEGattCallback]onConnectionStateChange,status:" + status + ",newState:" + newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                setBLEStatus(STATUS_CONNECTED);
                gatt.discoverServices();
            } else {
                CrashReport.postCatchedException(new Exception("[BLEGattCallback]onConnectionStateChange,status:" + status + ",newState:" + newState +"[与门口机连接状态改变]" ));
                onBleUnlockFail(gatt, FAIL_CONNECT_DOOR_BLUE_DEVICE);
            }
        }

        /**
         * A failed discovery and a missing door service each end the attempt with their own code.
         * A found service moves on to the command characteristic.
         */
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.i(TAG, "[BLEGattCallback]onServicesDiscovered, the status : " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BluetoothGattService gattService = gatt.getService(BluetoothProtocol.getUUID("fff0"));
                if (gattService == null) {
                    Log.i(TAG, "Not found the farbell service, so close gatt!");
                    CrashReport.postCatchedException(new Exception("[BLEGattCallback]onServicesDiscovered, Not found the farbell service![没有发现门口机开门服务]" ));
                    onBleUnlockFail(gatt, FAIL_READ_UNLOCK_SERVICE);
                } else {
                    sendReadUnlockCommand(gatt, gattService);
                }
            } else {
                Log.i(TAG, "on services discovered fail, so close gatt!");
                CrashReport.postCatchedException(new Exception("[BLEGattCallback]onServicesDiscovered ,found the service fail ! the status != BluetoothGatt.GATT_SUCCESS , the status = " + status + ",[没有发现门口机任何一个服务]" ));
                onBleUnlockFail(gatt, FAIL_DISCOVER_SERVICES);
            }
        }

        /**
         * The read started here is answered in onCharacteristicRead with the unlock write.
         * Notifications are enabled so that the result arrives in onCharacteristicChanged. A
         * missing characteristic is reported to the listener with a message.
         */
        private void sendReadUnlockCommand(BluetoothGatt gatt, BluetoothGattService gattService) {
            BluetoothGattCharacteristic cmdCharacter = gattService.getCharacteristic(BluetoothProtocol
                    .getUUID("fff6"));
            if (cmdCharacter == null) {
                Log.i(TAG, "Not found the command characteristic, so close gatt!");
                CrashReport.postCatchedException(new Exception("[BLEGattCallback]sendReadUnlockCommand, Not found the command characteristic! [读取开门指令失败]" ));
                onBleUnlockFail(gatt, FAIL_READ_UNLOCK_COMMAND, "读取开门指令失败");
            } else {
                gatt.readCharacteristic(cmdCharacter);
                gatt.setCharacteristicNotification(cmdCharacter, true);
            }
        }
    }
}
