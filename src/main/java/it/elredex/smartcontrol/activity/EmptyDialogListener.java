/*
 * Dialog click handler with an empty body: a button wired to it runs no code of its own.
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {

	final HomeActivity homeActivity;

	public void onClick(DialogInterface dialog, int id) {
	}

	EmptyDialogListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}
}
