/*
 * UI-thread step that, when checkAndShowFirstTab returns false for the caller, hides the loading
 * label and shows the not-connected panel. Unlike DtcCheckRunnable, it leaves the clear panel as
 * it is.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;

class DtcLayoutRunnable implements Runnable {
    final CheckDTCsActivity activity;
    private final Activity callerActivity;

    DtcLayoutRunnable(CheckDTCsActivity checkDTCsActivity, Activity activity) {
        this.activity = checkDTCsActivity;
        callerActivity = activity;
    }

    @Override
    public void run() {
        if (!activity.checkAndShowFirstTab(callerActivity)) {
            this.activity.hideLoadingLabel();
            this.activity.showNotConnectedPanel();
        }
    }

}
