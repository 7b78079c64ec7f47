/*
 * Exercises the history host StoricoActivity and four of its tabs, against rows inserted through
 * the rig's DAO session: trips, measures, fuel stops and messages. Each tab activity reloads its
 * table on a worker thread and raises a loading flag meanwhile. awaitLoad polls that flag and
 * drains the main looper, and every table read follows it. Clicking a row opens a detail dialog
 * that is fetched with ShadowDialog, and confirmations are accepted with their negative button.
 * The tests then check row counts, dialog fields, the intents started and what a deletion left in
 * the database.
 */
package it.elredex.smartcontrol.activity.storico;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Date;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.ScreenRig;
import it.elredex.smartcontrol.activity.TabHosting;
import it.elredex.smartcontrol.activity.livemonitor.PercorsiActivity;
import it.elredex.smartcontrol.dao.AddressComponents;
import it.elredex.smartcontrol.dao.DaoSession;
import it.elredex.smartcontrol.dao.EventoApplicativoViaggio;
import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Rifornimenti;
import it.elredex.smartcontrol.dao.SosteDistributori;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.utility.LabelUtility;

/** History screen: trips tab filters, table, totals, detail and delete; the other tabs' details. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.Group.class, TabHosting.Tabs.class, TabHosting.Host.class, TabHosting.Spec.class, TabHosting.Manager.class})
public class StoricoTest {

	private final ScreenRig rig = new ScreenRig();
	private DaoSession dao;

	@Before
	public void startService() {
		dao = rig.start();
	}

	@After
	public void stopService() {
		rig.stop();
	}

	// Inserts an inactive petrol profile with a 50 litre tank at 40 percent; it only serves to own
	// the trips and records.
	private ProfiloAuto addCar(String name) {
		ProfiloAuto p = new ProfiloAuto();
		p.setNomeProfilo(name);
		p.setAttivo(false);
		p.setCilindrata(1600);
		p.setAlimentazioneMotore("B");
		p.setStartAndStop(false);
		p.setCapacitaSerbatoio(50d);
		p.setCarburanteResiduoSerbatoioPerc(40d);
		dao.getProfiloAutoDao().insert(p);
		return p;
	}

	// Each call inserts a new address row, so two trips through the same town get separate rows
	// with equal locality and route.
	private AddressComponents place(String locality) {
		AddressComponents a = new AddressComponents();
		a.setLocality(locality);
		a.setRoute("Via " + locality);
		dao.getAddressComponentsDao().insert(a);
		return a;
	}

	// Today's date in the default time zone, at the given hour sharp. Calendar is lenient, so an
	// hour of 24 would roll over to midnight of the next day; the tests stay below that.
	private static Date today(int hour) {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, hour);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}

	/** A one-hour trip starting today at the given hour. */
	private Viaggio addTrip(ProfiloAuto p, String from, String to, int hour, double km, double kml) {
		// Distance splits evenly between urban and extra-urban with none on the motorway, and
		// every consumption field takes kml. The coordinates are the same for every trip.
		Viaggio v = new Viaggio();
		v.setProfiloAutoFk(p.getId());
		v.setTsInizioViaggio(today(hour));
		v.setTsFineViaggio(today(hour + 1));
		v.setKmPercorsiTotali(km);
		v.setKmPercorsiUrbano(km / 2);
		v.setKmPercorsiExtraurbano(km / 2);
		v.setKmPercorsiAutostrada(0d);
		v.setConsumoMedioCalcolato(kml);
		v.setConsumoKmPercorsiUrbano(kml);
		v.setConsumoKmPercorsiExtraurbano(kml);
		v.setLatInizioViaggio(45.46);
		v.setLongInizioViaggio(9.19);
		v.setLatFineViaggio(45.07);
		v.setLongFineViaggio(7.68);
		v.setIndirizzoInizioViaggio("Via " + from);
		v.setIndirizzoFineViaggio("Via " + to);
		v.setAddressComponentsInizioViaggio(place(from));
		v.setAddressComponentsFineViaggio(place(to));
		dao.getViaggioDao().insert(v);
		return v;
	}

	// Package-visible so that other tests in this package can drain the main looper the same way.
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the reload that updateViaggi runs on a worker thread. */
	static void awaitLoad(StoricoBaseActivity a) throws InterruptedException {
		// Waits at most about five seconds; on timeout it returns and the assertion that follows
		// fails instead.
		for (int i = 0; i < 500 && a.loading; i++) {
			Thread.sleep(10);
			idle();
		}
		idle();
	}

	private StoricoViaggiActivity openTrips() throws InterruptedException {
		StoricoActivity storico = rig.open(StoricoActivity.class, new Intent());
		// The trips tab is the one StoricoActivity shows first, so the cast holds right after
		// opening.
		StoricoViaggiActivity v = (StoricoViaggiActivity) storico.getCurrentActivity();
		awaitLoad(v);
		return v;
	}

	/**
	 * The trips table lists the filtered trips with a totals row (its statistics dialog, the CSV);
	 * the detail opens the route, narrows the list to the trip's day and deletes a trip with its data.
	 */
	@Test
	public void tripsAreFilteredListedTotalledAndDeleted() throws Exception {
		ProfiloAuto car = addCar("Storico");
		// 9 to 10 today, 120 km at 15 km/l. A refuel and a fuel stop are then tied to this trip to
		// check what its deletion does to them.
		Viaggio milano = addTrip(car, "Milano", "Torino", 9, 120, 15);
		addTrip(car, "Roma", "Roma", 10, 30, 12);
		Rifornimenti refuel = new Rifornimenti();
		refuel.setProfiloAutoFk(car.getId());
		refuel.setViaggioFk(milano.getId());
		refuel.setTsRegistrazione(new Date());
		refuel.setLitriRiforniti(20);
		dao.getRifornimentiDao().insert(refuel);
		SosteDistributori stop = new SosteDistributori();
		stop.setViaggioFk(milano.getId());
		stop.setProfiloAutoFk(car.getId());
		stop.setTsRegistrazione(new Date());
		dao.getSosteDistributoriDao().insert(stop);

		StoricoViaggiActivity v = openTrips();
		TableLayout table = (TableLayout) v.findViewById(ActivityResourceIds.tableLayoutMisureTop);
		// Two trips plus the totals row.
		assertEquals(3, table.getChildCount());

		((EditText) v.findViewById(ActivityResourceIds.partenzaFiltroStorico)).setText("milano");
		v.findViewById(ActivityResourceIds.applica_filtro_viaggi).performClick();
		awaitLoad(v);
		// One trip plus its totals row.
		assertEquals(2, table.getChildCount());

		// Row 1, the totals row, opens the statistics dialog, which counts the single filtered
		// trip.
		table.getChildAt(1).performClick();
		idle();
		Dialog totals = ShadowDialog.getLatestDialog();
		assertEquals("1", ((TextView) totals.findViewById(ActivityResourceIds.editTextDettaglioNumeroViaggi)).getText().toString());
		totals.findViewById(ActivityResourceIds.dialogDettaglioPeriodoButtonConferma).performClick();
		// The CSV, built by the parent host for this tab, includes the Milano trip's arrival
		// address.
		assertTrue(((StoricoActivity) v.getParent()).getCSVDataString(v).contains("Via Torino"));

		table.getChildAt(0).performClick();
		idle();
		Dialog detail = ShadowDialog.getLatestDialog();
		assertTrue(detail instanceof DettaglioViaggioDialog);
		String km = ((TextView) detail.findViewById(ActivityResourceIds.editTextDettaglioSpazioPercorsoViaggio)).getText().toString();
		// The 120 km come back with at least one decimal.
		assertTrue(km, km.startsWith("120.0"));
		detail.findViewById(ActivityResourceIds.dialogDettaglioViaggioButtonPercorso).performClick();
		// Robolectric records the started intent instead of launching PercorsiActivity; the trip
		// id travels as idViaggio.
		Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PercorsiActivity.class.getName(), route.getComponent().getClassName());
		assertEquals(milano.getId(), route.getExtras().get("idViaggio"));

		// the trips of the same day
		detail.findViewById(ActivityResourceIds.dialogDettaglioViaggioButtonAltriViaggi).performClick();
		idle();
		// Accepting the prompt sets the start filter to midnight today, the day of the trip.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		awaitLoad(v);
		assertEquals(LabelUtility.formatDateTime(today(0)), ((TextView) v.findViewById(ActivityResourceIds.valoreDataOraIniziale)).getText().toString());
		// After the reload the table again has two rows.
		assertEquals(2, table.getChildCount());

		table.getChildAt(0).performClick();
		idle();
		detail = ShadowDialog.getLatestDialog();
		detail.findViewById(ActivityResourceIds.dialogDettaglioViaggioButtonCancella).performClick();
		idle();
		// The deletion is confirmed with the negative button, as in the other prompts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		awaitLoad(v);
		// Dropping cached entities makes the loads below read what the deletion actually left.
		dao.clear();
		assertNull(dao.getViaggioDao().load(milano.getId()));
		// The trip's fuel stop is deleted with it, while the refuel survives with its trip link
		// cleared.
		assertNull(dao.getSosteDistributoriDao().load(stop.getId()));
		assertNull(dao.getRifornimentiDao().load(refuel.getId()).getViaggioFk());
		assertEquals(2, table.getChildCount());
	}

	private static TableLayout table(StoricoBaseActivity tab) throws InterruptedException {
		awaitLoad(tab);
		return (TableLayout) tab.findViewById(ActivityResourceIds.tableLayoutMisureTop);
	}

	/** Measures, fuel stops and messages tabs list the trip's records; their details show them, a stop's map opens a geo intent. */
	@Test
	public void measuresStopsAndMessagesTabsShowTheirDetails() throws Exception {
		// One trip with one measure, one fuel stop and one message, so each of those tabs lists
		// one record plus one more row.
		ProfiloAuto car = addCar("Schede");
		Viaggio trip = addTrip(car, "Milano", "Milano", 11, 10, 12);
		MisuraPrestazione misura = new MisuraPrestazione();
		misura.setViaggioFk(trip.getId());
		misura.setConfigurazioneMisuraFk(1L);
		misura.setTsInizioMisura(new Date());
		// 9.5 seconds, shown below followed by the localized seconds label.
		misura.setTempoImpiegato(9.5);
		misura.setDistanzaPercorsa(140d);
		dao.getMisuraPrestazioneDao().insert(misura);
		SosteDistributori stop = new SosteDistributori();
		stop.setViaggioFk(trip.getId());
		stop.setProfiloAutoFk(car.getId());
		// Station 1001 must exist among the stored stations; its name and coordinates are what the
		// stop detail shows.
		stop.setStationFk(1001L);
		stop.setTsRegistrazione(new Date());
		dao.getSosteDistributoriDao().insert(stop);
		EventoApplicativoViaggio event = new EventoApplicativoViaggio();
		event.setViaggioFk(trip.getId());
		event.setTipoEventoApplicativoFk(5L);
		event.setDescrizione("Pressione gomme bassa");
		event.setTsInserimento(new Date());
		dao.getEventoApplicativoViaggioDao().insert(event);

		StoricoActivity storico = rig.open(StoricoActivity.class, new Intent());

		storico.getTabHost().setCurrentTab(1);
		// Tab 1 lists measures; table waits for its load before returning it.
		TableLayout measures = table((StoricoBaseActivity) storico.getCurrentActivity());
		assertEquals(2, measures.getChildCount());
		measures.getChildAt(0).performClick();
		idle();
		Dialog measureDetail = ShadowDialog.getLatestDialog();
		assertEquals("9.5 " + LabelUtility.getLabel("label_secondi", storico),
				((TextView) measureDetail.findViewById(ActivityResourceIds.editTextDettaglioDurataMisura)).getText().toString());
		measureDetail.findViewById(ActivityResourceIds.dialogDettaglioChiudi).performClick();
		// another kind of measure, then "all" again: the kind's filter goes with it
		StoricoMisureActivity kinds = (StoricoMisureActivity) storico.getCurrentActivity();
		Spinner kind = (Spinner) kinds.findViewById(ActivityResourceIds.misuraSpinner);
		// Selects kind 2 and then 0, applying the filter each time. The listener is called
		// directly so the tab has taken the chosen kind before apply is clicked.
		for (int position : new int[] {2, 0}) {
			kind.setSelection(position);
			kind.getOnItemSelectedListener().onItemSelected(kind, null, position, position);
			kinds.findViewById(ActivityResourceIds.applica_filtro_viaggi).performClick();
			measures = table(kinds);
		}
		// Back on position 0, the first row's tag is the measure id, so the earlier kind filter no
		// longer hides it.
		assertEquals(misura.getId(), measures.getChildAt(0).getTag());

		storico.getTabHost().setCurrentTab(2);
		// Tab 2 lists fuel stops.
		TableLayout stops = table((StoricoBaseActivity) storico.getCurrentActivity());
		assertEquals(2, stops.getChildCount());
		stops.getChildAt(0).performClick();
		idle();
		Dialog stopDetail = ShadowDialog.getLatestDialog();
		assertEquals("Agip Viale Monza", ((TextView) stopDetail.findViewById(ActivityResourceIds.editTextDettaglioNomeDistributoreSosta)).getText().toString());
		// The map image starts an ACTION_VIEW intent whose geo: URI begins with the station's
		// coordinates.
		stopDetail.findViewById(ActivityResourceIds.img_mappa_sosta).performClick();
		Intent geo = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:45.4781"));
		stopDetail.findViewById(ActivityResourceIds.dialogDettaglioPeriodoButtonConferma).performClick();

		storico.getTabHost().setCurrentTab(3);
		// Tab 3 lists messages, and the detail shows the event's description.
		TableLayout messages = table((StoricoBaseActivity) storico.getCurrentActivity());
		assertEquals(2, messages.getChildCount());
		messages.getChildAt(0).performClick();
		idle();
		assertEquals("Pressione gomme bassa",
				((TextView) ShadowDialog.getLatestDialog().findViewById(ActivityResourceIds.editTextDettaglioDescrizioneMessaggio)).getText().toString());
	}
}
