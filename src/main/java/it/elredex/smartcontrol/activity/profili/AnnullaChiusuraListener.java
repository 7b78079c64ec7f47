/*
 * Dialog button handler that cancels the dialog and, only when built with startPanelOnFinish true,
 * also finishes the vehicle profile activity without saving.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class AnnullaChiusuraListener implements DialogInterface.OnClickListener {

	final ModificaProfiloAutoActivity activity;

	AnnullaChiusuraListener(ModificaProfiloAutoActivity activity,
			boolean startPanelOnFinish) {
		this.activity = activity;
		this.startPanelOnFinish = startPanelOnFinish;
	}

	private final boolean startPanelOnFinish;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		if (startPanelOnFinish) {
			activity.finish();
		}
	}
}
