/*
 * Carries a result from the door-lock service to listeners: a numeric code, a message and optional
 * data.
 */
package com.dormerio.apartment.core.bluetooth;

/**
 * 蓝牙门锁服务的事件定义类
 *
 */
public class BLESericeEvent {
    public static final int EVENT_UNLOCK_SUCCESS = 10000;

    public static final int EVENT_BLE_DISABLED = 20002;
    public static final int EVENT_SERVICE_BUSY = 20001;
    public static final int EVENT_BLE_UNLOCK_DELAY = 20003;
    public static final int EVEBT_BLE_DOOR_NOT_FOUND = 20004;
    public static final int EVENT_BLE_UNLOCK_FAIL = 20005;
    public static final int EVENT_BLE_READ_UNLOCK_CMD_WRONG = 20006;
    public static final int EVENT_BLE_REQUEST_FAST = 20007;

    private String mMessage = null;
    private Object mData = null;
    private int mEventCode = 0;

    /**
     * Package-private, so only code in this package creates events.
     */
    BLESericeEvent(int eventCode, String msg, Object data){
        mEventCode = eventCode;
        mMessage = msg;
        mData = data;
    }

    BLESericeEvent(int eventCode, String msg){
        this(eventCode, msg, null);
    }

    public int getEventCode(){
        return mEventCode;
    }

    public String getMessage(){
        return mMessage;
    }

    public Object getData() { return mData;}

    public boolean isSuccess(){
        // Success means a code from 10000 to 19999. EVENT_UNLOCK_SUCCESS (10000) counts as
        // success; every 2000x code here does not.
        return mEventCode >= EVENT_UNLOCK_SUCCESS && mEventCode <= EVENT_UNLOCK_SUCCESS + 9999;
    }

}
