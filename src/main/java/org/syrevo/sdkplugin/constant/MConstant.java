/*
 * Holds shared string constants: a log-line prefix, a class-name prefix and eighteen key names.
 * Seventeen of those key values equal an SDKInfo field name exactly.
 */
package org.syrevo.sdkplugin.constant;

public class MConstant {
	public final static String TAG_SUPER_SDK_LOG_MARK = "xinyou_super_sdk_log >>>";
	public final static String TAG_PLATFORM_MARK = "platFormMark";
	/**
	 * This is the only key whose value differs from the matching SDKInfo field name, channelId.
	 */
	public final static String TAG_CHANNEL_ID = "xychannelId";
	public final static String TAG_CLIENT_CHANNEL = "clientChannel";
	public final static String TAG_PACKAGE_NAME = "packageName";
	public final static String TAG_GAME_NAME = "gameName";
	public final static String TAG_APP_ID = "appId";
	public final static String TAG_APP_KEY = "appKey";
	public final static String TAG_APP_SECRET = "appSecret";
	public final static String TAG_NOTIFY_URL = "notifyUrl";
	public final static String TAG_IS_QUOTA_PAYMENT = "isQuotaPayment";
	public final static String TAG_PLATOFRM_CHANNEL = "platformChannel";
	public final static String TAG_CUSTOM_BTN_1_NAME = "customBtn1Name";
	public final static String TAG_CUSTOM_BTN_2_NAME = "customBtn2Name";
	public final static String TAG_EXT_PARAM1 = "extParam1";
	public final static String TAG_EXT_PATAM2 = "extParam2";
	public final static String TAG_LOGO_NAME = "logoName";
	public final static String TAG_IS_LOGO_ON_CENTER = "isLogoOnCenter";
	public final static String TAG_IS_USE_XINYOU_LOGIN = "isUseXinyouLogin";

	/**
	 * Kept apart from the keys: it is a prefix ending in an underscore, not a complete key.
	 */
	public static final String TAG_SUPER_SDK_PLATFORM_CLASS_NAME_PREFIX = "Platform_";
}
