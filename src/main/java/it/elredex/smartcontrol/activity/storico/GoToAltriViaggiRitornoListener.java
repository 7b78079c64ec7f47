package it.elredex.smartcontrol.activity.storico;

import android.app.Dialog;
import android.view.View;

import it.elredex.smartcontrol.dao.Viaggio;

/**
 * Click handler that forwards the Viaggio and Dialog fixed at construction to
 * goToVisualizzaAltriViaggiRitorno. It differs from GoToAltriViaggiListener only in which activity
 * method it calls.
 */
class GoToAltriViaggiRitornoListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Viaggio viaggioToAltri;
    private final Dialog dialog;

    GoToAltriViaggiRitornoListener(StoricoViaggiActivity activity, Viaggio viaggioToAltri, Dialog dialog) {
        this.activity = activity;
        this.viaggioToAltri = viaggioToAltri;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.goToVisualizzaAltriViaggiRitorno(viaggioToAltri, dialog);
    }
}
