/*
 * Holds a room label with its last and current readings, all as strings.
 */
package com.dormerio.apartment.beans;

public class RecordItemBean {

	public String room;
	public String last;
	public String cur;
	
	public RecordItemBean(String room, String last, String cur) {
		this.room = room;
		this.last = last;
		this.cur = cur;
	}
	
}
