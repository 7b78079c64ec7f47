/*
 * Shows an indeterminate progress dialog titled by the exporting label and stores it in
 * owner.dialogExporting. If showing fails, it clears owner.exporting so the export thread waiting
 * on that flag stops polling.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Activity;
import android.app.ProgressDialog;

import it.elredex.smartcontrol.utility.LabelUtility;

class ShowExportingDialogTask implements Runnable {

	final SmartControlTabActivity owner;
	private final Activity activity;

	ShowExportingDialogTask(SmartControlTabActivity smartControlTabActivity,
			Activity activity) {
		owner = smartControlTabActivity;
		this.activity = activity;
	}

	public void run() {

		try {
			this.owner.dialogExporting = ProgressDialog.show(
					this.activity,
					LabelUtility.getLabel(
							"label_title_exporting_csv_operation",
							this.owner.getApplicationContext()), "", true);
		} catch (Exception e) {
			this.owner.exporting = false;
		}

	}

}
