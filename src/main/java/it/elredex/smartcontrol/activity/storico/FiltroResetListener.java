/*
 * Reset button handler. It first calls hideKeybord for etPartenza and etDestinazione, then calls
 * resetFiltro, initFiltro and inzializzaSpinnerProfilo on the activity, in that order.
 */
package it.elredex.smartcontrol.activity.storico;

import android.view.View;

class FiltroResetListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;

    FiltroResetListener(StoricoViaggiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.hideKeybord(activity.etPartenza);
        activity.hideKeybord(activity.etDestinazione);
        activity.resetFiltro();
        activity.initFiltro();
        activity.inzializzaSpinnerProfilo();
    }
}
