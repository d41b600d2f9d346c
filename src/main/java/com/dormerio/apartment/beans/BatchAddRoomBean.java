package com.dormerio.apartment.beans;

import java.io.Serializable;

/**
 * 
 * @ClassName: BatchAddRoomBean
 * @Description: 用于批量添加房间的水电抄表实例
 */
public class BatchAddRoomBean implements Serializable {

}
