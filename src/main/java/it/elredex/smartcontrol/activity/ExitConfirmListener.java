/*
 * Exit path of a confirmation dialog. It sends the home task to the background, stops the service
 * through SmartControlActivity's shared intent, cancels the dialog and finishes the given
 * activity.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final HomeActivity homeActivity;
	public void onClick(DialogInterface dialog, int id) {
		homeActivity.moveTaskToBack(true);
		// Uses the application context, which outlives the activities that are finished below.
		SmartControlActivity.stopService(homeActivity.getApplicationContext());
		dialog.cancel();
		activity.finish();
		activity.finishActivity(0);
	}

	ExitConfirmListener(HomeActivity homeActivity, Activity activity) {
		this.homeActivity = homeActivity;
		this.activity = activity;
	}

	private final Activity activity;
}
