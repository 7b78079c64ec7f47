/*
 * A test fixture around the real service: start() opens an ELM327 emulator on a free loopback
 * port, turns the shadow Bluetooth adapter on, and starts SmartControlService. It then takes the
 * reading thread from SmartControlActivity.deviceConnection and writes the TCP settings that point
 * at the emulator. The thread's events reach a main-looper Handler and are appended to events.
 * They are delivered only while await() idles the looper, so tests read them inside await
 * conditions. stop() destroys the service, requires the reading thread and its workers to end, and
 * always closes the emulator.
 */
package it.elredex.smartcontrol.data;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import it.elredex.smartcontrol.activity.ScreenRig;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.spinner.gestori.TipoDispositivoObdSpinner;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import standin.Elm327Emulator;

/**
 * Starts the real service (which starts ObdDataThread) next to an ELM327 emulator on loopback,
 * collects the events the thread dispatches, and stops both.
 */
public class ObdRig {
	public final Elm327Emulator elm = new Elm327Emulator();
	/**
	 * A synchronized list, because the Handler appends to it while test conditions read it.
	 */
	final List<EventType> events = Collections.synchronizedList(new ArrayList<EventType>());
	ServiceController<SmartControlService> service;
	public ObdDataThread thread;

	public ObdRig start() throws Exception {
		// Port 0 lets the system choose a free port, which getPort() reports below.
		elm.start(0);
		// closeObdConnection ends the trip only while the Bluetooth adapter is on
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		service = Robolectric.buildService(SmartControlService.class).create().startCommand(0, 1);
		// Read only after startCommand, which is when the field is expected to hold the service's
		// reading thread.
		thread = SmartControlActivity.deviceConnection;
		// These are written after the service has opened the database that holds the settings. The
		// TCP source then connects to the emulator with a one-unit attempt timeout.
		ImpostazioniUtil.setStringValue("timeout_tentativo_connessione", "1");
		ImpostazioniUtil.setStringValue("elm_via_tcp_host", "127.0.0.1");
		ImpostazioniUtil.setStringValue("elm_via_tcp_port", String.valueOf(elm.getPort()));
		thread.registerHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Each message carries its EventType under the key "evento".
				events.add((EventType) msg.getData().getSerializable("evento"));
			}
		});
		return this;
	}

	/** Starts as {@link #start()}, then takes the settings screen's path: a Wi-Fi adapter selects the TCP source. */
	public ObdRig startOverTcp() throws Exception {
		start();
		ImpostazioniUtil.setStringValue("tipo_dispositivo_obd", TipoDispositivoObdSpinner.DISPOSITIVO_WIFI);
		// After the adapter kind is set to Wi-Fi, the refresh takes the device type from the
		// settings, which the TCP tests expect to be 3.
		ObdDeviceManager.refreshDeviceType();
		return this;
	}

	/** Polls the condition, letting the main looper run, until it holds or the time is over. */
	public void await(String what, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Runs the queued main-looper work, including the event Handler, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			Boolean ok;
			try {
				ok = condition.call();
			} catch (NullPointerException e) {
				ok = false;
			}
			if (Boolean.TRUE.equals(ok)) {
				return;
			}
			Thread.sleep(100);
		}
		fail("timed out waiting for " + what);
	}

	/** The live monitor's dial threads still running. */
	public static int dialThreads() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Every live thread whose class name starts with ThreadAggiornamento is counted.
			if (t.isAlive() && t.getClass().getSimpleName().startsWith("ThreadAggiornamento")) {
				n++;
			}
		}
		return n;
	}

	/** Destroys the service, which must stop the reading thread and its workers. */
	public void stop() throws Exception {
		try {
			// The field is cleared, so a second stop() skips the service but still checks the
			// thread.
			if (service != null) {
				ScreenRig.stop(service);
				service = null;
			}
			if (thread != null) {
				// Waits up to 20 s, then fails if the reading thread is still alive.
				thread.join(20000);
				assertFalse("ObdDataThread still running after the service stopped", thread.isAlive());
				await("the reading thread's workers to end", 5000, new Callable<Boolean>() {
					@Override
					public Boolean call() {
						for (Thread t : Thread.getAllStackTraces().keySet()) {
							// Any live worker of these four classes keeps the condition false
							// until the 5 s limit.
							if (t.isAlive() && (t instanceof DataSaveWorker || t instanceof DatabaseCompressionWorker
									|| t instanceof CalculationThread || t instanceof ReadDataThread)) {
								return false;
							}
						}
						return true;
					}
				});
			}
		} finally {
			// In finally, so the emulator's port is released even when an assertion fails.
			elm.close();
		}
	}
}
