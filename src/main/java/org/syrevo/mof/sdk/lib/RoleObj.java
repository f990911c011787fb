/*
 * Carries a role's core identity (role id, server id and name, role name, level and creation time)
 * as a mutable bean whose fields are set by the six-argument constructor and changed afterwards
 * only through setters.
 */
package org.syrevo.mof.sdk.lib;

public class RoleObj {

	private int roleId;// 角色Id
	private int serverId;// 服务器id
	private String roleName;// 角色名称
	private String serverName;// 服务器名称
	private int roleLvl;// 角色等级
	private int createRoleTime;// 角色创建时间

	/**
	 * With no no-argument constructor, every instance starts with all six values supplied; roleId
	 * and serverId stay ints here, unlike RoleInfo, which keeps roleId as a String.
	 */
	public RoleObj(int roleId, int serverId, String roleName,
			String serverName, int roleLvl, int createRoleTime) {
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

	public int getRoleId() {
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

}
