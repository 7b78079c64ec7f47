/*
 * Dialog button handler for the car profile list screen that only cancels the dialog it belongs
 * to, leaving the list as it was.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class ElencoAutoCancelListener implements DialogInterface.OnClickListener {
    final ElencoProfiliAutoActivity activity;

    ElencoAutoCancelListener(ElencoProfiliAutoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
