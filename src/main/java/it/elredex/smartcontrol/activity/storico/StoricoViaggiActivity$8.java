package it.elredex.smartcontrol.activity.storico;

import android.view.View;

/**
 * Opens the trip totals popup on click.
 */
class StoricoViaggiActivity$8 implements View.OnClickListener {
	
	StoricoViaggiActivity$8(StoricoViaggiActivity activity) {
		this.storicoActivity = activity;
	}

	final StoricoViaggiActivity storicoActivity;

	@Override
	public void onClick(View v) {
		storicoActivity.apriPopupTotaliViaggi();				
	}
}
