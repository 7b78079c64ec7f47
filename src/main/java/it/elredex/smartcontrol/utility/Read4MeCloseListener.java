/*
 * Empty click handler; the dialog closes through standard button behavior.
 */
package it.elredex.smartcontrol.utility;

import android.content.DialogInterface;

class Read4MeCloseListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
}
