/*
 * Declares static JNI entry points: Java passes platform setup, login verification and logout down
 * to native code, and reads the current role back as RoleObj and RoleExtraDataObj.
 */
package org.syrevo.mof.sdk.lib;

public class SDKNative {

	// initPlatform
	public static native void initPlatform(String gameApplicationName,int orientation, boolean isDebugMode, String packageName, boolean isUseXinyouOnlineBanner,boolean isHTMLBrowserAd,String supportBbs, String customBtnName_1, String customBtnName_2);

	// verifyLogin
	public static native void verifyLogin(String ret, String sign);

	// logout
	public static native void logout();

	//===========================================//
	public static native RoleObj getRoleObj();
	public static native RoleExtraDataObj getRoleExtraDataObj();

}
