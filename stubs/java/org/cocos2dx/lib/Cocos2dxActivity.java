package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the cocos2d-x engine's activity (the engine is not in this repository and is not
 * rebuilt): it keeps the current context and shows the GL surface stand-in as its content view.
 */
public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		// cocos2d-x's activity instead puts its GL view, given a renderer, in a FrameLayout with a
		// text-edit view.
		setContentView(new Cocos2dxGLSurfaceView(this));
	}

	/** The engine's own exit confirmation. */
	public void showGameLogoutDialog() {
		Cocos2dxHelper.showGameLogoutDialog(getString(R.string.logout_title), getString(R.string.logout_msg));
	}
}
