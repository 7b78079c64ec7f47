/*
 * Receives the result of a license check for LicenseCheckActivity. On allow it stores the hashed
 * device id under the "deviceId" preference, which onCreate later compares with
 * LicenseUtil.computeDeviceId, then opens the next activity. On refusal it shows the activity's
 * dialog 0. On an application error it shows a non-cancelable dialog whose only button closes the
 * app. Every branch does nothing once the activity is finishing.
 */
package it.elredex.smartcontrol.activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

class LicenseCallbackImpl implements LicenseCheckerCallback {
    final LicenseCheckActivity activity;

    LicenseCallbackImpl(LicenseCheckActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void allow(final int i) {
        // The check answers asynchronously, so the activity may already be closing when this runs.
        if (!this.activity.isFinishing()) {
        	String deviceId = LicenseCheckActivity.getDeviceId(this.activity.getApplicationContext());
    		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.activity.getBaseContext());
    		SharedPreferences.Editor editor = prefs.edit();
    		// valorizzo questo per evitare di fare tutte le volte controlli
    		editor.putString("deviceId", deviceId);
    		// commit writes synchronously, so the value is stored before openNextActivity finishes
    		// this activity.
    		editor.commit();
        	
            this.activity.openNextActivity();
        }
    }

    @Override
    public void dontAllow(final int i) {
        if (!this.activity.isFinishing()) {
            this.activity.showDialog(0);
        }
    }

    @Override
    public void applicationError(final int i) {
        if (!this.activity.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity.self);
            builder.setMessage(LabelUtility.getLabel("b", this.activity.self))
                    .setTitle("Info")
                    .setCancelable(false)
                    .setNegativeButton(StringIds.label_chiudi, new DismissAndCloseListener(this));
            AlertDialog alert = builder.create();
            alert.show();
            DialogUtil.styleDialog(alert);
        }
    }

}
