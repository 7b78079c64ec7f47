/*
 * Inserts a finished trip with recorded rpm and speed rows, points SimulatedObdProvider at it and
 * switches the device manager to type 1. It then waits for the reading thread to report the
 * recorded values. One test checks those values and the simulation profile. The other opens
 * PrestazioniActivity during the replay, checks its speed and rev counter texts, and then checks
 * that its dial threads end once the screen is destroyed. tearDown restores the device type from
 * the settings before stopping the rig.
 */
package it.elredex.smartcontrol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import it.elredex.model.Measurement;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.livemonitor.PrestazioniActivity;
import it.elredex.smartcontrol.dao.DaoSession;
import it.elredex.smartcontrol.dao.PidRegistrato;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

/** The simulated interface (type 1): a recorded trip's pids replayed as live data. */
@RunWith(RobolectricTestRunner.class)
public class ObdReplayTest {

	private final ObdRig rig = new ObdRig();

	@Before
	public void setUp() throws Exception {
		rig.start();
	}

	@After
	public void tearDown() throws Exception {
		// back to a device from the settings, so no later service replays this database's trip
		ObdDeviceManager.refreshDeviceType();
		rig.stop();
	}

	/** Records a trip with rpm and speed only (no coolant temperature) and replays it. */
	private void replayARecordedTrip() throws Exception {
		DaoSession dao = SmartControlService.getDaoSession();
		// The trip begins an hour ago and lasts 1,800,000 ms, that is 30 minutes.
		long start = System.currentTimeMillis() - 3600000L;
		Viaggio recorded = new Viaggio();
		recorded.setProfiloAuto(dao.getProfiloAutoDao().load(3L));
		recorded.setTsInizioViaggio(new Date(start));
		recorded.setTsFineViaggio(new Date(start + 1800000L));
		recorded.setSoloGPS(false);
		dao.getViaggioDao().insert(recorded);
		List<PidRegistrato> rows = new ArrayList<PidRegistrato>();
		// playback starts six minutes into the trip
		for (int s = 0; s < 300; s++) {
			// One sample a second from 360,000 ms on. For example, s=0 is at start plus 6 min and
			// s=299 at start plus 6 min plus 299 s, well inside the 30-minute trip.
			Date ts = new Date(start + 360000L + s * 1000L);
			// Every sample holds the same values, so whichever one is replayed, the thread reports
			// exactly 2345 and 67.
			rows.add(row(recorded, 0x0C, 2345, ts));
			rows.add(row(recorded, 0x0D, 67, ts));
		}
		// All 600 rows are inserted in a single transaction.
		dao.getPidRegistratoDao().insertInTx(rows);

		// The trip id is set before the switch to type 1, so the simulated source knows what to
		// replay when it is chosen.
		SimulatedObdProvider.viaggioId = recorded.getId();
		ObdDeviceManager.setDeviceType(1);
		rig.await("replayed rpm and speed", 60000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Measurement rpm = rig.thread.getParameter(0x0C);
				Measurement speed = rig.thread.getParameter(0x0D);
				return rpm != null && rpm.isValid() && speed != null && speed.isValid();
			}
		});
	}

	@Test
	public void replaysTheRecordedTripAsLiveValues() throws Exception {
		replayARecordedTrip();
		assertEquals(2345, rig.thread.getParameter(0x0C).getValue(), 0);
		assertEquals(67, rig.thread.getParameter(0x0D).getValue(), 0);
		// the replay runs under the simulation profile
		assertTrue(rig.thread.isSimulationProfile());
	}

	/** Prestazioni shows a replayed trip that has no coolant temperature: its dials get no value for it. */
	@Test
	public void prestazioniShowsATripWithoutCoolantTemperature() throws Exception {
		// Metric units, so the screen is expected to show the recorded 67 as it is.
		ImpostazioniUtil.setStringValue("unita_di_misura_d_v_l", "km, km/h, l");
		replayARecordedTrip();
		// setup() takes the activity through create, start and resume.
		ActivityController<PrestazioniActivity> screen = Robolectric.buildActivity(PrestazioniActivity.class).setup();
		final PrestazioniActivity p = screen.get();
		try {
			rig.await("the replayed speed and rpm on screen", 30000, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return "67".equals(((TextView) p.findViewById(ActivityResourceIds.speedValue)).getText().toString())
							&& "2345".equals(((TextView) p.findViewById(ActivityResourceIds.contagiriValue)).getText().toString());
				}
			});
		} finally {
			// This sits in finally, so the activity is torn down even after a timeout. Tearing it
			// down is what must end its dial threads.
			screen.pause().stop().destroy();
		}
		rig.await("the dials' threads to end", 20000, () -> ObdRig.dialThreads() == 0);
	}

	/**
	 * Builds one recorded sample with the same time for both the reading and its loop.
	 */
	private static PidRegistrato row(Viaggio v, int pid, double value, Date ts) {
		PidRegistrato p = new PidRegistrato();
		p.setViaggio(v);
		p.setPid(pid);
		p.setValore(value);
		p.setTsLetturaDato(ts);
		p.setTsLetturaLoop(ts);
		return p;
	}
}
