/*
 * A selectable time entry; oid stays -1 until assigned.
 */
package com.tordatec.order.bean;

public class TimeBean {
	public String time;
	public boolean isChoose = false;
	public int oid = -1;

	public TimeBean(String time, boolean isChoose) {
		this.time = time;
		this.isChoose = isChoose;
	}
}
