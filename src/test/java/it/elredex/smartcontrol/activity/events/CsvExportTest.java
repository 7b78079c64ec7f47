/*
 * Exports the trip history to CSV and checks the file that results. The test starts the service,
 * inserts one trip for the active profile and opens StoricoActivity with the TabHosting shadows.
 * It picks the export menu item and confirms, then polls until the completion dialog appears.
 * Closing that dialog lets the export finish. The test then checks that the exports folder holds
 * exactly one file with the expected name and rows. The screen is destroyed before ScreenRig stops
 * the service.
 */
package it.elredex.smartcontrol.activity.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import it.elredex.smartcontrol.activity.ScreenRig;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.TabHosting;
import it.elredex.smartcontrol.activity.storico.StoricoActivity;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;

/** CSV export from the first tab of a tabbed screen (the trip history). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TabHosting.Group.class, TabHosting.Tabs.class, TabHosting.Host.class, TabHosting.Spec.class, TabHosting.Manager.class })
public class CsvExportTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void exportWritesTheTripsIntoTheExportsFolder() throws Exception {
		ServiceController<SmartControlService> service = Robolectric
				.buildService(SmartControlService.class, new Intent(app, SmartControlService.class)).create().startCommand(0, 1);
		Viaggio trip = new Viaggio();
		// The trip needs a profile, so it takes the one the service's data makes active.
		trip.setProfiloAuto(new ProfiloAutoBO().getActiveProfiloAuto());
		trip.setTsInizioViaggio(new Date(0));
		// The trip ends 1,800,000 ms after it starts, which is thirty minutes.
		trip.setTsFineViaggio(new Date(1800000));
		trip.setKmPercorsiTotali(25d);
		trip.setConsumoMedioCalcolato(18d);
		trip.setIndirizzoInizioViaggio("Via Roma, Milano");
		SmartControlService.getDaoSession().getViaggioDao().insert(trip);
		// The external storage root is created so the export can make its folder under it.
		Environment.getExternalStorageDirectory().mkdirs();
		ActivityController<StoricoActivity> history = Robolectric.buildActivity(StoricoActivity.class).setup();
		idle();

		Activity screen = history.get();
		shadowOf(screen).clickMenuItem(ActivityResourceIds.MENU_EXPORT_CSV);
		idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String done = LabelUtility.getLabel("label_title_operation_completed", app);
		// Polls up to 100 times at 50 ms each, about 5 s. It idles each time so a dialog posted
		// from the export thread gets shown.
		for (int i = 0; i < 100 && !done.equals(String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle())); i++) {
			Thread.sleep(50);
			idle();
		}
		// closing the result lets the export thread end
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Thread.sleep(200);
		idle();

		File[] exports = new File(Environment.getExternalStorageDirectory(), "SmartControlPro/Exports").listFiles();
		assertEquals(1, exports.length);
		// The name follows trips_yyyy-MM-dd_HH-mm-sc-export.csv, for example
		// trips_2020-01-31_09-05-sc-export.csv.
		assertTrue(exports[0].getName(), exports[0].getName().matches("trips_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-sc-export\\.csv"));
		String csv = new String(Files.readAllBytes(exports[0].toPath()), "UTF-8");
		// Exactly two lines, so the inserted trip is the only trip row.
		assertEquals(2, csv.split("\n").length);
		// The comma in "Via Roma, Milano" comes out as " - " and the original space after it
		// stays, which gives two spaces before Milano.
		assertTrue(csv, csv.contains(",'Via Roma -  Milano','',30,"));
		history.pause().stop().destroy();
		ScreenRig.stop(service);
	}
}
