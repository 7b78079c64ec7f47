/*
 * Handles Ok in the setting edit dialog. It copies the typed text into the row label. If the value
 * passes the INTEGER check, it stores the value in the activity's settings map, writes it to the
 * Impostazioni record for that name and closes the dialog.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import it.elredex.smartcontrol.dao.Impostazioni;
import it.elredex.smartcontrol.dao.ImpostazioniDao;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

class DialogOkListener implements View.OnClickListener {
	final PreferenceEditListener parent;
	private final PreferenceType type;
	private final Dialog dialog;
	
	DialogOkListener(PreferenceEditListener parent, PreferenceType type, Dialog dialog) {
		this.parent = parent;
		this.type = type;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		Log.d("PreferenzeTabActivity", "ok pressed");
		Log.d("PreferenzeTabActivity", "testo: "
				+ parent.editText.getText().toString());
		parent.label.setText(parent.editText.getText().toString());

		// Integer.MAX_VALUE has 10 digits, so INTEGER values may have at most 9 characters, which
		// keeps any digit-only entry below the int limit.
		int maxLength = (String.valueOf(Integer.MAX_VALUE)).length();
		maxLength = maxLength - 1;

		// Non-INTEGER types are always saved; for INTEGER, an empty entry or one of 10 or more
		// characters leaves the dialog open and nothing is stored.
		if (!type.equals(PreferenceType.INTEGER)
				|| (!parent.editText.getText().toString().isEmpty() && parent.editText
						.getText().toString().length() <= maxLength)) {

			parent.activity.settingsMap.put(parent.impostazione.getNome(),
					parent.editText.getText().toString());
			ImpostazioniDao impostazioniDao = SmartControlService
					.getDaoSession().getImpostazioniDao();
			Impostazioni impostazioni = ImpostazioniUtil
					.getImpostazione(parent.impostazione.getNome());
			impostazioni.setValore(parent.activity.settingsMap
					.get(impostazioni.getNome()));
			impostazioniDao.update(impostazioni);
			dialog.dismiss();
			dialog.cancel();
		}
	}
}
