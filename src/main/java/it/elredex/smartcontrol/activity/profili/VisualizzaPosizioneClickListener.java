/*
 * Locate-icon click handler for a car profile row. It runs the licence check for the locate
 * feature, using the clicked view's context cast to Activity. Only when access is granted does it
 * ask the car profile list activity to open the stored trip's last position.
 */
package it.elredex.smartcontrol.activity.profili;

import android.app.Activity;
import android.view.View;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.utility.LicenseUtil;

class VisualizzaPosizioneClickListener implements View.OnClickListener {
    final ProfiloAutoListAdapter adapter;
    private final Viaggio viaggio;

    VisualizzaPosizioneClickListener(ProfiloAutoListAdapter adapter, Viaggio viaggio) {
        this.adapter = adapter;
        this.viaggio = viaggio;
    }

    @Override
    public void onClick(View view) {
        if (LicenseUtil.checkFeatureAccess(ActivityResourceIds.visualizza_posizione_auto_elenco, (Activity) view.getContext())) {
            adapter.activity.openLastPosition(viaggio);
        }
    }
}
