/*
 * Runs once at the lowest priority to check whether the trip before the current one ended at a
 * fuel station. It finds the previous trip of the same car profile. When that trip differs from
 * the last one checked, it looks up the station and dispatches SostaDistributoreRilevata with the
 * station id and, if known, the fuel level percentage. At the end it always resets stopCheckStart
 * to the current time.
 */
package it.elredex.smartcontrol.data;

import android.os.Bundle;
import android.os.Process;
import android.util.Log;

import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.Stations;
import it.elredex.smartcontrol.dao.Viaggio;

import java.util.Date;

class ReadDataThread extends Thread {
	final ObdDataThread that;

	ReadDataThread(ObdDataThread obdDataThread) {
		this.that = obdDataThread;
	}

	@Override
	public void run() {
		setPriority(MIN_PRIORITY);
		Process.setThreadPriority(Process.THREAD_PRIORITY_LOWEST);

		if (that.getViaggio() != null) {
			double pidMedio = that.getTotalReadsPerSecond();
			Log.d(ObdDataThread.TAG, "readData: pidMedio=" + pidMedio);
			Viaggio viaggio = new TripManager().findPreviousTrip(that.getViaggio().getProfiloAutoFk(), that.getViaggio());
			// A null viaggioCorrente forces the lookup. After that, the remembered trip stops the
			// same previous trip from being reported twice.
			if (that.viaggioCorrente == null || (viaggio != null && !viaggio.getId().equals(that.viaggioCorrente.getId()))) {
				Stations position = that.tripManager.findStationForTrip(viaggio);
				if (position != null) {
					Bundle bundle = new Bundle();
					Long idStazione = position.getId();
					bundle.putLong("stazione_pk", idStazione);
					Double livBeforeRefuel = that.tripManager.getFuelLevelPerc();
					if (livBeforeRefuel != null) {
						bundle.putDouble("key_livello_prima_rifornimento", livBeforeRefuel);
					}
					that.dispatchEvent(EventType.SostaDistributoreRilevata,
							bundle);
				}
				that.viaggioCorrente = viaggio;
			}
		}
		that.stopCheckStart = new Date();
	}
}
