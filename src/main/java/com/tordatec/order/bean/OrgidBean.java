/*
 * An organization's id and display name, the row data for OrgidAdapter.
 */
package com.tordatec.order.bean;

public class OrgidBean {
	public String organId = null;
	public String organName = null;
}
