/*
 * Click handler that reports a "SI" answer with value 1 under category ui and action
 * sondaggio_cruscotto_web, then sets the preference sondaggio_cruscotto_web_eseguito to true and
 * closes the dialog. The context's application must be a SmartControlApplication, or the cast
 * fails.
 */
package it.elredex.smartcontrol.utility;

import android.content.Context;
import android.content.DialogInterface;

import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.sound.PreferenceUtil;

/**
 * Yes button of the dashboard survey: records the answer and marks the survey as done, as the
 * survey on Home does.
 */
class SurveyPositiveListener implements DialogInterface.OnClickListener {

	private final Context context;

	SurveyPositiveListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SmartControlApplication application = (SmartControlApplication) context.getApplicationContext();
		application.sendEvent("ui", "sondaggio_cruscotto_web", "SI", (long) 1);
		PreferenceUtil.putBoolean(context, "sondaggio_cruscotto_web_eseguito", true);
		dialog.cancel();
	}
}
