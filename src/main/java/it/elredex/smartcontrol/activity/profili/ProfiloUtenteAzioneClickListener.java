/*
 * View click handler that asks the user profile activity to save; unlike the close handler, it
 * does not finish the activity.
 */
package it.elredex.smartcontrol.activity.profili;

import android.view.View;

/**
 * Listener
 * utilizzato nella modifica profili utente
 */
class ProfiloUtenteAzioneClickListener implements View.OnClickListener {
	final ModificaProfiloUtenteActivity activity;

	ProfiloUtenteAzioneClickListener(final ModificaProfiloUtenteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.saveProfile();

	}

}
