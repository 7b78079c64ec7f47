/*
 * Click handler that passes its stored trip to onTripEnd on the user profile list activity,
 * reached through the adapter it was created with.
 */
package it.elredex.smartcontrol.activity.profili;

import android.view.View;

import it.elredex.smartcontrol.dao.Viaggio;

class ViaggioPosizioneClickListener implements View.OnClickListener {
    final ProfiloUtenteListAdapter adapter;
    private final Viaggio viaggio;

    ViaggioPosizioneClickListener(ProfiloUtenteListAdapter adapter, Viaggio viaggio) {
        this.adapter = adapter;
        this.viaggio = viaggio;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.onTripEnd(viaggio);
    }
}
