/*
 * Button handler that sends the "NO ELM327" analytics event with value 1. It stores true under
 * spiegazioni_primo_collegamento_visualizzate, cancels the dialog, and then opens follow-up help
 * chosen by the device language.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.content.DialogInterface;

import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.sound.PreferenceUtil;

import java.util.Locale;

class ElmNoListener implements DialogInterface.OnClickListener {

	final HomeActivity homeActivity;

	public void onClick(DialogInterface dialog, int id) {
		SmartControlApplication globalVariable = (SmartControlApplication) activity
				.getApplication();
			globalVariable.sendEvent("ui", "home", "NO ELM327", (long)1);

		PreferenceUtil.putBoolean(activity,
				"spiegazioni_primo_collegamento_visualizzate", true);

		dialog.cancel();
		String language = Locale.getDefault().getDisplayLanguage();
		// Both display names are rendered in the default locale's language, so they are equal only
		// when that language is Italian. With an English default they read "English" and
		// "Italian", and the label explanation is shown instead.
		if (Locale.ITALIAN.getDisplayLanguage().equals(language)) {
			DialogUtil.openElmPage(activity, null);
		} else {
			LabelUtility.showExplanation(activity,
			"label_spiegazioni_no_elm"
			);
		}
	}

	ElmNoListener(HomeActivity homeActivity, Activity activity) {
		this.homeActivity = homeActivity;
		this.activity = activity;
	}

	private final Activity activity;
}
