package it.elredex.smartcontrol.activity.storico;

import android.view.View;

/**
 * Click handler that calls goToVisualizzaSimula on the activity with the idViaggio fixed at
 * construction. Unlike GoToPercorsoListener, it makes no license check.
 */
class GoToSimulaListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;
    private final Long idViaggio;

    GoToSimulaListener(StoricoViaggiActivity activity, Long idViaggio) {
        this.activity = activity;
        this.idViaggio = idViaggio;
    }

    @Override
    public void onClick(View view) {
        activity.goToVisualizzaSimula(idViaggio);
    }
}
