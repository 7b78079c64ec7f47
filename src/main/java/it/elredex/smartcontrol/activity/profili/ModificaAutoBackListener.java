/*
 * View click handler that closes the car profile edit screen by finishing its activity, with no
 * save or confirmation step.
 */
package it.elredex.smartcontrol.activity.profili;

import android.view.View;

class ModificaAutoBackListener implements View.OnClickListener {
    final ModificaProfiloAutoActivity activity;

    ModificaAutoBackListener(ModificaProfiloAutoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
