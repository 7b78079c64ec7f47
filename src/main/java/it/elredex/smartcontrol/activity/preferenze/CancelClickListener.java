/*
 * Closes the backup result dialog by cancelling it when its Ok button is pressed.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final BackupDoneRunnable parent;
	
	CancelClickListener(BackupDoneRunnable parent){
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
