/*
 * Records a "NO" answer to the sondaggio_cruscotto_web survey as an analytics event with value 1,
 * marks the survey done in preferences and cancels the dialog.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.content.DialogInterface;

import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.sound.PreferenceUtil;

class SurveyNoListener implements DialogInterface.OnClickListener {
	final HomeActivity homeActivity;
	public void onClick(DialogInterface dialog, int id) {
		SmartControlApplication globalVariable = (SmartControlApplication) activity.getApplication();
			globalVariable.sendEvent("ui", "sondaggio_cruscotto_web", "NO", (long)1);
		// SurveyYesListener writes the same key, so the flag shows only that the survey was
		// answered; the answer itself goes only to analytics.
		PreferenceUtil.putBoolean(activity, "sondaggio_cruscotto_web_eseguito", true);				
		dialog.cancel();
	}

	SurveyNoListener(HomeActivity homeActivity, Activity activity) {
		this.homeActivity = homeActivity;
		this.activity = activity;
	}

	private final Activity activity;

}
