/*
 * Click handler on a user profile row's active icon; it hands that row's user profile to
 * showActiveProfile on the list activity, reached through the adapter.
 */
package it.elredex.smartcontrol.activity.profili;

import android.view.View;

import it.elredex.smartcontrol.dao.ProfiloUtente;

class ProfiloUtenteClickListener implements View.OnClickListener {
    final ProfiloUtenteListAdapter adapter;
    private final ProfiloUtente utente;

    ProfiloUtenteClickListener(ProfiloUtenteListAdapter adapter, ProfiloUtente utente) {
        this.adapter = adapter;
        this.utente = utente;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.showActiveProfile(utente);
    }
}
