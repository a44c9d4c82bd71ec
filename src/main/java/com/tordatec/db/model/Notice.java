/*
 * Holds one notice record for the local cache. BaseDaoImpl maps id to an INTEGER column and the
 * seven strings to TEXT columns of T_Notice, all named after the fields; a row whose id is NULL or
 * absent reads back with id 0. The int id is separate from the string noticeid, and nothing here
 * links the two.
 */
package com.tordatec.db.model;

public class Notice {
	private int id;
	private String noticeid;
	private String title;
	private String date;
	private String picurl;
	private String noticeType;
	private String picname;
	private String content;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNoticeid() {
		return noticeid;
	}

	public void setNoticeid(String noticeid) {
		this.noticeid = noticeid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
