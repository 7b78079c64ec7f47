/*
 * Robolectric test of the command broadcast. Before each test a SmartControlService is created and
 * started and HomeActivity is brought up. Each command is sent as an
 * "it.elredex.smartcontrol.EventCommand" broadcast carrying its text in EXTRA_TEXT, and the main
 * looper is idled. The test then checks the started activity, the settings, the latest toast or
 * the HUD preference. After each test the home screen is torn down first, then the service through
 * ScreenRig.
 */
package it.elredex.smartcontrol.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import it.elredex.smartcontrol.activity.ScreenRig;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.activity.storico.StoricoActivity;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.sound.PreferenceUtil;

/** Commands other apps (and the data thread) broadcast while a screen of the app is up. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<SmartControlService> service;
	private ActivityController<HomeActivity> home;

	@Before
	public void openHome() {
		// startCommand(0, 1) passes no flags and start id 1.
		service = Robolectric.buildService(SmartControlService.class, new Intent(app, SmartControlService.class)).create().startCommand(0, 1);
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		idle();
	}

	@After
	public void stop() {
		// The activity is driven through pause, stop and destroy before the service is stopped.
		home.pause().stop().destroy();
		ScreenRig.stop(service);
	}

	private static void idle() {
		// Delivers queued broadcasts and posted work so their effects are visible to the next
		// assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void command(String text) {
		app.sendBroadcast(new Intent("it.elredex.smartcontrol.EventCommand").putExtra(Intent.EXTRA_TEXT, text));
		idle();
	}

	@Test
	public void commandsOpenScreensAndSwitchSettings() {
		command("STORICO");
		// Each getNextStartedActivity call removes the intent it returns, so every check sees only
		// the screen opened by the command just sent.
		assertEquals(StoricoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		command("CONSUMI");
		assertEquals(LiveMonitorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The static tab index LiveMonitorActivity.nTab is expected to be 1 after CONSUMI.
		assertEquals(Integer.valueOf(1), LiveMonitorActivity.nTab);

		command("DISATTIVA_LETTURA");
		assertFalse(ImpostazioniUtil.getBooleanValue("popup_messaggi_vocali_attivo"));
		// The toast text must equal the label_lettura_tts_disattivata label, resolved through
		// LabelUtility.
		assertEquals(LabelUtility.getLabel("label_lettura_tts_disattivata", app), ShadowToast.getTextOfLatestToast());
		command("ATTIVA_LETTURA");
		assertTrue(ImpostazioniUtil.getBooleanValue("popup_messaggi_vocali_attivo"));

		// HEAD_UP goes through the data thread to the screen's event handler, which turns HUD on
		command("HEAD_UP");
		assertTrue(PreferenceUtil.getBoolean(app, "hud_on"));
		// The HUD command also ends the home screen.
		assertTrue(home.get().isFinishing());
	}
}
