package com.snowfish.cn.ganga.helper;

/** Stand-in for the channel SDK's sign-in listener. */
public interface SFOnlineLoginListener {
	void onLoginSuccess(SFOnlineUser user, Object extraData);

	void onLoginFailed(String reason, Object extraData);

	void onLogout(Object extraData);
}
