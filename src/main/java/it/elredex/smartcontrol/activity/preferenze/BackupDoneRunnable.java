/*
 * Reports the end of a database backup. It closes the loading dialog owned by the starter
 * activity, which it reaches through the parent LoadingWaitThread. It then shows a non-cancelable
 * alert whose message depends on whether that activity's deviceInfo is set.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.app.Activity;
import android.app.AlertDialog;

import java.text.MessageFormat;

import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

class BackupDoneRunnable implements Runnable {

	private final Activity activity;
	final LoadingWaitThread parent;
	
	BackupDoneRunnable(LoadingWaitThread parent, Activity activity) {
		this.parent = parent;
		this.activity = activity;
	}

	@Override
	public void run() {
		
		// The loading dialog is closed before the alert is built, so only the result alert stays
		// on screen.
		parent.starter.activity.stopLoadingDialog();
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // A null path means the backup failed.
        String label = parent.starter.activity.deviceInfo != null ? "label_backup_db_eseguito" : "label_backup_db_non_eseguito";
        // deviceInfo is passed as the first MessageFormat argument, so any {0} placeholder in the
        // chosen label receives it.
        builder.setMessage(MessageFormat.format(LabelUtility.getLabel(label, activity), parent.starter.activity.deviceInfo))
               .setCancelable(false)
               .setNegativeButton("Ok", new CancelClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
        
        DialogUtil.styleDialog(alert);
		
	}

}
