/*
 * Holds one case record as seven strings, the applicant date included, so nothing here parses or
 * checks values. BaseDaoImpl reads and writes it by reflection: each field name is a TEXT column
 * of T_MyBanShi, and each getter and setter is a plain pass-through, so renaming a field renames
 * its column.
 */
package com.tordatec.db.model;

public class MyBanShi {
	private String caseId;
	private String userId;
	private String type;
	private String serviceName;
	private String organName;
	private String applicantDate;
	private String statusName;

	public String getCaseId() {
		return caseId;
	}

	public void setCaseId(String caseId) {
		this.caseId = caseId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public String getApplicantDate() {
		return applicantDate;
	}

	public void setApplicantDate(String applicantDate) {
		this.applicantDate = applicantDate;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}
}
