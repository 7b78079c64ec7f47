/*
 * Handles the Cancel button of the setting edit dialog: it closes the dialog without touching the
 * edited text, the settings map or the database.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	final PreferenceEditListener parent;
	private final Dialog dialog;

	DialogCancelListener(PreferenceEditListener parent, Dialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Log.d("PreferenzeTabActivity", "cancel pressed");
		dialog.dismiss();
		dialog.cancel();
	}
}
