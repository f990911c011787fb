/*
 * The game's main activity. onCreate loads native code, registers the SDK callback receiver, sets
 * the channel and platform, and starts the online helper, voice and InterfaceHelper. Each
 * lifecycle callback calls super, then SFOnlineHelper for most of them, then SDKMgr's SDK object.
 * mHandler turns message codes 1 to 4 into dialogs, a browser launch or an APK install. Dialog
 * buttons report back through listeners with the AlertMessage's codes. Exit goes through
 * SFOnlineHelper.exit and falls back to the game's own dialog.
 */
package com.syrevo.mof;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calridor.helper.InterfaceHelper;
import com.snowfish.cn.ganga.helper.SFOnlineExitListener;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.syrevo.mof.sdk.GameSdk;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxNativeInterface;
import org.cocos2dx.lib.Cocos2dxUtils;
import org.cocos2dx.lib.FileUtils;
import org.cocos2dx.lib.voice.VoiceHelper;
import org.syrevo.mof.sdk.lib.SDKNative;
import org.syrevo.mof.sdk.lib.SDKReceive;
import org.syrevo.sdkplugin.lib.SDKMgr;

public class mof extends Cocos2dxActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded so the SDK object can handle requests it started.
		SDKMgr.getSDKObj().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape is forced again after any configuration change, such as a rotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FileUtils.loadSoFile(this);
		super.onCreate(savedInstanceState);
		Cocos2dxUtils.initDebugInfo(this);
		
		//初始化SDK回调类，回传的数据就都会在该类接受，此处要作为一个接口使用，不可删除
		SDKReceive.init(new GameSdk());
		
		//如果有渠道包概念，请填写。否则可不填，默认为空，但接口还会保留。
		//如果是普通项目为，请保留“raw”
		String channelName = "yijie_rd_ios";
		// An empty channel name falls back to "raw"; with the constant set above this branch is
		// not taken.
		if("".equals(channelName)){
			channelName = "raw";
		}
		
		//初始化游戏的渠道名称，如果没有渠道包概念，请填写。否则可不填，默认为空，但接口还会保留。
		//此处的渠道名称是外部渠道的版本号，不是内部渠道号
		String initGameChannel = "common";  //该游戏为共包的ID
		Cocos2dxNativeInterface.init(initGameChannel);
		
		//和3个参数 游戏编号->====(游戏内部，不是服务器游戏编号)==== 渠道号(平台和sdk的渠道号)
		SDKNative.initPlatform(channelName,Integer.parseInt("204")
				, false
				,""
				,true
				,true
				,"com.syrevo.redou"
				,""
				,"");
		
		SDKMgr.setContext(this);
		
		Log.i("platform_yijie", "--mof_oncreate-->");
		SFOnlineHelper.onCreate(this, new SFOnlineInitListener() {
			
			@Override
			public void onResponse(String status, String arg1) {
				// The init result is only logged; equalsIgnoreCase also accepts "SUCCESS", and any
				// other status is ignored.
				if (status.equalsIgnoreCase("success")) {
					Log.i("platform_yijie", "--mof_oncreate  success-->");
				}
				else if (status.equalsIgnoreCase("fail")) {
					Log.i("platform_yijie", "--mof_oncreate  fail-->" + "value=" + arg1);
				}
			}
		});

		GameSdk.init();
		// mHandler already exists here because field initializers run during construction, before
		// onCreate.
		InterfaceHelper.init(mHandler);
		VoiceHelper.getInstance().init(this);
	
	}
	/**
	 * The Handler binds to the looper of the thread that constructs the activity, so handleMessage
	 * runs there and can show dialogs.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case SHOW_SINGLE_BUTTON_DIALOG:
			{
				// For what 1 and 2, obj must be an AlertMessage; for 3 it must be a String link;
				// for HANDLER_INSTALL_APK the downloaded APK's path. Other codes are ignored.
				final AlertMessage am = (AlertMessage)msg.obj;
				// The single button ends in SingleOkListener, which reports am.func1.
				new AlertDialog.Builder(mof.this)
				.setTitle(am.title)
				.setMessage(am.msg)
				.setPositiveButton("\u7ead\ufffd\u7039\ufffd", 
						new SingleOkListener(am))					
				.create()
				.show();
			}	
			break;
			
			case SHOW_TWO_BUTTON_DIALOG:
			{
				final AlertMessage am = (AlertMessage)msg.obj;
				// Positive reports func1 and negative reports func2, each after dismissing the
				// dialog.
				new AlertDialog.Builder(mof.this)
				.setTitle(am.title)
				.setMessage(am.msg)
				.setPositiveButton("\u7ead\ufffd\u7039\ufffd", 
						new DoubleOkListener(am))
			    .setNegativeButton("\ufffd\ufffd\ufffd\u5a11\ufffd",
			    		new CancelListener(am))
				.create()
				.show();
			}
			break;
			
			case OPEN_BROWSER:
			{
				// A non-String obj throws ClassCastException here.
				String link = (String)msg.obj;
				System.out.println("OPEN_BROWSER++++++++++++++++++++++++link: "+link);
				// ACTION_VIEW leaves it to the system to pick which app opens the link.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				mof.this.startActivity(intent);//打开网址
			}
			break;
			
			case HANDLER_INSTALL_APK:
				// obj is the saved APK path that MultiThreadDownload posts after renaming its part
				// file.
				Cocos2dxUtils.installNormal(mof.this, (String)msg.obj);
			break;
			
			}
		}
		
	};

	
	/**
	 * These values are matched against msg.what, so any sender has to use the same numbers.
	 */
	public static final int SHOW_SINGLE_BUTTON_DIALOG = 1;
	public static final int SHOW_TWO_BUTTON_DIALOG = 2;
	public static final int OPEN_BROWSER = 3;
	public static final int HANDLER_INSTALL_APK = 4;
	/**
	 * 结束游戏
	 */
	public void exitAndDestoryGame(final boolean uninstall){
		// Exit waits 3 seconds on a background thread; when uninstall is false, the thread just
		// ends after the wait.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(3000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (uninstall) {
					((Activity) getContext()).finish();
					// The activity is finished first, then the whole process ends.
					System.exit(0);
				}
			}
		}.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// onNewIntent, onSaveInstanceState and onStart skip SFOnlineHelper and forward only to the
		// SDK object.
		SFOnlineHelper.onDestroy(this);
		SDKMgr.getSDKObj().onDestroy();
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SDKMgr.getSDKObj().onNewIntent(intent);
	}
	@Override
	public void onPause() {
		super.onPause();
		SFOnlineHelper.onPause(this);		
		SDKMgr.getSDKObj().onPause();
	}
	@Override
	public void onRestart() {
		super.onRestart();
		SFOnlineHelper.onRestart(this);
		SDKMgr.getSDKObj().onRestart();
	}
	@Override
	public void onResume() {
		super.onResume();
		SFOnlineHelper.onResume(this);
		SDKMgr.getSDKObj().onResume();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);	
		SDKMgr.getSDKObj().onSaveInstanceState(outState);
	}
	@Override
	public void onStart() {
		super.onStart();
		SDKMgr.getSDKObj().onStart();
	}
	@Override
	public void onStop() {
		super.onStop();
		SFOnlineHelper.onStop(this);
		SDKMgr.getSDKObj().onStop();
	}
	
	/**
	 * C++调用用户退出接口
	 */
	@Override
	public void showGameLogoutDialog(){
		//如果出现“接口没实现”的提示，请添加以下代码。否则请去除。
		SFOnlineHelper.exit(this,new SFOnlineExitListener() {
			
			@Override
			public void onSDKExit(boolean exit) {
				// The SDK reports whether the user chose to exit; true ends the game after the
				// 3-second delay.
				exitAndDestoryGame(exit);
			}
			
			@Override
			public void onNoExiterProvide() {
			/* 
			 *此处是为了处理渠道没有提供退出SDK时，应该调用游戏自己的退出框
			 *,如果渠道已提供SDK的退出框不需要这段代码
			 */
				Log.i("platform_yijie","---->game self logoutDialog");
				// Used when the channel offers no exit screen of its own, so the game shows its
				// own confirm dialog.
				Cocos2dxHelper.showGameLogoutDialog("提示", "是否退出游戏?");
			}
		});
	}

}
