/*
 * Carries one complaint record for display: title, content, date, two codes and two flags as
 * Strings, plus a list of Reply objects. Setters store the given reference, so setReplies shares
 * the caller's list and later changes to that list show through getReplies. Nothing is
 * initialised, so every getter returns null until its setter runs.
 */
package com.tordatec.model;

import java.util.ArrayList;

public class TouSu_Details {
	// 投诉主题
	private String tousuTitle;
	// 界面显示信息
	private String tousuContent;
	// 日期
	private String tousuDate;
	// 回复
	private ArrayList<Reply> replies;
	/**
	 * Both flags are Strings, not booleans, and the class places no limit on the values they hold.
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
	public String getTousuTitle() {
		return tousuTitle;
	}
	public void setTousuTitle(String tousuTitle) {
		this.tousuTitle = tousuTitle;
	}
	public String getTousuDate() {
		return tousuDate;
	}
	public void setTousuDate(String tousuDate) {
		this.tousuDate = tousuDate;
	}
	public String getTousuContent() {
		return tousuContent;
	}
	public void setTousuContent(String tousuContent) {
		this.tousuContent = tousuContent;
	}
	/**
	 * Returns null, not an empty list, if setReplies was never called, so callers should check
	 * before iterating.
	 */
	public ArrayList<Reply> getReplies() {
		return replies;
	}
	public void setReplies(ArrayList<Reply> replies) {
		this.replies = replies;
	}
	
	
}
