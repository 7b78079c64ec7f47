/*
 * Runs a background loop for the owning ObdDataThread: while obdActive is set, every tick of its
 * calculation queue runs the virtual PIDs and updates the performance measurements, and every
 * third tick also runs the DPF, engine temperature, fuel level, trip and stop checks. The loop
 * waits 250 ms per poll while OBD is active and 10 s otherwise. A queued Date with time 0 ends the
 * loop, and any exception is logged without stopping it.
 */
package it.elredex.smartcontrol.data;

import android.location.Location;
import android.os.Process;
import android.util.Log;

import it.elredex.obd.ObdDataSource;

import java.util.Date;
import java.util.concurrent.TimeUnit;

class CalculationThread extends Thread {
	final ObdDataThread that;

	CalculationThread(ObdDataThread obdDataThread) {
		this.that = obdDataThread;
	}

	@Override
	public void run() {
		setPriority(MIN_PRIORITY);
		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);
		ObdDataSource conn = ObdDeviceManager.getDevice();
		int counter = 3;
		while (true) {
			try {
				Date date = (Date) that.calculationQueue.poll(that.obdActive ? 250 : 10000,
						TimeUnit.MILLISECONDS);
				if (date != null && date.getTime() == 0)
					break;

				if (that.obdActive) {
					ObdDataThread.runVirtualPids(that, date);

					that.updatePerformanceMeasurements();

					// The counter starts at 3, so the heavier checks run on the 3rd, 6th, 9th
					// active tick and so on. A poll that times out gives a null date, and it still
					// counts as a tick.
					if (--counter > 0)
						continue;

					// Heavier work, done every third cycle
					counter = 3;

					ObdDataThread.runDpfCheck(that, conn);

					ObdDataThread.runEngineTemperatureCheck(that, conn);

					ObdDataThread.runFuelLevelCheck(that, conn);

					that.tripManager.checkTrip();


					Location location = that.getCurrentLocation();
					that.tripManager.resolveStartAddress(location);

					that.checkStops();
				}

			} catch (Exception e) {
				Log.e(ObdDataThread.TAG,
						"threadLogicheDiCalcolo: si è verificato l'errore "
								+ e.getMessage(), e);
			}
		}
	}
}
