/*
 * Measures wall-clock time between start and stop and logs it in seconds with three decimals.
 * logElapsed logs nothing until both start and stop have been called.
 */
package it.elredex.sound;

import android.util.Log;

import java.util.Date;

public class Stopwatch {

	private Date startTime = null;
	private Date endTime = null;

	public void start() {
		startTime = new Date();
	}

	public void logElapsed(String tag) {
		if (startTime != null && endTime != null) {
			long elapsed = endTime.getTime() - startTime.getTime();//in millisec
			// For example, 1234 ms gives "1.234", formatted in the default locale, which may use a
			// comma.
			String elapsed2 = String.format("%.3f", elapsed / 1000F);
			Log.d("CronometroUtil", tag + " tempo impiegato: "
					+ elapsed2 + " sec ");
		}
	}

	public void stop() {
		endTime = new Date();
	}
}
