/*
 * Defines success and failure callbacks, each receiving one extra string.
 */
package org.syrevo.sdkplugin.lib;

/**
 * 平台回调接口
 * 
 */
public interface SDKCallback {
	public void onSuccess(String extra);

	public void onFailed(String extra);
}
