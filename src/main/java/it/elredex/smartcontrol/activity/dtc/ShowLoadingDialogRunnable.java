/*
 * Opens an indeterminate progress dialog with the label_caricamento title and no message, and
 * keeps it in activity.progressDialog. On failure it sets loading to false so waiting loops still
 * finish.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.ProgressDialog;

import it.elredex.smartcontrol.utility.LabelUtility;

class ShowLoadingDialogRunnable implements Runnable {
    final CheckDTCsActivity activity;

    ShowLoadingDialogRunnable(CheckDTCsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.progressDialog = ProgressDialog.show(activity, LabelUtility.getLabel("label_caricamento", activity.getApplicationContext()), "", true);
        } catch (final Exception e) {
            activity.loading = false;
        }
    }
}
