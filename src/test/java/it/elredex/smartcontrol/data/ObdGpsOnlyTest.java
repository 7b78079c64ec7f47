/*
 * Starts from a Bluetooth ELM327 setting, switches to GPS only while the Bluetooth source is still
 * connecting, and checks that the reading thread leaves that source and runs trips from position
 * fixes. A bonded hands-free device sits both in the adapter's bonded set and among the headset
 * profile's connected devices. Active car profile 3 is pointed at its address, so
 * BluetoothProfileManager ties trips to that link. HeldBondedDevices parks the reading thread
 * inside its first listing of bonded devices. The switch helper waits for that park, captures the
 * source, sets type 5 and then lets the thread go. tearDown releases the latch and disconnects the
 * captured source before stopping the rig.
 */
package it.elredex.smartcontrol.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import it.elredex.elm327.Elm327ViaBTServiceImpl;
import it.elredex.model.Measurement;
import it.elredex.obd.ObdDataSource;
import it.elredex.smartcontrol.comm.BluetoothProfileManager;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.service.SmartControlService;

/**
 * GPS only (interface type 5): the trip follows the car's hands-free Bluetooth link and its values
 * come from the position fixes.
 */
@RunWith(RobolectricTestRunner.class)
public class ObdGpsOnlyTest {

	private final ObdRig rig = new ObdRig();
	private BluetoothDevice car;
	private BluetoothHeadset headset;
	private HeldBondedDevices bonded;
	private ObdDataSource bluetoothSource;

	/**
	 * The bonded devices. The Bluetooth source of the reading thread is held when it first lists
	 * them, before it has a socket, until the test lets it go on.
	 */
	private static class HeldBondedDevices extends AbstractSet<BluetoothDevice> {
		/**
		 * A singleton, so the set always holds exactly the one car device.
		 */
		final Set<BluetoothDevice> devices;
		/**
		 * Counted down once, by the reading thread entering toArray; the test waits on it.
		 */
		final CountDownLatch held = new CountDownLatch(1);
		/**
		 * Counted down by the test (or tearDown) to let the parked reading thread continue.
		 */
		final CountDownLatch released = new CountDownLatch(1);

		HeldBondedDevices(BluetoothDevice device) {
			devices = Collections.singleton(device);
		}

		@Override
		public Iterator<BluetoothDevice> iterator() {
			return devices.iterator();
		}

		@Override
		public int size() {
			return devices.size();
		}

		@Override
		public <T> T[] toArray(T[] a) {
			// Only an ObdDataThread is held, and only on its first call, since held is zero
			// afterwards. A second call, or a call from any other thread, returns the devices at
			// once.
			if (Thread.currentThread() instanceof ObdDataThread && held.getCount() > 0) {
				held.countDown();
				try {
					// The wait is bounded at 30 s, so the reading thread is never parked forever
					// if nothing releases it. Its result is ignored.
					released.await(30, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// The interrupt flag is restored, so the thread's own code can still see that
					// it was interrupted.
					Thread.currentThread().interrupt();
				}
			}
			return devices.toArray(a);
		}
	}

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
		car = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
		shadowOf(car).setName("Vivavoce auto");
		shadowOf(car).setBondState(BluetoothDevice.BOND_BONDED);
		bonded = new HeldBondedDevices(car);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
		// BluetoothHeadset has no public constructor, so the shadow framework makes the instance.
		headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		shadowOf(headset).addConnectedDevice(car);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
		rig.start();
		// Profile 3 is the seeded active profile. The row is updated before loadProfiles(), so the
		// manager reads the new address.
		ProfiloAuto profile = SmartControlService.getDaoSession().getProfiloAutoDao().load(3L);
		profile.setBtDeviceAddress(car.getAddress());
		SmartControlService.getDaoSession().getProfiloAutoDao().update(profile);
		BluetoothProfileManager.loadProfiles();
	}

	@After
	public void tearDown() throws Exception {
		// Released first, so a reading thread still parked in toArray cannot hold rig.stop() for
		// up to 30 s.
		bonded.released.countDown();
		if (bluetoothSource != null) {
			// a source that ignored its disconnect would hold the service's stop until its reads
			// time out; once it has its socket, a second disconnect reaches it
			bluetoothSource.disconnect();
		}
		rig.stop();
	}

	/**
	 * The settings name Bluetooth: while its source is still looking for the adapter, the
	 * interface is switched to GPS only, and then the source goes on.
	 */
	private void switchToGpsOnlyWhileTheBluetoothSourceConnects() throws Exception {
		assertTrue("the Bluetooth source listing the bonded devices", bonded.held.await(30, TimeUnit.SECONDS));
		// Taken while the thread is still parked inside it, so this is the Bluetooth source, and
		// tearDown can disconnect it later.
		bluetoothSource = ObdDeviceManager.getDevice();
		assertTrue(bluetoothSource instanceof Elm327ViaBTServiceImpl);
		// The type changes before the release, so the source resumes only after GPS only is
		// already chosen.
		ObdDeviceManager.setDeviceType(5);
		bonded.released.countDown();
	}

	/**
	 * The replaced Bluetooth source stops at its next command, although it had no socket: the
	 * reading thread leaves it for a GPS-only trip, and the service then stops within a bound.
	 */
	@Test
	public void aBluetoothSourceReplacedWhileConnectingLetsTheThreadGo() throws Exception {
		switchToGpsOnlyWhileTheBluetoothSourceConnects();
		rig.await("the reading thread out of the Bluetooth source", 20000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done once no frame of the reading thread's stack belongs to
				// Elm327ViaBTServiceImpl.
				for (StackTraceElement frame : rig.thread.getStackTrace()) {
					if (frame.getClassName().equals(Elm327ViaBTServiceImpl.class.getName())) {
						return false;
					}
				}
				return true;
			}
		});
		rig.await("a GPS-only trip", 30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rig.thread.isTripInProgress();
			}
		});
		// The time is measured around stop() to bound how long the service takes to shut down.
		long begin = System.currentTimeMillis();
		rig.stop();
		assertTrue("the service stopped within 20 s", System.currentTimeMillis() - begin < 20000);
	}

	@Test
	public void tripFollowsTheHandsFreeLinkWithGpsValues() throws Exception {
		switchToGpsOnlyWhileTheBluetoothSourceConnects();
		rig.await("a GPS-only trip", 60000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rig.thread.isTripInProgress();
			}
		});
		assertTrue(rig.thread.getViaggio().getSoloGPS());
		final LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		rig.await("the GPS speed and latitude", 30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A new fix is pushed on every poll, so one arrives whenever the location listener
				// is in place. The time is set to now.
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setLatitude(41.9);
				fix.setLongitude(12.5);
				fix.setSpeed(15);
				fix.setTime(System.currentTimeMillis());
				shadowOf(lm).simulateLocation(fix);
				Measurement speed = rig.thread.getParameter(0x999908);
				Measurement latitude = rig.thread.getParameter(0x999906);
				return speed != null && speed.isValid() && latitude != null && latitude.isValid();
			}
		});
		// The fix speed of 15 and latitude 41.9 are expected to come through unchanged.
		assertEquals(15, rig.thread.getParameter(0x999908).getValue(), 0.001);
		assertEquals(41.9, rig.thread.getParameter(0x999906).getValue(), 0.001);
		// the car's hands-free link drops: the trip ends
		shadowOf(headset).removeDevice(car);
		rig.await("the trip to end", 30000, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !rig.thread.isTripInProgress() && rig.events.contains(EventType.FineViaggio);
			}
		});
	}
}
