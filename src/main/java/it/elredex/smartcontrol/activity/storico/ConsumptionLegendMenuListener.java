/*
 * Click handler that shows the consumption legend through LabelUtility. It reads myActivity from
 * the owning StoricoViaggiActivity at click time, not at construction.
 */
package it.elredex.smartcontrol.activity.storico;

import android.view.View;

import it.elredex.smartcontrol.utility.LabelUtility;

class ConsumptionLegendMenuListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;

    ConsumptionLegendMenuListener(StoricoViaggiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LabelUtility.showConsumptionLegend(activity.myActivity);
    }
}
