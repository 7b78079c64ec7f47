/*
 * Runs system cleanup off the UI thread: it closes open trips, deletes useless trips, orphan
 * events and orphan measures, then deletes the data of the simulation car profile, logging each
 * step. All these steps share one try block, so the first exception silently skips every later
 * step. Address resolution follows in its own try, timed by a fresh Stopwatch, so it runs whether
 * or not cleanup failed. The result is always null.
 */
package it.elredex.smartcontrol.activity;

import android.os.AsyncTask;

import it.elredex.smartcontrol.bo.PerformanceMeasureManager;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.sound.Stopwatch;

class CleanupTask extends AsyncTask<String, Void, String> {

    final HomeActivity activity;
    private final Stopwatch tripService;
    private final TripManager viaggiBO;
    private final TripEventManager eventiApplicativiBO;
    private final Stopwatch profileService;

    CleanupTask(final HomeActivity activity,
                final Stopwatch tripService,
                final TripManager viaggiBO,
                final TripEventManager eventiApplicativiBO,
                final Stopwatch profileService) {
        super();
        this.activity = activity;
        this.tripService = tripService;
        this.viaggiBO = viaggiBO;
        this.eventiApplicativiBO = eventiApplicativiBO;
        this.profileService = profileService;
    }

    /**
     * Metodo che provvede ad effettuare le operazioni di "pulizia" del sistema.
     */
    @Override
    protected String doInBackground(String... pacchetti) {
        try {

            // Each call is bracketed by start and stop on the shared tripService stopwatch, then
            // logged with a label naming the call.
            tripService.start();
            viaggiBO.closeOpenTrips();

            tripService.stop();
            tripService.logElapsed("viaggiBO.chiudiViaggiAperti() ");

            tripService.start();

            viaggiBO.deleteUselessTrips();

            tripService.stop();
            tripService.logElapsed("viaggiBO.eliminaViaggiInutili() ");

            tripService.start();
            eventiApplicativiBO.deleteOrphanEvents();
            tripService.stop();
            tripService.logElapsed("eventiApplicativiBO.cancellaEventiInutili() ");

            // This manager is created here rather than passed in, unlike the trip and event
            // managers.
            PerformanceMeasureManager misuraPrestazioneBO = new PerformanceMeasureManager();
            tripService.start();
            misuraPrestazioneBO.deleteOrphanMeasures();
            tripService.stop();
            tripService.logElapsed("misuraPrestazioneBO.elminaMisureInutili() ");

            tripService.start();
            //cancellaDatiAutoSimulazione
            ProfiloAutoBO profiloAutoBO = new ProfiloAutoBO();
            ProfiloAuto profiloAutoSimulazione = profiloAutoBO.getFakeProfiloAuto();
            // No simulation profile means nothing to delete, and the null check keeps null away
            // from deleteProfiloAutoData.
            if (profiloAutoSimulazione != null) {
                profiloAutoBO.deleteProfiloAutoData(profiloAutoSimulazione);
            }
            tripService.logElapsed("profiloAutoBO.cancellaDatiProfiloAuto() per il profilo di simulazione");


            profileService.stop();
            tripService.logElapsed("dati sanati ");
        } catch (Exception e) {
            // gli errori della pulizia vengono ignorati
        }

        // Separate try: failures in the cleanup block above never prevent address resolution, and
        // its own failures are swallowed too.
        try {
            final Stopwatch clock = new Stopwatch();

            clock.start();
            viaggiBO.resolveAddresses();
            clock.stop();
            clock.logElapsed("viaggiBO.risolviIndirizzi() ");
        } catch (Exception e) {
            // gli errori nella risoluzione degli indirizzi vengono ignorati
        }

        return null;
    }

}
