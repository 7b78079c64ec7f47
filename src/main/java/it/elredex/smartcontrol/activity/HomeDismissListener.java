/*
 * Dialog button listener that cancels the clicked dialog on any button; the stored HomeActivity
 * plays no part in onClick.
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;

class HomeDismissListener implements DialogInterface.OnClickListener {
	final HomeActivity homeActivity;

	HomeDismissListener(final HomeActivity homeActivity) {
		super();
		this.homeActivity = homeActivity;

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

	}

}
