/*
 * Does nothing on click; the standard dialog button behavior closes the dialog.
 */
package it.elredex.smartcontrol.utility;

import android.content.DialogInterface;

class PaidFeatureCloseListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// chiude il dialog show
	}
}
