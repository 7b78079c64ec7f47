/*
 * Dialog button handler that cancels the dialog it is attached to, which also fires any cancel
 * listener set on that dialog.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final CheckDTCsActivity activity;

    CancelDialogListener(CheckDTCsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
