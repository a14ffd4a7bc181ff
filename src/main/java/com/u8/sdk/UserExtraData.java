/*
 * Holds one role data submission as plain data. The game fills it with setters, and the SDK layer
 * reads it with getters; no value is checked or converted.
 */
package com.u8.sdk;

/**
 * Role data that the game submits (create role, enter game, level up...), with its data type.
 */
public class UserExtraData {

	/**
	 * Numeric type of the submission, which is 0 until set; the class accepts any value.
	 */
	private int dataType;
	private String roleID;
	private String roleName;
	private String roleLevel;
	/**
	 * The server ID is an int, while the role ID and role level are strings, so a numeric level
	 * travels as text.
	 */
	private int serverID;
	private String serverName;
	private String extension;

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public int getServerID() {
		return serverID;
	}

	public void setServerID(int serverID) {
		this.serverID = serverID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleCreateTime(long roleCreateTime) {
	}

	public String getExtension() {
		return extension;
	}
}
