/*
 * Application startup for the game. onCreate records the launch time, prepares a storage directory
 * and starts a background thread that empties the voice cache folder. It then installs the
 * application itself as the process-wide uncaught exception handler, passing crashes on to
 * whichever handler was there before. Finally it configures the push agent with handlers for
 * custom messages and notification clicks. Other code reads the launch time through the static
 * getmCurrentTimeMillis once onCreate has run.
 */
package org.cocos2dx.lib;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;

import org.syrevo.sdkplugin.platforms.SDKApplication;

public class Cocos2dxApplication extends SDKApplication implements Thread.UncaughtExceptionHandler{
	private final static String TAG = Cocos2dxApplication.class.getName();
	/**
	 * Stays zero until onCreate runs, so a read through the getter before then returns 0.
	 */
	private static long mCurrentTimeMillis = 0;
	public static final boolean isUmengPush = true;
	
	private PushAgent mPushAgent;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	public static long getmCurrentTimeMillis() {
		return mCurrentTimeMillis;
	}
	
	private void initUmengPush() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		//设置通知处理
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {

				// The push callback may arrive off the main thread, so the click tracking and the
				// Toast are posted to the main looper.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public Notification getNotification(Context context, UMessage msg) {
				Log.i(TAG, "getNotification----getNotification");
				// Both branches fall through to the default notification, so every builder id gets
				// the same result.
				switch (msg.builder_id) {
				case 1:
					break;
				default:
					break;
				}
				return super.getNotification(context, msg);
			}

		};
		mPushAgent.setMessageHandler(messageHandler);

		//设置通知点击处理
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// If anything here throws, the remaining steps are skipped and the crash handler is not
		// installed, but the push setup below still runs.
		try {
			mCurrentTimeMillis = System.currentTimeMillis();
			Cocos2dxUtils.createSDCardDir("com.syrevo.mof");
			new Thread(new DeleteVoiceFile(this, "voice")).start();
			// The previous handler is saved before being replaced so that uncaughtException can
			// pass crashes on to it.
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(isUmengPush)
			initUmengPush();
	}


	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// The check against this keeps the handler from calling itself if it was already
		// installed. With no earlier handler, the trace is only printed.
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	// 清理缓存目录中的语音文件，目录不存在时创建
	public class DeleteVoiceFile implements Runnable {
		private Context mContext;
		private String mVoiceFileName;
		
		public DeleteVoiceFile(Context context, String voiceFileName) {
			this.mContext = context;
			this.mVoiceFileName = voiceFileName;
		}

		@Override
		public void run() {
			String tempPath = mContext.getCacheDir().getAbsolutePath() + "/" + mVoiceFileName;
			File tempFile = null;
			File tempFileDir;
			String[] temp;
			try {
				tempFile = new File(tempPath);	
				// A missing folder is created and left empty. In an existing folder, plain files
				// are deleted and subfolders are kept.
				if (!tempFile.exists()) {
					// 文件夹不存在，创建文件夹
					tempFile.mkdir();
				} else {
					tempFileDir = new File(tempPath);
					temp = tempFileDir.list();
					for (int i = 0; i < temp.length; i++) {
						File file;
						// tempPath is built with a slash before the name, so it ends with a
						// separator only when the name itself does.
						if(tempPath.endsWith(File.separator)){
							file = new File(tempPath + temp[i]);
						}else{
							file = new File(tempPath + File.separator + temp[i]);
						}
						if(file.isFile()){
							file.delete();
						}
					}
				}
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
