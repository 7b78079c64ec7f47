/*
 * UI-thread step that calls checkAndShowFirstTab for the caller and, when it returns false, shows
 * the not-connected panel and hides the loading label and clear panel.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;

class DtcCheckRunnable implements Runnable {
    private final Activity callerActivity;
    final CheckDTCsActivity activity;

    DtcCheckRunnable(CheckDTCsActivity checkDTCsActivity, Activity activity) {
        this.activity = checkDTCsActivity;
        callerActivity = activity;
    }

    @Override
    public void run() {
        if ( !activity.checkAndShowFirstTab(callerActivity) ) {
            activity.showNotConnectedPanel();
            activity.hideLoadingLabel();
            activity.hideClearPanel();
        }
    }
}
