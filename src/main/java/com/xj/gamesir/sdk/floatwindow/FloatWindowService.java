/*
 * Android Service that polls controller connections and shows, hides or removes the floating
 * window. onCreate starts a Timer that runs ConnectionCheckTask at once and then every second, and
 * onDestroy cancels it. Window changes are posted as tasks to a Handler created with the service,
 * so they run on that thread rather than the timer thread. Clients get a FloatWindowBinder from
 * onBind, and unbinding posts RemoveWindowsTask.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.util.List;
import java.util.Timer;

public class FloatWindowService extends Service {

	/**
	 * 查询手柄连接的定时器
	 */
	private Timer pollTimer;

	/**
	 * 用于在线程中创建或移除悬浮窗。
	 */
	Handler handler = new Handler();

	private FloatWindowBinder binder = new FloatWindowBinder(this);

	/**
	 * 判断本应用是否处于前台或可见状态
	 */
	static boolean isAppInForeground(FloatWindowService service) {
		ActivityManager activityManager = (ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE);
		// Below API 21 it checks the package of the top activity of the most recent task; from 21
		// on it looks for a running process named after the package.
		if (Build.VERSION.SDK_INT < 21) {
			ComponentName topActivity = activityManager.getRunningTasks(1).get(0).topActivity;
			if (topActivity != null && service.getPackageName().equals(topActivity.getPackageName())) {
				return true;
			}
		} else {
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
			if (runningAppProcesses != null) {
				for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
					if (info.processName.equals(service.getPackageName())) {
						int importance = info.importance;
						// 100: 前台, 200: 可见
						if (importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
								&& importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
							// A matching process with any other importance is skipped, and the
							// method returns false if no match is visible or foreground.
							continue;
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 显示FloatWindow
	 */
	public final void showFloatWindow() {
		handler.post(new ShowPanelTask(this));
	}

	/**
	 * 隐藏FloatWindow
	 */
	public final void hideFloatWindow() {
		handler.post(new HidePanelTask(this));
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (binder != null) {
			return binder;
		}
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 启动定时器，每隔一秒钟刷新一次数据
		if (pollTimer == null) {
			pollTimer = new Timer();
			// Fixed-rate scheduling with zero delay means the first check runs immediately, then
			// every 1000 ms.
			pollTimer.scheduleAtFixedRate(new ConnectionCheckTask(this), 0, 1000);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pollTimer.cancel();
		pollTimer = null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		handler.post(new RemoveWindowsTask(this));
		return super.onUnbind(intent);
	}

}
