/*
 * Click handler for a car profile row's map icon that opens a map of a trip's last recorded
 * position, but only after the licence check grants access to the map feature.
 */
package it.elredex.smartcontrol.activity.profili;

import android.app.Activity;
import android.view.View;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.utility.LicenseUtil;

class MappaPosizioneClickListener implements View.OnClickListener {
    final ProfiloAutoListAdapter adapter;
    private final Viaggio viaggio;
    private final View view;

    MappaPosizioneClickListener(ProfiloAutoListAdapter adapter, Viaggio viaggio, View view) {
        this.adapter = adapter;
        this.viaggio = viaggio;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        // The clicked view's context is cast to Activity for the licence check, while the map
        // opens with the context of the view captured at construction, which the adapter passes as
        // the list's parent.
        if (LicenseUtil.checkFeatureAccess(ActivityResourceIds.mappa_posizione_auto_elenco, (Activity) view.getContext())) {
            BaseActivity.apriMappaUltimaPosizione(viaggio, this.view.getContext());
        }
    }
}
