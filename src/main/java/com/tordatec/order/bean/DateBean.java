/*
 * A day string with a flag marking whether it is selected.
 */
package com.tordatec.order.bean;

/**
 * 预约日期
 * 
 */
public class DateBean {

	public String day = null;
	public boolean isChoose = false;
	
	public DateBean(String day, boolean isChoose) {
		this.day = day;
		this.isChoose = isChoose;
	}

}
