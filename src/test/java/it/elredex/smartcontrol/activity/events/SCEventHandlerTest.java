/*
 * Checks how the Home screen reacts to app events. Events are pushed through the data thread's
 * dispatchEvent, which hands them to the screen's handler. Each test starts the service, stops the
 * data thread so its own connection attempts raise no events, opens Home and closes the welcome
 * popup. After each test, Home is destroyed before the service, and a static editor flag is reset
 * because it outlives the activity.
 */
package it.elredex.smartcontrol.activity.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import it.elredex.smartcontrol.activity.ScreenRig;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.activity.profili.ModificaProfiloAutoActivity;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.HudDialog;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

/** What the app's events do on screen, through the data thread's dispatch to the screen's handler. */
@RunWith(RobolectricTestRunner.class)
public class SCEventHandlerTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<SmartControlService> service;
	private ActivityController<HomeActivity> home;

	@Before
	public void openHome() throws Exception {
		service = Robolectric.buildService(SmartControlService.class, new Intent(app, SmartControlService.class)).create().startCommand(0, 1);
		// the data thread's own connection attempts would interleave their events with these
		SmartControlActivity.deviceConnection.setRunning(false);
		// Waits up to 10 s for the data thread to end before any event is sent.
		SmartControlActivity.deviceConnection.join(10000);
		// A short popup timeout lets the first test see the countdown end inside its two-second
		// wait.
		ImpostazioniUtil.setStringValue("time_out_popup_msg", "1");
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		idle();
		// the first Home shows the welcome event's popup
		ShadowDialog.getLatestDialog().findViewById(ActivityResourceIds.dialogButtonOK).performClick();
		idle();
	}

	@After
	public void stop() {
		home.pause().stop().destroy();
		ScreenRig.stop(service);
		// This static flag survives the test, so it is cleared for the next one.
		ModificaProfiloAutoActivity.liveMonitorPending = false;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The event is dispatched on the test thread. The idle then runs whatever the handler posted
	 * to the main looper.
	 */
	private static void dispatch(EventType type, Bundle extras) {
		SmartControlActivity.deviceConnection.dispatchEvent(type, extras);
		idle();
	}

	/** A new trip event: spoken, and a popup with its title and text whose countdown closes it and opens the live monitor. */
	@Test
	public void newTripEventShowsItsPopupUntilTheCountdownEnds() throws Exception {
		// Robolectric's text-to-speech reports the default locale as available, so the event can
		// be spoken.
		ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
		// Saving the event is what raises it. The popup title below is the trip-start label.
		new TripEventManager(app).saveEvent(null, "Partenza alle 8:00", 1L);
		idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof HudDialog);
		assertTrue(popup.isShowing());
		assertEquals(LabelUtility.getLabel("label_tipo_evento_inizio_viaggio", app),
				((TextView) popup.findViewById(ActivityResourceIds.title)).getText().toString());
		assertEquals("Partenza alle 8:00", ((TextView) popup.findViewById(ActivityResourceIds.text)).getText().toString());
		String spoken = null;
		// Polls up to 40 times at 50 ms each for the spoken text.
		for (int i = 0; i < 40 && spoken == null; i++) {
			Thread.sleep(50);
			spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
		}
		// Only the end is checked, so anything spoken before the event's text is allowed.
		assertTrue(spoken, spoken.endsWith("Partenza alle 8:00"));

		// Waits up to 2 s, idling each time, for the countdown to close the popup.
		for (int i = 0; i < 40 && popup.isShowing(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertFalse(popup.isShowing());
		assertEquals(LiveMonitorActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/** Connection states set the status icon; an attempt also writes which device is tried. */
	@Test
	public void connectionEventsUpdateTheStatusBar() {
		ImageButton status = home.get().findViewById(ActivityResourceIds.im_button_obdiiInterface_status);
		dispatch(EventType.IFOBDTentivoConnessione, null);
		assertEquals(Drawable2.ic_status_verify, shadowOf(status.getDrawable()).getCreatedFromResId());
		// The tried device is substituted for {0}. With null extras nothing is substituted, so the
		// label is expected with {0} removed.
		assertEquals(LabelUtility.getLabel("label_tentativo_connessione_msg", app).replace("{0}", ""),
				((TextView) home.get().findViewById(ActivityResourceIds.nomeProfiloAutoCollegatoTextView)).getText().toString());
		dispatch(EventType.IFOBDAttiva, null);
		assertEquals(Drawable2.ic_status_ok, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	/** A new car with no active profile opens the car editor with its VIN. */
	@Test
	public void newCarOpensTheCarEditor() {
		// With the only active profile deactivated, there is no active profile.
		ProfiloAuto active = new it.elredex.smartcontrol.bo.ProfiloAutoBO().getActiveProfiloAuto();
		active.setAttivo(false);
		SmartControlService.getDaoSession().getProfiloAutoDao().update(active);
		Bundle extras = new Bundle();
		extras.putString("vin", "ZFA16900000123456");
		dispatch(EventType.NuovaAutoCollegata, extras);
		Intent editor = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(ModificaProfiloAutoActivity.class.getName(), editor.getComponent().getClassName());
		assertEquals("ZFA16900000123456", editor.getStringExtra("vin"));
	}
}
