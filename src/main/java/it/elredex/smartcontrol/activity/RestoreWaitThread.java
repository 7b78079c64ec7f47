/*
 * Runs the restore off the UI thread. It starts RestoreDatabaseThread, polls pendingRefresh every
 * 100 ms until that thread clears it, then dismisses the progress dialog and posts
 * RestoreDoneRunnable to the UI thread.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;

class RestoreWaitThread extends Thread {
	final RestoreBackupRunnable parentRunnable;
	public void run() {
		new RestoreDatabaseThread(this, keepData).start();

		// A two-second restore takes about 20 polls. An interrupt only prints a stack trace, and
		// polling goes on.
		while (parentRunnable.homeActivity.pendingRefresh) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		parentRunnable.homeActivity.progressDialog.dismiss();
		parentRunnable.homeActivity
				.runOnUiThread(new RestoreDoneRunnable(this, activity));
	}

	RestoreWaitThread(RestoreBackupRunnable parentRunnable, boolean keepData, Activity activity) {
		super();
		this.parentRunnable = parentRunnable;
		this.keepData = keepData;
		this.activity = activity;
	}

	private final boolean keepData;
	private final Activity activity;
}
