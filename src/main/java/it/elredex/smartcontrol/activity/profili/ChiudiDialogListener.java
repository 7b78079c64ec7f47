/*
 * Dialog button handler that just cancels the dialog it belongs to; onClick never reads the held
 * activity.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class ChiudiDialogListener implements DialogInterface.OnClickListener {
	final ModificaProfiloAutoActivity activity;

	ChiudiDialogListener(ModificaProfiloAutoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
