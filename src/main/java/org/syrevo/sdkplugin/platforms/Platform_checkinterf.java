/*
 * Sits between callers and the real platform object. Each method records its own name with
 * SDKMgr.addExecFuncName, which in debug mode updates the call record file, then forwards the same
 * arguments to SDKMgr._getSDKObj(). Lifecycle and query methods forward on the calling thread and
 * return the platform's result. Role, login, logout, pay, init and custom-button calls are posted
 * to the UI thread instead; that requires SDKMgr.getContext() to be an Activity, or the cast
 * throws. Role calls also store the RoleInfo in SDKMgr before posting.
 */
package org.syrevo.sdkplugin.platforms;

import android.app.Activity;
import android.content.Context;

import org.syrevo.sdkplugin.lib.BaseSDKInterf;
import org.syrevo.sdkplugin.lib.PayObj;
import org.syrevo.sdkplugin.lib.RoleInfo;
import org.syrevo.sdkplugin.lib.SDKMgr;

/**
 * 用来自动检测&添加SDK流程的接口打印
 *
 */
public class Platform_checkinterf extends BaseSDKInterf {

	/**
	 * Static, so it is shared by all instances. It turns true only inside the posted task, after
	 * the platform's init returns.
	 */
	private static boolean isInited = false;
	
	@Override
	public void applicationAttachBaseContext() {
		SDKMgr.addExecFuncName("applicationAttachBaseContext");
		SDKMgr._getSDKObj().applicationAttachBaseContext();
	}
	
	@Override
	public void applicationAttachBaseContext(Context base) {
		// Records the same name as the no-argument overload, so the record cannot tell the two
		// apart.
		SDKMgr.addExecFuncName("applicationAttachBaseContext");
		SDKMgr._getSDKObj().applicationAttachBaseContext(base);
	}

	@Override
	public void applicationOnCreate() {
		SDKMgr.addExecFuncName("applicationOnCreate");
		SDKMgr._getSDKObj().applicationOnCreate();
	}

	@Override
	public void applicationOnCreate(Context context) {
		SDKMgr.addExecFuncName("applicationOnCreate");
		SDKMgr._getSDKObj().applicationOnCreate(context);
	}
	
	@Override
	public void createRoleCallback(final RoleInfo info) {
		// The role is stored before posting, so SDKMgr.getRoleInfo already returns it before the
		// platform receives it.
		SDKMgr.setRoleInfo(info);
		SDKMgr.addExecFuncName("createRoleCallback");
		((Activity) SDKMgr.getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SDKMgr._getSDKObj().createRoleCallback(info);
			}
		});
	}

	@Override
	public String getSubChannel() {
		SDKMgr.addExecFuncName("getSubChannel");
		return SDKMgr._getSDKObj().getSubChannel();
	}

	@Override
	public void init() {
		// Calls made after the posted task has run are ignored. A call made before the task runs
		// posts it again.
		if (!isInited) {
			SDKMgr.addExecFuncName("init");
			((Activity) SDKMgr.getContext()).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					SDKMgr._getSDKObj().init();
					isInited = true;
				}
			});

		}
	}

	@Override
	public void login(final String serverId) {
		// The server id goes only into the log text; the recorded name stays "login".
		SDKMgr.addExecFuncName("login", "serverId="+serverId);
		((Activity) SDKMgr.getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SDKMgr._getSDKObj().login(serverId);
			}
		});
	}

	@Override
	public void logout(final RoleInfo info) {
		SDKMgr.setRoleInfo(info);
		SDKMgr.addExecFuncName("logout");
		((Activity) SDKMgr.getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SDKMgr._getSDKObj().logout(info);
			}
		});
	}

	@Override
	public void notifyLevelUpCallback(final RoleInfo info) {
		SDKMgr.setRoleInfo(info);
		SDKMgr.addExecFuncName("notifyLevelUpCallback");
		((Activity) SDKMgr.getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SDKMgr._getSDKObj().notifyLevelUpCallback(info);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		SDKMgr.addExecFuncName("onActivityResult");
		SDKMgr._getSDKObj().onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onDestroy() {
		SDKMgr.addExecFuncName("onDestroy");
		SDKMgr._getSDKObj().onDestroy();
	}
	
	@Override
	public void onNewIntent(android.content.Intent intent) {
		SDKMgr.addExecFuncName("onNewIntent");
		SDKMgr._getSDKObj().onNewIntent(intent);
	}
	
	@Override
	public void onPause() {
		SDKMgr.addExecFuncName("onPause");
		SDKMgr._getSDKObj().onPause();
	}
	
	@Override
	public void onRestart() {
		SDKMgr.addExecFuncName("onRestart");
		SDKMgr._getSDKObj().onRestart();
	}
	
	@Override
	public void onResume() {
		SDKMgr.addExecFuncName("onResume");
		SDKMgr._getSDKObj().onResume();
	}
	
	@Override
	public void onSaveInstanceState(android.os.Bundle outState) {
		SDKMgr.addExecFuncName("onSaveInstanceState");
		SDKMgr._getSDKObj().onSaveInstanceState(outState);
	}
	
	@Override
	public void onSdkStartActivityCreate(Context context) {
		SDKMgr.addExecFuncName("onSdkStartActivityCreate");
		SDKMgr._getSDKObj().onSdkStartActivityCreate(context);
	}
	
	@Override
	public void onStart() {
		SDKMgr.addExecFuncName("onStart");
		SDKMgr._getSDKObj().onStart();
	}
	
	@Override
	public void onStop() {
		SDKMgr.addExecFuncName("onStop");
		SDKMgr._getSDKObj().onStop();
	}
	
	@Override
	public void onTerminate() {
		SDKMgr.addExecFuncName("onTerminate");
		SDKMgr._getSDKObj().onTerminate();
	}

	@Override
	public void openCustomBtn_1() {
		SDKMgr.addExecFuncName("openCustomBtn_1");
		((Activity) SDKMgr.getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SDKMgr._getSDKObj().openCustomBtn_1();
			}
		});
	}
	
	@Override
	public void openCustomBtn_2() {
		SDKMgr.addExecFuncName("openCustomBtn_2");
		((Activity) SDKMgr.getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SDKMgr._getSDKObj().openCustomBtn_2();
			}
		});
	}
	
	@Override
	public void pay(final PayObj payObj) {
		// payObj.toString() runs on the caller's thread, so a null payObj throws here before
		// anything is posted.
		SDKMgr.addExecFuncName("pay", payObj.toString());
		((Activity) SDKMgr.getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SDKMgr._getSDKObj().pay(payObj);
			}
		});
	}

	@Override
	public void selectRoleCallback(final RoleInfo info) {
		SDKMgr.setRoleInfo(info);
		SDKMgr.addExecFuncName("selectRoleCallback");
		((Activity) SDKMgr.getContext()).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SDKMgr._getSDKObj().selectRoleCallback(info);
			}
		});
	}

	@Override
	public boolean showPlatformLogoutDialog() {
		SDKMgr.addExecFuncName("showPlatformLogoutDialog");
		// Returns the platform's answer unchanged; Platform_default answers false.
		return SDKMgr._getSDKObj().showPlatformLogoutDialog();
	}

	@Override
	public void unZipData() {
		SDKMgr.addExecFuncName("unZipData");
		SDKMgr._getSDKObj().unZipData();
	}

}
