/*
 * Holds the common fields of a server reply: the ints state and count and three strings. Nothing
 * here interprets state or count, and unset they are 0.
 */
package com.tordatec.model;

public class BaseEntity {
	private int state;
	private String msg;
	private String content;
	private int count;
	private String userid;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
