/*
 * Writes the edited preference values to the database when the user presses the positive button of
 * the save dialog that PreferenzeSaveClickListener builds, then shows a completion toast and
 * closes the dialog.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import it.elredex.smartcontrol.dao.Impostazioni;
import it.elredex.smartcontrol.dao.ImpostazioniDao;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;

/**
 * Listener per il click sull'ok alla conferma 
 * di salvataggio delle impostazioni.
 *
 */
class ConfirmSaveListener implements DialogInterface.OnClickListener
{
	ConfirmSaveListener(PreferenzeSaveClickListener owner)
	{
		this.owner = owner;
	}

	/** A reference to the outer instance. */
	final PreferenzeSaveClickListener owner;

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		ImpostazioniDao iDao = SmartControlService.getDaoSession().getImpostazioniDao();
		for (Impostazioni  settings : owner.activity.impostazioni)
		{
			// Only settings whose name is a key of settingsMap are written. The new value sits on
			// the entity just long enough for update to persist it, and the old value is then put
			// back. The in-memory list therefore keeps its loaded values while the database holds
			// the edited ones.
			if (owner.activity.settingsMap.containsKey(settings.getNome()))
			{
				String previousValue = settings.getValore(); 
				settings.setValore(owner.activity.settingsMap.get(settings.getNome()));
				iDao.update(settings);
				settings.setValore(previousValue);
			}
		}
		Context context = owner.activity.getBaseContext();
		Toast.makeText(context, LabelUtility.getLabel("label_salvataggio_completato", owner.activity.getApplicationContext()), 10).show();
		dialog.cancel();

	}
}
