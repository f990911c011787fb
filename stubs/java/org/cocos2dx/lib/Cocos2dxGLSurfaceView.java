package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;

/**
 * Stand-in for the cocos2d-x engine's GL surface: it renders nothing; queueEvent runs each event,
 * in order, on one background thread that stands for the engine's GL thread.
 */
public class Cocos2dxGLSurfaceView extends SurfaceView {
	private static Cocos2dxGLSurfaceView sInstance;
	private final Handler mGLThread;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		HandlerThread thread = new HandlerThread("GLThread");
		thread.start();
		mGLThread = new Handler(thread.getLooper());
		sInstance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return sInstance;
	}

	public void queueEvent(Runnable event) {
		mGLThread.post(event);
	}
}
