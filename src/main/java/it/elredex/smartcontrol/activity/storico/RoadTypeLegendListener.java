package it.elredex.smartcontrol.activity.storico;

import android.view.View;

import it.elredex.smartcontrol.utility.LabelUtility;

/**
 * Click handler that shows the road type legend. It reads myActivity from StoricoViaggiActivity
 * each time it is clicked, not once at construction.
 */
class RoadTypeLegendListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;

    RoadTypeLegendListener(StoricoViaggiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LabelUtility.showRoadTypeLegend(activity.myActivity);
    }
}
