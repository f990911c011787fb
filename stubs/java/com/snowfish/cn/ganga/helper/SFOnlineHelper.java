package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the channel SDK (sign-in, billing, exit, data reports); the channel's servers are
 * not reached. Login signs in {@link #account} (a local account unless a run sets another; null
 * makes login fail) through the listener kept by setLoginListener; {@link #channelLogout()} raises
 * the channel's logout on it. Exit has no channel dialog unless {@link #exitAnswer} is set. Billing
 * answers unpaid unless a test sets {@link #paid}. setData and setRoleData keep what they got.
 */
public class SFOnlineHelper {
	private static final String TAG = "SFOnlineStandIn";

	public static volatile String account = "local_user";
	public static volatile Boolean exitAnswer = null;
	public static volatile boolean paid = false;
	/** setData's values by key, and setRoleData's under "roleData". */
	public static final Map<String, String> data = new ConcurrentHashMap<String, String>();

	private static SFOnlineLoginListener loginListener;

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		listener.onResponse("success", "");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, String customParams) {
		String user = account;
		if (user == null) {
			loginListener.onLoginFailed("login failed", customParams);
		} else {
			loginListener.onLoginSuccess(new SFOnlineUser(user, activity.getPackageName(), "local",
					UUID.randomUUID().toString()), customParams);
		}
	}

	/** The channel's own logout, as its user centre raises it. */
	public static void channelLogout() {
		loginListener.onLogout(null);
	}

	public static void exit(Activity activity, SFOnlineExitListener listener) {
		if (exitAnswer == null) {
			listener.onNoExiterProvide();
		} else {
			listener.onSDKExit(exitAnswer);
		}
	}

	public static void setData(Context context, String key, String value) {
		Log.i(TAG, "setData " + key + " " + value);
		data.put(key, value);
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		String value = roleId + "," + roleName + "," + roleLevel + "," + zoneId + "," + zoneName;
		Log.i(TAG, "setRoleData " + value);
		data.put("roleData", value);
	}

	public static void pay(Context context, int unitPrice, String itemName, int count, String callBackInfo,
			String callBackUrl, SFOnlinePayResultListener listener) {
		String order = UUID.randomUUID().toString();
		Log.i(TAG, "pay " + count + " x " + itemName + " at " + unitPrice + ", " + callBackInfo + ", order " + order);
		listener.onOderNo(order);
		if (paid) {
			listener.onSuccess(order);
		} else {
			listener.onFailed("unpaid");
		}
	}
}
