/*
 * View click handler that closes one given dialog and then clears the home activity's dialogOpen
 * reference.
 */
package it.elredex.smartcontrol.activity;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener {

	final HomeActivity homeActivity;
	private final Dialog dialog;
	
	public void onClick(View arg0) {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				// This runs only after an actual dismiss, so a null or already hidden dialog
				// leaves dialogOpen as it was. Any exception is logged, not rethrown.
				homeActivity.dialogOpen = null;
			}
		} catch (Exception ex) {
			Log.d("HomeActivity","durante la chiusura della dialog si è verificato l'errore:"+ex.getMessage());
		}
	}

	DialogDismissListener(HomeActivity homeActivity, Dialog dialog) {
		this.homeActivity = homeActivity;
		this.dialog = dialog;
	}
}
