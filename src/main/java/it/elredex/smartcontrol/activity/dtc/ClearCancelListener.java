/*
 * Dialog button handler that leaves the dialog alone and calls restartLoading on the
 * CheckDTCsActivity given at construction.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.content.DialogInterface;

class ClearCancelListener implements DialogInterface.OnClickListener {
    final CheckDTCsActivity activity;

    ClearCancelListener(CheckDTCsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int id) {
        activity.restartLoading();
    }
}
