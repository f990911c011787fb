package com.snowfish.cn.ganga.helper;

/** Stand-in for the channel SDK's billing listener. */
public interface SFOnlinePayResultListener {
	void onSuccess(String msg);

	void onFailed(String msg);

	void onOderNo(String msg);
}
