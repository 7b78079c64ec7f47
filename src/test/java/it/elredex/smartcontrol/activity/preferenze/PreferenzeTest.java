/*
 * Drives the settings screen through Robolectric against a live SmartControlService, so every
 * check reads the same database the service opened. Each test starts the service before building
 * the activity and fills a RoboMenu once, so menu items can be fired by id. Helpers read stored
 * values straight from the DAO and build single rows of a settings tab through its list adapter.
 * The tests cover which rows each tab shows and how each row type saves, Bluetooth and TCP
 * interface selection, a backup and restore round trip on external storage, and the exit
 * confirmation.
 */
package it.elredex.smartcontrol.activity.preferenze;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import it.elredex.smartcontrol.activity.ScreenRig;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.TabHosting;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.dao.Impostazioni;
import it.elredex.smartcontrol.dao.ImpostazioniTab;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DatabaseUtil;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import standin.Elm327Emulator;

/** Settings tabs and rows, the interface menu, database backup and restore, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.Group.class, TabHosting.Tabs.class, TabHosting.Host.class,
		TabHosting.Spec.class, TabHosting.Manager.class})
public class PreferenzeTest {

	// Created in open() before the activity and stopped in close() after the activity is
	// destroyed, so the screen never runs without the service's DAO session.
	private ServiceController<SmartControlService> service;
	private ActivityController<PreferenzeActivity> controller;
	private PreferenzeActivity screen;
	// Filled once by onCreateOptionsMenu in open(); select() looks items up here, so tests need no
	// real action bar.
	private RoboMenu menu;

	@Before
	public void open() {
		// The service must be created and started first, because the activity and the helpers
		// below reach the database through SmartControlService.getDaoSession().
		service = Robolectric.buildService(SmartControlService.class).create().startCommand(0, 1);
		controller = Robolectric.buildActivity(PreferenzeActivity.class).setup();
		screen = controller.get();
		menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
	}

	@After
	public void close() {
		// The activity is taken down through pause, stop and destroy before the service stops, so
		// its callbacks still find the session.
		controller.pause().stop().destroy();
		ScreenRig.stop(service);
	}

	private void select(int itemId) {
		screen.onOptionsItemSelected(menu.findItem(itemId));
		// Idling the main looper runs whatever the menu handler posted, so a dialog or started
		// activity is visible when the call returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Reads the saved value from the database rather than through ImpostazioniUtil, so an
	// assertion shows what was actually persisted.
	private static String stored(String name) {
		return SmartControlService.getDaoSession().getImpostazioniDao().queryBuilder()
				.where(it.elredex.smartcontrol.dao.ImpostazioniDao.Properties.Nome.eq(name)).unique().getValore();
	}

	// Builds a fresh row view for the named setting, taking the adapter position to be the same as
	// the index in tab.impostazioni; an unknown name fails with that name as the message.
	private static View row(PreferenzeTabActivity tab, String name) {
		ListView list = (ListView) tab.findViewById(ActivityResourceIds.PreferenzeListViewId);
		for (int i = 0; i < tab.impostazioni.size(); i++) {
			if (tab.impostazioni.get(i).getNome().equals(name)) {
				return list.getAdapter().getView(i, null, list);
			}
		}
		throw new AssertionError(name);
	}

	/** One tab per settings tab, each listing its own rows; text, number, checkbox and spinner rows save. */
	@Test
	public void eachTabShowsItsRowsAndEachRowTypeSaves() {
		List<ImpostazioniTab> tabs = ImpostazioniUtil.getTabs();
		assertEquals(tabs.size(), screen.getTabHost().getTabWidget().getTabCount());
		PreferenzeTabActivity obd = null;
		for (int i = 0; i < tabs.size(); i++) {
			// Switching tabs and idling the looper lets the tab host create that tab's activity
			// before getCurrentActivity() is read.
			screen.getTabHost().setCurrentTab(i);
			shadowOf(Looper.getMainLooper()).idle();
			PreferenzeTabActivity tab = (PreferenzeTabActivity) screen.getCurrentActivity();
			// Every tab must list at least one row, and each row's tab foreign key must equal that
			// tab's id, so no row turns up under the wrong tab.
			assertFalse(tabs.get(i).getNome(), tab.impostazioni.isEmpty());
			for (Impostazioni s : tab.impostazioni) {
				assertEquals(s.getNome(), tabs.get(i).getId(), s.getImpostazioniTabFk());
			}
			// Whichever tab holds the TCP port row is kept for the row checks that follow.
			if (tab.settingsMap.containsKey("elm_via_tcp_port")) {
				obd = tab;
			}
		}
		// Robolectric's locale is en-US: the first start chose US units, and showing them keeps them
		assertEquals("miles, mph, gal US", stored("unita_di_misura_d_v_l"));
		assertEquals("mpg US", stored("unita_di_misura_consumi"));

		row(obd, "elm_via_tcp_port").findViewById(ActivityResourceIds.id_preferenze_value).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText value = (EditText) dialog.findViewById(ActivityResourceIds.id_preferenze_value);
		// "1234567890" is far beyond any TCP port, and after OK the stored value is still 35000,
		// so the out-of-range entry is not saved.
		value.setText("1234567890");
		dialog.findViewById(ActivityResourceIds.id_preferenze_dialog_ok).performClick();
		assertEquals("35000", stored("elm_via_tcp_port"));
		// The same dialog is reused for a second OK; a valid port is written to the database and
		// read back the same through ImpostazioniUtil.getValue.
		value.setText("35001");
		dialog.findViewById(ActivityResourceIds.id_preferenze_dialog_ok).performClick();
		assertEquals("35001", stored("elm_via_tcp_port"));
		assertEquals("35001", ImpostazioniUtil.getValue("elm_via_tcp_port"));

		row(obd, "elm_via_tcp_host").findViewById(ActivityResourceIds.id_preferenze_value).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(ActivityResourceIds.id_preferenze_value)).setText("localhost");
		dialog.findViewById(ActivityResourceIds.id_preferenze_dialog_ok).performClick();
		assertEquals("localhost", stored("elm_via_tcp_host"));

		CheckBox fast = (CheckBox) row(obd, "fast_read").findViewById(ActivityResourceIds.id_preferenze_value);
		fast.performClick();
		// A checkbox row saves its state as the text of the boolean, for example "true" after
		// checking an unchecked box.
		assertEquals(String.valueOf(fast.isChecked()), stored("fast_read"));

		Spinner type = (Spinner) row(obd, "tipo_dispositivo_obd").findViewById(ActivityResourceIds.id_preferenze_value);
		assertEquals("Bluetooth", type.getSelectedItem());
		// The listener is called directly with position 1, and the spinner's display text at that
		// position is what gets stored.
		type.getOnItemSelectedListener().onItemSelected(type, null, 1, 1);
		assertEquals("Wifi (infrastructure mode)", stored("tipo_dispositivo_obd"));
	}

	/**
	 * Bluetooth asks to be enabled, then looks for the adapter; TCP reaches the emulator through the
	 * host/port settings; a refused connection shows the message.
	 */
	@Test
	public void interfaceMenuConnectsOrReportsTheInterfaceUnavailable() throws Exception {
		select(ActivityResourceIds.MENU_ELM327_VIA_BT_IF);
		// With Bluetooth chosen, the screen first asks for Bluetooth to be enabled by starting
		// ACTION_REQUEST_ENABLE for a result.
		Intent enable = shadowOf((android.app.Activity) screen).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		// Feeding RESULT_OK back continues to the adapter lookup; the screen stays open and
		// reports the interface as unavailable.
		shadowOf((android.app.Activity) screen).receiveResult(enable, android.app.Activity.RESULT_OK, null);
		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(StringIds.interaccia_non_disponibile),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Binding port 0 takes a free local port, and closing the socket right away leaves a port
		// where the connection is refused.
		ServerSocket closed = new ServerSocket(0);
		ImpostazioniUtil.setStringValue("elm_via_tcp_port", String.valueOf(closed.getLocalPort()));
		closed.close();
		select(ActivityResourceIds.MENU_ELM327_VIA_TCP_IF);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(StringIds.interaccia_non_disponibile), shadowOf(error).getMessage().toString());
		// After a refused connection the device type is not 3, the value that follows a successful
		// TCP connection below.
		assertTrue(ObdDeviceManager.getDeviceType() != 3);

		Elm327Emulator emulator = new Elm327Emulator();
		// Port 0 again lets the emulator take a free port, read back with getPort() for the
		// setting.
		emulator.start(0);
		try {
			ImpostazioniUtil.setStringValue("elm_via_tcp_host", "127.0.0.1");
			ImpostazioniUtil.setStringValue("elm_via_tcp_port", String.valueOf(emulator.getPort()));
			select(ActivityResourceIds.MENU_ELM327_VIA_TCP_IF);
			assertEquals(3, ObdDeviceManager.getDeviceType());
			assertTrue(emulator.getCommandCount() > 0);
			// After a connection the TCP menu item is disabled, so the same interface cannot be
			// chosen twice.
			assertFalse(menu.findItem(ActivityResourceIds.MENU_ELM327_VIA_TCP_IF).isEnabled());
		} finally {
			// Closing in finally frees the emulator's port even when an assertion fails.
			emulator.close();
		}
	}

	/** The backup lands encrypted in the Backups folder; placed at the storage root, the restore brings the data back. */
	@Test
	public void backupAndRestoreRoundTrip() throws Exception {
		ProfiloAuto car = new ProfiloAuto();
		car.setNomeProfilo("Salvata");
		SmartControlService.getDaoSession().getProfiloAutoDao().insert(car);

		select(ActivityResourceIds.MENU_COPIA_DB);
		// The label with its "{0}" placeholder removed is the fixed prefix of the message; the
		// path is appended after it.
		String done = LabelUtility.getLabel("label_backup_db_eseguito", screen).replace("{0}", "");
		String shown = "";
		// The backup finishes asynchronously, so the loop sleeps 50 ms, idles the looper and
		// rereads the latest dialog until the message starts with that prefix or 10 seconds pass.
		for (long end = System.currentTimeMillis() + 10000; !shown.startsWith(done) && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		}
		assertEquals(done + "/SmartControlPro/Backups/sc-db.backup.pro", shown);
		File root = Environment.getExternalStorageDirectory();
		File backup = new File(root, "SmartControlPro/Backups/sc-db.backup.pro");
		byte[] bytes = Files.readAllBytes(backup.toPath());
		assertTrue(bytes.length > 0);
		// The file must not begin with the SQLite header text, so the backup is not a plain copy
		// of the database file.
		assertFalse(new String(bytes, "ISO-8859-1").startsWith("SQLite format 3"));

		// The row is deleted after the backup, so its presence after the restore can only come
		// from the backup file.
		SmartControlService.getDaoSession().getProfiloAutoDao().delete(car);
		File pending = new File(root, "sc-db.backup.pro");
		Files.copy(backup.toPath(), pending.toPath());
		DatabaseUtil.restoreDatabase(RuntimeEnvironment.getApplication(), false);
		// The restore consumes the file left at the storage root, so it is gone afterwards.
		assertFalse(pending.exists());
		// The restored file is opened read-only by path, so the count reflects the file on disk
		// rather than any DAO cache.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("sc-db-pro").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM PROFILI_AUTO WHERE NOME_PROFILO = ?", new String[] {"Salvata"})) {
			c.moveToFirst();
			assertEquals(1, c.getInt(0));
		} finally {
			db.close();
		}
	}

	/** Exit asks first, then sends the user home and stops the service. */
	@Test
	public void exitClosesTheApp() {
		select(ActivityResourceIds.MENU_ESCI);
		// Exit only proceeds after the positive button of the confirmation dialog is clicked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		// Besides sending the user to the home screen, exit stops SmartControlService itself.
		assertEquals(SmartControlService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}
}
