package com.dormerio.apartment.core.bluetooth;

import java.util.ArrayList;

/**
 * <p>门锁默认设定信息变更处理器</p>
 *
 */
public interface IDoorChangeListener {
	/**
	 * 门锁信息发送变化时，由控制器调用此接口
	 * @param doorlist 需要打开的门锁列表列表
	 */
	abstract void onDoorChange(ArrayList<String> doorlist);
}
