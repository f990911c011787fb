/*
 * Holds ten optional details about a player's role as a mutable bean with a getter and setter per
 * field, plus a toString that prints every field. Values go in unchecked, through either the
 * ten-argument constructor or the setters. The empty constructor leaves ints at 0 and strings
 * null.
 */
package org.syrevo.sdkplugin.lib;

/**
 * 玩家角色信息
 * 
 */
public class RoleExtraDataInfo {

	/**
	 * Mirrors the fields of RoleExtraDataObj in org.syrevo.mof.sdk.lib, but the two types are
	 * unrelated; one cannot be passed where the other is expected.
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
	/**
	 * friendList is a single String, not a collection, and this bean never splits or parses it.
	 */
	private String friendList;// 角色的好友id

	/**
	 * Leaves every field at its default so setters can fill them one by one; toString then shows 0
	 * or null for any field that was never set.
	 */
	public RoleExtraDataInfo() {

	}

	/**
	 * Takes the ten values in declaration order and stores them unchanged; super() only runs
	 * Object's constructor.
	 */
	public RoleExtraDataInfo(int professionId, String professionName, String gender, int power, int vipLvl, int partyId, String partyname, int partyRoleId, String partyRoleName,
			String friendList) {
		super();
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

	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();

		// Builds one line that starts with the class name and lists all ten fields as name=value
		// pairs separated by ", ", as in "RoleExtraDataInfo.professionId=3, professionName=null,
		// gender=null, power=0, ..."; StringBuilder.append prints a null String as "null".
		sBuilder.append("RoleExtraDataInfo.professionId=").append(professionId).append(", ").append("professionName=").append(professionName).append(", ")
				.append("gender=").append(gender).append(", ").append("power=").append(power).append(", ").append("vipLvl=").append(vipLvl).append(", ")
				.append("partyId=").append(partyId).append(", ").append("partyname=").append(partyname).append(", ").append("partyRoleId=").append(partyRoleId)
				.append(", ").append("partyRoleName=").append(partyRoleName).append(", ").append("friendList=").append(friendList);
		return sBuilder.toString();
	}
}
