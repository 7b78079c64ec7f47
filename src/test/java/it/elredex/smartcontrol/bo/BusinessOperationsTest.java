/*
 * Tests business operations against a live database. Before each test a Robolectric
 * SmartControlService is created and started, and its DaoSession is taken for the test; after each
 * test the service is stopped. Small helpers insert profiles, trips and refuels straight through
 * the DAOs, so every row has an id before the repositories and managers query it. Each test builds
 * its own timeline of rows and checks derived values: aggregates, CSV exports, fuel estimates,
 * events, routes and trouble-code state.
 */
package it.elredex.smartcontrol.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import it.elredex.smartcontrol.activity.ScreenRig;
import it.elredex.smartcontrol.dao.DTC;
import it.elredex.smartcontrol.dao.DaoSession;
import it.elredex.smartcontrol.dao.EventoApplicativoViaggio;
import it.elredex.smartcontrol.dao.PidRegistrato;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Rifornimenti;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.geocode.GeoData;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

/** Business operations the screens call on trips, refuels, events, recorded PIDs and trouble codes. */
@RunWith(RobolectricTestRunner.class)
public class BusinessOperationsTest {

	private ServiceController<SmartControlService> service;
	private DaoSession dao;
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void startService() {
		// The DaoSession is read only after the service has been created and started, and every
		// helper below depends on it.
		service = Robolectric.buildService(SmartControlService.class).create().startCommand(0, 1);
		dao = SmartControlService.getDaoSession();
	}

	@After
	public void stopService() {
		ScreenRig.stop(service);
	}

	/**
	 * Inserts an inactive 2000 cc profile with the given fuel code; the insert assigns the id that
	 * trips and refuels use as their foreign key.
	 */
	private ProfiloAuto car(String name, String fuel) {
		ProfiloAuto p = new ProfiloAuto();
		p.setNomeProfilo(name);
		p.setAttivo(false);
		p.setCilindrata(2000);
		p.setAlimentazioneMotore(fuel);
		dao.getProfiloAutoDao().insert(p);
		return p;
	}

	/**
	 * Each trip lasts 600000 ms (ten minutes) and is all urban, so the total and urban distance
	 * and consumption (km per litre) are the same.
	 */
	private Viaggio trip(ProfiloAuto p, long start, double km, double kml) {
		Viaggio v = new Viaggio();
		v.setProfiloAutoFk(p.getId());
		v.setTsInizioViaggio(new Date(start));
		v.setTsFineViaggio(new Date(start + 600000));
		v.setKmPercorsiTotali(km);
		v.setKmPercorsiUrbano(km);
		v.setKmPercorsiExtraurbano(0d);
		v.setKmPercorsiAutostrada(0d);
		v.setConsumoMedioCalcolato(kml);
		v.setConsumoKmPercorsiUrbano(kml);
		dao.getViaggioDao().insert(v);
		return v;
	}

	/**
	 * Every refuel is 30 litres at 1.8 per litre; only the profile and time vary.
	 */
	private Rifornimenti refuel(ProfiloAuto p, long ts) {
		Rifornimenti r = new Rifornimenti();
		r.setProfiloAutoFk(p.getId());
		r.setTsRegistrazione(new Date(ts));
		r.setLitriRiforniti(30);
		r.setPrezzoCarburante(1.8);
		dao.getRifornimentiDao().insert(r);
		return r;
	}

	/** A trip's previous refuel is the profile's last one before it; consumption is added up from one refuel to the next. */
	@Test
	public void refuelsBoundTheTripsOfOneProfile() {
		// Timeline: A refuels at 1000000 and 3000000 and B at 2500000; A's trips fall at 1500000,
		// between its refuels, and at 3500000, after the second one.
		ProfiloAuto a = car("A", "B");
		ProfiloAuto b = car("B", "B");
		Rifornimenti first = refuel(a, 1000000);
		Rifornimenti second = refuel(a, 3000000);
		refuel(b, 2500000);
		trip(a, 1500000, 100, 20);
		trip(a, 3500000, 50, 10);

		RifornimentiRepository repo = new RifornimentiRepository();
		// B's refuel at 2500000 is nearer to 2600000 but belongs to another profile, so A's first
		// refuel is the one found.
		assertEquals(first.getId(), repo.findByProfileAndDate(a, new Date(2600000)).getId());
		// B's only refuel, at 2500000, comes after 2000000, so nothing precedes the date.
		assertNull(repo.findByProfileAndDate(b, new Date(2000000)));
		assertEquals(second.getId(), repo.findPreviousRefueling(a, first.getTsRegistrazione()).getId());

		TripManager trips = new TripManager();
		// Only the 100 km trip at 20 km/l falls between the first and second refuel.
		Viaggio between = trips.computeAggregatedTrip(a, first);
		assertEquals(100, between.getKmPercorsiTotali(), 0.001);
		assertEquals(20, between.getConsumoMedioCalcolato(), 0.001);
		Viaggio all = trips.getAggregatedTrip(a);
		assertEquals(150, all.getKmPercorsiTotali(), 0.001);
		// Consumption is total km over total litres: 150 / (5 + 5) = 15 km/l, not the mean of 20
		// and 10.
		assertEquals(150 / (100 / 20.0 + 50 / 10.0), all.getConsumoMedioCalcolato(), 0.001);
	}

	/** The exports take what may be left unset: a refuel without price or car, a trip without distance. */
	@Test
	public void exportsTakeRefuelsAndTripsWithUnsetValues() {
		// The profile row still exists, but the refuel is detached from it and its price is unset
		// before the update is saved.
		Rifornimenti unpriced = refuel(car("Csv", "B"), 1000000);
		unpriced.setPrezzoCarburante(null);
		unpriced.setProfiloAutoFk(null);
		unpriced.setOdometro(1000d);
		unpriced.setCarburanteResiduoSerbatoioPercDopo(80d);
		dao.getRifornimentiDao().update(unpriced);
		String refuels = new RifornimentiRepository().buildHistoryCsv(context);
		// One header line plus the single refuel row.
		assertEquals(2, refuels.split("\n").length);
		// the locale's date, commas and all, stays one quoted column
		assertTrue(refuels, refuels.split("\n")[1].startsWith("\"" + unpriced.getTsRegistrazione().toLocaleString() + "\","));

		// The trip keeps its consumption but loses its distance.
		Viaggio open = trip(car("Aperto", "B"), 0, 10, 15);
		open.setKmPercorsiTotali(null);
		dao.getViaggioDao().update(open);
		String trips = new TripManager().exportToCsv(context);
		// A header line plus one line per stored trip, including the one without a distance.
		assertEquals(1 + dao.getViaggioDao().count(), trips.split("\n").length);
	}

	/** Diesel profiles (stored code G) use the diesel air-fuel ratio and density. */
	@Test
	public void fuelEstimateDependsOnTheFuelType() {
		TripManager trips = new TripManager();
		Viaggio diesel = trip(car("D", "G"), 0, 10, 15);
		Viaggio petrol = trip(car("P", "B"), 0, 10, 15);
		// For 1000 the expected values are about 0.1754 for diesel (2.2 / 15.2 × 1000 / 825) and
		// about 0.1871 for petrol (2.2 / 14.7 × 1000 / 800).
		assertEquals(2.2 / 15.2 * 1000 / 825, trips.estimateFuelUsed(diesel, 1000), 1e-9);
		assertEquals(2.2 / 14.7 * 1000 / 800, trips.estimateFuelUsed(petrol, 1000), 1e-9);
	}

	/** An event is stored for its trip unless its type is switched off in the settings; deleting a trip removes its PIDs. */
	@Test
	public void eventsFollowTheirSettingAndTripsGoWithTheirPids() {
		Viaggio v = trip(car("Eventi", "B"), 0, 10, 15);
		TripEventManager events = new TripEventManager(context);
		String msg = events.createTripStartEvent(v);
		assertTrue(msg, msg.contains("Eventi"));
		// End-of-trip messages are switched off first, so only the start event is stored, and the
		// lookup below expects type 1.
		ImpostazioniUtil.setBooleanValue("label_genera_msg_fine_viaggio", false);
		events.createTripEndEvent(v);
		List found = events.findTripEvents(v, null);
		assertEquals(1, found.size());
		assertEquals(Long.valueOf(1), ((EventoApplicativoViaggio) found.get(0)).getTipoEventoApplicativoFk());
		// The search by profile name finds that one event.
		assertEquals(1, events.searchEvents(null, null, null, "Eventi", null).size());
		// in imperial units the template keeps its words, and a warning text from the settings
		// is shown as written
		ImpostazioniUtil.setStringValue("unita_di_misura_d_v_l", "miles, mph, gal US");
		assertEquals("Il motore ha raggiunto la temperatura di esercizio", events.getEventTemplate(16L));
		ImpostazioniUtil.setStringValue("msg_avviso_tirato_motore_freddo", "Non tirare l'auto a freddo {!}");
		assertEquals("Non tirare l'auto a freddo {!}", events.createEngineStressedColdEvent(v));
		ImpostazioniUtil.setStringValue("msg_avviso_velocita_superiore_a", "c'è un limite di {1}");
		// At 150 km/h with a 130 limit the expected text reads 93 mph (150 / 1.609 ≈ 93.2) and a
		// limit of 81 (130 / 1.609 ≈ 80.8), which replaces {1} in the warning.
		assertEquals("Velocità 93 mph c'è un limite di 81", events.createOverSpeedEvent(v, 150, 130));

		// Gives the trip one recorded PID, so the delete must remove dependent rows too.
		dao.getPidRegistratoDao().insert(new PidRegistrato(null, 13, 50, new Date(0), new Date(0), null, v.getId()));
		new TripManager().deleteTrip(v.getId());
		// Clearing the session cache makes the load below go back to the database instead of
		// returning a cached entity.
		dao.clear();
		assertNull(dao.getViaggioDao().load(v.getId()));
		assertEquals(0, new PidRegistratiBO().countPidRegistrati(v.getId()));
	}

	/** A trip that ends without a position is still queued for saving, with its end time. */
	@Test
	public void aTripEndedWithoutAPositionIsSavedWithItsEndTime() {
		// The live manager hands finished trips to this queue, and poll returns null if nothing
		// was queued.
		BlockingQueue<Object> saveQueue = new LinkedBlockingQueue<Object>();
		// Fully qualified because a TripManager in this package has the same simple name.
		it.elredex.smartcontrol.trip.TripManager live = new it.elredex.smartcontrol.trip.TripManager(saveQueue, true, null, context);
		live.startCurrentTrip(null, car("Senza GPS", "B"));
		live.endCurrentTrip(null);
		Viaggio saved = (Viaggio) saveQueue.poll();
		assertTrue(saved != null && saved.getTsFineViaggio() != null);
	}

	/** The route groups the GPS PIDs read in the same loop into points with the chosen PID's value. */
	@Test
	public void routeGroupsThePidsOfEachLoop() {
		Viaggio v = trip(car("Percorso", "B"), 0, 10, 15);
		// Each loop i shares one timestamp, 1000 × i ms, across three rows: latitude 45 + i/1000,
		// longitude 9.0 and the chosen value 100 + i.
		for (int i = 0; i < 3; i++) {
			Date loop = new Date(1000L * i);
			dao.getPidRegistratoDao().insert(new PidRegistrato(null, 10066182, 45 + i / 1000.0, loop, loop, null, v.getId()));
			dao.getPidRegistratoDao().insert(new PidRegistrato(null, 10066181, 9.0, loop, loop, null, v.getId()));
			dao.getPidRegistratoDao().insert(new PidRegistrato(null, 10066183, 100 + i, loop, loop, null, v.getId()));
		}
		GeoData route = new PidRegistratiBO().getRoute(v, 10066183, null);
		assertEquals(3, route.getGeoPoints().size());
		// Coordinates are scaled by a million: 45.000 gives 45000000 and 9.0 gives 9000000.
		assertEquals(45000000, route.getGeoPoints().get(0).getLatitudeE6());
		assertEquals(9000000, route.getGeoPoints().get(2).getLongitudeE6());
		assertEquals(Arrays.asList(100d, 101d, 102d), route.getValues());
	}

	/** Open and closed trouble codes are told apart, and the CSV export lists them. */
	@Test
	public void troubleCodesOpenClosedAndCsv() {
		ProfiloAuto p = car("DTC", "B");
		DTCManager dtcs = new DTCManager();
		// The first code has no end date, so it stays open; the second has an end date of 1000 ms,
		// so it is closed.
		dtcs.save(new DTC(null, new Date(0), null, null, null, p.getId(), "P0101", "03"));
		dtcs.save(new DTC(null, new Date(0), new Date(1000), null, null, p.getId(), "P0300", "03"));

		assertTrue(dtcs.hasOpenDTC(p, "P0101", "03"));
		assertFalse(dtcs.hasOpenDTC(p, "P0300", "03"));
		// The last flag splits the two codes, so each call finds one.
		assertEquals(1, dtcs.getDTCs(p, null, null, null, false).size());
		assertEquals(1, dtcs.getDTCs(p, null, null, null, true).size());
		String csv = dtcs.exportCsv(context, context.getResources());
		// One header line plus the two stored codes.
		assertEquals(3, csv.split("\n").length);
		// the code and description columns each have their own heading
		assertEquals("Codice", csv.split("\n")[0].split(",")[2]);
		assertEquals("Descrizione", csv.split("\n")[0].split(",")[4]);
		assertTrue(csv, csv.contains("P0101") && csv.contains("P0300"));
	}
}
