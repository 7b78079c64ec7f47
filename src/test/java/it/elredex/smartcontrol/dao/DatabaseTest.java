/*
 * Tests start the real SmartControlService under Robolectric and inspect the database it opens
 * through the static DaoSession. Each test calls start(), which builds, creates and starts the
 * service and then takes SmartControlService.getDaoSession(). restart() stops the running instance
 * before starting a new one, so the second session opens what the first left on disk. The default
 * locale is forced to US before each test and put back after it, because the seeded unit
 * assertions expect US units. raw() reaches the underlying SQLiteDatabase for schema queries and
 * for changing the stored version.
 */
package it.elredex.smartcontrol.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.Locale;

import it.elredex.smartcontrol.activity.ScreenRig;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

/** The database the service opens: first start, later starts, upgrade, and the settings cache. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

	/**
	 * Captured when the test instance is built, so stop() can restore whatever locale was in force
	 * before usLocale replaced it.
	 */
	private final Locale locale = Locale.getDefault();
	private ServiceController<SmartControlService> service;

	@Before
	public void usLocale() {
		Locale.setDefault(Locale.US);
	}

	@After
	public void stop() {
		// service stays null when a test fails before calling start(), and only a started service
		// is stopped.
		if (service != null) {
			ScreenRig.stop(service);
		}
		Locale.setDefault(locale);
	}

	private DaoSession start() {
		// Each call overwrites the field, so stop() always shuts the most recent instance.
		service = Robolectric.buildService(SmartControlService.class).create().startCommand(0, 1);
		return SmartControlService.getDaoSession();
	}

	private DaoSession restart() {
		// The old service is stopped first, so the next start goes through the service's opening
		// path again on the existing database file.
		ScreenRig.stop(service);
		return start();
	}

	private static SQLiteDatabase raw(DaoSession session) {
		// getRawDatabase() is typed as Object, so the cast is needed for rawQuery and the user
		// version.
		return (SQLiteDatabase) session.getDatabase().getRawDatabase();
	}

	/** The first start creates sc-db-pro with the 19 tables, runs the seed scripts and sets units from the locale. */
	@Test
	public void firstStartCreatesAndSeedsTheDatabase() {
		DaoSession session = start();
		assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("sc-db-pro").exists());
		// The two excluded names are tables that Android and SQLite create themselves, so only the
		// app's own 19 tables are counted.
		Cursor c = raw(session).rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence')", null);
		c.moveToFirst();
		assertEquals(19, c.getInt(0));
		c.close();
		// getVersion() reads SQLite's user_version. The upgrade test lowers it to 86 to force the
		// step to 87.
		assertEquals(87, raw(session).getVersion());

		assertEquals(21, session.getTipoEventoApplicativoDao().count());
		assertEquals(Long.valueOf(3), new ProfiloAutoBO().getActiveProfiloAuto().getId());
		assertEquals(1, session.getProfiloUtenteDao().queryBuilder().where(ProfiloUtenteDao.Properties.Attivo.eq(true)).list().size());
		assertEquals(1, session.getConfigurazioneParametriDao().count());
		assertTrue(session.getWorldManufacturerIdentifierDao().count() > 0);
		assertTrue(session.getStationsDao().count() > 0);
		assertEquals(6, session.getConfigurazioneMisuraDao().count());

		assertEquals("miles, mph, gal US", ImpostazioniUtil.getValue("unita_di_misura_d_v_l"));
		assertEquals("mpg US", ImpostazioniUtil.getValue("unita_di_misura_consumi"));
		assertEquals("\u00b0F", ImpostazioniUtil.getValue("unita_di_misura_temperature"));
		assertEquals(LabelUtility.getLabel("msg_superamento_limite_di_default", RuntimeEnvironment.getApplication()),
				ImpostazioniUtil.getValue("msg_avviso_velocita_superiore_a"));
	}

	/** A later start opens the existing database without running the seed scripts again. */
	@Test
	public void secondStartDoesNotSeedAgain() {
		DaoSession session = start();
		// A seeded row is removed and a setting changed: if seeding ran again, the count would be
		// back to 21 and the value reset. Here 21 minus 1 gives the expected 20.
		session.getTipoEventoApplicativoDao().deleteByKey(22L);
		ImpostazioniUtil.setStringValue("avvisa_velocita_superiore_a", "110");

		session = restart();
		assertEquals(20, session.getTipoEventoApplicativoDao().count());
		assertNull(session.getTipoEventoApplicativoDao().load(22L));
		assertEquals("110", ImpostazioniUtil.getValue("avvisa_velocita_superiore_a"));
	}

	/** An upgrade reloads the settings scripts but keeps every value the user set. */
	@Test
	public void upgradeKeepsTheUserSettings() {
		DaoSession session = start();
		ImpostazioniUtil.setStringValue("avvisa_velocita_superiore_a", "110");
		ImpostazioniUtil.setStringValue("unita_di_misura_consumi", "l/100km");
		ImpostazioniDao dao = session.getImpostazioniDao();
		// The deleted setting must come back from the reloaded scripts with its default, which is
		// read as FALSE below.
		dao.delete(ImpostazioniUtil.getImpostazione("fast_read"));
		// Lowering the version to 86 makes the next open see an older database and run the upgrade
		// to 87.
		raw(session).setVersion(86);

		session = restart();
		assertEquals(87, raw(session).getVersion());
		assertEquals("110", ImpostazioniUtil.getValue("avvisa_velocita_superiore_a"));
		assertEquals("l/100km", ImpostazioniUtil.getValue("unita_di_misura_consumi"));
		assertEquals(Boolean.FALSE, ImpostazioniUtil.getBooleanValue("fast_read"));
		// Exactly one row for this name shows that the reload did not insert a duplicate of a
		// setting that already existed.
		assertEquals(1, session.getImpostazioniDao().queryBuilder()
				.where(ImpostazioniDao.Properties.Nome.eq("avvisa_velocita_superiore_a")).list().size());
	}

	/** The settings cache reads typed values, writes through to the table and gives the tabs in order. */
	@Test
	public void settingsCacheReadsWritesAndGivesTheTabs() {
		DaoSession session = start();
		List<ImpostazioniTab> tabs = ImpostazioniUtil.getTabs();
		assertEquals(5, tabs.size());
		for (int i = 0; i < tabs.size(); i++) {
			// Tabs come back with positions 0 to 4 in order, and each must own at least one
			// setting. limit(1) keeps unique() to a single row when a tab holds many.
			assertEquals(i, tabs.get(i).getPosizione());
			assertNotNull(session.getImpostazioniDao().queryBuilder()
					.where(ImpostazioniDao.Properties.ImpostazioniTabFk.eq(tabs.get(i).getId())).limit(1).unique());
		}

		assertEquals(Integer.valueOf(35000), ImpostazioniUtil.getIntValue("elm_via_tcp_port"));
		// A setting that is not a number, or that does not exist, yields null rather than an
		// exception.
		assertNull(ImpostazioniUtil.getIntValue("elm_via_tcp_host"));
		assertNull(ImpostazioniUtil.getBooleanValue("no_such_setting"));

		ImpostazioniUtil.setBooleanValue("fast_read", true);
		// reload() rereads the cache from the table, so the TRUE read next comes from the stored
		// row and not only from the in-memory write.
		ImpostazioniUtil.reload();
		assertEquals(Boolean.TRUE, ImpostazioniUtil.getBooleanValue("fast_read"));
		// clear() empties greenDAO's identity scope, so the query builds a fresh entity from the
		// table. Its value is stored as the text "true".
		session.clear();
		Impostazioni row = session.getImpostazioniDao().queryBuilder()
				.where(ImpostazioniDao.Properties.Nome.eq("fast_read")).unique();
		assertEquals("true", row.getValore());
	}
}
