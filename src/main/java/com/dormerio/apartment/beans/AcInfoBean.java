/*
 * Holds an AC's APPID and the UNIX time it takes effect.
 */
package com.dormerio.apartment.beans;

public class AcInfoBean {
	/** AC识别码,即 APPID */
	public String acAPPID;
	/** UNIX时间戳，AC生效时间不应超过BO与公寓的合同 */
	public long effectiveTime;
}
