/*
 * Holds one static flag shared by the whole process; TtsSpeaker reads it to decide whether
 * Bluetooth audio counts.
 */
package it.elredex.sound;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

/**
 * Switches Bluetooth audio for the spoken messages on at the start of a trip and off at its end.
 * The adapter itself is left alone, since the ELM327 may be using it.
 */
public class BluetoothHelper {

	private static boolean enabled = false;

	public static boolean isEnabled() {
		return enabled;
	}

	/**
	 * When turned off, a Bluetooth audio link (SCO) still open is closed.
	 */
	public static void setEnabled(boolean flag, Context context) {
		// The flag changes first, so it is off even when closing the SCO link throws; such errors
		// are only logged.
		enabled = flag;
		if (!flag) {
			try {
				AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				if (am != null && am.isBluetoothScoOn()) {
					am.setBluetoothScoOn(false);
					am.stopBluetoothSco();
				}
			} catch (Exception e) {
				Log.e("BluetoothHelper", "setEnabled: si è verificato l'errore " + e.getMessage());
			}
		}
	}
}
