/*
 * Immutable once built: the no-argument constructor leaves all three ids null, the other
 * constructor sets them, and there are no setters to change them afterwards.
 */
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

	public String getServerId() {
		return serverId;
	}

	public String getRoleId() {
		return roleId;
	}
}
