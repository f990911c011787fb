/*
 * Relays callbacks to the SDKReceiveInterf registered through init, logging a debug line under the
 * tag "tag" before forwarding each call except saveLoginInfo. Every instance forwards to the same
 * static interf, so which object getSDKReceiveObj returns makes no difference. init must run
 * before any callback, because each forwarding method dereferences interf directly.
 */
package org.syrevo.mof.sdk.lib;

public class SDKReceive implements SDKReceiveInterf {

	private static SDKReceiveInterf interf;
	private static SDKReceive sdkReceive;

	/**
	 * Returns the stored instance when one exists, otherwise a new one; either works because the
	 * instance holds no state of its own.
	 */
	public static SDKReceive getSDKReceiveObj() {
		return sdkReceive == null ? new SDKReceive() : sdkReceive;
	}

	public static void init(SDKReceiveInterf interf) {
		SDKReceive.interf = interf;
	}

	// jni回调，跟jni绑定的一些类不要混淆，否则回调不成功
	public static void setLoginBackInfo(String backUrl) {
		// Passes backUrl through unchanged, so the registered handler receives it as its loginInfo
		// argument.
		SDKReceive.getSDKReceiveObj().saveLoginInfo(backUrl);
	}

	@Override
	public void createRoleCallback() {
		android.util.Log.d("tag", "--!--createRoleCallback.createRoleCallback....");
		interf.createRoleCallback();
	}

	@Override
	public void finishMainUI() {
		android.util.Log.d("tag", "--!--finishMainUI.finishMainUI....");
		interf.finishMainUI();
	}

	@Override
	public void login() {
		android.util.Log.d("tag", "--!--login.login....");
		interf.login();
	}

	@Override
	public void logout() {
		android.util.Log.d("tag", "--!--logout.logout....");
		interf.logout();
	}

	@Override
	public void notifyLevelUpCallback() {
		android.util.Log
				.d("tag", "--!--notifyLevelUpCallback.notifyLevelUpCallback....");
		interf.notifyLevelUpCallback();
	}

	@Override
	public void openPlatformBBS() {
		android.util.Log.d("tag", "--!--openPlatformBBS.openPlatformBBS....");
		interf.openPlatformBBS();
	}

	@Override
	public void openUserCenter() {
		android.util.Log.d("tag", "--!--openUserCenter.openUserCenter....");
		interf.openUserCenter();
	}

	@Override
	public void pay(int money, int gold) {
		android.util.Log.d("tag", "--!--pay.pay....");
		// Forwards both ints in the same order, so the handler receives money as its first
		// parameter and gold as its second.
		interf.pay(money, gold);
	}

	@Override
	public void saveLoginInfo(String loginInfo) {
		interf.saveLoginInfo(loginInfo);
	}

	@Override
	public void selectRoleCallback() {
		android.util.Log.d("tag", "--!--selectRoleCallback.selectRoleCallback....");
		interf.selectRoleCallback();
	}

	@Override
	public void unZipData() {
		android.util.Log.d("tag", "--!--unZipData.unZipData....");
		interf.unZipData();

	}

}
