/*
 * An Application subclass that, at process start, records the launch time, creates an SD-card
 * directory, and empties the cached voice directory on a background thread. It then installs
 * itself as the default uncaught-exception handler and registers the push-message handlers. The
 * handler that was the default before is kept so that uncaughtException can pass each crash on
 * after printing it. The launch time is static, so getmCurrentTimeMillis returns zero until
 * onCreate has run.
 */
package com.syrevo.mof.sdk;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.snowfish.cn.ganga.helper.SFOnlineApplication;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxUtils;

public class Cocos2dxApplication2 extends SFOnlineApplication implements Thread.UncaughtExceptionHandler {
	/**
	 * A constant true, so onCreate always calls initUmengPush.
	 */
	public final static boolean isUmengPush = true;
	private PushAgent mPushAgent;
	private static final String TAG = Cocos2dxApplication2.class.getName();

	/**
	 * Epoch milliseconds, written once in onCreate and shared across instances.
	 */
	private static long mCurrentTimeMillis;
	/**
	 * The default handler in place before onCreate replaced it; it is null if none was set.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	public static long getmCurrentTimeMillis() {
		return mCurrentTimeMillis;
	}

	/**
	 * 初始化友盟推送服务
	 */
	private void initUmengPush(){	
		// The message and click handlers built below are registered on this agent.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		//自定义消息类型的打开处理
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Posting to the main looper makes the click tracking and the Toast run on the UI
				// thread, whichever thread delivers the message.
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);	
						Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
					}
				});
			}
			
			@Override
			public Notification getNotification(Context context,UMessage message) {
				Log.i(TAG, "getNotification----getNotification");
			    // Both branches return the superclass notification, so builder_id 1 and any other
			    // value give the same result.
			    switch (message.builder_id) {
			    case 1:
			        return super.getNotification(context, message);
			     default:
			         //默认为0，若填写的builder_id并不存在，也使用默认。
			       return super.getNotification(context, message);
			     }
			 }
		};
		
        
		mPushAgent.setMessageHandler(messageHandler);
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
		// If directory creation throws, the voice cleanup and the handler installation after it
		// are skipped, but push setup below still runs.
		try {
			/**
			 * 记录应用启动时间 
			 */
			mCurrentTimeMillis = System.currentTimeMillis();
			/**
			 * 创建sdcard文件夹 
			 */
			Cocos2dxUtils.createSDCardDir("com.syrevo.mof");
			
			/**
			 * 删除语音文件
			 */
			DeleteVoiceFile deleteVoiceFile = new DeleteVoiceFile(this,"voice");
			// The deletion runs on its own thread, so onCreate does not wait on file I/O.
			new Thread(deleteVoiceFile).start();
		/**
		 * 应用程序的默认异常处理类
		 */
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			// The old handler is read before this one is installed, so it can still be chained to.
			Thread.setDefaultUncaughtExceptionHandler(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(isUmengPush){  //启用友盟推送
			initUmengPush();
		}
    }
	
	/**
	 * An inner class that clears, or creates, one subdirectory of the app cache directory.
	 */
	public class DeleteVoiceFile implements Runnable{
		private Context mContext;
		private String mVoiceFileName;
		
		public DeleteVoiceFile(Context context,String voiceFileName) {
			this.mContext= context;
			this.mVoiceFileName = voiceFileName;
		}
		
		@Override
		public void run() {
			// For "voice" this resolves to the cache directory path plus "/voice".
			String voiceDir = mContext.getCacheDir().getAbsolutePath()+"/"+mVoiceFileName;
			try {
				File f = new File(voiceDir);
				// A missing directory is created. Otherwise only the regular files directly inside
				// are deleted, and subdirectories are left in place.
				if(!f.exists()){
					f.mkdir();
				}else{
					// If the path exists but is not a directory, list() returns null; the
					// exception that follows is caught and printed.
					String[] fileNames = f.list();
					 for (int i=0; i<fileNames.length; i++) {
				         File file = new File(voiceDir+"/"+fileNames[i]);			         
				         if(file.isFile()){
				        	 file.delete();
				         }   
					 }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * Prints the trace, then hands the exception on to the previous default handler, which ends
	 * the process.
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		// The check against this prevents the handler from calling itself. With no previous
		// handler, the trace is only printed.
		if (mDefaultHandler != null && mDefaultHandler != this) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
