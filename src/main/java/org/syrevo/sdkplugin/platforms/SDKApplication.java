/*
 * Connects application start-up and shutdown to the SDK. Each step points SDKMgr at the current
 * context and, only if the asset named XYSDKFILE can be opened, passes the step to the recording
 * wrapper from SDKMgr.getSDKObj().
 */
package org.syrevo.sdkplugin.platforms;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;

import org.syrevo.sdkplugin.lib.SDKMgr;

public class SDKApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		SDKMgr.setContext(base);
		
		AssetManager assets = base.getAssets();
		try {
			// Opening and closing the asset only tests that it exists. A missing asset throws
			// IOException and skips both SDK calls.
			assets.open("XYSDKFILE").close();
			SDKMgr.getSDKObj().applicationAttachBaseContext();
			SDKMgr.getSDKObj().applicationAttachBaseContext(base);
		} catch (IOException e) {
			Log.i("SDKApplication", "examplecorp_super_sdk_log >>>当前非集成SDK模式，不会调用SDK代码");
		}
		
		super.attachBaseContext(base);
	}
	
	@Override
	public void onCreate() {
		SDKMgr.setContext(this);
		
		AssetManager assets = this.getAssets();
		try {
			assets.open("XYSDKFILE").close();
			SDKMgr.getSDKObj().applicationOnCreate();
			SDKMgr.getSDKObj().applicationOnCreate(this);
		} catch (IOException e) {
			// Here a missing asset is only printed, not logged with the tag used in
			// attachBaseContext.
			e.printStackTrace();
		}
		
		super.onCreate();
	}
	
	@Override
	public void onTerminate() {
		// Unlike the start-up hooks, this forwards without checking the asset.
		SDKMgr.getSDKObj().onTerminate();
		super.onTerminate();
	}
}
