/*
 * Plain user record of six string fields, all null until assigned.
 */
package com.tordatec.order.bean;

public class UserBean {
	public String userid = null;
	public String telnum = null;
	public String truename = null;
	public String email = null;
	public String idCard = null;
	public String address = null;
}
