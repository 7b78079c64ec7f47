/*
 * Shows an indeterminate progress dialog titled with the label_title_clearing_operation text and
 * an empty message, and stores it in activity.progressDialog. If showing fails, loading is cleared
 * so any loop polling that flag can end.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.ProgressDialog;

import it.elredex.smartcontrol.utility.LabelUtility;

class ShowClearingDialogRunnable implements Runnable {
    final CheckDTCsActivity activity;

    ShowClearingDialogRunnable(CheckDTCsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.progressDialog = ProgressDialog.show(activity, LabelUtility.getLabel("label_title_clearing_operation", activity.getApplicationContext()), "", true);
        } catch (final Exception e) {
            activity.loading = false;
        }
    }
}
