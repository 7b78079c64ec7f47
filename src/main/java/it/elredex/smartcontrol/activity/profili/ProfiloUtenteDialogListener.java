/*
 * Dialog button handler that saves the user profile through the activity, without cancelling the
 * dialog or finishing the activity itself.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class ProfiloUtenteDialogListener implements DialogInterface.OnClickListener {
	ProfiloUtenteDialogListener(ModificaProfiloUtenteActivity activity) {
		this.activity = activity;
	}

	final ModificaProfiloUtenteActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.saveProfile();
	}
}
