/*
 * Sets itself as SDKMgr's context, re-reads the meta-data settings through it, and reports its
 * creation through the recording wrapper.
 */
package org.syrevo.sdkplugin.platforms;

import android.app.Activity;
import android.os.Bundle;

import org.syrevo.sdkplugin.lib.SDKMgr;

/**
 * SDK 启动Activity，用于SDK的初始化
 *
 */
public class SdkStartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKMgr.setContext(this);
		SDKMgr.readSdkInfo();
		SDKMgr.getSDKObj().onSdkStartActivityCreate(this);
	}
	
}
