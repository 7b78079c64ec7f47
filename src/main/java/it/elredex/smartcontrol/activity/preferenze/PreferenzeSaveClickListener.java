package it.elredex.smartcontrol.activity.preferenze;

import android.app.AlertDialog;
import android.view.View;

import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

/**
 * Consente di salvare i dati di configurazione.
 *
 */
class PreferenzeSaveClickListener implements View.OnClickListener
{

	/** A reference to the outer instance. */
	final PreferenzeTabActivity activity;

	/**
	 * Il constructor.
	 */
	PreferenzeSaveClickListener(PreferenzeTabActivity activity)
	{
		// Keeps the activity so the dialog listeners can reach its settings list and pending
		// values.
		this.activity = activity;
	}

	/**
	 * Chiede conferma prima di salvare i dati di configurazione.
	 *
	 * @param v - View.
	 */
	@Override
	public void onClick(View v)
	{
		String title = LabelUtility.getLabel("label_title_conferma_salvataggio_impostazioni", v.getContext());
		String message = LabelUtility.getLabel("label_conferma_salvataggio_impostazioni", v.getContext());
		AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
		builder.setMessage(message)
		.setTitle(title)
		.setCancelable(false)
		.setPositiveButton(LabelUtility.getLabel("label_positive_button", activity.getApplicationContext()), new ConfirmSaveListener(this))
		.setNegativeButton(LabelUtility.getLabel("label_negative_button", activity.getApplicationContext()), new CancelSaveListener(this));
		AlertDialog conferma = builder.create();
		conferma.show();
		// Styling is applied after show() because AlertDialog creates its buttons and views only
		// when it is shown.
		DialogUtil.styleDialog(conferma);
	}

}
