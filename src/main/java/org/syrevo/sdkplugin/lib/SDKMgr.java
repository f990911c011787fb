/*
 * Holds the plugin's shared static state and picks the platform implementation at run time.
 * Callers go through getSDKObj, which returns one Platform_checkinterf that records each call with
 * addExecFuncName and forwards it to _getSDKObj. _getSDKObj loads the class named by the platform
 * mark by reflection and caches it. init or setContext must supply a Context first, because
 * readSdkInfo and the class loading both use it. In debug mode each recorded call rewrites a text
 * file in external storage that lists every interface name and the ones called so far.
 */
package org.syrevo.sdkplugin.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.syrevo.sdkplugin.platforms.Platform_checkinterf;
import org.syrevo.sdkplugin.platforms.Platform_default;
import org.syrevo.sdkplugin.util.MUtil;

public class SDKMgr {
	public static RoleInfo mRoleInfo;
	public static RoleExtraDataInfo mRoleExtraDataInfo;
	private static Context mCurContext;
	private static SDKInfo sdkInfo = new SDKInfo();
	public static boolean isDebugMode = false;
	private static String mPlatformMark;

	/**
	 * The real platform object. It stays null until getSDKObjByTag loads a class, so a failed load
	 * is tried again on the next _getSDKObj call.
	 */
	private static BaseSDKInterf mSDKObj;
	/**
	 * The recording wrapper that getSDKObj hands out. It is created on first use.
	 */
	private static BaseSDKInterf mSDKObjCheckinterf;
	private static SDKCallback initCallback;
	private static SDKCallback loginCallback;
	private static SDKCallback logoutCallback;
	private static SDKCallback payCallback;
	private static Bundle savedInstanceState;
	private static String cpLoginBackInfo;
	/**
	 * Names of the interface methods called so far. Because this is a set, repeated calls count
	 * once, so the record shows whether a method ran, not how often.
	 */
	private static Set<String> execFuncs = new HashSet<String>();

	/**
	 * Returns the cached platform or loads it. getContext must be non-null before the first load,
	 * since the class loader comes from it.
	 */
	public static BaseSDKInterf _getSDKObj(){
		if(mSDKObj!=null){
			return mSDKObj;
		}else{
			return getSDKObjByTag(mPlatformMark);
		}
	}
	
	/**
	 * Logs the call, records the name, then refreshes the debug record file.
	 */
	public static void addExecFuncName(String funcName){
		MUtil.printDebugInfo(SDKMgr.class, "调用函数["+funcName+"]") ;
		execFuncs.add(funcName);
		writeFuncExecInfo();
	}

	public static void addExecFuncName(String funcName,String extraInfo){
		MUtil.printDebugInfo(SDKMgr.class, "调用函数["+funcName+"], "+extraInfo) ;
		execFuncs.add(funcName);
		writeFuncExecInfo();
	}
	
	public static Context getContext() {
		return mCurContext;
	}

	public static String getCpLoginBackInfo() {
		return cpLoginBackInfo;
	}

	public static SDKCallback getInitCallback() {
		return initCallback;
	}

	public static SDKCallback getLoginCallback() {
		return loginCallback;
	}
	
	public static SDKCallback getLogoutCallback() {
		return logoutCallback;
	}

	/**
	 * Index 2 skips getStackTrace and this method, which gives the caller's name. Outside debug
	 * mode a fixed placeholder is returned instead.
	 */
	public static String getMethodName() {
		String methodName = "this_Is_No_Debug_Mode";

		if (isDebugMode) {
			methodName = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
		}

		return methodName;
	}

	public static SDKCallback getPayCallback() {
		return payCallback;
	}

	public static String getPlatformMark() {
		return mPlatformMark;
	}

	public static RoleExtraDataInfo getRoleExtraDataInfo() {
		return mRoleExtraDataInfo;
	}

	public static RoleInfo getRoleInfo() {
		return mRoleInfo;
	}

	/**
	 * Creates the wrapper on the first call and returns the same instance on every later call.
	 */
	public static BaseSDKInterf getSDKObj() {
		if (mSDKObjCheckinterf != null) {
			return mSDKObjCheckinterf;
		} else {
			mSDKObjCheckinterf = new Platform_checkinterf();
			return mSDKObjCheckinterf;
		}
	}
	/**
	 * The class is found by name: mark "abc" loads "org.syrevo.sdkplugin.platforms.Platform_abc".
	 */
	private static BaseSDKInterf getSDKObjByTag(String tag) {
		// The package comes from Platform_default's class name:
		// "org.syrevo.sdkplugin.platforms.Platform_default" cut after the last dot gives
		// "org.syrevo.sdkplugin.platforms.". Every platform class must therefore live in that
		// package.
		BaseSDKInterf sdkObj = null;	
		String defaultClassName = (new Platform_default()).getClass().getName();
		String packagePre = defaultClassName.substring(0, defaultClassName.lastIndexOf(".")+1);
		
		// Reads the mark again from the "platFormMark" meta-data and overwrites mPlatformMark.
		mPlatformMark = MUtil.getMetaData(getContext(), "platFormMark");
		
		String platName;
		// A null or empty mark selects Platform_default directly.
		if (mPlatformMark == null || mPlatformMark.equals("")) {
			platName = "Platform_default";
		} else {
			platName = "Platform_" + mPlatformMark;
		}
		String tempClassName = packagePre + platName;
		// The class must have a public no-argument constructor and be a BaseSDKInterf subtype. Any
		// failure, including a failed cast, falls into the catch.
		try {
			sdkObj = (BaseSDKInterf) (getContext().getClassLoader()
					.loadClass(tempClassName).newInstance());
		} catch (Exception e) {
			e.printStackTrace();
			MUtil.printErrorInfo(SDKMgr.class, "请检查代码文件["+tempClassName+"]是否存在");
			// Second attempt with Platform_default. If that also fails, sdkObj stays null, mSDKObj
			// is set to null, and the method returns null.
			tempClassName = packagePre + "Platform_default";
			try {
				sdkObj = (BaseSDKInterf) (getContext().getClassLoader()
						.loadClass(tempClassName).newInstance());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		mSDKObj = sdkObj;
		return mSDKObj;
	}

	public static Bundle getSavedInstanceState() {
		return savedInstanceState;
	}

	public static SDKInfo getSdkInfo() {
		return sdkInfo;
	}

	/**
	 * 初始化SDK内部参数
	 * @param isDebug
	 */
	public static void init(Context context, boolean isDebug) {
		// The context must be stored before readSdkInfo, which reads meta-data through it and
		// calls getPackageName on it.
		mCurContext = context;
		isDebugMode = isDebug;
		readSdkInfo();
		
		// Removes any record left from an earlier run, so the debug record starts empty for this
		// session.
		File recordFile = new File(Environment.getExternalStorageDirectory() + "/ttstt.txt");
		if(recordFile.exists()){
			recordFile.delete();
		}
	}

	/**
	 * 初始化SDK内部参数
	 * @param isDebug
	 */
	public static void init(Context context, boolean isDebug,
			Bundle savedInstanceState) {
		init(context, isDebug);
		// The bundle is stored only after init returns, so an exception in init leaves it unset.
		SDKMgr.savedInstanceState = savedInstanceState;
	}

	public static void readSdkInfo() {
		// Each value is the MUtil meta-data lookup for the named key. The three flags go through
		// the boolean variant, and the package name comes from the context itself.
		sdkInfo.setPlatFormMark(MUtil.getMetaData(mCurContext, "platFormMark"));
		sdkInfo.setAppId(MUtil.getMetaData(mCurContext, "appId"));
		sdkInfo.setAppKey(MUtil.getMetaData(mCurContext, "appKey"));
		sdkInfo.setAppSecret(MUtil.getMetaData(mCurContext, "appSecret"));
		sdkInfo.setClientChannel(MUtil.getMetaData(mCurContext, "clientChannel"));
		sdkInfo.setChannelId(MUtil.getMetaData(mCurContext, "xychannelId"));
		sdkInfo.setIsUseXinyouLogin(MUtil.getMetaDataBool(mCurContext, "isUseXinyouLogin"));
		sdkInfo.setLogoName(MUtil.getMetaData(mCurContext, "logoName"));
		sdkInfo.setIsLogoOnCenter(MUtil.getMetaDataBool(mCurContext, "isLogoOnCenter"));
		sdkInfo.setIsQuotaPayment(MUtil.getMetaDataBool(mCurContext, "isQuotaPayment"));
		sdkInfo.setPackageName(mCurContext.getPackageName());
		sdkInfo.setGameName(MUtil.getMetaData(mCurContext, "gameName"));
		sdkInfo.setPlatformChannel(MUtil.getMetaData(mCurContext, "platformChannel"));
		
		sdkInfo.setExtParam1(MUtil.getMetaData(mCurContext, "extParam1"));
		sdkInfo.setExtParam2(MUtil.getMetaData(mCurContext, "extParam2"));
		sdkInfo.setNotifyUrl(MUtil.getMetaData(mCurContext, "notifyUrl"));
		
		sdkInfo.setCustomBtn1Name(MUtil.getMetaData(mCurContext, "customBtn1Name"));
		sdkInfo.setCustomBtn2Name(MUtil.getMetaData(mCurContext, "customBtn2Name"));
		
		Log.d("ttttt", "--!--sd.cc="+sdkInfo.getChannelId()+", "+sdkInfo.getPlatFormMark());
	
		// Keeps the mark that getSDKObjByTag starts from in step with the value just read.
		mPlatformMark = sdkInfo.getPlatFormMark();
	}
	public static void setContext(Context context ) {
		mCurContext = context;
	}

	public static void setCpLoginBackInfo(String cpLoginBackInfo) {
		SDKMgr.cpLoginBackInfo = cpLoginBackInfo;
	}

	public static void setInitCallback(SDKCallback initCallback) {
		SDKMgr.initCallback = initCallback;
	}

	public static void setLoginCallback(SDKCallback loginCallback) {
		SDKMgr.loginCallback = loginCallback;
	}
	
	public static void setLogoutCallback(SDKCallback logoutCallback) {
		SDKMgr.logoutCallback = logoutCallback;
	}

	public static void setPayCallback(SDKCallback payCallback) {
		SDKMgr.payCallback = payCallback;
	}

	public static void setRoleExtraDataInfo(RoleExtraDataInfo info) {
		mRoleExtraDataInfo = info;
	}

	public static void setRoleInfo(RoleInfo info) {
		mRoleInfo = info;
	}

	public static void setSavedInstanceState(Bundle savedInstanceState) {
		SDKMgr.savedInstanceState = savedInstanceState;
	}

	private static void writeFuncExecInfo(){
		
		// Outside debug mode nothing is written.
		if(isDebugMode==false){
			return;
		}
		
		// Joins every interface name with "/"; for example, names A, B and C give "A/B/C".
		StringBuffer allFuncs = new StringBuffer("");
		for(String funcName:BaseSDKInterf.getAllFuncNames()){
			if(allFuncs.toString().equals("")){
				allFuncs.append(funcName);
			}else{
				allFuncs.append("/"+funcName);
			}
		}
		
		String notExecFuncs = "";
		String calledFuncs = "";
		
		// Sorts each interface name into called or not called by checking it against execFuncs.
		for(String funcName:BaseSDKInterf.getAllFuncNames()){
			boolean isHave = false;
			for(String execFunc:execFuncs){
				if(execFunc.equals(funcName)){
					isHave = true;
					break;
				}
			}
			
			if(isHave){
				if(calledFuncs.equals("")){
					calledFuncs += funcName;
				}else{
					calledFuncs += "/" + funcName;
				}
			}else{
				if(notExecFuncs.equals("")){
					notExecFuncs += funcName;
				}else{
					notExecFuncs += "/" + funcName;
				}
			}
		}

		// With names A, B and C where only B was called, the file receives "A/B/C;B".
		String total = allFuncs.toString() + ";" + calledFuncs;
		
		File recordFile = new File(Environment.getExternalStorageDirectory() + "/ttstt.txt");
		FileWriter out = null;
		try {
			// FileWriter creates or truncates the file, so each write replaces the previous
			// record. An IOException is only printed.
			out = new FileWriter(recordFile);
			recordFile.createNewFile();
			out.write(total);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
