/*
 * Reads myActivity from the history activity at click time, not at construction, so the legend
 * opens with whatever value that field holds when the user taps.
 */
package it.elredex.smartcontrol.activity.storico;

import android.view.View;

import it.elredex.smartcontrol.utility.LabelUtility;

/**
 * Shows the consumption legend using the activity's myActivity context.
 */
class ConsumptionLegendClickListener implements View.OnClickListener {

	ConsumptionLegendClickListener(StoricoViaggiActivity activity) {
		this.storicoActivity = activity;
	}

	final StoricoViaggiActivity storicoActivity;

	@Override
	public void onClick(View v) {
		LabelUtility.showConsumptionLegend(storicoActivity.myActivity);		
	}
}
