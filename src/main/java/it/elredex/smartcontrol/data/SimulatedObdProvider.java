package it.elredex.smartcontrol.data;

import android.util.Log;

import it.elredex.exception.ChainedException;
import it.elredex.elm327.AbstractObdIiService;
import it.elredex.model.Measurement;
import it.elredex.smartcontrol.bo.PidRegistratiBO;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.dao.PidRegistrato;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.ViaggioDao;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.sound.Stopwatch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Servizio di lettura dei dati utilizzato quando si simula: i dati non arrivano da un dispositivo OBD connesso,
 * ma vengono riletti da quelli registrati in un viaggio precedente.
 */
public class SimulatedObdProvider extends AbstractObdIiService {

		/**
		 * Must be set before construction; the constructor calls longValue() on it, so a null here
		 * throws.
		 */
		public static Long viaggioId;
		private String firstPidCommand = "D83B8013"; 
		private String secondPidCommand = "A003A001"; 
		/**
		 * Ultimi record letti per ciascun pid
		 */
		private Map lastReadings = new HashMap();
		private Map pidQueues = new HashMap();
		private int offsetMillis = 0;
		private PidRegistratiBO pidSource;
		private Viaggio viaggio;
		private Date startTime;
		private Stopwatch traceLogger;
		private Lock lock;
		
		public SimulatedObdProvider() {

			
	    	ViaggioDao viaggioDao = SmartControlService.getDaoSession().getViaggioDao();

	    	startTime = new Date();
	    	
    		try {
	    		ProfiloAutoBO profiloAutoBo = new ProfiloAutoBO();

	    		/**
	    		 * all'interno di viaggio ho l'id del profilo auto che lo relaziona, per poter applicare (update) le impostazioni del profilo auto
	    		 * derivante dai dati fake 
	    		 */
	    		viaggio = viaggioDao.load(viaggioId.longValue());
	    		// Overwrites the trip's car profile with the fields of the fake profile.
	    		SmartControlService.getDaoSession().getProfiloAutoDao().update(profiloAutoBo.copyProfiloAutoFields(profiloAutoBo.getFakeProfiloAuto(), viaggio.getProfiloAuto()));

	    		/*
	        	 *  Carico i pid supportati a partire dalle due maschere, la seconda con offset 32
	        	 */

	        	cache = parseSupportedPids (firstPidCommand, 0);
	        	// The second mask covers pids starting from 32, after the first 32.
	        	cache.putAll(parseSupportedPids (secondPidCommand, 32));
	        	

	    		pidSource = new PidRegistratiBO();
	        	
	    		traceLogger =  new Stopwatch();
	    		lock =  new ReentrantLock();
	        	
    		}catch (Exception ex) {
    			ex.printStackTrace();
    		}
		}

		/**
		 * Returns the next buffered reading for the pid, or null when its queue is empty. On null
		 * it refills the queue from the stored trip, so the caller gets data from the next call.
		 */
		private PidRegistrato fetchNextReading(Integer pid) {
			
			PidRegistrato lastRead = (PidRegistrato)lastReadings.get(pid);
			PidRegistrato registrato = null;
			BlockingQueue queue = (BlockingQueue) pidQueues.get(pid);
			if (queue==null) {
				// Each pid has its own queue, capped at 1000, the same size as each refill page.
				queue = new LinkedBlockingQueue<PidRegistrato>(1000);
				pidQueues.put(pid, queue);
			}
			
			if (!queue.isEmpty()) {
				
				try {
					registrato = (PidRegistrato)queue.poll(25, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					Log.d("SimulateOBDIIByViaggioImpl","poll: si è verificato l'errore " + e.getMessage());
				}
				
			} 
			
			
			if (registrato==null) {
				Date nextDate = null;
				List<PidRegistrato> registratiOfViaggioAfterTime = new ArrayList();
				// On the first read of a pid, playback starts 6 minutes, or 360000 ms, after the
				// trip start.
				if (lastRead==null) {
					
					/**
					 * iniziamo i dati da 6 minuti dall'inizio del viaggio
					 */
					nextDate = new Date(viaggio.getTsInizioViaggio().getTime() + (1000 * 60 * 6));
					
					registratiOfViaggioAfterTime = pidSource.getPidsViaggioTsLetturaLoop(viaggio, nextDate, 2000);
					if (registratiOfViaggioAfterTime.size()>0) {

						/**
						 * riparto dal primo pid che viene dopo 6 minuti dall'inizio del viaggio
						 */
						lastRead = registratiOfViaggioAfterTime.get(0);
					}
				}

				/**
				 * metto in coda i record successivi del pid a partire dall'ultimo letto
				 */
				List<PidRegistrato> registratiOfViaggio = pidSource.getPidRegistrati(viaggio, pid, lastRead, 1000);
		    	Log.d("SimulateOBDIIByViaggioImpl","getPidViaggioAfterTime: l.size() " + registratiOfViaggio.size());
				// addAll throws IllegalStateException if the rows would exceed the queue capacity
				// of 1000.
				queue.addAll(registratiOfViaggio);
			}
			
			return registrato;
		}
	    @Override
	    public Measurement getCurrentParameter(Integer pid) {

	    	Measurement media = null;
	    	// Serialises playback between callers; the lock is released in the finally block.
	    	lock.lock();
	    	try {
	    	traceLogger.start();
	    	Measurement formula = null;
	    	PidRegistrato registrato  = fetchNextReading(pid);
	    	
	    	
			try {
				formula = super.getFormula(pid.intValue());
			} catch (Exception e) {
				Log.e("SimulateOBDIIByViaggioImpl","getParametroCorrenteOBDII: si è verificato un errore nel recupero del parametro previsto: " + e.getMessage());
			}

			if (formula!=null){
				try {
					
					media = formula.copy();
					media.setValue(registrato.getValore());
					media.setAction(formula.getAction());
					
					media.setStartDate(new Date());
					media.setEndDate(new Date());
					// Sleeps 58 ms to pace the replay.
					Thread.sleep(58);
			    	traceLogger.stop();
			    	traceLogger.logElapsed("SimulateOBDIIByViaggioImpl: getParametroCorrenteOBDII: dato letto con viaggio_fk = " + viaggio.getId() + " id =  pid=" + pid);
					// The key comes from media.getCode() while lookups use pid, so the two must
					// match for playback to move forward.
					lastReadings.put(media.getCode(), registrato);
					
					
				} catch (Exception e) {
				}
				
			}
			

			return media;
	    	} finally {
	    		lock.unlock();
	    	}
	    }
	    @Override
	    public Measurement getMeasurement(Integer index, Integer pid) {
	    	return this.getCurrentParameter(pid);
	    }
	    @Override
	    public Measurement getParameterViaCan (Integer pid) {
	    	
	    	lock.lock();
	    	try {
	    	PidRegistrato registrato = null;

	    	Date currentDate = new Date();
	    	// Maps wall-clock time since start onto the trip timeline. For example, 90 s after
	    	// start it points to tsInizioViaggio plus 90 s.
	    	long totalTime = currentDate.getTime()-startTime.getTime();
			currentDate = new Date(totalTime + viaggio.getTsInizioViaggio().getTime());

	    	
	    	/**
	    	 * Verifico se il tempo trascorso dall'avvio aggiunto all'inizio viaggio
	    	 * supera la fine viaggio
	    	 */
	    	if (currentDate.after(viaggio.getTsFineViaggio())) {
	    		
	    		/**
	    		 * riparto a leggere il viaggio da capo: l'avvio diventa ora e la data corrente
	    		 * torna all'inizio viaggio più il tempo trascorso (quasi 0)
	    		 */
	    		startTime = new Date();
		    	long newTotalTime = new Date().getTime()-startTime.getTime();
				currentDate = new Date(newTotalTime + viaggio.getTsInizioViaggio().getTime());
	    	}

	    	Date eventDate = new Date(currentDate.getTime() + offsetMillis);
	    	registrato = fetchNextReading(pid);
	    	Measurement formula = null;
			try {
				formula = super.getFormula(pid.intValue());
			} catch (Exception e) {
				Log.e("SimulateOBDIIByViaggioImpl","getParametroCorrenteOBDII: si è verificato un errore nel recupero del parametro previsto: " + e.getMessage());
			} 

			Measurement media;
			if (registrato!=null) {
				// Throws NullPointerException if the formula lookup above failed and left formula
				// null.
				media = new Measurement(pid, registrato.getValore(), formula.getCategory());
				// conservo anche il valore grezzo letto dal CAN
				media.setDescription(registrato.getCanRawValue());
				
			} else {
				
				/**
				 * nessun dato registrato disponibile: costruisco la misura dalla sola formula
				 */
				media = new Measurement(formula.getScope(), pid, formula.getCategory(), formula.getAction(), formula.getLabel());
			}

			media.setAction(formula.getAction());
			media.setExtended(true);
			// A null reading is stored too, which makes the next fetch restart from 6 minutes into
			// the trip.
			lastReadings.put(media.getCode(), registrato);
			
			return media;
	    	} finally {
	    		lock.unlock();
	    	}

	    }
}
