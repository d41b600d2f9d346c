/*
 * Holds the raw bytes of one lock command; both request and response checks return false.
 */
package com.dormerio.apartment.core.bluetooth;

/**
 * 蓝牙门锁沟通的指令包封装类
 */
class BluetoothCommand {
	private byte[] mCmdBytes = null;
	
	BluetoothCommand(byte[] cmdBytes){
		mCmdBytes = cmdBytes;
	}
	
	public byte[] toByte(){
		return mCmdBytes;
	}
	
	public boolean isRequestCommand(){
		return false;
	}
	
	public boolean isResponseCommand(){
		return false;
	}
}
