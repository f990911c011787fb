/*
 * Calling any of these methods before the native library is loaded throws UnsatisfiedLinkError.
 */
package org.cocos2dx.lib;

/**
 * The game's bridge to its native code. JNI binds these by package, class and method name.
 */
public class Cocos2dxNativeInterface {

	public static native void init(String channel);

	public static native void nativeLogoutCallback();

	public static native void nativeDownloadPercent(long percent, long speed);
}
