/*
 * Click handler that calls apriPopupDatePeriodo(true) on StoricoViaggiActivity.
 * DatePeriodoEndListener makes the same call with false.
 */
package it.elredex.smartcontrol.activity.storico;

import android.view.View;

class DatePeriodoStartListener implements View.OnClickListener {
    final StoricoViaggiActivity activity;

    DatePeriodoStartListener(StoricoViaggiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.apriPopupDatePeriodo(true);
    }
}
