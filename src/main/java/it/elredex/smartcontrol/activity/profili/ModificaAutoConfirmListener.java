/*
 * Dialog button that asks the car profile edit activity to delete the profile's data, then cancels
 * the dialog once that call returns.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class ModificaAutoConfirmListener implements DialogInterface.OnClickListener {
    final ModificaProfiloAutoActivity activity;

    ModificaAutoConfirmListener(ModificaProfiloAutoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.deleteProfileData();
        dialog.cancel();
    }
}
