/*
 * Runs when a car model is chosen. It loads that model through the DAO and copies its
 * displacement, tank capacity and fuel type into the form, each one only where the profile being
 * edited has no value of its own. It then moves the fuel spinner to the model's fuel type.
 */
package it.elredex.smartcontrol.activity.profili;

import android.view.View;
import android.widget.AdapterView;

import it.elredex.smartcontrol.dao.ModelloAuto;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.UnitConverter;

import java.util.Locale;

/**
 * handler event on selet modello
 */
class ModelloAutoSelectedListener implements AdapterView.OnItemSelectedListener {

	final ModificaProfiloAutoActivity activity;

	ModelloAutoSelectedListener(final ModificaProfiloAutoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The index comes from the spinner, not the position argument, and points into the
		// parallel modelloAutoIds array; a negative id skips all updates.
		long selectedModelId = activity.modelloAutoIds[activity.modelloElement
				.getSelectedItemPosition()];
		if (selectedModelId >= 0) {

			ModelloAuto find = SmartControlService.getDaoSession()
					.getModelloAutoDao().load(selectedModelId);
			if (find.getCilindrata() != null
					&& activity.profiloAuto.getCilindrata() == null) {
				activity.cilindrataElement
						.setText(find.getCilindrata().toString());
			}
			if (find.getCapacitaSerbatoio() != null
					&& activity.profiloAuto.getCapacitaSerbatoio() == null) {
				// Capacity is read in litres and shown through litresToGallons with two decimals.
				String string = String.format(Locale.ENGLISH, "%.2f",
						UnitConverter.litresToGallons(find
								.getCapacitaSerbatoio()));
				activity.capacitaSerbatoioElement.setText(string);
			}
			if (find.getAlimentazioneMotore() != null
					&& activity.profiloAuto.getAlimentazioneMotore() == null) {
				activity.profiloAuto.setAlimentazioneMotore(find
						.getAlimentazioneMotore());
			}
			// Runs even when the profile already had its own fuel type. If several entries match,
			// the last one is selected.
			for (int i = 0; i < activity.alimentazioneValues.length; i++) {
				if (activity.alimentazioneValues[i].equals(find
						.getAlimentazioneMotore())) {
					activity.alimentazioneElement.setSelection(i);

				}
			}
		}

	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		// do nothing
	}

}
