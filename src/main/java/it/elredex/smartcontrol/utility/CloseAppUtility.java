/*
 * One static method sends the user to the home screen, stops the service and then finishes every
 * task of this app, in that order.
 */
package it.elredex.smartcontrol.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import it.elredex.smartcontrol.activity.SmartControlActivity;

/**
 * Closes the app from any context, as the exit confirmation on Home does: the app leaves the
 * screen, the service stops and the app's tasks are finished.
 */
public class CloseAppUtility {

	public static void chiudiApp(Context context) {
		Context appContext = context.getApplicationContext();
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		// NEW_TASK is needed because the intent is started from the application context, not from
		// an Activity.
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.startActivity(startMain);
		SmartControlActivity.stopService(appContext);
		try {
			ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
			// A failure while finishing tasks is only logged; by that point the home screen is
			// showing and the service has already been stopped.
			for (ActivityManager.AppTask task : am.getAppTasks()) {
				task.finishAndRemoveTask();
			}
		} catch (Exception e) {
			Log.e("CloseAppUtility", "chiudiApp: si è verificato l'errore " + e.getMessage());
		}
	}
}
