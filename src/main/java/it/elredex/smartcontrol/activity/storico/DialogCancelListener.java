package it.elredex.smartcontrol.activity.storico;

import android.content.DialogInterface;

/**
 * Dialog button handler that closes its dialog by calling cancel, which runs any registered cancel
 * listener, and then dismiss. Nothing else changes.
 */
class DialogCancelListener implements DialogInterface.OnClickListener {
    final StoricoViaggiActivity activity;

    DialogCancelListener(StoricoViaggiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        dialogInterface.dismiss();
    }
}
