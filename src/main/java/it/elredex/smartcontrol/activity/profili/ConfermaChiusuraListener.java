/*
 * Dialog button handler that asks the activity to save the vehicle profile. It finishes the
 * activity only when startPanelOnFinish is true and saveProfile returned true, so a failed save
 * keeps the editor open.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class ConfermaChiusuraListener implements DialogInterface.OnClickListener {
	final ModificaProfiloAutoActivity activity;

	ConfermaChiusuraListener(ModificaProfiloAutoActivity activity, boolean startPanelOnFinish) {
		this.activity = activity;
		this.startPanelOnFinish = startPanelOnFinish;
	}

	private final boolean startPanelOnFinish;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		boolean success = this.activity.saveProfile();
		if (startPanelOnFinish) {
			if (success) {
				this.activity.finish();
			}
		}
	}
}
