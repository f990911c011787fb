package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the push service's click tracking: it keeps the tracked messages. */
public class UTrack {
	private static UTrack sInstance;

	public final List<UMessage> clicks = new CopyOnWriteArrayList<UMessage>();

	public static synchronized UTrack getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new UTrack();
		}
		return sInstance;
	}

	/**
	 * Only adds msg to clicks, while the push service's UTrack reports the click to its
	 * statistics.
	 */
	public void trackMsgClick(UMessage msg) {
		Log.i("PushStandIn", "click tracked " + msg.custom);
		clicks.add(msg);
	}
}
