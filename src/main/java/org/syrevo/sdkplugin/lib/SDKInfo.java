/*
 * Holds one integration's configuration as a mutable bean of fifteen strings and three booleans,
 * each with a getter and a setter and no validation. Nothing is filled at construction: strings
 * start null and booleans start false until setters run. The boolean accessors use the getIs and
 * setIs prefixes rather than the usual is form.
 */
package org.syrevo.sdkplugin.lib;

public class SDKInfo {
	private String platFormMark;
	/**
	 * The MConstant key for this field has the value xychannelId, not channelId.
	 */
	private String channelId;
	private String clientChannel;
	private String packageName;
	private String gameName;
	private String appId;
	private String appKey;
	private String appSecret;
	private String notifyUrl;
	private String logoName;
	private String customBtn1Name;
	private String customBtn2Name;
	private String extParam1;
	private String extParam2;
	private String platformChannel;
	/**
	 * Boolean fields default to false, so a flag that was never set reads as off rather than
	 * unknown.
	 */
	private boolean isLogoOnCenter;
	private boolean isUseXinyouLogin;
	private boolean isQuotaPayment;

	public String getAppId() {
		return appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getClientChannel() {
		return clientChannel;
	}

	public String getCustomBtn1Name() {
		return customBtn1Name;
	}

	public String getCustomBtn2Name() {
		return customBtn2Name;
	}

	public String getExtParam1() {
		return extParam1;
	}

	public String getExtParam2() {
		return extParam2;
	}

	public String getGameName() {
		return gameName;
	}

	/**
	 * Because of the getIs prefix, JavaBeans introspection sees a property named isLogoOnCenter
	 * rather than logoOnCenter.
	 */
	public boolean getIsLogoOnCenter() {
		return isLogoOnCenter;
	}

	public boolean getIsQuotaPayment() {
		return isQuotaPayment;
	}

	public boolean getIsUseXinyouLogin() {
		return isUseXinyouLogin;
	}

	public String getLogoName() {
		return logoName;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getPlatFormMark() {
		return platFormMark;
	}

	public String getPlatformChannel() {
		return platformChannel;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setClientChannel(String clientChannel) {
		this.clientChannel = clientChannel;
	}

	public void setCustomBtn1Name(String customBtn1Name) {
		this.customBtn1Name = customBtn1Name;
	}

	public void setCustomBtn2Name(String customBtn2Name) {
		this.customBtn2Name = customBtn2Name;
	}

	public void setExtParam1(String extParam1) {
		this.extParam1 = extParam1;
	}

	public void setExtParam2(String extParam2) {
		this.extParam2 = extParam2;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	/**
	 * Takes a primitive boolean, so the caller must map a missing configuration value to true or
	 * false before calling.
	 */
	public void setIsLogoOnCenter(boolean isLogoOnCenter) {
		this.isLogoOnCenter = isLogoOnCenter;
	}

	public void setIsQuotaPayment(boolean isQuotaPayment) {
		this.isQuotaPayment = isQuotaPayment;
	}

	public void setIsUseXinyouLogin(boolean isUseXinyouLogin) {
		this.isUseXinyouLogin = isUseXinyouLogin;
	}

	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPlatFormMark(String platFormMark) {
		this.platFormMark = platFormMark;
	}

	public void setPlatformChannel(String platformChannel) {
		this.platformChannel = platformChannel;
	}

}
