/*
 * Handles a dialog's cancel button: it dismisses the dialog first, then reports the message's
 * pause flag and func2 code to InterfaceHelper.
 */
package com.syrevo.mof;

import android.content.DialogInterface;

import com.calridor.helper.InterfaceHelper;

class CancelListener implements DialogInterface.OnClickListener{

	private final AlertMessage am;
	
	CancelListener(AlertMessage am) {
		this.am = am;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		InterfaceHelper.clickCancleButton(am.isPauseApp, am.func2);
	}

}
