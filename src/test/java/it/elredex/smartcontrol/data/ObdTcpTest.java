/*
 * Runs the service over the TCP ELM327 source against the rig's emulator. The first test waits for
 * standard and computed pids, then checks the init state, protocol, adapter version, events and
 * values derived from the emulated engine. The second sends HTTP through a loopback server by way
 * of the JVM proxy properties, so the trip's start address comes from it. It feeds GPS fixes,
 * waits for stored rpm rows, then turns the emulated engine off and on to see one trip end and a
 * new one begin. value() and valid() read the thread's latest measurement for a pid.
 */
package it.elredex.smartcontrol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import it.elredex.elm327.ProtocolState;
import it.elredex.model.Measurement;
import it.elredex.smartcontrol.dao.PidRegistratoDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;
import standin.LoopbackHttpServer;

/** ELM327 over TCP (interface type 3): connect, init, live polling, virtual pids, trip lifecycle. */
@RunWith(RobolectricTestRunner.class)
public class ObdTcpTest {

	private final ObdRig rig = new ObdRig();

	@Before
	public void setUp() throws Exception {
		rig.startOverTcp();
	}

	@After
	public void tearDown() throws Exception {
		rig.stop();
	}

	private double value(int pid) {
		Measurement m = rig.thread.getParameter(pid);
		// NaN for a missing value makes every comparison false, so an arithmetic await condition
		// stays unmet instead of throwing.
		return m == null ? Double.NaN : m.getValue();
	}

	private boolean valid(int pid) {
		Measurement m = rig.thread.getParameter(pid);
		return m != null && m.isValid();
	}

	@Test
	public void connectsOverTcpAndPollsLiveAndComputedValues() throws Exception {
		assertEquals(3, ObdDeviceManager.getDeviceType());
		rig.await("rpm, speed, battery and litres left", 60000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 0x0C rpm, 0x0D speed and 0x2F fuel level are standard pids. The two 0x9999 pids
				// are the battery and litres-left values the message names.
				return valid(0x0C) && valid(0x0D) && valid(0x999912) && valid(0x999910) && valid(0x2F);
			}
		});
		assertEquals(ProtocolState.inizializzazioneTerminataConSuccesso, rig.thread.getProtocolState());
		assertEquals(Integer.valueOf(6), rig.thread.getProtocolNumber());
		assertEquals("ELM327 v1.5-OBDII to RS232 Interpreter", rig.thread.getElmVersion());
		assertTrue(rig.events.contains(EventType.ConnessioneOBDIIAvviata));
		assertTrue(rig.events.contains(EventType.NuovoParametroDisponibile));
		// values the emulated engine implies
		double rpm = value(0x0C);
		assertTrue("rpm " + rpm, rpm >= 900 && rpm <= 2700);
		double speed = value(0x0D);
		assertTrue("speed " + speed, speed >= 20 && speed <= 80);
		// The battery value is expected exactly, to within 0.001.
		assertEquals(14.1, value(0x999912), 0.001);
		// pids past 0x20 are read, so the 0120 bitmap reached the support cache
		double fuel = value(0x2F);
		assertTrue("fuel " + fuel, fuel > 55 && fuel < 63);
		// litres left: tank capacity (50 l, active profile) times the fuel level
		assertEquals(50 * fuel / 100, value(0x999910), 0.5);
		// instant consumption in km/l from the speed and air flow read with it: petrol burns one
		// gram for 14.7 of air, at 739 g a litre
		rig.await("instant consumption from speed and MAF", 20000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// km/h divided by 3600 gives km per second, and g/s of air divided by 14.7 and by
				// 739 gives litres per second. For example, 60 km/h with 20 g/s gives 0.016667 /
				// 0.0018411, about 9.05 km/l, and the check allows 1% of that.
				double kml = value(0x0D) / 3600 / (value(0x10) / 14.7 / 739);
				return valid(0x999901) && Math.abs(value(0x999901) - kml) < kml * 0.01;
			}
		});
	}

	@Test
	public void tripStartsStoresPidsGetsItsAddressAndFollowsTheEngine() throws Exception {
		LoopbackHttpServer http = new LoopbackHttpServer();
		http.start(0);
		// The JDK's HTTP proxy properties send plain-HTTP requests to the loopback server; finally
		// clears them so later tests do not reach a stopped server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
		try {
			// Granted only in this test, which is the one that needs location fixes for the trip
			// address.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			rig.await("a trip in progress", 60000, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return rig.thread.isTripInProgress() && rig.events.contains(EventType.NuovoViaggio);
				}
			});
			final Viaggio trip = rig.thread.getViaggio();
			assertTrue(trip.getProfiloAuto().getAttivo());
			final LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			rig.await("a start address from the geocoding stand-in", 60000, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// A fix is pushed on every poll, so one arrives once location updates are
					// being listened to.
					Location fix = new Location(LocationManager.GPS_PROVIDER);
					fix.setLatitude(45.4650);
					fix.setLongitude(9.1880);
					fix.setAltitude(120);
					fix.setSpeed(10);
					fix.setTime(System.currentTimeMillis());
					shadowOf(lm).simulateLocation(fix);
					// The trip is loaded again from the table each time, because the address is
					// written to the stored row.
					String address = SmartControlService.getDaoSession().getViaggioDao().load(trip.getId()).getIndirizzoInizioViaggio();
					return address != null && address.startsWith("Piazza del Duomo, 1 20122 Milano");
				}
			});
			rig.await("pids stored for the trip", 20000, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return SmartControlService.getDaoSession().getPidRegistratoDao().queryBuilder()
							.where(PidRegistratoDao.Properties.ViaggioFk.eq(trip.getId()), PidRegistratoDao.Properties.Pid.eq(0x0C))
							.count() > 0;
				}
			});
			// With the engine off, the reading thread is expected to close the trip and dispatch
			// the end-of-trip event.
			rig.elm.setEngineRunning(false);
			rig.await("the trip to end with the engine", 30000, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return !rig.thread.isTripInProgress() && rig.events.contains(EventType.FineViaggio);
				}
			});
			assertNull(rig.thread.getViaggio());
			// the closed link is rebuilt when the engine starts again: a new trip begins
			rig.elm.setEngineRunning(true);
			rig.await("a new trip after the restart", 60000, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// A new trip is told apart from the first by a different id.
					return rig.thread.isTripInProgress() && !trip.getId().equals(rig.thread.getViaggio().getId());
				}
			});
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			http.stop();
		}
	}
}
