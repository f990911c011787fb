/*
 * Serves as a base class of no-op hooks for a platform SDK integration. Each instance method does
 * nothing or returns a fixed default, so a subclass overrides only the calls it needs.
 * getAllFuncNames separately reports a fixed set of hook names, which it builds once into a static
 * set and hands back on every later call.
 */
package org.syrevo.sdkplugin.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class BaseSDKInterf {
	private static Set<String> allFuncNames = new HashSet<String>();

	/**
	 * The non-empty check means the set is filled only on the first call; later calls return the
	 * same mutable set object, so anything a caller adds or removes is seen by every later caller.
	 */
	public static Set<String> getAllFuncNames() {
		if (allFuncNames.size() > 0) {
			return allFuncNames;
		}
		allFuncNames.add("init");
		allFuncNames.add("login");
		allFuncNames.add("pay");
		allFuncNames.add("logout");
		allFuncNames.add("applicationAttachBaseContext");
		allFuncNames.add("applicationOnCreate");
		allFuncNames.add("openCustomBtn_1");
		allFuncNames.add("openCustomBtn_2");
		allFuncNames.add("createRoleCallback");
		allFuncNames.add("selectRoleCallback");
		allFuncNames.add("notifyLevelUpCallback");
		allFuncNames.add("unZipData");
		allFuncNames.add("showPlatformLogoutDialog");
		// for activity life cycle method
		allFuncNames.add("onRestart");
		allFuncNames.add("onDestroy");
		allFuncNames.add("onStop");
		allFuncNames.add("onStart");
		allFuncNames.add("onResume");
		allFuncNames.add("onPause");
		allFuncNames.add("onNewIntent");
		// The finished set holds twenty names, thirteen SDK calls and seven lifecycle calls;
		// getSubChannel, onActivityResult, onSaveInstanceState, onSdkStartActivityCreate and
		// onTerminate are hooks here but are not listed.
		return allFuncNames;
	}

	// SDK调用前置函数，application Oncreate 之前调用
	public void applicationAttachBaseContext() {

	}

	public void applicationAttachBaseContext(Context context) {

	}

	// SDK调用前置函数,application Oncreate中中调用
	public void applicationOnCreate() {

	}

	public void applicationOnCreate(Context context) {

	}

	/**
	 * Returns an empty string unless a subclass overrides it.
	 */
	public String getSubChannel() {
		return "";
	}

	// SDK初始化函数
	public void init() {

	}

	// SDK登录接口
	public void login(String gameServerUrl) {

	}

	// SDK登出方法
	public void logout(RoleInfo role) {

	}

	// SDK支付接口
	public void pay(PayObj payObj) {

	}

	// SDK创建角色时调用函数
	public void createRoleCallback(RoleInfo info) {

	}

	// SDK选择角色时候调用函数
	public void selectRoleCallback(RoleInfo info) {

	}

	// SDK角色升级是调用函数
	public void notifyLevelUpCallback(RoleInfo info) {

	}

	// SDK"自定义按钮1"调用函数
	public void openCustomBtn_1() {

	}

	// SDK"自定义按钮2"调用函数
	public void openCustomBtn_2() {

	}

	// 解压接口
	public void unZipData() {

	}

	// SDK是否允许平台显示"登出"按钮
	public boolean showPlatformLogoutDialog() {
		// Defaults to false until a subclass overrides it.
		return false;
	}

	/* 以下为生命周期相关方法 */
	public void onRestart() {

	}

	public void onDestroy() {

	}

	public void onStop() {

	}

	public void onStart() {

	}

	public void onResume() {

	}

	public void onPause() {

	}

	public void onNewIntent(Intent intent) {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void onSaveInstanceState(Bundle outState) {

	}

	public void onSdkStartActivityCreate(Context context) {

	}

	public void onTerminate() {

	}

}
