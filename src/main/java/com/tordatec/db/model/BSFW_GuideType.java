/*
 * Holds one guide-type record as four strings; BaseDaoImpl stores it by reflection, so each field
 * name is a column of T_BSFW_GuideType and renaming a field renames its column.
 */
package com.tordatec.db.model;

public class BSFW_GuideType {
	private String serverId;
	private String serverName;
	private String serverPic;
	private String type;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerPic() {
		return serverPic;
	}

	public void setServerPic(String serverPic) {
		this.serverPic = serverPic;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
