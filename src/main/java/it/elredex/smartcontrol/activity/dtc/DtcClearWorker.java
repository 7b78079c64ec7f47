/*
 * Background job behind the clear action. It pauses the shared OBD data thread, waits, reads a
 * result from the device, and on success stamps every open mode 03 and 07 record that matches a
 * stored code as ended and cancelled. It then posts the outcome to ClearResultRunnable on the UI
 * thread and polls until that runnable clears activity.loading. Next it polls
 * LabelUtility.explanationOpen until that flag is false, and finally calls startLoading. It must
 * run on a worker thread, because it sleeps and waits for a flag that a UI-thread runnable resets.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;
import android.util.Log;

import it.elredex.obd.ObdDataSource;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.bo.DTCManager;
import it.elredex.smartcontrol.dao.DTC;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.sound.Stopwatch;

import java.util.Date;
import java.util.List;

class DtcClearWorker implements Runnable {
    final CheckDTCsActivity activity;
    private final Activity callerActivity;

    DtcClearWorker(CheckDTCsActivity checkDTCsActivity, Activity activity) {
        this.activity = checkDTCsActivity;
        callerActivity = activity;

    }

    @Override
    public void run() {
        boolean clearEffettuato;
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        // eseguiamo la chiamata al dispositivo OBD per cancellare gli errori
        ObdDataSource obdDataSource = ObdDeviceManager.getDevice();
        clearEffettuato = false;
        try {
            ObdDataThread dataThread = SmartControlActivity.deviceConnection;
            if (dataThread != null) {
                // The data thread stays paused for the whole device exchange, and the finally
                // block resumes it even when the call throws.
                dataThread.setPaused(true);
                try {
                    // Fixed wait of 10 000 ms before the device is queried.
                    Thread.sleep(10000L);
                    // The value returned by isMilOn becomes the success flag. Without a data
                    // thread the query is skipped and the flag stays false.
                    clearEffettuato = obdDataSource.isMilOn();
                } finally {
                    // The data thread is resumed even if an exception is thrown above.
                    dataThread.setPaused(false);
                }
            }
        } catch (Exception e) {
            // Any failure here, including a null device source, is only logged and leaves the flag
            // false.
            Log.e("CheckDTCsActivity", "openClearingDialog: durante la clear degli errori si e' verificato l'errore " + e.getMessage());
        }
        if (clearEffettuato) {
            try {
                DTCManager dtcManager = new DTCManager();
                for (DTC dtc : activity.storedDtcs) {
                    // For each stored code, the open records in modes 03 and 07 for the same car
                    // profile are merged into one list. The 03 list is extended in place, so
                    // getOpenDTCs must return a mutable list.
                    List<DTC> openDtcs = dtcManager.getOpenDTCs(dtc.getProfiloAuto(),
                            dtc.getCodiceErrore(), "03");
                    openDtcs.addAll(dtcManager.getOpenDTCs(dtc.getProfiloAuto(),
                            dtc.getCodiceErrore(), "07"));
                    for (DTC openDtc : openDtcs) {
                        // Both the end time and the cancellation time get the same instant, which
                        // the history view then shows as a cancellation date.
                        Date now = new Date();
                        openDtc.setTsFineRegistrazione(now);
                        openDtc.setTsCancellazione(now);
                        dtcManager.save(openDtc);
                    }
                }
            } catch (Exception e) {
                Log.e("CheckDTCsActivity", "openClearingDialog: mentre impostavo la data di cancellazione si e' verificato l'errore " + e.getMessage());
                // A database failure turns the whole result into failure, but records saved before
                // the failure keep their new timestamps.
                clearEffettuato = false;
            }
        }

        // ClearResultRunnable clears activity.loading on the UI thread, and that is what ends the
        // loop below.
        this.activity.runOnUiThread(new ClearResultRunnable(this, clearEffettuato, callerActivity));
        // mentre  loading = true e' il thread dei dati che risulta attivo
        while (this.activity.loading) {
            try {
                // il thread dei dati e' attivo poniamo che sia in waiting
                Thread.sleep(100);
                // The loop polls every 100 ms; an interrupt is printed and polling continues.
                Log.d("CheckDTCsActivity", "Thread.sleep(100);");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // quando loading diventa false si esce dal ciclo
        this.activity.stopLoadingDialog();
        // The flag is raised here and then polled every 100 ms. The loop ends only when the flag
        // is set back to false elsewhere.
        LabelUtility.explanationOpen = true;
        while (LabelUtility.explanationOpen == true) {
            try {
                // attendiamo che explanationOpen torni false
                Thread.sleep(100);
                Log.d("CheckDTCsActivity", "Thread.sleep(100);");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // startLoading is called from this worker thread once the explanation flag is false.
        this.activity.startLoading();
    }
}
