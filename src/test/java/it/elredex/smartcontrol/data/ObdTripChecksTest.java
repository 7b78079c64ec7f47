/*
 * Robolectric tests of the live trip. Each test sets up the rig's simulated OBD device, or an
 * earlier trip or the car profile, and then waits until rig.thread reports a trip in progress. It
 * then drives the simulated speed or the DPF flag. Finally it polls, through rig.await, until the
 * expected stored measure, event or thread state appears. setUp starts the rig, takes the DAO
 * session from SmartControlService and selects the WiFi device type; tearDown stops the rig after
 * every test.
 */
package it.elredex.smartcontrol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import it.elredex.smartcontrol.dao.DaoSession;
import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.dao.MisuraPrestazioneDao;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.spinner.gestori.TipoDispositivoObdSpinner;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

/** Checks the live trip runs on the polled values: performance runs, refuel stops, DPF regeneration. */
@RunWith(RobolectricTestRunner.class)
public class ObdTripChecksTest {

	private final ObdRig rig = new ObdRig();
	private DaoSession dao;

	@Before
	public void setUp() throws Exception {
		rig.start();
		dao = SmartControlService.getDaoSession();
		// Stored before any test body runs, so that the refreshDeviceType call in
		// connectAndAwaitTrip comes after the WiFi type is set.
		ImpostazioniUtil.setStringValue("tipo_dispositivo_obd", TipoDispositivoObdSpinner.DISPOSITIVO_WIFI);
	}

	@After
	public void tearDown() throws Exception {
		rig.stop();
	}

	private void connectAndAwaitTrip() throws Exception {
		// Called first, so the device type chosen in setUp is re-read before the wait for a trip
		// begins.
		ObdDeviceManager.refreshDeviceType();
		rig.await("a trip in progress", 60000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rig.thread.isTripInProgress();
			}
		});
	}

	@Test
	public void timesAnAccelerationFromZeroToHundred() throws Exception {
		// Speed is held at 0 before connecting, so the trip starts at standstill, the state the
		// next wait needs to arm the tracker.
		rig.elm.holdSpeed(0);
		connectAndAwaitTrip();
		// standing still arms the 0-100 tracker (configuration 1)
		rig.await("the tracker armed at standstill", 20000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rig.thread.getPerformanceTracker(1L).isReady();
			}
		});
		// The target of 110 lies above 100, so the run's end point is crossed during the ramp
		// rather than only touched.
		rig.elm.accelerate(0, 110, 3000);
		rig.await("a stored 0-100 run", 30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both parts must hold: exactly one run stored for configuration 1 (a second
				// stored run fails it too), and the update event already sent.
				return dao.getMisuraPrestazioneDao().queryBuilder()
						.where(MisuraPrestazioneDao.Properties.ConfigurazioneMisuraFk.eq(1L)).count() == 1
						&& rig.events.contains(EventType.AggiornamentoMisurazionePrestazioni);
			}
		});
		List<MisuraPrestazione> runs = dao.getMisuraPrestazioneDao().queryBuilder()
				.where(MisuraPrestazioneDao.Properties.ConfigurazioneMisuraFk.eq(1L)).list();
		double seconds = runs.get(0).getTempoImpiegato();
		// The window of 1.5 to 6 s accepts timing jitter around the ramp without letting a zero or
		// runaway time pass.
		assertTrue("0-100 in " + seconds + " s", seconds > 1.5 && seconds < 6);
		// Ties the stored run to the trip currently in progress, not to any earlier trip.
		assertEquals(rig.thread.getViaggio().getId(), runs.get(0).getViaggio().getId());
	}

	@Test
	public void detectsAStopAtTheFuelStationWhereThePreviousTripEnded() throws Exception {
		Viaggio previous = new Viaggio();
		previous.setProfiloAuto(dao.getProfiloAutoDao().load(3L));
		// Dates are epoch milliseconds: 7200000 ms puts the start two hours back and 3600000 ms
		// puts the end one hour back, so the earlier trip is closed.
		previous.setTsInizioViaggio(new Date(System.currentTimeMillis() - 7200000L));
		previous.setTsFineViaggio(new Date(System.currentTimeMillis() - 3600000L));
		// Marked as a full OBD trip, not GPS-only.
		previous.setSoloGPS(false);
		// where station 1002 stands
		previous.setLatFineViaggio(45.4642);
		previous.setLongFineViaggio(9.1900);
		dao.getViaggioDao().insert(previous);
		// The new trip begins stopped, at rest where the earlier trip ended.
		rig.elm.holdSpeed(0);
		connectAndAwaitTrip();
		rig.await("the refuel stop event", 30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rig.events.contains(EventType.SostaDistributoreRilevata);
			}
		});
	}

	@Test
	public void recordsADpfRegeneration() throws Exception {
		ProfiloAuto car = dao.getProfiloAutoDao().load(3L);
		car.setAbilitaMazdaParamNonStandard(true);
		// The profile change is saved before connectAndAwaitTrip, so it is already stored when the
		// trip starts.
		dao.getProfiloAutoDao().update(car);
		// The regeneration flag is on from the first poll.
		rig.elm.setDpfRegenerating(true);
		connectAndAwaitTrip();
		rig.await("the regeneration start", 30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A non-null duration marks that the start was seen.
				return rig.thread.getDpfRegenerationDuration() != null;
			}
		});
		// Clearing the flag is what lets the thread set dpfRegenerationDone.
		rig.elm.setDpfRegenerating(false);
		rig.await("the regeneration end", 30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rig.thread.dpfRegenerationDone;
			}
		});
	}
}
