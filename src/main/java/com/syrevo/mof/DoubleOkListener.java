/*
 * Handles the two-button dialog's OK button: it dismisses the dialog, then passes the message's
 * pause flag and func1 code to InterfaceHelper.
 */
package com.syrevo.mof;

import android.content.DialogInterface;

import com.calridor.helper.InterfaceHelper;

class DoubleOkListener  implements DialogInterface.OnClickListener{

	private final AlertMessage am;
	
	DoubleOkListener(AlertMessage am) {
		this.am = am;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
		InterfaceHelper.clickOKButton(am.isPauseApp, am.func1);
	}

}
