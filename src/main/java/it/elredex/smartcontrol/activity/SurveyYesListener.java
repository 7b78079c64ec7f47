/*
 * Records a "SI" answer to the sondaggio_cruscotto_web survey as an analytics event with value 1,
 * marks the survey done in preferences and cancels the dialog.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.content.DialogInterface;

import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.sound.PreferenceUtil;

class SurveyYesListener implements DialogInterface.OnClickListener {
	final HomeActivity homeActivity;
	public void onClick(DialogInterface dialog, int id) {
		SmartControlApplication globalVariable = (SmartControlApplication) activity.getApplication();
			globalVariable.sendEvent("ui", "sondaggio_cruscotto_web", "SI", (long)1);
			// This key is shared with SurveyNoListener, so either answer stops the survey from
			// counting as pending.
			PreferenceUtil.putBoolean(activity, "sondaggio_cruscotto_web_eseguito", true);				
		dialog.cancel();
	}

	SurveyYesListener(HomeActivity homeActivity, Activity activity) {
		this.homeActivity = homeActivity;
		this.activity = activity;
	}

	private final Activity activity;
}
