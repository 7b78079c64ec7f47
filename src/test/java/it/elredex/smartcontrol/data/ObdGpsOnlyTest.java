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

import java.util.Collections;
import java.util.concurrent.Callable;

import it.elredex.model.Measurement;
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

	@Before
	public void setUp() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
		car = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
		shadowOf(car).setName("Vivavoce auto");
		shadowOf(car).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(car));
		headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		shadowOf(headset).addConnectedDevice(car);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, headset);
		rig.start();
		ProfiloAuto profile = SmartControlService.getDaoSession().getProfiloAutoDao().load(3L);
		profile.setBtDeviceAddress(car.getAddress());
		SmartControlService.getDaoSession().getProfiloAutoDao().update(profile);
		BluetoothProfileManager.loadProfiles();
	}

	@After
	public void tearDown() throws Exception {
		rig.stop();
	}

	@Test
	public void tripFollowsTheHandsFreeLinkWithGpsValues() throws Exception {
		ObdDeviceManager.setDeviceType(5);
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
