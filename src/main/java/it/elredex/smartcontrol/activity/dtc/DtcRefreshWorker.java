package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;
import android.util.Log;

import it.elredex.sound.Stopwatch;

/**
 * Background worker: it reads the DTCs, posts the list refresh to the UI thread, waits until
 * loading goes false, then closes the dialog.
 */
class DtcRefreshWorker implements Runnable {
    final CheckDTCsActivity activity;
    private final Activity callerActivity;

    DtcRefreshWorker(CheckDTCsActivity checkDTCsActivity, Activity activity) {
        this.activity = checkDTCsActivity;
        callerActivity = activity;

    }

    @Override
    public void run() {
        // The stopwatch is started but never read here.
        new Stopwatch().start();
        // This runs on the worker thread, before the UI refresh is posted, so the refresh sees the
        // data that was just read.
        activity.checkDTCs();
        this.activity.runOnUiThread(new DtcListRefreshRunnable(this, callerActivity));
        // mentre  loading = true e' il thread dei dati che risulta attivo
        while (activity.loading) {
            try {
                // il thread dei dati e' attivo poniamo che sia in waiting
                Thread.sleep(100);
                Log.d("CheckDTCsActivity", "Thread.sleep(100);");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // quando loading diventa false si esce dal ciclo
        this.activity.stopLoadingDialog();
    }
}
