/*
 * Click handler that shows the driving style legend through LabelUtility.showDrivingStyleLegend.
 * It passes the Activity given to its constructor, not the stored StoricoViaggiActivity.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Activity;
import android.view.View;

import it.elredex.smartcontrol.utility.LabelUtility;

class DrivingStyleLegendListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Activity myActivity;

    DrivingStyleLegendListener(StoricoViaggiActivity activity, Activity myActivity) {
        this.activity = activity;
        this.myActivity = myActivity;
    }

    @Override
    public void onClick(View view) {
        LabelUtility.showDrivingStyleLegend(myActivity );
    }
}
