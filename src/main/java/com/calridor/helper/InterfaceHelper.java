/*
 * Static bridge that turns alert, browser and update requests into work on one shared Android
 * Handler. Dialog and browser requests become Messages whose what code selects the action and
 * whose obj carries an AlertMessage or the URL. Updates instead start a MultiThreadDownload into
 * external storage. Button clicks are reported back through the native methods. init must run
 * before any other call.
 */
package com.calridor.helper;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.syrevo.mof.AlertMessage;
import com.syrevo.mof.MultiThreadDownload;
import com.syrevo.mof.mof;

public class InterfaceHelper
{
	/**
	 * Set only by init and read by every request method, so any request made before init throws a
	 * NullPointerException.
	 */
	private static Handler mHandler;
	
	public static void init(Handler handler)
	{
		mHandler = handler;
	}
	
	private static void createSingleButtonAlert(String title, String okButtonText, int msgID, int okFunctionID)
	{
		System.out.println("++++++++++++++++++++++++createSingleButtonAlert, funcID:" + okFunctionID);
		
		Message msgObj = mHandler.obtainMessage();
		msgObj.what = mof.SHOW_SINGLE_BUTTON_DIALOG;
		// The single-button form carries msgID and passes 0 as the cancel function ID.
		AlertMessage dialogMessage = new AlertMessage(title, okButtonText, msgID, okFunctionID, 0);
		
		msgObj.obj = dialogMessage;
		msgObj.sendToTarget();
	}
	
	private static void createTwoButtonAlert(String title, String okButtonText, int okFunctionID, int cancelFunctionID)
	{
		System.out.println("++++++++++++++++++++++++createTwoButtonAlert, func1:" + okFunctionID + ", func2:" + cancelFunctionID);
		
		Message msgObj = mHandler.obtainMessage();
		msgObj.what = mof.SHOW_TWO_BUTTON_DIALOG;
		// The two-button form passes 0 as msgID instead.
		AlertMessage dialogMessage = new AlertMessage(title, okButtonText, 0, okFunctionID, cancelFunctionID);
		
		msgObj.obj = dialogMessage;
		msgObj.sendToTarget();
	}
	
	private static void forceInstall(String downloadUrl)
	{
		// The APK is always saved as mof_update.apk in the root of external storage, so each
		// update overwrites the previous file.
		String savePath = getLogPath() + "/";
		String apkName = "mof_update.apk";
		System.out.println("forceInstall++++++++++++++++++++++++url: " + downloadUrl + ", apkName:" + apkName + ", savePath:" + savePath);

		// The download is given the same handler that the dialog and browser messages use.
		MultiThreadDownload download = new MultiThreadDownload(mof.getContext(), downloadUrl, savePath, apkName, mHandler);
		download.start();
	}
	
	private static void openBrowser(String downloadUrl)
	{
		System.out.println("openBrowser+++++++22+++++++++++++++++link: " + downloadUrl);
		
		Message msgObj = mHandler.obtainMessage();
		msgObj.what = mof.OPEN_BROWSER;
		
		msgObj.obj = downloadUrl;
		msgObj.sendToTarget();
	}
	
	private static String getLogPath()
	{
		System.out.println("++++++++++++++++++++++++getLogPath");
		// Concatenating with an empty string turns the returned File into its path text.
		return ""+Environment.getExternalStorageDirectory();
	}
	
	public static native void clickOKButton(int msgID, int okFunctionID);
	
	public static native void clickCancleButton(int msgID, int cancelFunctionID);	
}
