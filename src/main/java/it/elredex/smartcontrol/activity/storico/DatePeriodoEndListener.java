/*
 * Click handler that calls apriPopupDatePeriodo(false) on StoricoViaggiActivity.
 * DatePeriodoStartListener makes the same call with true.
 */
package it.elredex.smartcontrol.activity.storico;

import android.view.View;

class DatePeriodoEndListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;

    DatePeriodoEndListener(StoricoViaggiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.apriPopupDatePeriodo(false);
    }
}
