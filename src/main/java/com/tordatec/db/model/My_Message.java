/*
 * Holds one pushed message as five strings. JPushReceiver fills it from the push extra with Gson,
 * which matches JSON keys to these field names, and BaseDaoImpl stores the same names as columns
 * of T_My_Message.
 */
package com.tordatec.db.model;

public class My_Message {
	private String messageId;
	private String title;
	private String date;
	private String introduction;
	private String messageCon;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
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

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getMessageCon() {
		return messageCon;
	}

	public void setMessageCon(String messageCon) {
		this.messageCon = messageCon;
	}
}
