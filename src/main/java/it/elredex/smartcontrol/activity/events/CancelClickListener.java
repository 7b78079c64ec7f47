/*
 * Dialog button handler that cancels the dialog it was clicked in, whatever button index is
 * passed.
 */
package it.elredex.smartcontrol.activity.events;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final SmartControlTabActivity owner;

	CancelClickListener(SmartControlTabActivity smartControlTabActivity) {
		owner = smartControlTabActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

	}

}
