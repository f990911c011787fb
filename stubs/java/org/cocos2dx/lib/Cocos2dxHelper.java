package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Stand-in for the cocos2d-x engine's helper: the engine's error and exit dialogs, shown on the UI
 * thread whatever thread asks for them; the exit dialog ends the game on OK.
 */
public class Cocos2dxHelper {

	public static void showErrorDialog(final String title, final String message) {
		show(title, message, null);
	}

	public static void showGameLogoutDialog(final String title, final String message) {
		show(title, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity) Cocos2dxActivity.getContext()).finish();
			}
		});
	}

	private static void show(final String title, final String message, final DialogInterface.OnClickListener onOk) {
		final Activity activity = (Activity) Cocos2dxActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
						.setPositiveButton(R.string.dialog_ok, onOk);
				if (onOk != null) {
					builder.setNegativeButton(R.string.dialog_cancel, null);
				}
				builder.create().show();
			}
		});
	}
}
