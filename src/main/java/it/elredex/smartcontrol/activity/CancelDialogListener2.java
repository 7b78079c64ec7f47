/*
 * Dialog button listener that cancels its dialog on any button press, whichever button it was.
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {

	CancelDialogListener2() {
		super();

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

	}

}
