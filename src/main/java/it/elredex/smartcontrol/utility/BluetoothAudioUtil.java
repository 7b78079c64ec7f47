/*
 * Checks only the HEADSET profile's connection state on the default adapter.
 */
package it.elredex.smartcontrol.utility;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

/**
 * Tells whether a Bluetooth audio device (hands-free headset or car kit) is connected.
 */
public class BluetoothAudioUtil {

	public static boolean isBluetoothAudioConnected() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null on devices without Bluetooth; the checks
			// short-circuit, so a null or disabled adapter gives false before the profile state is
			// queried.
			return adapter != null && adapter.isEnabled()
					&& adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
		} catch (Exception e) {
			// without the Bluetooth permission the state cannot be read
			return false;
		}
	}
}
