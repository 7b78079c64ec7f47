/*
 * Dialog button handler that starts an export: any button it is attached to asks the owner to open
 * the exporting dialog for the stored activity.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Activity;
import android.content.DialogInterface;

class ExportConfirmListener implements DialogInterface.OnClickListener {

	final SmartControlTabActivity owner;
	private final Activity activity;

	ExportConfirmListener(SmartControlTabActivity smartControlTabActivity,
			Activity activity) {
		owner = smartControlTabActivity;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.owner.openExportingDialog(activity);
	}

}
