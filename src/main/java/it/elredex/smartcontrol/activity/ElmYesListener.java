/*
 * Button handler that sends the "SI ELM327" analytics event with value 1, stores true under
 * spiegazioni_primo_collegamento_visualizzate, cancels the dialog and shows the
 * label_spiegazioni_si_elm explanation.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.content.DialogInterface;

import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.sound.PreferenceUtil;

class ElmYesListener implements DialogInterface.OnClickListener {

	final HomeActivity homeActivity;

	public void onClick(DialogInterface dialog, int id) {
		SmartControlApplication globalVariable = (SmartControlApplication) activity
				.getApplication();
			globalVariable.sendEvent("ui", "home", "SI ELM327", (long)1);

		// ElmNoListener writes the same key, so either answer leaves the same stored flag.
		PreferenceUtil.putBoolean(activity,
				"spiegazioni_primo_collegamento_visualizzate", true);

		dialog.cancel();
		// Unlike the "no" path, this explanation does not depend on the device language.
		LabelUtility.showExplanation(activity,
				"label_spiegazioni_si_elm"
		);

	}

	ElmYesListener(HomeActivity homeActivity, Activity activity) {
		this.homeActivity = homeActivity;
		this.activity = activity;
	}

	private final Activity activity;
}
