/*
 * Robolectric tests of the pro app's entry points. The first builds MainSCPro through setup and
 * idles the main looper so that the licence answer and its dialog are handled. It then reads the
 * latest dialog, presses its negative button and checks that the launcher finishes without
 * starting anything or storing a deviceId. The second sends BOOT_COMPLETED broadcasts and reads
 * which activity, if any, the app started.
 */
package it.elredex.smartcontrol.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.pro.activity.MainSCPro;
import it.elredex.smartcontrol.pro.activity.SmartControlProActivity;

/** The launcher's licence gate and the start at boot. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The licensing answer is "not licensed": the refusal dialog shows and its button only closes. */
	@Test
	public void launchIsRefusedAtTheGate() {
		ActivityController<MainSCPro> launcher = Robolectric.buildActivity(MainSCPro.class).setup();
		// Runs the work queued on the main looper; without it the refusal dialog may not exist yet
		// when it is read.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog refusal = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(refusal.isShowing());
		// Title and message are matched against the StringIds.b and StringIds.c resources,
		// resolved through the application.
		assertEquals(app.getString(StringIds.b), shadowOf(refusal).getTitle().toString());
		assertEquals(app.getString(StringIds.c), shadowOf(refusal).getMessage().toString());
		refusal.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idles again so the button's dismissal and finish take effect before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(launcher.get().isFinishing());
		assertNull(shadowOf(launcher.get()).getNextStartedActivity());
		// No deviceId in the default preferences means the refused launch stored none.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("deviceId"));
		launcher.destroy();
	}

	/** At boot the app starts behind the gate, minimized, unless autostart is off. */
	@Test
	public void bootStartsTheAppWhenAutostartIsOn() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered to receivers only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so the later null check sees only
		// starts made after this point.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(SmartControlProActivity.class.getName(), started.getComponent().getClassName());
		// The default of false makes a missing extra fail the assertion.
		assertTrue(started.getBooleanExtra("minimize", false));

		// commit writes synchronously, so the second boot broadcast already sees autostart off.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("avvia_app_in_automatico", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
