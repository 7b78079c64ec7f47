/*
 * Forwards a dialog button press to the home activity's HUD switch, so one class can serve both
 * buttons of the choice.
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;

class ChoiceDialogListener implements DialogInterface.OnClickListener {
	final HomeActivity homeActivity;
	public void onClick(DialogInterface dialog, int id) {
		// The flag is fixed at construction: true calls onHudEnabled, false calls onHudDisabled.
		// The dialog is not cancelled here.
		if (useFirstChoice) {
			homeActivity.onHudEnabled();
		} else {
			homeActivity.onHudDisabled();
		}
	}

	ChoiceDialogListener(HomeActivity homeActivity, boolean useFirstChoice) {
		this.homeActivity = homeActivity;
		this.useFirstChoice = useFirstChoice;
	}

	private final boolean useFirstChoice;
}
