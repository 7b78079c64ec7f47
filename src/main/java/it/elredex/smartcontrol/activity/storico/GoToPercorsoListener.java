/*
 * Click handler that opens the route view for the idViaggio fixed at construction. It does so only
 * when LicenseUtil grants access to the feature.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Activity;
import android.view.View;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.utility.LicenseUtil;

class GoToPercorsoListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Activity myActivity;
    private final Long idViaggio;

    GoToPercorsoListener(StoricoViaggiActivity activity, Activity myActivity, Long idViaggio) {
        this.activity = activity;
        this.myActivity = myActivity;
        this.idViaggio = idViaggio;
    }

    @Override
    public void onClick(View view) {
        // The feature is identified by ActivityResourceIds.dialogDettaglioViaggioButtonPercorso,
        // checked against myActivity. When access is refused, the click ends here with nothing
        // started.
        if( LicenseUtil.checkFeatureAccess(ActivityResourceIds.dialogDettaglioViaggioButtonPercorso,myActivity) ) {
            activity.goToVisualizzaPercorso(idViaggio);
        }
    }
}
