package com.nd.overseas.sdk;

/**
 * The game's area, server and role that some web pages are opened with.
 */
public class GameParam {
	private String areaCode;
	private String serverId;
	private String roleId;

	public GameParam() {
	}

	public GameParam(String areaCode, String serverId, String roleId) {
		this.areaCode = areaCode;
		this.serverId = serverId;
		this.roleId = roleId;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
}
