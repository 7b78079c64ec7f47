/*
 * Dialog button that cancels the dialog first and then finishes the car profile edit activity, so
 * the screen closes without this handler saving anything.
 */
package it.elredex.smartcontrol.activity.profili;

import android.content.DialogInterface;

class ModificaAutoExitListener implements DialogInterface.OnClickListener {
    final ModificaProfiloAutoActivity activity;

    ModificaAutoExitListener(ModificaProfiloAutoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
        activity.finish();
    }
}
