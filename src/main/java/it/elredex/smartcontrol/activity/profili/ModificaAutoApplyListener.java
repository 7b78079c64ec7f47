/*
 * Positive dialog button on the car profile edit screen: it asks the activity to delete the
 * profile, then cancels the dialog.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class ModificaAutoApplyListener implements DialogInterface.OnClickListener {
    final ModificaProfiloAutoActivity activity;

    ModificaAutoApplyListener(ModificaProfiloAutoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.deleteProfile();
        dialog.cancel();
    }
}
