/*
 * Tests the live monitor and its tab screens while the app is connected over TCP to the ELM327
 * emulator in ObdRig. Each test waits until the data thread reports a trip in progress, then opens
 * screens either alone or as tabs of LiveMonitorActivity through the TabHosting shadows. Screens
 * opened here are recorded so tearDown can destroy them and wait for the dial threads to end
 * before the rig stops. Values on screen are read back as numbers and polled with rig.await,
 * because the data thread updates them asynchronously.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.MyGraphView;
import it.elredex.smartcontrol.activity.TabHosting;
import it.elredex.smartcontrol.activity.livemonitor.pro.DrawQuadrantePrincipaleCronometro;
import it.elredex.smartcontrol.activity.livemonitor.pro.DrawQuadrantePrincipaleDash1;
import it.elredex.smartcontrol.bo.ParametriDaLeggereStore;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.dao.ParametriDaLeggere;
import it.elredex.smartcontrol.dao.PidRegistrato;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.ObdRig;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

/** The live monitor and its tabs, with the app connected to the ELM327 emulator over TCP. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port-mdpi", shadows = { TabHosting.Group.class, TabHosting.Tabs.class, TabHosting.Host.class,
		TabHosting.Spec.class, TabHosting.Manager.class })
public class LiveMonitorTest {

	private final ObdRig rig = new ObdRig();

	// Every screen opened by a test, torn down in opening order.
	private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

	@Before
	public void setUp() throws Exception {
		rig.startOverTcp();
		rig.await("a trip in progress", 60000, () -> rig.thread.isTripInProgress());
	}

	@After
	public void tearDown() throws Exception {
		// The rig is stopped even if the screens fail to close or the dial threads never end.
		try {
			for (ActivityController<? extends Activity> screen : screens) {
				screen.pause().stop().destroy();
			}
			rig.await("the dials' threads to end", 20000, () -> ObdRig.dialThreads() == 0);
		} finally {
			rig.stop();
		}
	}

	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		// Runs the work the screen posted while it was being set up, before the test reads it.
		idle();
		return screen.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static double number(Activity a, int id) {
		try {
			// A comma becomes a point, and everything from the first character that is not a
			// digit, point or minus is dropped. For example, "12,5 km/h" becomes "12.5". Empty or
			// unparsable text returns NaN, and every >= or > test against NaN is false.
			return Double.parseDouble(text(a, id).replace(',', '.').replaceAll("[^0-9.\\-].*$", ""));
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	@Test
	public void liveMonitorOpensItsTabsAndSwitchesWithButtonsSwipesAndMenu() throws Exception {
		LiveMonitorActivity monitor = open(LiveMonitorActivity.class, null);
		// Prestazioni, Consumi, Percorsi, Cronometro, Start&Stop (the emulator answers pid 0x1F), PID
		assertEquals(6, monitor.getTabHost().getTabWidget().getTabCount());
		assertTrue(monitor.getCurrentActivity() instanceof PrestazioniActivity);

		monitor.findViewById(ActivityResourceIds.button_tab_consumi).performClick();
		idle();
		assertTrue(monitor.getCurrentActivity() instanceof ConsumiActivity);
		// A right-to-left swipe moves from Consumi to the next tab, Percorsi.
		monitor.right2left(monitor.getTabHost());
		idle();
		assertTrue(monitor.getCurrentActivity() instanceof PercorsiActivity);
		monitor.findViewById(ActivityResourceIds.button_tab_logcodici).performClick();
		idle();
		assertTrue(monitor.getCurrentActivity() instanceof LogCodiciActivity);

		// The item that flips the current state is chosen, so the test works whatever the saved
		// setting is.
		boolean popups = ImpostazioniUtil.getBooleanValue("popup_messaggi_attivo");
		shadowOf((Activity) monitor).clickMenuItem(popups ? ActivityResourceIds.MENU_DISATTIVA_VISUALIZZAZIONE_MSG
				: ActivityResourceIds.MENU_ATTIVA_VISUALIZZAZIONE_MSG);
		assertEquals(!popups, ImpostazioniUtil.getBooleanValue("popup_messaggi_attivo"));
		shadowOf((Activity) monitor).clickMenuItem(ActivityResourceIds.MENU_ATTIVA_LETTURA_TTS);
		assertTrue(ImpostazioniUtil.getBooleanValue("popup_messaggi_vocali_attivo"));
		shadowOf((Activity) monitor).clickMenuItem(ActivityResourceIds.MENU_DISATTIVA_LETTURA_TTS);
		assertFalse(ImpostazioniUtil.getBooleanValue("popup_messaggi_vocali_attivo"));

		monitor.findViewById(ActivityResourceIds.button_tab_prestazioni).performClick();
		// The menu is used before any idle after the Prestazioni click. The current tab stays
		// LogCodici, and the PID chooser is started as a separate activity.
		shadowOf((Activity) monitor).clickMenuItem(ActivityResourceIds.MENU_MODIFICA_PID);
		idle();
		assertTrue(monitor.getCurrentActivity() instanceof LogCodiciActivity);
		assertEquals(ConfiguraPidDaLeggereActivity.class.getName(),
				shadowOf((Activity) monitor).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void prestazioniShowsTheEngineOnItsDialsAndStopsThemOnPause() throws Exception {
		// Built alone, outside the monitor's tabs, and recorded for tearDown.
		ActivityController<PrestazioniActivity> screen = Robolectric.buildActivity(PrestazioniActivity.class).setup();
		screens.add(screen);
		final PrestazioniActivity p = screen.get();
		// At least 20 speed and 900 rpm show the emulator's running engine.
		rig.await("speed and rpm on screen", 30000,
				() -> number(p, ActivityResourceIds.speedValue) >= 20 && number(p, ActivityResourceIds.contagiriValue) >= 900);
		rig.await("engine load and torque", 10000,
				() -> number(p, ActivityResourceIds.caricoValue) > 0 && number(p, ActivityResourceIds.coppiaValue) > 0);

		// speed and rpm dials, and the PRO dash: its picture, three side arcs and the main dial
		assertEquals(2, ((ViewGroup) p.findViewById(ActivityResourceIds.relative_layout_img_quadrante_velocita)).getChildCount());
		assertEquals(2, ((ViewGroup) p.findViewById(ActivityResourceIds.relative_layout_img_quadrante_rpm)).getChildCount());
		ViewGroup dash = (ViewGroup) p.findViewById(ActivityResourceIds.relative_layout_img_dash_1);
		// Index 4, the last child, is the main dial.
		assertEquals(5, dash.getChildCount());
		View main = dash.getChildAt(4);
		assertTrue(main instanceof DrawQuadrantePrincipaleDash1);
		// two draws within one millisecond
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888));
		main.draw(canvas);
		main.draw(canvas);

		// While resumed, the dials run at least eight threads.
		assertTrue(ObdRig.dialThreads() >= 8);
		screen.pause();
		// Pausing must end every dial thread.
		rig.await("the dials' threads to stop on pause", 20000, () -> ObdRig.dialThreads() == 0);
		screen.resume();
		// Checked with no wait, so resuming starts the threads again before it returns.
		assertTrue(ObdRig.dialThreads() >= 8);
	}

	@Test
	public void consumiShowsFuelRangeAndTripConsumption() throws Exception {
		final ConsumiActivity c = open(ConsumiActivity.class, null);
		rig.await("fuel level on screen", 30000, () -> number(c, ActivityResourceIds.livelloCarburante) > 0);
		// Within 1.0 of the level that the data thread read.
		assertEquals(rig.thread.getFuelLevel(), number(c, ActivityResourceIds.livelloCarburante), 1.0);
		assertTrue(number(c, ActivityResourceIds.carburanteRimanenteLitri) > 0);
		// Passes as soon as the distance parses as a number, including 0, since NaN fails this
		// comparison.
		rig.await("the distance of the trip", 10000, () -> number(c, ActivityResourceIds.valore_percorrenza) >= 0);
	}

	@Test
	public void percorsiDrawsAPastTripAndAMarkerTapShowsThePidsReadThere() throws Exception {
		ProfiloAuto car = new ProfiloAutoBO().getActiveProfiloAuto();
		// The trip starts ten minutes ago and ends 400,000 ms later.
		long start = System.currentTimeMillis() - 600000;
		Viaggio trip = new Viaggio();
		trip.setProfiloAutoFk(car.getId());
		trip.setTsInizioViaggio(new Date(start));
		trip.setTsFineViaggio(new Date(start + 400000));
		trip.setLatInizioViaggio(45.4650);
		trip.setLongInizioViaggio(9.1880);
		trip.setLatFineViaggio(45.4670);
		trip.setLongFineViaggio(9.1900);
		trip.setKmPercorsiTotali(0.3);
		trip.setSoloGPS(false);
		SmartControlService.getDaoSession().getViaggioDao().insert(trip);
		// a point every 90 s, so the dialog's window of a minute each side holds only the tapped point
		for (int i = 0; i < 5; i++) {
			Date loop = new Date(start + i * 90000);
			// Each point gets three rows: 45.4650 + 0.0005i, 9.1880 + 0.0005i and 10 + 3i.
			for (double[] pidValue : new double[][] { { 10066182, 45.4650 + i * 0.0005 }, { 10066181, 9.1880 + i * 0.0005 },
					{ 10066177, 10 + i * 3 } }) {
				SmartControlService.getDaoSession().getPidRegistratoDao()
						.insert(new PidRegistrato(null, (int) pidValue[0], pidValue[1], loop, loop, null, trip.getId()));
			}
		}

		final PercorsiActivity map = open(PercorsiActivity.class,
				new Intent().putExtra("idViaggio", trip.getId()));
		rig.await("the route on the map", 20000, () -> !map.loading && map.mapView.getPolylines().size() > 0);
		// each segment is a black border and a coloured line
		List<Polyline> lines = map.mapView.getPolylines();
		// An even count is expected because every segment adds a border line and a coloured line.
		assertEquals(0, lines.size() % 2);
		assertEquals(0xFF000000, lines.get(0).getColor());
		List<Marker> markers = map.mapView.getMarkers();
		assertTrue(markers.size() >= 3);

		// no trip event's popup may come between the tap and its dialog
		ImpostazioniUtil.setBooleanValue("popup_messaggi_attivo", false);
		// The unit is fixed so the dialog writes the point's value as km/l.
		ImpostazioniUtil.setStringValue("unita_di_misura_consumi", "km/l");
		map.mapView.clickMarker(markers.get(0));
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		ListView pids = dialog.getListView();
		assertTrue("pids read near the point: " + pids.getCount(), pids.getCount() >= 3);
		// the tapped point's own time and consumption
		int point = (int) Math.round((markers.get(0).getPosition().latitude - 45.4650) / 0.0005);
		// The title is the tapped point's own time, start + point × 90 s.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(start + point * 90000)),
				shadowOf(dialog).getTitle().toString());
		String shown = "";
		for (int i = 0; i < pids.getCount(); i++) {
			shown += pids.getAdapter().getItem(i) + "\n";
		}
		// For point 2, the expected text is 16.00 km/l, with the decimal mark set by the default
		// locale's format.
		assertTrue(shown, shown.contains(String.format("%.2f km/l", 10.0 + point * 3)));
		dialog.dismiss();

		// the spinner chooses the value the colours follow: speed reloads the route
		((Spinner) map.findViewById(ActivityResourceIds.datoDaVisualizzareSpinner))
				.setSelection(PercorsiActivity.POSIZIONE_VALORE_VELOCITA_SPINNER);
		idle();
		// After the speed choice, the screen reads pid 13.
		assertEquals(Integer.valueOf(13), map.getPidDaLeggere());
	}

	@Test
	public void cronometroListsTheMeasuresOfTheSourceAndItsDialFollowsTheSpeed() throws Exception {
		final CronometroActivity chrono = open(CronometroActivity.class, null);
		Spinner source = (Spinner) chrono.findViewById(ActivityResourceIds.tipologiaDatiMisuraSpinner);
		final Spinner measures = (Spinner) chrono.findViewById(ActivityResourceIds.misuraSpinner);
		// Sources 0 and 1 must fill the measure list differently. The test then returns to source
		// 0.
		source.setSelection(0);
		idle();
		int obd = measures.getCount();
		assertTrue(obd > 0);
		String firstObd = measures.getItemAtPosition(0).toString();
		source.setSelection(1);
		idle();
		assertTrue(measures.getCount() > 0);
		assertFalse(firstObd.equals(measures.getItemAtPosition(0).toString()));
		source.setSelection(0);
		idle();

		ViewGroup dial = (ViewGroup) chrono.findViewById(ActivityResourceIds.relative_layout_img_cronometro);
		// The stopwatch dial is added asynchronously. Its second child is the needle drawing.
		rig.await("the stopwatch dial", 10000, () -> dial.getChildCount() == 2);
		final DrawQuadrantePrincipaleCronometro quadrante = (DrawQuadrantePrincipaleCronometro) dial.getChildAt(1);
		rig.await("the dial's needle on the speed", 30000, () -> quadrante.getSpeed() >= 20);
		assertFalse(text(chrono, ActivityResourceIds.unitaVelocitaMisurata).isEmpty());
	}

	@Test
	public void dpfAndStartAndStopTabsShowTheirValues() throws Exception {
		// Enables the non-standard parameters on the trip's own car and rebuilds the monitored
		// set. The monitor then shows a seventh tab, DPF.
		ProfiloAuto car = rig.thread.getViaggio().getProfiloAuto();
		car.setAbilitaMazdaParamNonStandard(true);
		SmartControlService.getDaoSession().getProfiloAutoDao().update(car);
		rig.thread.initDefaultMonitoredParams();

		LiveMonitorActivity monitor = open(LiveMonitorActivity.class, null);
		assertEquals(7, monitor.getTabHost().getTabWidget().getTabCount());
		monitor.findViewById(ActivityResourceIds.button_tab_dpf).performClick();
		idle();
		final DPFActivity dpf = (DPFActivity) monitor.getCurrentActivity();
		// Passes as soon as the clogging level parses as a number.
		rig.await("the DPF clogging", 30000, () -> number(dpf, ActivityResourceIds.livelloIntesamentoPDFPerc) >= 0);

		monitor.findViewById(ActivityResourceIds.button_tab_button_tab_start_and_stop_tab).performClick();
		idle();
		final StartAndStopActivity sas = (StartAndStopActivity) monitor.getCurrentActivity();
		rig.await("the engine-off share", 30000, () -> !Double.isNaN(number(sas, ActivityResourceIds.livelloPercentualeStartAndStop)));
		// The duration looks like minutes and seconds, for example 3:07.
		assertTrue(text(sas, ActivityResourceIds.durataStartAndStop).matches("\\d+:\\d\\d"));
	}

	@Test
	public void logCodiciListsThePidsReadAndKeepsTheViewChosenForEach() throws Exception {
		rig.await("rpm read", 30000, () -> rig.thread.getParameter(12) != null && rig.thread.getParameter(12).isValid());
		final LogCodiciActivity log = open(LogCodiciActivity.class, null);
		// More than three rows means that several pids have been read.
		rig.await("rows for the read pids", 10000, () -> log.getListView().getCount() > 3);
		ListView list = log.getListView();
		View row = list.getAdapter().getView(0, null, list);
		assertFalse(((TextView) row.findViewById(ActivityResourceIds.label_valore_parametro)).getText().toString().isEmpty());
		assertTrue(((TextView) row.findViewById(ActivityResourceIds.valoriMinMedMaxParametro)).getText().length() > 0);
		// the graph is the default view; choosing the flat bar is kept for that pid
		assertEquals(View.VISIBLE, row.findViewById(ActivityResourceIds.graficoParametro).getVisibility());
		assertTrue(row.findViewById(ActivityResourceIds.graficoParametro) instanceof MyGraphView);
		Spinner view = (Spinner) row.findViewById(ActivityResourceIds.id_tipologia_visualizzazione_parametro);
		// Choosing position 0 switches the row to the flat bar.
		view.setSelection(0);
		idle();
		// A new view built for row 0 keeps the choice, so it is stored per pid and not in the
		// view.
		View again = list.getAdapter().getView(0, null, list);
		assertEquals(0, ((Spinner) again.findViewById(ActivityResourceIds.id_tipologia_visualizzazione_parametro)).getSelectedItemPosition());
		assertEquals(View.VISIBLE, again.findViewById(ActivityResourceIds.progressBarParametroFlat).getVisibility());
	}

	@Test
	public void pidChooserSavesTheCheckedPidsAndRestartsMonitoring() throws Exception {
		ActivityController<ConfiguraPidDaLeggereActivity> screen = Robolectric.buildActivity(ConfiguraPidDaLeggereActivity.class).setup();
		ConfiguraPidDaLeggereActivity chooser = screen.get();
		ListView list = (ListView) chooser.findViewById(ActivityResourceIds.ListViewIdPidSupportati);
		assertTrue(list.getCount() > 0);
		int row = -1;
		// Takes the first row that is not checked.
		for (int i = 0; i < list.getCount() && row < 0; i++) {
			if (!list.isItemChecked(i)) {
				row = i;
			}
		}
		assertTrue("an unchecked pid", row >= 0);
		list.performItemClick(list, row, row);
		assertTrue(list.isItemChecked(row));
		// The saved pids are read only after the chooser has been destroyed.
		screen.pause().stop().destroy();

		List<Integer> saved = new ArrayList<Integer>();
		for (ParametriDaLeggere p : (List<ParametriDaLeggere>) new ParametriDaLeggereStore().getParametriDaLeggere()) {
			saved.add(p.getPid());
		}
		// The store holds exactly the checked rows.
		assertEquals(list.getCheckedItemCount(), saved.size());
		for (Integer pid : saved) {
			// Every saved pid must already be monitored by the data thread.
			assertTrue("pid " + pid + " monitored", rig.thread.isMonitored(pid));
		}
	}
}
