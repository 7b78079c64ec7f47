/*
 * Drives the fault-code screens against an ELM327 emulator that ObdRig reaches over TCP, and
 * checks the database through DTCManager. Each test waits for the adapter to finish initialising.
 * The test then seeds the emulator's stored codes, opens the tabbed DTCActivity and uses the
 * TabHosting shadows so getCurrentActivity returns the real check and history children. Every
 * screen action is followed by a main-looper idle, and usually by a wait for the check tab's
 * background worker. The steps must run in order: read, reread, clear with the engine off, then
 * look at the history and delete from it.
 */
package it.elredex.smartcontrol.activity.dtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import it.elredex.troublecodes.TroubleCodeLookup;
import it.elredex.elm327.ProtocolState;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.TabHosting;
import it.elredex.smartcontrol.bo.DTCManager;
import it.elredex.smartcontrol.dao.DTC;
import it.elredex.smartcontrol.data.ObdRig;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;

/** Fault codes through the ELM327 emulator: read and store, clear with the engine off, history, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHosting.Group.class, TabHosting.Tabs.class, TabHosting.Host.class, TabHosting.Spec.class, TabHosting.Manager.class})
public class DtcTest {

	private final ObdRig rig = new ObdRig();

	@Before
	public void setUp() throws Exception {
		rig.startOverTcp();
		// Connecting and initialising the adapter may take up to 60 s.
		rig.await("the adapter initialised", 60000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ProtocolState.inizializzazioneTerminataConSuccesso.equals(rig.thread.getProtocolState());
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		rig.stop();
	}

	private void awaitIdle(final CheckDTCsActivity check) throws Exception {
		rig.await("the fault code worker", 30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The worker counts as finished only when its loading flag is cleared and its
				// progress dialog is gone. Either one alone can still be mid-run.
				return !check.loading && check.progressDialog == null;
			}
		});
	}

	// Returns the open codes of one mode as sorted strings, so the assertions do not depend on the
	// order of storage.
	private static List<String> open(String mode) {
		List<String> codes = new ArrayList<String>();
		for (Object o : new DTCManager().getOpenDTCs(null, null, mode)) {
			codes.add(((DTC) o).getCodiceErrore());
		}
		Collections.sort(codes);
		return codes;
	}

	/**
	 * The check tab reads modes 03, 07 and 0A and stores the codes (B codes from B0, header digits
	 * inside a code kept, a fourth code from the reply's second line); clearing with the engine off
	 * closes the stored and pending ones; the history lists open codes first with their
	 * descriptions and deletes one on long press.
	 */
	@Test
	public void codesAreReadClearedListedAndDeleted() throws Exception {
		rig.elm.setStoredDtcs("B0123", "P0430", "P0301", "P0335");
		DTCActivity dtcs = Robolectric.buildActivity(DTCActivity.class).setup().get();
		// Tab 1 is the check tab. Switching to it starts the first read.
		dtcs.getTabHost().setCurrentTab(1);
		final CheckDTCsActivity check = (CheckDTCsActivity) dtcs.getCurrentActivity();
		awaitIdle(check);
		// Mode 03 holds the four seeded codes, including the B code and the fourth code. Modes 07
		// and 0A each hold one code from the emulator.
		assertEquals(Arrays.asList("B0123", "P0301", "P0335", "P0430"), open("03"));
		assertEquals(Arrays.asList("P0171"), open("07"));
		assertEquals(Arrays.asList("P0420"), open("0A"));
		ListView list = (ListView) check.findViewById(ActivityResourceIds.ListViewDtcs);
		assertEquals(5, list.getAdapter().getCount());

		// a second read stores nothing new
		check.findViewById(ActivityResourceIds.checkDTCsRiprova).performClick();
		// The click's posted work must run before the worker can be waited on.
		idle();
		awaitIdle(check);
		// There are 4 stored, 1 pending and 1 permanent codes, so 6 rows. The same count after a
		// reread shows that no duplicates were added.
		assertEquals(6, SmartControlService.getDaoSession().getDTCDao().count());

		rig.elm.setEngineRunning(false);
		// Clearing is tested with the engine off, so the test waits until the app itself reads 0
		// rpm, not just until the emulator has been told.
		rig.await("the engine off", 20000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rig.thread.getRpm() == 0;
			}
		});
		check.findViewById(ActivityResourceIds.clearDTCs).performClick();
		idle();
		// Confirms the clear.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		rig.await("the clear result", 30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return LabelUtility.getLabel("label_spiegazione_clear_dtcs_eseguita", check).equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			}
		});
		// the worker waits for the explanation to be closed before reading again
		Thread.sleep(500);
		// Closes the explanation, which lets the worker start its next read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		awaitIdle(check);
		assertTrue(open("03").isEmpty());
		assertTrue(open("07").isEmpty());
		// Stored and pending codes are closed. The permanent code stays open.
		assertEquals(Arrays.asList("P0420"), open("0A"));
		// the permanent code, which a clear leaves, is what the list shows once the codes are read again
		rig.await("the permanent code listed", 30000,
				() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
		assertTrue(check.codiciErrori[0], check.codiciErrori[0].startsWith("P0420"));

		// Tab 0 is the history. Its child was not built until now.
		dtcs.getTabHost().setCurrentTab(0);
		StoricoDTCsActivity history = (StoricoDTCsActivity) dtcs.getCurrentActivity();
		ListView rows = (ListView) history.findViewById(ActivityResourceIds.ListViewDtcs);
		// The history lists all six codes. Row 0 is the open P0420 and rows 1 to 5 are the five
		// cleared codes.
		assertEquals(6, rows.getAdapter().getCount());
		assertTrue(history.codiciErrori[0], history.codiciErrori[0].startsWith("P0420"));
		String cleared = LabelUtility.getLabel("label_dtc_cancellazione", history);
		String misfire = TroubleCodeLookup.getInstance(history.getResources()).getDescription("P0301");
		boolean described = false;
		for (int i = 1; i < 6; i++) {
			assertTrue(history.descrizioni[i], history.descrizioni[i].contains(cleared));
			// At least one cleared row must be P0301 and carry the lookup's description of P0301.
			described |= history.codiciErrori[i].startsWith("P0301") && history.descrizioni[i].contains(misfire);
		}
		assertTrue(described);

		// The row's database id is captured before the list changes.
		long deleted = history.id[1];
		// Long-presses row 1. The id argument passed is 1, not history.id[1].
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(1, null, rows), 1, 1);
		// Confirms the delete. The next dialog, the result, is closed with its negative button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertNull(SmartControlService.getDaoSession().getDTCDao().load(deleted));
		assertEquals(5, rows.getAdapter().getCount());
		// The tabbed screen's CSV still includes the open permanent code after the delete.
		assertTrue(dtcs.getCSVDataString(dtcs).contains("P0420"));
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
