/*
 * Dialog button handler that cancels whichever dialog sent the click, for any button index, so
 * that dialog's cancel listener also runs.
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final HomeActivity homeActivity;
	@Override
	public void onClick(DialogInterface arg0, int index) {
		arg0.cancel();	
	}

	CancelDialogListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}
}
