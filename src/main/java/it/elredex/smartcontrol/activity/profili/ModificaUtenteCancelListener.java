/*
 * Dialog button handler for the user profile edit screen that only cancels the dialog, so the
 * screen and its entered values remain.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class ModificaUtenteCancelListener implements DialogInterface.OnClickListener {
    final ModificaProfiloUtenteActivity activity;

    ModificaUtenteCancelListener(ModificaProfiloUtenteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
