/*
 * Placeholder platform, used when no mark is set or the named class cannot be loaded. Most methods
 * show a test dialog through MUtil.showDialogView that names the method reached, so each forwarded
 * call can be confirmed on screen. The application hooks, onSdkStartActivityCreate and onTerminate
 * do nothing, getSubChannel returns a fixed string, and showPlatformLogoutDialog returns false.
 * SDKMgr also creates an instance just to read this class's package name.
 */
package org.syrevo.sdkplugin.platforms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.syrevo.sdkplugin.lib.BaseSDKInterf;
import org.syrevo.sdkplugin.lib.PayObj;
import org.syrevo.sdkplugin.lib.RoleInfo;
import org.syrevo.sdkplugin.util.MUtil;

public class Platform_default extends BaseSDKInterf {

	/**
	 * The application-level hooks are empty, so application start-up shows no dialog.
	 */
	@Override
	public void applicationAttachBaseContext() {
	}

	@Override
	public void applicationAttachBaseContext(Context base) {
	}

	@Override
	public void applicationOnCreate() {
	}

	@Override
	public void applicationOnCreate(Context context) {
	}

	@Override
	public void createRoleCallback(RoleInfo info) {
		MUtil.showDialogView("测试接口: "+"createRoleCallback 调用成功!");
	}

	@Override
	public String getSubChannel() {
		// A fixed value, returned on every call.
		return "Platform_default_rest_channel";
	}

	@Override
	public void init() {
		MUtil.showDialogView("测试接口: "+"init 调用成功!");
	}

	@Override
	public void login(String serverId) {
		MUtil.showDialogView("测试接口: "+"login 调用成功!" + "serverId="+serverId);
	}

	@Override
	public void logout(RoleInfo info) {
		// info.toString() throws if info is null, after the call has already been recorded and
		// posted.
		MUtil.showDialogView("测试接口: "+"logout 调用成功!" + info.toString());
	}

	@Override
	public void notifyLevelUpCallback(RoleInfo info) {
		MUtil.showDialogView("测试接口: "+"notifyLevelUpCallback 调用成功!");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		MUtil.showDialogView("测试接口: "+"onActivityResult 调用成功!");
	}
	
	@Override
	public void onDestroy() {
		MUtil.showDialogView("测试接口: "+"onDestroy 调用成功!");
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		MUtil.showDialogView("测试接口: "+"onNewIntent 调用成功!");
	}
	
	@Override
	public void onPause() {
		MUtil.showDialogView("测试接口: "+"onPause 调用成功!");
	}
	
	@Override
	public void onRestart() {
		MUtil.showDialogView("测试接口: "+"onRestart 调用成功!");
	}
	
	@Override
	public void onResume() {
		MUtil.showDialogView("测试接口: "+"onResume 调用成功!");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		MUtil.showDialogView("测试接口: "+"onSaveInstanceState 调用成功!");
	}

	@Override
	public void onSdkStartActivityCreate(Context context) {
	}

	@Override
	public void onStart() {
		MUtil.showDialogView("测试接口: "+"onStart 调用成功!");
	}
	
	@Override
	public void onStop() {
		MUtil.showDialogView("测试接口: "+"onStop 调用成功!");
	}
	
	@Override
	public void onTerminate() {
	}

	@Override
	public void openCustomBtn_1() {
		MUtil.showDialogView("测试接口: "+"openCustomBtn_1 调用成功!");
	}

	@Override
	public void openCustomBtn_2() {
		MUtil.showDialogView("测试接口: "+"openCustomBtn_2 调用成功!");
	}

	@Override
	public void pay(PayObj payObj) {
		// payObj.toString() here throws on a null payObj, but the wrapper's own toString call on
		// the argument has already failed before reaching this point.
		MUtil.showDialogView("测试接口: "+"pay 调用成功!" + payObj.toString());
	}

	@Override
	public void selectRoleCallback(RoleInfo info) {
		MUtil.showDialogView("测试接口: "+"selectRoleCallback 调用成功!");
	}

	@Override
	public boolean showPlatformLogoutDialog() {
		MUtil.showDialogView("测试接口: "+"showPlatformLogoutDialog 调用成功!");
		// The dialog is shown first, then a fixed false is returned.
		return false;
	}

	@Override
	public void unZipData() {
		MUtil.showDialogView("测试接口: "+"unZipData 调用成功!");
	}

}
