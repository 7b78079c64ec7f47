/*
 * Click handler that posts a DtcActionRunnable to the UI thread, which then calls startLoading on
 * the activity.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.view.View;

class DtcActionClickListener implements View.OnClickListener {
    final CheckDTCsActivity activity;

    DtcActionClickListener(CheckDTCsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v) {
        activity.runOnUiThread(new DtcActionRunnable(this));
    }
}
