/*
 * Keeps one process-wide IBluetoothServiceController; it is built and initialized on the first
 * call that supplies a context.
 */
package com.dormerio.apartment.core.bluetooth;

import android.content.Context;

/**
 * <p>蓝牙会话类管理工厂类</p>
 *
 */
public final class BluetoothServiceControllerFactory {

    private static BluetoothServiceControllerFactory Instance = null;

    private IBluetoothServiceController mServiceController = null;

    private BluetoothServiceControllerFactory(Context context) {
        mServiceController = new OneKeyUnlockServiceController();
        mServiceController.init(context);
    }
    
    /**
     * Before creation, a null context returns null. Once the instance exists, any context passed
     * later is ignored and the same controller is returned.
     */
    public static synchronized IBluetoothServiceController getBluetoothServiceController(Context context){
    	
    	if(null == Instance && null != context){
    		Instance = new BluetoothServiceControllerFactory(context);
    	}
    	
    	if(null == Instance){
    		return null;
    	}else{
    		return Instance.mServiceController;
    	}
    }
}
