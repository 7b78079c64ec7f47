/*
 * Cancels the dialog that reported the click, whatever button id it gives. The constructor's
 * adapterView argument is the home activity.
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	final HomeActivity homeActivity;
	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}

	CloseDialogListener(HomeActivity adapterView) {
		this.homeActivity = adapterView;
	}
}
