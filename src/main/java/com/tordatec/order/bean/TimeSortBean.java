/*
 * A selectable time slot with three counts and a setting id; getTimeSort joins start and end, so
 * 09:00 and 10:00 give 09:00-10:00.
 */
package com.tordatec.order.bean;

public class TimeSortBean {
	public boolean isChoose = false;
	
	public int titalNum = 0;
	public int shengyuNum = 0;
	public int yiyuyueNum = 0;
	public String settingId = null;
	public String yuyueStartTime = null;
	public String yuyueEndTime = null;

	public String getTimeSort() {
		return yuyueStartTime+"-"+yuyueEndTime;
	}
	
}
