/*
 * Saves a boolean setting when its checkbox is clicked and updates the rows that depend on it. The
 * checked state goes as the text "true" or "false" into the activity's settings map and then into
 * the Impostazioni record loaded by name. Afterwards, depending on the setting name, it enables or
 * disables a spinner or a pair of labels that PreferenceListAdapter stored in the activity when
 * those rows were bound. A dependent row that has not been bound yet is null and is skipped.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.dao.Impostazioni;
import it.elredex.smartcontrol.dao.ImpostazioniDao;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

class PreferenceCheckBoxListener implements View.OnClickListener {
	
	final PreferenzeTabActivity activity;
	
	private String key;
	CheckBox checkBox;
	Context context;
	Impostazioni impostazione;

	public PreferenceCheckBoxListener(PreferenzeTabActivity activity, String key, CheckBox checkBox,Context context, Impostazioni impostazione) {
		this.activity = activity;
		this.key = key;
		this.context = context;
		this.checkBox = checkBox;
		this.impostazione = impostazione;
	}

	public void onClick(View v) {

		// The map is updated first because the stored record takes its value from the map, not
		// from the checkbox directly.
		activity.settingsMap.put(impostazione.getNome(),
				String.valueOf(checkBox.isChecked()));
		ImpostazioniDao impostazioniDao = SmartControlService.getDaoSession()
				.getImpostazioniDao();
		Impostazioni impostazioni = ImpostazioniUtil
				.getImpostazione(impostazione.getNome());
		impostazioni.setValore(activity.settingsMap.get(impostazioni
				.getNome()));
		impostazioniDao.update(impostazioni);

		Log.d("PreferenzeTabActivity", "onClick: impostazioni.getNome = "
				+ impostazione.getNome() + " checkBox.isChecked() = "
				+ checkBox.isChecked() + " impostazioni.getValore = "
				+ impostazione.getValore());

		String nome = impostazione.getNome();
		// Checking an auto option locks the paired spinner and unchecking it unlocks it; for
		// example, checking protocollo_obd_auto disables spinnerDistanceUnit.
		if (nome.equals("protocollo_obd_auto")) {
			if (activity.spinnerDistanceUnit != null) {
				if (checkBox.isChecked()) {
					activity.disableSpinner(activity.spinnerDistanceUnit);
				} else {
					activity.enableSpinner(activity.spinnerDistanceUnit);
				}
			}
		} else if (nome
				.equals("bt_name_device_auto")) {
			if (activity.spinnerSpeedUnit != null) {
				if (checkBox.isChecked()) {
					activity.disableSpinner(activity.spinnerSpeedUnit);
				} else {
					activity.enableSpinner(activity.spinnerSpeedUnit);
				}
			}
		} else if (nome
				.equals("label_genera_msg_temperatura_di_esercizio")) {
			if (activity.labelSpeed != null) {

				// Unchecking greys the value label and disables both labels; checking restores the
				// LightBlue color and enables them again.
				if (!checkBox.isChecked()) {
					activity.labelSpeed
							.setTextColor(Color.GRAY);
					activity.labelSpeed.setEnabled(false);
					activity.labelTemp.setEnabled(false);
				} else {
					activity.labelSpeed.setTextColor(activity.getResources()
							.getColor(ColorIds.LightBlue));
					activity.labelSpeed.setEnabled(true);
					activity.labelTemp.setEnabled(true);
				}
			}
		} else if (nome
				.equals("label_genera_msg_tirato_motore_freddo")) {
			if (activity.labelDistance != null) {

				if (!checkBox.isChecked()) {
					activity.labelDistance
							.setTextColor(Color.GRAY);
					activity.labelDistance.setEnabled(false);
					activity.labelRpm.setEnabled(false);
				} else {
					activity.labelDistance.setTextColor(activity
							.getResources().getColor(ColorIds.LightBlue));
					activity.labelDistance.setEnabled(true);
					activity.labelRpm.setEnabled(true);
				}
			}
		}
	}
}
