/*
 * Dialog button handler that just cancels its dialog, so any cancel listener set on that dialog
 * also runs.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {
    final StoricoDTCsActivity activity;
    CancelDialogListener2(StoricoDTCsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
