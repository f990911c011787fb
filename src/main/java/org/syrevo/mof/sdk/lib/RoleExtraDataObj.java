/*
 * Holds ten optional details about a player's role (profession, gender, power, VIP level, party
 * membership and friends) as a mutable bean with a getter and setter per field. An instance is
 * either built empty and filled through setters, or built in one step through the ten-argument
 * constructor. No field is checked or converted on the way in, so callers get back exactly what
 * they stored.
 */
package org.syrevo.mof.sdk.lib;

/**
 * 玩家角色信息
 * 
 */
public class RoleExtraDataObj {

	/**
	 * Same fields as RoleExtraDataInfo in org.syrevo.sdkplugin.lib. The native method
	 * SDKNative.getRoleExtraDataObj returns this type.
	 */
	private int professionId;// 角色职业Id
	private String professionName;// 角色职业name
	private String gender;// 角色性别
	private int power;// 角色战斗力
	private int vipLvl;// 角色VIP等级
	private int partyId;// 当前角色所在帮派Id
	private String partyname;// 当前角色所在帮派名称
	private int partyRoleId;// 当前帮派中的角色Id
	private String partyRoleName;// 当前帮派中的角色名称
	private String friendList;// 角色的好友id

	/**
	 * Leaves the int fields at 0 and the String fields null until setters fill them, so readers
	 * must accept null names and zero ids.
	 */
	public RoleExtraDataObj() {}

	/**
	 * Stores each of the ten arguments unchanged, with no null or range checks; swapping the
	 * adjacent int parameters (power, vipLvl, partyId) still compiles, so keep call sites in this
	 * order.
	 */
	public RoleExtraDataObj(int professionId, String professionName,
			String gender, int power, int vipLvl, int partyId,
			String partyname, int partyRoleId, String partyRoleName,
			String friendList) {
		this.professionId = professionId;
		this.professionName = professionName;
		this.gender = gender;
		this.power = power;
		this.vipLvl = vipLvl;
		this.partyId = partyId;
		this.partyname = partyname;
		this.partyRoleId = partyRoleId;
		this.partyRoleName = partyRoleName;
		this.friendList = friendList;
	}

	public String getFriendList() {
		return friendList;
	}

	public String getGender() {
		return gender;
	}

	public int getPartyId() {
		return partyId;
	}

	public int getPartyRoleId() {
		return partyRoleId;
	}

	public String getPartyRoleName() {
		return partyRoleName;
	}

	public String getPartyname() {
		return partyname;
	}

	public int getPower() {
		return power;
	}

	public int getProfessionId() {
		return professionId;
	}

	public String getProfessionName() {
		return professionName;
	}

	public int getVipLvl() {
		return vipLvl;
	}

	public void setFriendList(String friendList) {
		this.friendList = friendList;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setPartyId(int partyId) {
		this.partyId = partyId;
	}

	public void setPartyRoleId(int partyRoleId) {
		this.partyRoleId = partyRoleId;
	}

	public void setPartyRoleName(String partyRoleName) {
		this.partyRoleName = partyRoleName;
	}

	public void setPartyname(String partyname) {
		this.partyname = partyname;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setProfessionId(int professionId) {
		this.professionId = professionId;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public void setVipLvl(int vipLvl) {
		this.vipLvl = vipLvl;
	}

}
