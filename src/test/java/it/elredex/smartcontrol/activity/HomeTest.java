/*
 * Runs the home flow under Robolectric with the real service. Each test starts SmartControlService
 * by hand, because Robolectric only records a start request. It then builds Home and drives it
 * through clicks, menu items and dialog buttons, checking the intents it starts, the dialogs it
 * shows and the rows in the service's database. The fields hold what teardown must stop. idle is
 * called after every action so posted main-thread work has run before the checks.
 */
package it.elredex.smartcontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import it.elredex.smartcontrol.activity.dtc.DTCActivity;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.activity.preferenze.PreferenzeActivity;
import it.elredex.smartcontrol.activity.profili.ProfiliActivity;
import it.elredex.smartcontrol.activity.rifornimenti.RifornimentiActivity;
import it.elredex.smartcontrol.activity.storico.StoricoActivity;
import it.elredex.smartcontrol.dao.AddressComponents;
import it.elredex.smartcontrol.dao.DaoSession;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.ProfiloAutoDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.pro.activity.SmartControlProActivity;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DatabaseUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.sound.PreferenceUtil;

/** The start behind the gate and the home screen: its buttons and its menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by startService and stopped in teardown only when set, so a test may skip Home or the
	 * service.
	 */
	private ServiceController<SmartControlService> service;
	private ActivityController<HomeActivity> home;

	/**
	 * Home is taken through pause, stop and destroy before the service is stopped.
	 */
	@After
	public void stop() {
		if (home != null) {
			home.pause().stop().destroy();
		}
		if (service != null) {
			ScreenRig.stop(service);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void startService(Intent intent) {
		// Creates the service and delivers one start command with flags 0 and start id 1. After
		// this the tests use SmartControlService.getDaoSession.
		service = Robolectric.buildService(SmartControlService.class, intent).create().startCommand(0, 1);
	}

	private HomeActivity openHome() {
		// The service goes first, so the data thread and the database exist before Home is
		// created.
		startService(new Intent(app, SmartControlService.class));
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		idle();
		return home.get();
	}

	private static AlertDialog lastDialog() {
		// Casts the newest dialog, so callers use it only when that dialog is an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void press(int button) {
		// The click is followed by idle so whatever the button posts runs before the next check.
		lastDialog().getButton(button).performClick();
		idle();
	}

	private String label(String key) {
		return LabelUtility.getLabel(key, app);
	}

	/** Splash (bar filling), service (database, data thread, notification), then Home with the welcome event. */
	@Test
	public void startBehindTheGateReachesHome() throws Exception {
		ActivityController<SmartControlProActivity> main = Robolectric.buildActivity(SmartControlProActivity.class).setup();
		// The first activity started must be the splash; its intent is replayed to build it.
		Intent splashIntent = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), splashIntent.getComponent().getClassName());
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, splashIntent).setup();
		idle();

		// The splash's queued service request is run by hand; afterwards the data thread is alive
		// and a foreground notification is set.
		startService(shadowOf(app).getNextStartedService());
		assertTrue(SmartControlActivity.deviceConnection.isAlive());
		assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

		Intent homeIntent = null;
		// Polls at most 100 times with 50 ms sleeps, about 5 s, for the splash to start Home. The
		// sleep lets background work proceed, and idle runs what it posts.
		for (int i = 0; i < 100 && homeIntent == null; i++) {
			Thread.sleep(50);
			idle();
			homeIntent = shadowOf(main.get()).getNextStartedActivity();
		}
		assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
		// The bar ends at 99, not 100, when the splash hands over to Home.
		assertEquals(99, ((ProgressBar) splash.get().findViewById(ActivityResourceIds.splash_bar)).getProgress());
		assertTrue(splash.get().isFinishing());

		home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup();
		idle();
		ListView events = home.get().findViewById(ActivityResourceIds.ListViewId);
		// A fresh database holds one event, the welcome event that the next test opens.
		assertEquals(1, events.getAdapter().getCount());
		splash.destroy();
		main.destroy();
	}

	/** A click on an event shows its popup; each button opens its screen, and find car says when there is no car. */
	@Test
	public void homeEventsAndButtonsOpenTheirScreens() {
		HomeActivity activity = openHome();
		ListView events = activity.findViewById(ActivityResourceIds.ListViewId);
		// Row 0 is clicked through the list itself, with a row view built by the adapter, so the
		// item listener runs as on a tap.
		events.performItemClick(events.getAdapter().getView(0, null, events), 0, 0);
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof SingleInstanceDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(label("template_label_tipo_evento_benvenuto"),
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(ActivityResourceIds.text)).getText().toString());

		// Parallel arrays: button i must open screen i, so both must keep the same order.
		int[] buttons = { ActivityResourceIds.ProfiliAuto, ActivityResourceIds.id_live_monitor, ActivityResourceIds.id_button_impostazioni,
				ActivityResourceIds.id_button_rifornimenti, ActivityResourceIds.id_storico, ActivityResourceIds.id_button_dtcs };
		Class<?>[] screens = { ProfiliActivity.class, LiveMonitorActivity.class, PreferenzeActivity.class, RifornimentiActivity.class,
				StoricoActivity.class, DTCActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each round sees only the
			// activity its own click started.
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}

		// No trip has been stored yet, so find car has no last position and says so.
		activity.findViewById(ActivityResourceIds.id_button_trova_auto).performClick();
		idle();
		assertEquals(label("label_ultima_posizione_non_trovata"), shadowOf(lastDialog()).getMessage().toString());
	}

	/** Privacy policy and forum in the browser, a report by e-mail, navigation to the parked car. */
	@Test
	public void homeMenuOpensPagesReportAndCar() {
		HomeActivity activity = openHome();
		shadowOf(activity).clickMenuItem(ActivityResourceIds.MENU_PRIVACY_POLICY);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/app_privacy_policy"));
		shadowOf(activity).clickMenuItem(ActivityResourceIds.MENU_ACCEDI_AL_FORUM);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("/forum"));

		shadowOf(activity).clickMenuItem(ActivityResourceIds.MENU_INVIA_SEGNALAZIONE);
		idle();
		// The report dialog's positive button builds the mail, which reaches the test wrapped in a
		// chooser.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body must carry all three sections; the body itself serves as the failure message.
		assertTrue(body, body.contains("OBDII connection info") && body.contains("APP info") && body.contains("OS info"));

		DaoSession dao = SmartControlService.getDaoSession();
		ProfiloAuto car = new ProfiloAuto();
		car.setNomeProfilo("Panda");
		// The car is stored as not active; the trip links to it and ends now, so its end is the
		// place the car was left.
		car.setAttivo(false);
		dao.getProfiloAutoDao().insert(car);
		AddressComponents address = new AddressComponents();
		dao.getAddressComponentsDao().insert(address);
		Viaggio trip = new Viaggio();
		trip.setProfiloAuto(car);
		Calendar start = Calendar.getInstance();
		// The start is yesterday at 15:04:05; an hour past noon shows whether the message uses the
		// 24-hour clock.
		start.add(Calendar.DAY_OF_MONTH, -1);
		start.set(Calendar.HOUR_OF_DAY, 15);
		start.set(Calendar.MINUTE, 4);
		start.set(Calendar.SECOND, 5);
		trip.setTsInizioViaggio(start.getTime());
		trip.setTsFineViaggio(new Date());
		trip.setKmPercorsiTotali(42d);
		// Start and end coordinates differ, so the navigation check below proves the end point is
		// used.
		trip.setLatInizioViaggio(45.0);
		trip.setLongInizioViaggio(9.0);
		trip.setLatFineViaggio(45.5);
		trip.setLongFineViaggio(9.25);
		trip.setAddressComponentsInizioViaggio(address);
		trip.setAddressComponentsFineViaggio(address);
		dao.getViaggioDao().insert(trip);
		shadowOf(activity).clickMenuItem(ActivityResourceIds.MENU_TROVA_AUTO);
		idle();
		// the words inside the date patterns and the template's apostrophe come out as written
		assertEquals("Auto parcheggiata " + DateFormat.format("dd/MM/yyyy", trip.getTsFineViaggio()) + " alle "
				+ DateFormat.format("HH:mm", trip.getTsFineViaggio()), shadowOf(lastDialog()).getTitle().toString());
		String message = shadowOf(lastDialog()).getMessage().toString();
		// the start time on the 24-hour clock, as the end time
		assertTrue(message, message.contains("Partenza il " + DateFormat.format("dd/MM/yyyy", start) + " alle 15h:04m:05s")
				&& message.endsWith("Navigare fino all'auto?"));
		press(DialogInterface.BUTTON_POSITIVE);
		// The navigation target is the trip's end point, 45.5,9.25, taken from the stored latitude
		// and longitude.
		assertEquals("google.navigation:q=45.5,9.25", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	/** HUD on (confirmed, saved, menu items swapped), exit (service stopped), delete messages (list emptied). */
	@Test
	public void homeMenuSwitchesHudExitsAndDeletesMessages() {
		HomeActivity activity = openHome();
		// The test builds the menu itself and keeps it; the checks after the click rely on the
		// activity updating this same menu object.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(menu.findItem(ActivityResourceIds.MENU_HUD_ON).isVisible());
		shadowOf(activity).clickMenuItem(ActivityResourceIds.MENU_HUD_ON);
		idle();
		// After the positive button, hud_on is saved and the on and off items swap visibility.
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(PreferenceUtil.getBoolean(app, "hud_on"));
		assertFalse(menu.findItem(ActivityResourceIds.MENU_HUD_ON).isVisible());
		assertTrue(menu.findItem(ActivityResourceIds.MENU_HUD_OFF).isVisible());

		shadowOf(activity).clickMenuItem(ActivityResourceIds.MENU_ESCI);
		idle();
		assertEquals(label("label_chiusura_app"), shadowOf(lastDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		// Confirming exit stops the service and finishes Home. The controller is still held in the
		// field, so teardown stops the service again.
		assertEquals(SmartControlService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// The table holds just the welcome event before deletion, so a count of 0 after confirming
		// shows the delete ran.
		assertEquals(1, SmartControlService.getDaoSession().getEventoApplicativoViaggioDao().count());
		shadowOf(activity).clickMenuItem(ActivityResourceIds.MENU_CANCELLA_MESSAGGI);
		idle();
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, SmartControlService.getDaoSession().getEventoApplicativoViaggioDao().count());
		// After deleting, Home starts itself again with the emptied list.
		assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** A backup left in the external storage root is restored when Home opens; then the app asks to be restarted. */
	@Test
	public void backupInExternalStorageIsRestoredWhenHomeOpens() throws Exception {
		// Only the service starts here, so the database exists but Home has not yet looked for a
		// backup.
		startService(new Intent(app, SmartControlService.class));
		DaoSession dao = SmartControlService.getDaoSession();
		ProfiloAuto car = new ProfiloAuto();
		car.setNomeProfilo("Salvata");
		car.setAttivo(false);
		dao.getProfiloAutoDao().insert(car);
		Cursor checkpoint = ((SQLiteDatabase) dao.getDatabase().getRawDatabase()).rawQuery("PRAGMA wal_checkpoint(FULL)", null);
		checkpoint.moveToFirst();
		checkpoint.close();
		File external = Environment.getExternalStorageDirectory();
		external.mkdirs();
		// The backup is written under SmartControlPro/Backups and then moved to the storage root,
		// where Home looks for it; the rename must succeed.
		DatabaseUtil.createBackupStreams(app);
		assertTrue(new File(external, "SmartControlPro/Backups/sc-db.backup.pro").renameTo(new File(external, "sc-db.backup.pro")));
		// Deleted after the backup, so the profile can only come back through the restore.
		dao.getProfiloAutoDao().delete(car);

		home = Robolectric.buildActivity(HomeActivity.class).setup();
		String done = label("label_restore_db_eseguito");
		// Polls up to 100 times, about 5 s, until the newest dialog is an AlertDialog with the
		// done message. String.valueOf copes with a dialog that has no message.
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& done.equals(String.valueOf(shadowOf(lastDialog()).getMessage()))); i++) {
			Thread.sleep(50);
			idle();
		}
		assertEquals(done, shadowOf(lastDialog()).getMessage().toString());
		// The restore consumes the backup file, so none is left afterwards.
		assertFalse(DatabaseUtil.backupExists(app));
		// The restored file is opened directly and read-only, outside the DAO session, and must
		// hold exactly one 'Salvata' row.
		SQLiteDatabase restored = SQLiteDatabase.openDatabase(app.getDatabasePath("sc-db-pro").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = restored.rawQuery("SELECT count(*) FROM " + ProfiloAutoDao.TABLENAME + " WHERE " + ProfiloAutoDao.Properties.NomeProfilo.columnName
				+ " = 'Salvata'", null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
		restored.close();
	}
}
