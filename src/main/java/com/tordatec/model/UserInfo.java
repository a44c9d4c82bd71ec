/*
 * Holds one user's account and contact details as seven plain strings, the password among them,
 * and the setters do no checks. The ID card field keeps its capitals in the name IDCard, so its
 * accessors are getIDCard and setIDCard, and a mapper that goes by field names sees IDCard.
 */
package com.tordatec.model;

public class UserInfo {
	private String userName;
	private String password;
	private String email;
	private String telnum;
	private String truename;
	private String address;
	private String IDCard;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTelnum() {
		return telnum;
	}

	public void setTelnum(String telnum) {
		this.telnum = telnum;
	}

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getIDCard() {
		return IDCard;
	}

	public void setIDCard(String IDCard) {
		this.IDCard = IDCard;
	}
}
