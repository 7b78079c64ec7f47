/*
 * Runs on the UI thread once DtcClearWorker has a result. It records the outcome in the activity's
 * cancelled flag, shows a titled explanation for success or failure, then clears loading and
 * closes the loading dialog. Clearing loading is what lets the worker's wait loop end.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;

import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.sound.Stopwatch;

class ClearResultRunnable implements Runnable {
    final DtcClearWorker worker;
    private final boolean result;
    private final Activity activity;

    ClearResultRunnable(DtcClearWorker dtcClearWorker, boolean result, Activity activity) {
        worker = dtcClearWorker;
        this.result = result;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Stopwatch stopwatch = new Stopwatch();
            stopwatch.start();
            Boolean clearEffettuato = result;
            if (!clearEffettuato) {
                worker.activity.cancelled = false;
                LabelUtility.showExplanationTitled(activity,
                        "label_spiegazione_clear_dtcs_fallita", "label_title_operation_completed");
            } else {
                worker.activity.cancelled = true;
                LabelUtility.showExplanationTitled(activity,
                        "label_spiegazione_clear_dtcs_eseguita", "label_title_operation_completed");
            }
            stopwatch.logElapsed("visualizzaListaRisultati() ");
            worker.activity.loading = false;
            worker.activity.stopLoadingDialog();
        } catch (Exception e) {
            worker.activity.loading = false;
        }
    }

}
