/*
 * Describes a role's identity for the BaseSDKInterf role hooks, keeping the role id as a String
 * while the server id stays an int. Both public constructors end in the String-id one, and
 * setRoleId has an int overload, so callers can pass either form of the id.
 */
package org.syrevo.sdkplugin.lib;

public class RoleInfo {

	private int createRoleTime;// 角色创建时间
	private String roleId;// 角色Id
	private String roleName;// 角色名称
	private int roleLvl;// 角色等级
	private int serverId;// 服务器id
	private String serverName;// 服务器名称

	/**
	 * Private, so outside code must supply all six values through a public constructor.
	 */
	@SuppressWarnings("unused")
	private RoleInfo() {

	}

	/**
	 * Delegates after converting roleId with String.valueOf, so 42 becomes "42"; every other
	 * argument passes through untouched.
	 */
	public RoleInfo(int roleId, int serverId, String roleName, String serverName, int roleLvl, int createRoleTime) {
		this(String.valueOf(roleId), serverId, roleName, serverName, roleLvl, createRoleTime);
	}

	public RoleInfo(String roleId, int serverId, String roleName, String serverName, int roleLvl, int createRoleTime) {
		this.roleId = roleId;
		this.serverId = serverId;
		this.roleName = roleName;
		this.serverName = serverName;
		this.roleLvl = roleLvl;
		this.createRoleTime = createRoleTime;
	}

	public int getCreateRoleTime() {
		return createRoleTime;
	}

	public String getRoleId() {
		return roleId;
	}

	public int getRoleLvl() {
		return roleLvl;
	}

	public String getRoleName() {
		return roleName;
	}

	public int getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setCreateRoleTime(int createRoleTime) {
		this.createRoleTime = createRoleTime;
	}

	public void setRoleId(int roleId) {
		this.roleId = String.valueOf(roleId);
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleLvl(int roleLvl) {
		this.roleLvl = roleLvl;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();

		// Produces output such as "RoleInfo.roleId=42, roleName=Hero, serverId=1, serverName=S1,
		// roleLvl=10, createRoleTime=0".
		sBuilder.append("RoleInfo.roleId=").append(roleId).append(", ").append("roleName=").append(roleName).append(", ").append("serverId=").append(serverId)
				.append(", ").append("serverName=").append(serverName).append(", ").append("roleLvl=").append(roleLvl).append(", ").append("createRoleTime=")
				.append(createRoleTime);

		return sBuilder.toString();
	}

}
