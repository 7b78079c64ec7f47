/*
 * Builds a bonded Robolectric Bluetooth device and wires its shadow socket to the rig's ELM327
 * emulator through a bridge thread, then starts the service. The test checks that the reading
 * thread gets engine values and stores the adapter's name in the settings. The app's writes land
 * in the socket's output-stream sink, which the polling commands stream hands to the emulator. The
 * emulator's replies go into the input-stream feeder that the app reads. tearDown stops the rig,
 * which ends the service and closes the emulator, then requires the bridge to finish within 5 s.
 */
package it.elredex.smartcontrol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import it.elredex.model.Measurement;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

/** ELM327 over Bluetooth (interface type 4): a bonded adapter whose socket reaches the emulator. */
@RunWith(RobolectricTestRunner.class)
public class ObdBluetoothTest {

	private final ObdRig rig = new ObdRig();
	private Thread bridge;

	@Before
	public void setUp() throws Exception {
		// Granted so the app's Bluetooth calls pass their permission checks.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		BluetoothDevice adapter = ShadowBluetoothDevice.newInstance("00:0D:18:3A:67:89");
		shadowOf(adapter).setName("OBDII");
		shadowOf(adapter).setBondState(BluetoothDevice.BOND_BONDED);
		// A bonded set of one device named OBDII, the name later expected in bt_name_device.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(adapter));
		// the shadow hands the app this same socket; its pipes are served by the emulator
		final BluetoothSocket socket = adapter.createRfcommSocketToServiceRecord(
				UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		final PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
		// the app writes without flushing, so a blocked pipe read wakes only once a second: poll
		final InputStream commands = new InputStream() {
			@Override
			public int read() throws IOException {
				// Up to 500 waits of 2 ms, about one second, for data to arrive. An interrupt
				// returns -1, which the emulator reads as end of stream.
				for (int i = 0; i < 500 && sink.available() == 0; i++) {
					try {
						Thread.sleep(2);
					} catch (InterruptedException e) {
						return -1;
					}
				}
				// If the sink is still empty after the polling, this read blocks until data comes.
				return sink.read();
			}
		};
		bridge = new Thread("bt-bridge") {
			@Override
			public void run() {
				try {
					// serve() reads commands from the polled sink and writes replies into the
					// feeder behind the app's socket input stream. It ends by exception when
					// either side closes.
					rig.elm.serve(commands, shadowOf(socket).getInputStreamFeeder());
				} catch (Exception e) {
					// the app closed the socket
				}
			}
		};
		bridge.start();
		rig.start();
		// the seeded settings name a Bluetooth adapter found by scanning; an earlier test may have
		// left another type in the device manager
		if (ObdDeviceManager.getDeviceType() != 4) {
			ObdDeviceManager.refreshDeviceType();
		}
	}

	@After
	public void tearDown() throws Exception {
		rig.stop();
		bridge.join(5000);
		assertFalse(bridge.isAlive());
	}

	@Test
	public void connectsToTheBondedAdapterAndReadsLiveValues() throws Exception {
		assertEquals(4, ObdDeviceManager.getDeviceType());
		rig.await("rpm over Bluetooth", 60000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// 0x0C is the standard OBD-II engine speed pid. The condition also needs the
				// new-parameter event, which arrives only as the main looper runs inside await().
				Measurement rpm = rig.thread.getParameter(0x0C);
				return rpm != null && rpm.isValid() && rig.events.contains(EventType.NuovoParametroDisponibile);
			}
		});
		double rpm = rig.thread.getParameter(0x0C).getValue();
		// The range allows for the emulated engine's rpm varying between readings.
		assertTrue("rpm " + rpm, rpm >= 900 && rpm <= 2700);
		// the adapter found by the scan is remembered for the next connection
		assertEquals("OBDII", ImpostazioniUtil.getValue("bt_name_device"));
		assertFalse(ImpostazioniUtil.getBooleanValue("bt_name_device_auto"));
	}
}
