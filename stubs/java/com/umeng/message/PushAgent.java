package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the push service's agent; no push server is reached. It keeps the handlers the app
 * sets, and a run delivers a message through them as the push service would: a custom message to
 * the message handler, a notification built by it and posted, a notification click to the click
 * handler.
 */
public class PushAgent {
	private static PushAgent sInstance;

	private final Context mContext;
	private boolean mDebugMode;
	private UmengMessageHandler mMessageHandler;
	private UmengNotificationClickHandler mNotificationClickHandler;

	private PushAgent(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mNotificationClickHandler = handler;
	}

	public void deliverCustomMessage(UMessage msg) {
		log("custom message " + msg.custom);
		mMessageHandler.dealWithCustomMessage(mContext, msg);
	}

	public void deliverNotification(int id, UMessage msg) {
		log("notification " + msg.custom);
		Notification notification = mMessageHandler.getNotification(mContext, msg);
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
	}

	public void clickNotification(UMessage msg) {
		log("notification click " + msg.custom);
		mNotificationClickHandler.dealWithCustomAction(mContext, msg);
	}

	private void log(String text) {
		if (mDebugMode) {
			Log.d("PushStandIn", text);
		}
	}
}
