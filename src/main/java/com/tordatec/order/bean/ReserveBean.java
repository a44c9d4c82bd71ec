/*
 * One reservation record, Serializable so it can be put in a Bundle, holding service, date, time
 * window and the applicant's details.
 */
package com.tordatec.order.bean;

import java.io.Serializable;

/**
 * 预约列表记录类
 * 
 */
public class ReserveBean implements Serializable {
	
	private static final long serialVersionUID = 1941291184325683369L;
	
	
	public String id = null;
	public String netUserId = null;
	public String quhuaCode = null;
	public String serviceId = null;
	public String serviceName = null;
	public String serviceoid = null;
	public String source = null;
	public String yuyueCode = null;// 取号
	/**
	 * -1 is the default; ReserveAdapter uses status + 1 as its label index.
	 */
	public int status = -1;
	public String yuyueDate = null;
	public String yuyueSettingId = null;
	public String yuyueStartTime = null;
	public String yuyueEndTime = null;
	public String bsrname = null;// 办事人姓名
	public String bsrPhone = null;// 办事人手机号
	public String bsrIdCode = null;// 办事人身份证号
	public String bsrAddress = null;// 办事人住址
	
}
