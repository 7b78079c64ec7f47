/*
 * Rebuilds the model spinner through the activity on every profile selection, so the models listed
 * follow the selected entry; when nothing is selected, it only shows a short toast.
 */
package it.elredex.smartcontrol.activity.profili;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * listener che alla selezione aggiorna l'elenco dei modelli
 */
class ProfiloSpinnerListener implements AdapterView.OnItemSelectedListener {
	final ModificaProfiloAutoActivity activity;

	ProfiloSpinnerListener(final ModificaProfiloAutoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		activity.populateModelloSpinner();

	}

	@Override
	public void onNothingSelected(AdapterView<?> parentView) {
		Toast.makeText(activity.getBaseContext(), "AAA", Toast.LENGTH_SHORT)
				.show();
	}
}
