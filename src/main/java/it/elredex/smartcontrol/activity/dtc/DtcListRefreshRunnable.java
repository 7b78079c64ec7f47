package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;

import it.elredex.sound.Stopwatch;

/**
 * Updates the DTC panels on the UI thread from storedDtcs and permanentDtcs after a refresh.
 */
class DtcListRefreshRunnable implements Runnable {
    final DtcRefreshWorker worker;
    private final Activity activity;

    DtcListRefreshRunnable(DtcRefreshWorker dtcRefreshWorker, Activity activity) {
        worker = dtcRefreshWorker;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Stopwatch stopwatch = new Stopwatch();
            stopwatch.start();
            // Nothing is drawn when checkAndShowFirstTab returns true, or when storedDtcs is null,
            // but loading is still cleared below.
            if (!worker.activity.checkAndShowFirstTab(activity) && worker.activity.storedDtcs != null) {
                // nascondiamo il messaggio di attesa di recupero dei dati
                // nascondiamo il messaggio di non connessione
                // nascondiamo i comandi di cancellazione
                // nascondiamo la lista e l'altro
                worker.activity.hideLoadingLabel();
                worker.activity.hideNotConnectedPanel();
                worker.activity.hideClearPanel();
                worker.activity.hideDtcList();
                worker.activity.hidePermanentPanel();
                worker.activity.hideEmptyResults();
                // Null or empty permanentDtcs both keep the permanent panel hidden.
                if ( worker.activity.permanentDtcs == null || worker.activity.permanentDtcs.isEmpty()) {
                    // non visualizziamo il pannello dei dtcs permanenti perche' non esistono
                } else {
                    // c'e' almeno un dtc permanente da visualizzare
                    worker.activity.fillDtcList(worker.activity.permanentDtcs);
                    // mostriamo il pannello con la lista dei dtcs permanenti
                    worker.activity.showPermanentPanel();
                    worker.activity.showDtcList();
                    worker.activity.resizeListView(worker.activity.listView);
                }

                if (!worker.activity.storedDtcs.isEmpty()) {
                    worker.activity.fillDtcList(worker.activity.storedDtcs);
                    worker.activity.showDtcList();
                    worker.activity.showClearPanel();
                    worker.activity.listView.invalidate();
                    worker.activity.resizeListView(worker.activity.listView);
                } else {
                    // The empty-results label is shown only when permanentDtcs is non-null and
                    // empty; when it is null, nothing is shown.
                    if ( worker.activity.permanentDtcs != null && worker.activity.permanentDtcs.isEmpty()) {
                        worker.activity.showEmptyResults();
                    }
                }
            }
            stopwatch.logElapsed("visualizzaListaRisultati() ");
            // Clearing loading lets DtcRefreshWorker leave its polling loop and close the dialog.
            worker.activity.loading = false;
        } catch (Exception e) {
            // On any failure, loading is still cleared so the worker thread does not wait forever.
            worker.activity.loading = false;
        }
    }

}
