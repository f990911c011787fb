/*
 * Handles the one-button dialog's OK button: it dismisses the dialog, then reports the pause flag
 * and func1 code to InterfaceHelper.
 */
package com.syrevo.mof;

import android.content.DialogInterface;

import com.calridor.helper.InterfaceHelper;

class SingleOkListener  implements DialogInterface.OnClickListener{

	private final AlertMessage am;
	
	SingleOkListener(AlertMessage am) {
		this.am = am;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		InterfaceHelper.clickOKButton(am.isPauseApp, am.func1);
	}
}
