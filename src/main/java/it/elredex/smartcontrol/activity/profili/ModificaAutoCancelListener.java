/*
 * Dialog button handler for the car profile edit screen that only cancels the dialog, so the edit
 * screen stays open with its state unchanged.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class ModificaAutoCancelListener implements DialogInterface.OnClickListener {
    final ModificaProfiloAutoActivity activity;

    ModificaAutoCancelListener(ModificaProfiloAutoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
