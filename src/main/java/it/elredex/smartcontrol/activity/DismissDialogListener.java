/*
 * Cancels the dialog passed to the click and ignores the button index, so any cancel listener set
 * on that dialog runs as well.
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final HomeActivity homeActivity;
	@Override
	public void onClick(DialogInterface arg0, int index) {
		arg0.cancel();	
	}

	DismissDialogListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

}
