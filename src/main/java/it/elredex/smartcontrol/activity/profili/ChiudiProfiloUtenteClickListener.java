/*
 * View click handler that finishes the user profile activity at once, with no save step and no
 * confirmation dialog.
 */
package it.elredex.smartcontrol.activity.profili;

import android.view.View;

/**
 * Chiude le modifiche sul profilo utente
 */
class ChiudiProfiloUtenteClickListener implements View.OnClickListener {

	final ModificaProfiloUtenteActivity activity;

	ChiudiProfiloUtenteClickListener(
			final ModificaProfiloUtenteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
