/*
 * Brings up the app's real service, fixes the measurement units, opens screens through Robolectric
 * and tears them all down in the right order. start() must run first, because the DAO session it
 * returns, and the one the screens use, comes from the started service. open() records every
 * controller so that stop() can take each screen through pause, stop and destroy before it stops
 * the service. The static stop() also serves tests that start the service themselves.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import it.elredex.smartcontrol.dao.DaoSession;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

/**
 * Starts the real service (so screens have its DAO session) with the figures in km and litres,
 * opens screens with Robolectric, and closes them before it stops the service.
 */
public class ScreenRig {
	/**
	 * Controllers in opening order. stop() walks this list, and nothing is ever removed from it.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private ServiceController<SmartControlService> service;

	public DaoSession start() {
		service = Robolectric.buildService(SmartControlService.class).create().startCommand(0, 1);
		SingleInstanceDialog.reset();
		// the seed picks the units from the locale's country: the tests' figures are in km and litres
		ImpostazioniUtil.setStringValue("unita_di_misura_d_v_l", "km, km/h, l");
		ImpostazioniUtil.setStringValue("unita_di_misura_consumi", "km/l");
		return SmartControlService.getDaoSession();
	}

	public <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the screen through create, start and resume and makes it visible, so the
		// returned activity is already drawn.
		ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	public void stop() {
		// screens first: paused, their handlers leave the service before it goes
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		stop(service);
	}

	/**
	 * Stops the service once the app's pending sound work has ended (up to 5 s): that work reads a
	 * setting when it ends, and without the service's settings the app exits the process.
	 */
	public static void stop(ServiceController<SmartControlService> service) {
		// The deadline is five seconds from now. When it passes, the service is destroyed even if
		// sound threads are still alive.
		long end = System.currentTimeMillis() + 5000;
		while (soundWorkPending() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early. The service is still destroyed below.
				break;
			}
		}
		service.destroy();
	}

	private static boolean soundWorkPending() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Pending sound work is recognised only by thread class name. A live thread whose
			// class is in that package counts; a plain Thread running sound code does not.
			if (t.isAlive() && t.getClass().getName().startsWith("it.elredex.sound.")) {
				return true;
			}
		}
		return false;
	}
}
