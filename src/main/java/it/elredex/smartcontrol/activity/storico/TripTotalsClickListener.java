/*
 * Forwards a click on its view to the activity given at construction, which opens the trip totals
 * popup; the listener keeps no state beyond that reference.
 */
package it.elredex.smartcontrol.activity.storico;

import android.view.View;

/**
 * Opens the trip totals popup on click.
 */
class TripTotalsClickListener implements View.OnClickListener {
	
	TripTotalsClickListener(StoricoViaggiActivity activity) {
		this.storicoActivity = activity;
	}

	final StoricoViaggiActivity storicoActivity;

	@Override
	public void onClick(View v) {
		storicoActivity.apriPopupTotaliViaggi();				
	}
}
