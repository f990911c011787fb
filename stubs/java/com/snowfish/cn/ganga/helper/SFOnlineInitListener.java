package com.snowfish.cn.ganga.helper;

/** Stand-in for the channel SDK's init listener: status "success" or "fail". */
public interface SFOnlineInitListener {
	void onResponse(String status, String message);
}
