/*
 * Holds fourteen string values, each with a plain getter and setter, and nothing else. There are
 * no constructor arguments, no validation and no conversion. Every field stays null until its
 * setter runs, and nothing ties one field to another, so any subset may be filled.
 */
package org.cocos2dx.lib;

public class Cocos2dxExceptionInfo {

	/**
	 * All values are kept as text, even those whose names suggest a number or a time. Conversion
	 * and formatting fall to the code that fills or reads the object.
	 */
	private String currentTimeMillis;
	private String deviceId;
	private String deviceModel;
	private String gameChannel;
	private String gamePlatform;
	private String gameVersion;
	private String netInfo;
	private String roleID;
	private String roleLvl;
	private String roleWhereId;
	private String serverID;
	private String softwareVersion;
	private String userCPU;
	private String userMemory;
	
	
	/**
	 * Getters return the stored reference as it is, so a field that was never set reads back as
	 * null.
	 */
	public String getCurrentTimeMillis() {
		return currentTimeMillis;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public String getGameChannel() {
		return gameChannel;
	}
	public String getGamePlatform() {
		return gamePlatform;
	}
	public String getGameVersion() {
		return gameVersion;
	}
	public String getNetInfo() {
		return netInfo;
	}
	public String getRoleID() {
		return roleID;
	}
	public String getRoleLvl() {
		return roleLvl;
	}
	public String getRoleWhereId() {
		return roleWhereId;
	}
	public String getServerID() {
		return serverID;
	}
	public String getSoftwareVersion() {
		return softwareVersion;
	}
	public String getUserCPU() {
		return userCPU;
	}
	public String getUserMemory() {
		return userMemory;
	}
	/**
	 * Setters overwrite without checks. Calling one twice keeps only the last value, and passing
	 * null clears the field.
	 */
	public void setCurrentTimeMillis(String currentTimeMillis) {
		this.currentTimeMillis = currentTimeMillis;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public void setGameChannel(String gameChannel) {
		this.gameChannel = gameChannel;
	}
	public void setGamePlatform(String gamePlatform) {
		this.gamePlatform = gamePlatform;
	}
	public void setGameVersion(String gameVersion) {
		this.gameVersion = gameVersion;
	}
	public void setNetInfo(String netInfo) {
		this.netInfo = netInfo;
	}
	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
	public void setRoleLvl(String roleLvl) {
		this.roleLvl = roleLvl;
	}
	public void setRoleWhereId(String roleWhereId) {
		this.roleWhereId = roleWhereId;
	}
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
	public void setUserCPU(String userCPU) {
		this.userCPU = userCPU;
	}
	public void setUserMemory(String userMemory) {
		this.userMemory = userMemory;
	}
	
	
	
	
}
