/*
 * Lazily created single factory for BluetoothCommand objects. The unlock, disconnect and reset
 * methods each wrap a fixed byte array built in that method. createBluetoothCommand wraps bytes
 * supplied by the caller.
 */
package com.dormerio.apartment.core.bluetooth;

/**
 * 蓝牙门锁的指令封装工厂，用于封装和解析不同的指令
 *
 */
class BluetoothCommandFactory {
	private static BluetoothCommandFactory Instance = null;
	
	private BluetoothCommandFactory(){
		
	}
	
	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	synchronized static BluetoothCommandFactory getInstance(){
		if(null == Instance){
			Instance = new BluetoothCommandFactory();
		}
		return Instance;
	}

    public BluetoothCommand createUnlockCommand(){
        byte[] bytes = new byte[]{  };
        BluetoothCommand cmd = new BluetoothCommand(bytes);
        return cmd;
    }

    public BluetoothCommand createDiconnectCommand(){
        byte[] bytes = new byte[]{  };
        BluetoothCommand cmd = new BluetoothCommand(bytes);
        return cmd;
    }
    
    public BluetoothCommand createResetCommand(){
    	byte[] bytes = new byte[]{  };
    	BluetoothCommand cmd = new BluetoothCommand(bytes);
    	return cmd;
    }
    
    /**
     * The caller's array is stored as given, so later changes to it show up in toByte().
     */
    public BluetoothCommand createBluetoothCommand(byte[] bytes){
    	BluetoothCommand cmd = new BluetoothCommand(bytes);
    	return cmd;
    }
}
