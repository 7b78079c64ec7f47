/*
 * Starts a restore from the UI: it marks a refresh as pending, shows a progress dialog, then hands
 * the work to RestoreWaitThread with the backup flag.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.app.ProgressDialog;

import it.elredex.smartcontrol.utility.LabelUtility;

class RestoreBackupRunnable implements Runnable {
	final HomeActivity homeActivity;
	public void run() {
		// This is set before the wait thread starts, so that thread's polling loop sees true until
		// RestoreDatabaseThread clears it.
		homeActivity.pendingRefresh = true;
		// Stored on the home activity so the wait thread can dismiss it later.
		homeActivity.progressDialog = ProgressDialog.show(homeActivity,
				LabelUtility.getLabel("label_ripristino_backup", homeActivity.getApplicationContext()),
				"");
		// Avvio il thread che attende la fine del ripristino dei dati.
		new RestoreWaitThread(this, withBackup, activity).start();
	}

	RestoreBackupRunnable(HomeActivity homeActivity, boolean withBackup, Activity activity) {
		this.homeActivity = homeActivity;
		this.withBackup = withBackup;
		this.activity = activity;
	}

	private final boolean withBackup;
	private final Activity activity;
}
