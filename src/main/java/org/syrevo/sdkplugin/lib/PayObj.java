/*
 * Bundles the role, server, amount, order and goods details of one payment request into a mutable
 * bean that is passed to BaseSDKInterf.pay. Role and server ids are stored as strings whichever
 * constructor is used. toString renders most of the fields as text.
 */
package org.syrevo.sdkplugin.lib;

public class PayObj {

	private String roleId;// 角色ID
	private String serverId;// 服务器ID
	private String roleName;// 角色名称
	private String serverName;// 服务器名称
	private int roleLvl;// 角色等级
	private int amount;// 支付金额
	private String orderId;// 订单号
	private String goodsName;// 商品名称
	private String goodsDesc;// 商品描述

    /**
     * Private, so callers must go through one of the nine-argument constructors.
     */
    private PayObj() {

	}
	

	/**
	 * Converts the int ids with String.valueOf, so roleId 1001 and serverId 7 are stored as "1001"
	 * and "7"; the other seven arguments are kept as given.
	 */
	public PayObj(int roleId, int serverId, String roleName, String serverName, 
			int roleLvl, int amount,String orderId, String goodsName, String goodsdesc) {
		this.roleId = String.valueOf(roleId);
		this.serverId = String.valueOf(serverId);
		this.roleName = roleName;
		this.serverName = serverName;
		this.roleLvl = roleLvl;
		this.amount = amount;
		this.orderId = orderId;
		this.goodsName = goodsName;
		this.goodsDesc = goodsdesc;
	}
	
	/**
	 * Stores all nine arguments as given, with no null or format check on the id strings.
	 */
	public PayObj(String roleId, String serverId, String roleName, String serverName,
			int roleLvl, int amount, String orderId, String goodsName, String goodsdesc) {
		this.roleId = roleId;
		this.serverId = serverId;
		this.roleName = roleName;
		this.serverName = serverName;
		this.roleLvl = roleLvl;
		this.amount = amount;
		this.orderId = orderId;
		this.goodsName = goodsName;
		this.goodsDesc = goodsdesc;
	}


	public int getAmount() {
		return amount;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getOrderId() {
		return orderId;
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

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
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

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	@Override
	public String toString() {
		// Joins eight fields as name=value pairs separated by commas and leaves goodsDesc out; a
		// null field prints as "null", as in "roleId=7,roleName=null,serverId=1,...".
		StringBuffer sb = new StringBuffer("");
		sb.append("roleId=" + this.roleId).append(",roleName=" + this.roleName)
				.append(",serverId=" + this.serverId)
				.append(",serverName=" + this.serverName)
				.append(",roleLvl=" + this.roleLvl)
				.append(",amount=" + this.amount)
				.append(",orderId=" + this.orderId)
				.append(",goodsName=" + this.goodsName);
		return sb.toString();
	}
}
