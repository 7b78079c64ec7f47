/*
 * Dialog button handler that cancels its dialog and nothing else, leaving the car profile edit
 * activity open and its fields as they were.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class ModificaAutoDismissListener implements DialogInterface.OnClickListener {
    final ModificaProfiloAutoActivity activity;

    ModificaAutoDismissListener(ModificaProfiloAutoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
