/*
 * Persists a spinner choice and passes it on to dependent rows. The gestore maps the selected
 * position to a value, which goes into the activity's settings map and the Impostazioni record for
 * the key. The tipo_dispositivo_obd key enables or greys the TCP host and port rows and toggles
 * the bt_name_device spinner the opposite way. The unita_di_misura_d_v_l key refreshes the
 * consumption spinner only when the value actually changed. Each dependent view was stored in the
 * activity by PreferenceListAdapter and is skipped while null.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.dao.Impostazioni;
import it.elredex.smartcontrol.dao.ImpostazioniDao;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.spinner.gestori.SpinnerGestore;
import it.elredex.smartcontrol.spinner.gestori.TipoDispositivoObdSpinner;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
	
	private final SpinnerGestore manager;
	private final String key;
	final PreferenceListAdapter parent;

	SpinnerItemSelectedListener(PreferenceListAdapter parent, SpinnerGestore manager, String key) {
		this.parent = parent;
		this.manager = manager;
		this.key = key;
	}
	
	@Override
	public void onItemSelected(AdapterView in, View view,
			int position, long id) {
		
		String value = manager.getValue(position);
		Log.d("PreferenzeTabActivity", "setOnItemSelectedListener"
				+ " ... position=" + position + " value=" + value + " keyImpostazione="
				+ key);

		parent.activity.settingsMap.put(key, value);
		ImpostazioniDao impostazioniDao = SmartControlService
				.getDaoSession().getImpostazioniDao();
		Impostazioni impostazioni = ImpostazioniUtil
				.getImpostazione(key);
		// The previous value is read before the update, so the unit check below can tell a real
		// change from a reselection.
		String oldValue = impostazioni.getValore();
		String newValue = parent.activity.settingsMap.get(impostazioni
				.getNome());
		impostazioni.setValore(newValue);
		impostazioniDao.update(impostazioni);

		if (key
				.equals("tipo_dispositivo_obd")) {
			// For a wifi device the host and port rows become LightBlue and enabled and the
			// bt_name_device spinner is disabled; any other type does the reverse.
			if (TipoDispositivoObdSpinner.isDispositivoWifi(position)) {
				if (parent.activity.labelBoost != null) {
					parent.activity.labelBoost.setTextColor(parent.activity.getResources()
							.getColor(ColorIds.LightBlue));
					parent.activity.labelBoost.setEnabled(true);
				}
				if (parent.activity.labelFuel != null) {
					parent.activity.labelFuel.setEnabled(true);
				}
				if (parent.activity.labelVoltage != null) {
					parent.activity.labelVoltage.setTextColor(parent.activity.getResources()
							.getColor(ColorIds.LightBlue));
					parent.activity.labelVoltage.setEnabled(true);
				}
				if (parent.activity.labelLoad != null) {
					parent.activity.labelLoad.setEnabled(true);
				}
				if (parent.activity.spinnerSpeedUnit != null) {
					parent.activity.disableSpinner(parent.activity.spinnerSpeedUnit);
				}
			} else {
				if (parent.activity.labelBoost != null) {
					parent.activity.labelBoost
							.setTextColor(Color.GRAY);
					parent.activity.labelBoost.setEnabled(false);
				}
				if (parent.activity.labelFuel != null) {
					parent.activity.labelFuel.setEnabled(false);
				}
				if (parent.activity.labelVoltage != null) {
					parent.activity.labelVoltage
							.setTextColor(Color.GRAY);
					parent.activity.labelVoltage.setEnabled(false);
				}
				if (parent.activity.labelLoad != null) {
					parent.activity.labelLoad.setEnabled(false);
				}
				if (parent.activity.spinnerSpeedUnit != null) {
					parent.activity.enableSpinner(parent.activity.spinnerSpeedUnit);
				}
			}
		}

		if (key
				.equals("unita_di_misura_d_v_l")) {
			// Selecting the same unit again leaves the consumption spinner untouched.
			boolean settingChanged = !oldValue.equals(newValue);

			if (parent.activity.spinnerTempUnit != null && settingChanged) {

				try {
					// Errors from the refresh are only logged, so the selection below still runs.
					parent.activity.spinnerManager.updateSpinner("");
					Log.d("PreferenzeTabActivity",
							"spinnerGestoreConsumi.updateSpinner()");
				} catch (Exception e) {
					Log.d("PreferenzeTabActivity",
							"updateSpinner: si è verificato l'errore "
									+ e.getMessage());
				}

				// Index 0 for "km, km/h, l" and index 2 for any other unit value; for example,
				// switching to any other value selects position 2.
				if ("km, km/h, l".equals(newValue)) {
					parent.activity.spinnerTempUnit.setSelection(0);
				} else {
					parent.activity.spinnerTempUnit.setSelection(2);
				}

			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView in) {
	}
}
