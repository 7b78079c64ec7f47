/*
 * Opens the edit dialog for a STRING or INTEGER setting when its row is clicked or touched.
 * showEditDialog builds an untitled dialog from the edittext layout and titles it with the
 * localized label. It prefills the dialog with the current value from the activity's settings map.
 * It wires Ok and Cancel to DialogOkListener and DialogCancelListener, which read the editText and
 * label fields through this object.
 */
package it.elredex.smartcontrol.activity.preferenze;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.dao.Impostazioni;
import it.elredex.smartcontrol.utility.LabelUtility;

class PreferenceEditListener implements View.OnClickListener,
		View.OnTouchListener {

	final PreferenzeTabActivity activity;

	private String key;
	TextView label;
	/**
	 * Assigned only in showEditDialog; DialogOkListener reads it, so it is valid only after a
	 * dialog has been opened.
	 */
	EditText editText;
	Context context;
	Impostazioni impostazione;

	public PreferenceEditListener(PreferenzeTabActivity activity, String key,
			TextView value, Context context, Impostazioni impostazione) {
		this.activity = activity;
		this.key = key;
		this.context = context;
		this.label = value;
		this.impostazione = impostazione;
	}

	private void showEditDialog() {

		Log.d("PreferenzeTabActivity", "creato Dialog");
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		String nome = impostazione.getNome();
		String description = LabelUtility.getLabel(impostazione.getNome(),
				context);
		String title = activity.localizeValue(nome, description);
		dialog.setContentView(Layout.preferenze_tab_edittext_dialog);
		TextView titleDialog = (TextView) dialog
				.findViewById(ActivityResourceIds.id_title_preferenze_text_dialog);
		titleDialog.setText(title);

		editText = (EditText) dialog
				.findViewById(ActivityResourceIds.id_preferenze_value);
		editText.setText(activity.settingsMap.get(impostazione.getNome()));

		// valueOf throws IllegalArgumentException if the stored type name is not one of the
		// PreferenceType constants.
		PreferenceType type = PreferenceType.valueOf(impostazione.getTipo());
		if (type.equals(PreferenceType.INTEGER)) {

			// INTEGER settings get a numeric keyboard; other types keep the layout's input type.
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);

		}

		Button dialogOk = (Button) dialog
				.findViewById(ActivityResourceIds.id_preferenze_dialog_ok);
		dialogOk.setOnClickListener(new DialogOkListener(this, type, dialog));

		Button dialogCancel = (Button) dialog
				.findViewById(ActivityResourceIds.id_preferenze_dialog_cancel);
		dialogCancel.setOnClickListener(new DialogCancelListener(this, dialog));

		dialog.show();
	}

	@Override
	public void onClick(View v) {
		showEditDialog();
	}

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		showEditDialog();
		// Returning false leaves the touch unconsumed, so the view keeps handling it after the
		// dialog opens.
		return false;
	}

}
