/*
 * Click handler that posts DtcRetryRunnable to the UI thread, where askClearDtcs is then called on
 * the activity.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.view.View;

class DtcRetryClickListener implements View.OnClickListener {
    final CheckDTCsActivity activity;

    DtcRetryClickListener(CheckDTCsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( View v) {
        activity.runOnUiThread(new DtcRetryRunnable(this));
    }
}
