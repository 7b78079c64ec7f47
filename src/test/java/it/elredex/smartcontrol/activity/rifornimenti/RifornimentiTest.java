/*
 * Drives the refuel screen end to end under Robolectric. Each test seeds car profiles and refuels
 * straight into the DAO session that ScreenRig starts. It then opens RifornimentiActivity with
 * intent extras that choose the first tab, the station or the starting fuel level. It works the
 * hosted tab activities through their views and finally checks the stored rows or the widgets. The
 * TabHosting shadows run the tab host, so the current child activity is reached through
 * getCurrentActivity. Worker results post back to a main looper that never runs by itself here, so
 * every click is followed by idle or waitUntil before anything is read.
 */
package it.elredex.smartcontrol.activity.rifornimenti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.ScreenRig;
import it.elredex.smartcontrol.activity.TabHosting;
import it.elredex.smartcontrol.activity.storico.StoricoRifornimentiActivity;
import it.elredex.smartcontrol.dao.DaoSession;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Rifornimenti;
import it.elredex.smartcontrol.dao.RifornimentiDao;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import standin.LoopbackHttpServer;

/** Refuels: insert through the form, history detail/edit/delete, station prices, station search tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.Group.class, TabHosting.Tabs.class, TabHosting.Host.class, TabHosting.Spec.class, TabHosting.Manager.class})
public class RifornimentiTest {

	// One rig per test instance; JUnit builds a fresh instance for each test, so no screen or
	// session carries over between tests.
	private final ScreenRig rig = new ScreenRig();
	private DaoSession dao;

	@Before
	public void startService() {
		// The session the rig returns is the one the screens load from, so rows inserted through
		// it are what the activities show.
		dao = rig.start();
	}

	@After
	public void stopService() {
		rig.stop();
	}

	// Inserts an inactive petrol profile with a 50 litre tank at 20 percent and 10000 on the
	// odometer. Callers that make it active or change its fuel type must call update themselves,
	// since only the insert happens here.
	private ProfiloAuto addCar(String name) {
		ProfiloAuto p = new ProfiloAuto();
		p.setNomeProfilo(name);
		p.setAttivo(false);
		p.setCilindrata(1600);
		p.setAlimentazioneMotore("B");
		p.setTipoServizio("SSA");
		p.setTipoCarburante("N");
		p.setStartAndStop(false);
		p.setCapacitaSerbatoio(50d);
		p.setCarburanteResiduoSerbatoioPerc(20d);
		p.setOdometro(10000d);
		dao.getProfiloAutoDao().insert(p);
		return p;
	}

	private static void idle() {
		// Runs every task already queued on the paused main looper; without it, posted UI updates
		// and listener callbacks never happen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Polls the condition up to 500 times with 10 ms sleeps, about five seconds, idling the looper
	// each round so results posted back get applied. On timeout it returns quietly and leaves the
	// assertion that follows to fail. The last idle flushes whatever the final result posted.
	private static void waitUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			idle();
		}
		idle();
	}

	private static void type(InserimentoRifornimentoActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	// Selects the entry whose item equals the name. With duplicates the last match wins, and with
	// no match the selection is left unchanged.
	private static void selectProfile(InserimentoRifornimentoActivity ins, String name) {
		Spinner profiles = (Spinner) ins.findViewById(ActivityResourceIds.profilo_auto_rifornimento);
		for (int i = 0; i < profiles.getCount(); i++) {
			if (name.equals(profiles.getItemAtPosition(i))) {
				profiles.setSelection(i);
			}
		}
		// Lets the selection listener run before the caller reads any field.
		idle();
	}

	private RifornimentiActivity open(Intent intent) {
		return rig.open(RifornimentiActivity.class, intent);
	}

	/** A refuel typed in the form is stored in litres and moves the car's odometer and fuel level. */
	@Test
	public void enteredRefuelIsSavedAndUpdatesTheCar() {
		ProfiloAuto car = addCar("Rifornita");
		// The inserimentoRifornimento extra opens the host straight on the insert form tab.
		RifornimentiActivity r = open(new Intent().putExtra("inserimentoRifornimento", true));
		assertEquals(RifornimentiActivity.TAB_INDEX_INSERIMENTO_RIFORNIMENTO, r.getTabHost().getCurrentTab());
		InserimentoRifornimentoActivity ins = (InserimentoRifornimentoActivity) r.getCurrentActivity();

		selectProfile(ins, "Rifornita");
		type(ins, ActivityResourceIds.costo_rifornimento, "50");
		// Cost 50 at price 2 is what yields the 25 litres asserted below. The done action on the
		// price field fires the editor action the form listens to, as when the user closes the
		// keyboard.
		type(ins, ActivityResourceIds.prezzo_al_litro_rifornimento, "2");
		((TextView) ins.findViewById(ActivityResourceIds.prezzo_al_litro_rifornimento)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		type(ins, ActivityResourceIds.odometro, "10500");
		type(ins, ActivityResourceIds.livello_carburante_dopo, "90");
		ins.findViewById(ActivityResourceIds.conferma_modifica_rifornimento).performClick();
		idle();

		// Filters by the car's foreign key, so refuels of seeded profiles are not counted.
		List<Rifornimenti> saved = dao.getRifornimentiDao().queryBuilder()
				.where(RifornimentiDao.Properties.ProfiloAutoFk.eq(car.getId())).list();
		assertEquals(1, saved.size());
		assertEquals(25, saved.get(0).getLitriRiforniti(), 0.001);
		assertEquals(10500, saved.get(0).getOdometro(), 0.001);
		// Drops the session's cached entities so the profile is read back from the database with
		// what the form wrote, not the instance held here.
		dao.clear();
		ProfiloAuto updated = dao.getProfiloAutoDao().load(car.getId());
		assertEquals(10500, updated.getOdometro(), 0.001);
		assertEquals(90, updated.getCarburanteResiduoSerbatoioPerc(), 0.001);
		// After saving, the host switches to the history tab.
		assertEquals(RifornimentiActivity.TAB_INDEX_STORICO_RIFORNIMENTI, r.getTabHost().getCurrentTab());
	}

	/** A refuel noticed from the fuel level opens the form with the litres the tank gained, in the user's unit. */
	@Test
	public void noticedRefuelFillsInTheFuelTheTankGained() {
		// Profile 3 is switched off first so that the new car is the only active profile and the
		// form picks it.
		ProfiloAuto simulation = dao.getProfiloAutoDao().load(3L);
		simulation.setAttivo(false);
		dao.getProfiloAutoDao().update(simulation);
		ProfiloAuto car = addCar("Livello");
		car.setAttivo(true);
		car.setCarburanteResiduoSerbatoioPerc(70d);
		dao.getProfiloAutoDao().update(car);
		// Selects the US gallon unit, so the form converts the litres it derives.
		ImpostazioniUtil.setStringValue("unita_di_misura_d_v_l", "miles, mph, gal US");
		// The level-before extra is the starting percentage, and the car's stored 70 percent is
		// the level after.
		RifornimentiActivity r = open(new Intent().putExtra("inserimentoRifornimento", true)
				.putExtra("key_livello_prima_rifornimento", 20d));
		InserimentoRifornimentoActivity ins = (InserimentoRifornimentoActivity) r.getCurrentActivity();
		// from 20 to 70 percent of a 50 litre tank
		String gallons = ((TextView) ins.findViewById(ActivityResourceIds.carburante_rifornimento)).getText().toString();
		// 25 litres over 3.785411784 litres per gallon gives about 6.604.
		assertEquals(25 / 3.785411784, Double.parseDouble(gallons), 0.001);
	}

	// Stores a refuel stamped agoMillis before now, at a fixed price of 1.9 with a full tank
	// afterwards; the timestamp alone decides its place in the history order.
	private Rifornimenti addRefuel(ProfiloAuto car, long agoMillis, double litres, double odometer) {
		Rifornimenti rf = new Rifornimenti();
		rf.setProfiloAutoFk(car.getId());
		rf.setTsRegistrazione(new Date(System.currentTimeMillis() - agoMillis));
		rf.setLitriRiforniti(litres);
		rf.setOdometro(odometer);
		rf.setPrezzoCarburante(1.9);
		rf.setCarburanteResiduoSerbatoioPercDopo(100d);
		dao.getRifornimentiDao().insert(rf);
		return rf;
	}

	/** The history lists the refuels (and exports them); the detail shows the consumption up to the next refuel, edits and deletes. */
	@Test
	public void historyDetailEditsAndDeletes() throws Exception {
		ProfiloAuto car = addCar("Storia");
		// Two days ago, 40 litres at 10000 km. The second refuel, an hour ago, is the newest and
		// is listed first.
		addRefuel(car, 86400000L * 2, 40, 10000);
		Rifornimenti last = addRefuel(car, 3600000L, 30, 10600);

		RifornimentiActivity r = open(new Intent());
		final StoricoRifornimentiActivity history = (StoricoRifornimentiActivity) r.getCurrentActivity();
		final TableLayout table = (TableLayout) history.findViewById(ActivityResourceIds.tableLayoutMisureTop);
		// The history loads off the main thread. Three rows means the two refuels plus one further
		// row, so the count only reaches 3 once loading is done.
		waitUntil(() -> table.getChildCount() == 3);
		assertEquals(3, table.getChildCount());
		// The CSV export takes the host itself as context and must include the newest refuel's
		// odometer.
		assertTrue(r.getCSVDataString(r).contains("10600"));

		// the older refuel: 600 km to the next one, which took 30 litres
		table.getChildAt(1).performClick();
		idle();
		Dialog older = ShadowDialog.getLatestDialog();
		String consumption = ((TextView) older.findViewById(ActivityResourceIds.editTextDettaglioConsumoRifornimento)).getText().toString();
		assertTrue(consumption, consumption.startsWith("20.0"));
		older.findViewById(ActivityResourceIds.dialogDettaglioRifornimentoButtonChiudi).performClick();

		// Row 0 is the newest refuel, the one whose values the edit form should load.
		table.getChildAt(0).performClick();
		idle();
		Dialog detail = ShadowDialog.getLatestDialog();
		detail.findViewById(ActivityResourceIds.dialogDettaglioRifornimentoButtonModifica).performClick();
		idle();
		// Modify moves the host to the form tab, index 1, with the refuel's id set on the form.
		assertEquals(1, r.getTabHost().getCurrentTab());
		InserimentoRifornimentoActivity edit = (InserimentoRifornimentoActivity) r.getCurrentActivity();
		assertEquals(last.getId(), edit.rifornimentoId);
		// The odometer comes back formatted with two decimals.
		assertEquals("10600.00", ((TextView) edit.findViewById(ActivityResourceIds.odometro)).getText().toString());

		// The table reference stays valid after returning to the history tab because the same
		// child activity is kept.
		r.getTabHost().setCurrentTab(0);
		idle();
		table.getChildAt(0).performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(ActivityResourceIds.dialogDettaglioRifornimentoButtonCancella).performClick();
		idle();
		// In this confirmation the negative button is the one that deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The deletion reloads the table in the background, so wait until one refuel row is gone.
		waitUntil(() -> table.getChildCount() == 2);
		dao.clear();
		assertNull(dao.getRifornimentiDao().load(last.getId()));
	}

	/** With price download on, the chosen station's price fills the form; the prices are kept for that station. */
	@Test
	public void stationPricesAreDownloadedOnceForTheStation() throws Exception {
		// Port 0 lets the server take a free port, read back by getPort. The proxy properties
		// route the app's plain HTTP requests to it.
		LoopbackHttpServer server = new LoopbackHttpServer();
		server.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// The finally block clears the proxy settings and stops the server even when an assertion
		// fails, so later tests in the same JVM connect directly.
		try {
			// the car in use (the seed's simulation profile takes no refuels): petrol, self service
			ProfiloAuto simulation = dao.getProfiloAutoDao().load(3L);
			simulation.setAttivo(false);
			dao.getProfiloAutoDao().update(simulation);
			ProfiloAuto car = addCar("Benzina");
			car.setAttivo(true);
			dao.getProfiloAutoDao().update(car);
			// A second, inactive diesel profile, used at the end to read the other fuel's price
			// from the same download.
			ProfiloAuto diesel = addCar("Gasolio");
			diesel.setAlimentazioneMotore("G");
			dao.getProfiloAutoDao().update(diesel);
			// Turns on price download; the station's price only reaches the form with this setting
			// on.
			ImpostazioniUtil.setStringValue("carica_prezzi_benzina", "true");
			// The stationId extra preselects the station, which starts the download.
			RifornimentiActivity r = open(new Intent().putExtra("inserimentoRifornimento", true).putExtra("stationId", 1001L));
			final InserimentoRifornimentoActivity ins = (InserimentoRifornimentoActivity) r.getCurrentActivity();
			final TextView price = (TextView) ins.findViewById(ActivityResourceIds.prezzo_al_litro_rifornimento);
			// The form's loading flag drops once the download result has been applied.
			waitUntil(() -> !ins.loading);
			assertEquals("1.849", price.getText().toString());

			// chosen again from the search tab, the station's prices are not downloaded again
			server.stop();
			r.getTabHost().setCurrentTab(RifornimentiActivity.TAB_INDEX_RICERCA_DISTRIBUTORI);
			TableRow agip = searchRow(r, "Milano", 1001L);
			// The last cell of a search row is the one that hands the station to the form.
			agip.getChildAt(agip.getChildCount() - 1).performClick();
			idle();
			// The same form instance is reused rather than a new one created.
			assertEquals(ins, r.getCurrentActivity());
			waitUntil(() -> !ins.loading);
			// the prices kept for the station serve the car chosen next
			selectProfile(ins, "Gasolio");
			assertEquals("1.739", price.getText().toString());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop();
		}
	}

	/** Searches the stations of a city in the search tab; gives the row of the station id, or the first row. */
	private static TableRow searchRow(RifornimentiActivity r, String city, Long stationId) throws Exception {
		// Assumes the host already shows the search tab; otherwise the cast fails.
		final RicercaDistributoriActivity search = (RicercaDistributoriActivity) r.getCurrentActivity();
		idle();
		((TextView) search.findViewById(ActivityResourceIds.cittaDistribureFiltro)).setText(city);
		search.findViewById(ActivityResourceIds.applica_filtro_viaggi).performClick();
		final TableLayout table = (TableLayout) search.findViewById(ActivityResourceIds.tableLayoutMisureTop);
		// Both conditions together mark the search as finished; rows alone are not enough.
		waitUntil(() -> table.getChildCount() > 0 && search.dialogLoading == null);
		for (int i = 0; i < table.getChildCount(); i++) {
			// Row tags carry the station id, and a null id takes the first row.
			if (stationId == null || stationId.equals(table.getChildAt(i).getTag())) {
				return (TableRow) table.getChildAt(i);
			}
		}
		// Reached only when no row carries the id.
		throw new AssertionError("no row for station " + stationId);
	}

	/** The search tab lists the stations of a city; choosing one hands it to the refuel form. */
	@Test
	public void stationSearchTabHandsTheStationToTheForm() throws Exception {
		RifornimentiActivity r = open(new Intent());
		// The host has the three tabs the other tests switch between.
		assertEquals(3, r.getTabHost().getTabWidget().getTabCount());
		r.getTabHost().setCurrentTab(RifornimentiActivity.TAB_INDEX_RICERCA_DISTRIBUTORI);
		TableRow first = searchRow(r, "Roma", null);
		// Three rows come back for Roma.
		assertEquals(3, ((TableLayout) first.getParent()).getChildCount());
		first.getChildAt(first.getChildCount() - 1).performClick();
		idle();
		assertEquals(RifornimentiActivity.TAB_INDEX_INSERIMENTO_RIFORNIMENTO, r.getTabHost().getCurrentTab());
		// Choosing a station writes its id as stationId into the host's own intent, where the form
		// reads it.
		Long stationId = (Long) r.getIntent().getExtras().get("stationId");
		// The id points at a stored station in the city searched.
		assertEquals("Roma", dao.getStationsDao().load(stationId).getCityName());
	}
}
