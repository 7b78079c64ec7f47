/*
 * Click handler on the active-flag icon of a car profile row; it passes the row's profile to
 * showActiveProfile on the list activity, reached through the adapter.
 */
package it.elredex.smartcontrol.activity.profili;

import android.view.View;

import it.elredex.smartcontrol.dao.ProfiloAuto;

class ProfiloAutoActivateClickListener implements View.OnClickListener {
    final ProfiloAutoListAdapter adapter;
    private final ProfiloAuto auto;

    ProfiloAutoActivateClickListener(ProfiloAutoListAdapter adapter, ProfiloAuto auto) {
        this.adapter = adapter;
        this.auto = auto;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.showActiveProfile(auto);
    }
}
