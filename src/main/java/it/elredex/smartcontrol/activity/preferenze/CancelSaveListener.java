package it.elredex.smartcontrol.activity.preferenze;

import android.content.DialogInterface;

/**
 * Listener che consente annullamente del salvataggio
 * impostazioni.
 * 
 *
 */
class CancelSaveListener implements DialogInterface.OnClickListener
{

	/** A reference to the outer instance. */
	final PreferenzeSaveClickListener owner;

	/**
	 * Il costruttore.
	 * @param owner
	 */
	CancelSaveListener(PreferenzeSaveClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only closes the dialog. The pending values in settingsMap stay untouched.
		dialog.cancel();

	}
}
