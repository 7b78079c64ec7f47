/*
 * Runs on the UI thread after a restore. It shows a non-cancelable alert with a single Ok button,
 * and ExitOnOkListener then finishes the home activity and ends the process.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.app.AlertDialog;

import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

class RestoreDoneRunnable implements Runnable {
	final RestoreWaitThread parentThread;
	public void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Because cancelling is off, back and outside taps do nothing, so Ok is the only way to
		// leave the alert.
		builder.setMessage(LabelUtility.getLabel("label_restore_db_eseguito", activity))
				.setCancelable(false)
				.setNegativeButton("Ok", new ExitOnOkListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		DialogUtil.styleDialog(alert);
	}

	RestoreDoneRunnable(RestoreWaitThread parentThread, Activity activity) {
		this.parentThread = parentThread;
		this.activity = activity;
	}

	private final Activity activity;
}
