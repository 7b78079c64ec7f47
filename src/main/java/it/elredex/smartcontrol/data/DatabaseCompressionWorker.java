/*
 * Keeps recorded trip data within limits in a background thread. It does one pass when it starts,
 * then another each time a Viaggio that has an end timestamp is taken from the queue. The paid
 * build deletes the PID records of the oldest finished trip until their total size is under 90% of
 * the configured memory setting. The free build deletes whole trips until at most 4 remain. Both
 * skip the pass while a connection exists and a trip or simulation profile is active.
 * setActive(false) ends the run loop and the deletion loops.
 */
package it.elredex.smartcontrol.data;

import android.util.Log;

import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.bo.PidRegistratiBO;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.PidRegistratoDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.ViaggioDao;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DatabaseCompressionWorker extends Thread {

	/**
	 * Cleared through setActive(false). Once it is false, run breaks after its next poll, and both
	 * deletion loops stop at their next condition check.
	 */
	private boolean active = true;
	private BlockingQueue q;
	private Lock m;
	private boolean compressing = false;
	private boolean useMutex = false;

	private ViaggioDao viaggioDao = SmartControlService.getDaoSession().getViaggioDao();
	private PidRegistratoDao pidRegistratoDao = SmartControlService.getDaoSession().getPidRegistratoDao();
	boolean isFreeVersion;

	public DatabaseCompressionWorker(BlockingQueue q, boolean isFreeVersion) {
		super();
		this.q = q;
		m = new ReentrantLock();
		this.isFreeVersion = isFreeVersion;
	}

	public void onStop() {

	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void run() {
		Log.d("ComprimiDatabaseWorker", "run: BEGIN");
		comprimi();
		while (active || (!active && !q.isEmpty())) {
			Log.d("ComprimiDatabaseWorker", "run(): inzio ciclo di lavoro");
			try {
				Log.d("ComprimiDatabaseWorker", "run: q.poll");
				if (SmartControlActivity.deviceConnection != null
						&& SmartControlActivity.deviceConnection.getViaggio() != null) {
				}
				// Waits up to 10 minutes for a message. A timeout returns null, which fails the
				// instanceof check, so the loop simply polls again.
				Object messages = q.poll(600000, TimeUnit.MILLISECONDS);
				Log.d("ComprimiDatabaseWorker", "run: q.poll terminata");
				Log.d("ComprimiDatabaseWorker", "run(): attivo = " + active);
				if (active) {
					if (useMutex) {
						m.lock();
					}

					if (messages != null && messages instanceof Viaggio) {
						Viaggio v = (Viaggio) messages;
						// Only a finished trip, one with its end timestamp set, starts a pass.
						// Messages of any other type, and trips still open, are ignored.
						if (v.getTsFineViaggio() != null)
							comprimi();
					}
					if (useMutex) {
						m.unlock();
					}
					Log.d("ComprimiDatabaseWorker", "run(): fine ciclo di lavoro");
				} else {
					break;
				}

			} catch (Exception e) {
				// Errors are logged and the loop goes on to the next poll.
				Log.e("ComprimiDatabaseWorker", "run(): si è verificato l'errore " + e.getMessage(), e);
			}
		}

		onStop();
		Log.d("ComprimiDatabaseWorker", "lunghezza della coda: " + q.size());

	}

	private void comprimi() {
		Log.d("ComprimiDatabaseWorker", "comprimiDabase: BEGIN");
		if (isFreeVersion) {
			Log.d("ComprimiDatabaseWorker", "comprimiDabase: isFreeVersion");
			verificaERiduciDatabaseForFreeVersion();
		} else {
			Log.d("ComprimiDatabaseWorker", "comprimiDabase: isProVersion");
			verificaEComprimiDatabase();
		}
		Log.d("ComprimiDatabaseWorker", "comprimiDabase: END");
	}

	private void verificaEComprimiDatabase() {
		Log.d("ComprimiDatabaseWorker", "verificaEComprimiDatabase: BEGIN");
		compressing = true;
		// Because of operator precedence, this reads as: no connection, or else neither a trip in
		// progress nor a simulation profile. With no connection at all, the pass runs.
		if (SmartControlActivity.deviceConnection == null
				|| !SmartControlActivity.deviceConnection.isTripInProgress() && !SmartControlActivity.deviceConnection.isSimulationProfile()) {
			Integer occupazioneMemoria = ImpostazioniUtil.getIntValue("occupazione_memoria");
			if (occupazioneMemoria == null) {
				occupazioneMemoria = Integer.MAX_VALUE;
			}
			// The setting is in MB, converted to bytes, then cut to 90%. For example, 100 gives
			// 100*1024*1024 = 104857600, /100 = 1048576, *90 = 94371840 bytes (90 MB). A missing
			// setting becomes Integer.MAX_VALUE, and because the arithmetic is done in long it
			// does not overflow.
			long occupazioneMemoriaInBytes = Long.valueOf(occupazioneMemoria.intValue()) * 1024 * 1024 / 100 * 90;
			long occupazioneMemoriaInMB = occupazioneMemoriaInBytes / 1024 / 1024;
			Log.d("ComprimiDatabaseWorker", "verificaEComprimiDatabase: occupazioneMemoriaInBytes=" + occupazioneMemoriaInBytes + " bytes");
			Log.d("ComprimiDatabaseWorker", "verificaEComprimiDatabase: occupazioneMemoriaInMB=" + occupazioneMemoriaInMB + " MB");
			PidRegistratiBO pidBO = new PidRegistratiBO();
			long dimPidRegisratiInBytes = pidBO.calculatePidRegistratiSize(null);
			Log.d("ComprimiDatabaseWorker", "verificaEComprimiDatabase: dimPidRegisratiInBytes=" + dimPidRegisratiInBytes);
			Log.d("ComprimiDatabaseWorker", "verificaEComprimiDatabase: dimPidRegisratiInMB=" + (dimPidRegisratiInBytes / 1024 / 1024));
			// Each round drops the PID records of the oldest finished trip, measures the total
			// size again and sleeps 5 s. The loop also ends if the connection becomes null during
			// the pass.
			while (dimPidRegisratiInBytes > occupazioneMemoriaInBytes && active && SmartControlActivity.deviceConnection != null) {
				try {
					Long idViaggio = pidBO.getOldestTerminatedViaggioId();
					if (idViaggio != null) {
						Log.d("ComprimiDatabaseWorker", "verificaEComprimiDatabase: idViaggio=" + idViaggio);
						Log.d("ComprimiDatabaseWorker", "verificaEComprimiDatabase: dimPidRegisratiInBytesViaggioCancellato=" + pidBO.calculatePidRegistratiSize(idViaggio));
						pidBO.deletePidRegistratiByViaggioId(idViaggio);
						Log.d("ComprimiDatabaseWorker", "verificaEComprimiDatabase: cancellaPidRegistratiByViaggioId con idViaggio=" + idViaggio);
						dimPidRegisratiInBytes = pidBO.calculatePidRegistratiSize(null);
						Log.d("ComprimiDatabaseWorker", "verificaEComprimiDatabase: dimPidRegisratiInMB=" + (dimPidRegisratiInBytes / 1024 / 1024));
						sleep(5000);
					} else {
						// No finished trip is left to delete. Setting the size equal to the limit
						// ends the loop, because its test is a strict >.
						dimPidRegisratiInBytes = occupazioneMemoriaInBytes;
					}
				} catch (Exception e) {
					Log.e("ComprimiDatabaseWorker", "si e' verificato l'errore " + e.getMessage(), e);
				}
			}
		}
		compressing = false;
		Log.d("ComprimiDatabaseWorker", "verificaEComprimiDatabase: END");
	}

	private void verificaERiduciDatabaseForFreeVersion() {
		Log.d("ComprimiDatabaseWorker", "verificaERiduciDatabaseForFreeVersion: BEGIN");
		compressing = true;
		if (SmartControlActivity.deviceConnection == null
				|| !SmartControlActivity.deviceConnection.isTripInProgress() && !SmartControlActivity.deviceConnection.isSimulationProfile()) {
			TripManager tripManager = new TripManager();
			int numeroViaggi = tripManager.countTrips();
			Log.d("ComprimiDatabaseWorker", "verificaERiduciDatabaseForFreeVersion: numeroViaggi=" + numeroViaggi);
			PidRegistratiBO pidBO = new PidRegistratiBO();
			// The free build keeps at most 4 trips and deletes whole trips, oldest finished first,
			// recounting after each deletion. If no finished trip is found, the count stays the
			// same and the loop waits in 5 s steps until active is cleared.
			while (numeroViaggi > 4 && active) {

				Long idViaggio = pidBO.getOldestTerminatedViaggioId();
				if (idViaggio != null) {
					Log.d("ComprimiDatabaseWorker", "verificaERiduciDatabaseForFreeVersion: idViaggio=" + idViaggio);
					Log.d("ComprimiDatabaseWorker", "verificaERiduciDatabaseForFreeVersion: cancellaViaggioEPidRegistrati idViaggio=" + idViaggio);
					tripManager.deleteTrip(idViaggio);
					numeroViaggi = tripManager.countTrips();
					Log.d("ComprimiDatabaseWorker", "verificaERiduciDatabaseForFreeVersion: numeroViaggi=" + numeroViaggi);

				}
				try {
					sleep(5000);
				} catch (Exception e) {
					Log.e("ComprimiDatabaseWorker", "si e' verificato l'errroe " + e.getMessage(), e);
				}
			}
		}
		compressing = false;
		Log.d("ComprimiDatabaseWorker", "verificaERiduciDatabaseForFreeVersion: END");
	}

}
