/*
 * Deletes every stored trip event through a new TripEventManager, cancels the dialog and restarts
 * the home activity.
 */
package it.elredex.smartcontrol.activity;

import android.content.DialogInterface;

import it.elredex.smartcontrol.bo.TripEventManager;

class ResetDataListener implements DialogInterface.OnClickListener {
	final HomeActivity homeActivity;
	public void onClick(DialogInterface dialog, int id) {
		new TripEventManager(homeActivity.getApplicationContext())
				.deleteAllEvents();
		dialog.cancel();
		// Finishing and then relaunching with the activity's own intent rebuilds the screen from
		// the emptied data.
		homeActivity.finish();
		homeActivity.startActivity(homeActivity.getIntent());
	}

	ResetDataListener(HomeActivity adapterView) {
		this.homeActivity = adapterView;
	}
}
