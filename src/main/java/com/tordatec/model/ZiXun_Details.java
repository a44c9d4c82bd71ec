/*
 * Carries one inquiry record for display, laid out like the complaint record: title, content,
 * date, letter and query codes, two String flags and a list of Reply objects. Each setter keeps
 * the reference it is given, so the replies list is shared with whoever passed it in. All fields
 * start null.
 */
package com.tordatec.model;

import java.util.ArrayList;

public class ZiXun_Details {
	// 咨询主题
	private String zixunTitle;
	// 界面显示信息
	private String zixunContent;
	// 日期
	private String zixunDate;
	// 回复
	private ArrayList<Reply> replies;
	/**
	 * These flags are free-form Strings; no set of allowed values is enforced here.
	 */
	private String displayFlag;
	private String isMsNotice;
	// 信函代码
	private String letterCode;
	// 查询码
	private String searchCode;
	public String getLetterCode() {
		return letterCode;
	}
	public void setLetterCode(String letterCode) {
		this.letterCode = letterCode;
	}
	public String getSearchCode() {
		return searchCode;
	}
	public void setSearchCode(String searchCode) {
		this.searchCode = searchCode;
	}
	public String getZixunTitle() {
		return zixunTitle;
	}
	public void setZixunTitle(String zixunTitle) {
		this.zixunTitle = zixunTitle;
	}
	public String getZixunDate() {
		return zixunDate;
	}
	public void setZixunDate(String zixunDate) {
		this.zixunDate = zixunDate;
	}
	/**
	 * Gives back the stored list itself, so changes made through it alter this object's replies;
	 * null if never set.
	 */
	public ArrayList<Reply> getReplies() {
		return replies;
	}
	public void setReplies(ArrayList<Reply> replies) {
		this.replies = replies;
	}
	public String getZixunContent() {
		return zixunContent;
	}
	public void setZixunContent(String zixunContent) {
		this.zixunContent = zixunContent;
	}
	public String getDisplayFlag() {
		return displayFlag;
	}
	public void setDisplayFlag(String displayFlag) {
		this.displayFlag = displayFlag;
	}
	public String getIsMsNotice() {
		return isMsNotice;
	}
	public void setIsMsNotice(String isMsNotice) {
		this.isMsNotice = isMsNotice;
	}
	
	
}
