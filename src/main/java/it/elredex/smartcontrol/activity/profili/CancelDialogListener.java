/*
 * Dialog button handler that only cancels its dialog; onClick never reads the stored activity
 * reference.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener{

	CancelDialogListener(final ModificaProfiloAutoActivity activity) {
		this.activity = activity;
	}
	final ModificaProfiloAutoActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
	}

}
