/*
 * On Ok, finishes the home activity, reached back through the restore chain of runnables and
 * threads, then ends the whole process with System.exit(0).
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;

class ExitOnOkListener implements DialogInterface.OnClickListener {
	final RestoreDoneRunnable runnable;
	public void onClick(DialogInterface dialog, int id) {
		runnable.parentThread.parentRunnable.homeActivity.finish();
		System.exit(0);
	}

	ExitOnOkListener(RestoreDoneRunnable runnable) {
		this.runnable = runnable;
	}
}
