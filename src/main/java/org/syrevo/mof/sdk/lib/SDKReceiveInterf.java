/*
 * Lists the eleven callbacks an app implements to receive login, role, payment and UI events that
 * SDKReceive relays; every method returns nothing.
 */
package org.syrevo.mof.sdk.lib;

public interface SDKReceiveInterf {

	public void createRoleCallback();

	public void finishMainUI();

	public void login();

	public void logout();

	public void notifyLevelUpCallback();

	public void openPlatformBBS();

	public void openUserCenter();

	public void pay(int orgprice, int curprice);

	public void saveLoginInfo(String loginReturnInfo);

	public void selectRoleCallback();

	public void unZipData();

}
