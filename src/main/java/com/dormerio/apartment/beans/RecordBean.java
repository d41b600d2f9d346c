/*
 * Pairs a reading with its time, both kept as strings.
 */
package com.dormerio.apartment.beans;

public class RecordBean {
	
	public String read;
	public String time;

	public RecordBean(String read, String time) {
		this.read = read;
		this.time = time;
	}

}
