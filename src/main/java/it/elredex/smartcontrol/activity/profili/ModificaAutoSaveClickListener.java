/*
 * Save button handler for the car profile edit screen; it calls confirmSave with false, and the
 * activity decides what that flag means.
 */
package it.elredex.smartcontrol.activity.profili;

import android.view.View;

class ModificaAutoSaveClickListener implements View.OnClickListener {
    final ModificaProfiloAutoActivity activity;

    ModificaAutoSaveClickListener(ModificaProfiloAutoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.confirmSave(false);
    }
}
