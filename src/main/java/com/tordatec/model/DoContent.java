/*
 * Plain data holder for one handled case record. Every field is a String that starts null. Each
 * getter and setter returns or stores its field with no checks, copying or formatting. Dates and
 * phone numbers are kept as text, so any parsing or validation is left to the code that fills or
 * reads the object.
 */
package com.tordatec.model;

public class DoContent {
	// 办件流水号
	private String DoIdStr = null;
	// 申请名称
	private String ApplyName = null;
	
	/**
	 * No label is given for this field; like the others it stays null until setDoName is called.
	 */
	private String DoName = null;
	// 办理人
	private String PersonsName = null;
	// 办理人联系电话
	private String PersonsTelNum = null;
	// 申请人联系电话
	private String ApplyTelNum = null;
	// 申请人手机号码
	private String ApplyPhone = null;
	// 计划办结时间
	private String EstimateEdnDate = null;
	// 办件状态
	private String State = null;
	// 实际办结时间
	private String EndDate = null;
	/**
	 * Getters return the field exactly as stored, so callers must handle null for any field never
	 * set.
	 */
	public String getDoIdStr() {
		return DoIdStr;
	}
	public void setDoIdStr(String doIdStr) {
		DoIdStr = doIdStr;
	}
	public String getApplyName() {
		return ApplyName;
	}
	public void setApplyName(String applyName) {
		ApplyName = applyName;
	}
	public String getDoName() {
		return DoName;
	}
	public void setDoName(String doName) {
		DoName = doName;
	}
	public String getPersonsName() {
		return PersonsName;
	}
	public void setPersonsName(String personsName) {
		PersonsName = personsName;
	}
	public String getPersonsTelNum() {
		return PersonsTelNum;
	}
	public void setPersonsTelNum(String personsTelNum) {
		PersonsTelNum = personsTelNum;
	}
	public String getApplyTelNum() {
		return ApplyTelNum;
	}
	public void setApplyTelNum(String applyTelNum) {
		ApplyTelNum = applyTelNum;
	}
	public String getApplyPhone() {
		return ApplyPhone;
	}
	public void setApplyPhone(String applyPhone) {
		ApplyPhone = applyPhone;
	}
	/**
	 * The accessor pair keeps the field's spelling EstimateEdnDate, so callers must use
	 * getEstimateEdnDate and setEstimateEdnDate as written.
	 */
	public String getEstimateEdnDate() {
		return EstimateEdnDate;
	}
	public void setEstimateEdnDate(String estimateEdnDate) {
		EstimateEdnDate = estimateEdnDate;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	
}
