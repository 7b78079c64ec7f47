/*
 * Runs on its own thread, takes items from a blocking queue and writes them to the database
 * through the DAOs. ProfiloAuto items are saved at once. Viaggio items are buffered for batched
 * updates. Lists of PidRegistrato are filtered per pid and buffered for batched inserts. A buffer
 * is written once it passes 20 entries or when a poll times out. After setRunning(false) the loop
 * keeps draining until the queue is empty, then flushPending writes what is still buffered before
 * the thread ends. The two buffers are shared between run and flushPending.
 */
package it.elredex.smartcontrol.data;

import android.util.Log;

import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.dao.PidRegistrato;
import it.elredex.smartcontrol.dao.PidRegistratoDao;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.ProfiloAutoDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.ViaggioDao;
import it.elredex.smartcontrol.service.SmartControlService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Thread che salva nel db i dati ricevuti tramite la coda.
 */
public class DataSaveWorker extends Thread {

        /**
         * Cleared by setRunning(false); run keeps looping while this is true or while the queue
         * still holds items.
         */
        private boolean running = true;
        /**
         * Producers put ProfiloAuto, Viaggio or ArrayList-of-PidRegistrato objects here; any other
         * object is polled and ignored because no branch in run matches it.
         */
        private BlockingQueue queue;
        private Lock lock;
        private boolean useLock = false;
        /**
         * Maps each pid to the last record accepted for insertion, not the last one received, so
         * the 500 ms spacing is measured from stored records.
         */
        private Map lastPidSeen = new HashMap();

        /**
         * Field initialisers fetch the DAOs, so the service's DAO session must exist before this
         * worker is constructed.
         */
        private ProfiloAutoDao profiloAutoDao = SmartControlService.getDaoSession().getProfiloAutoDao();
        private ViaggioDao viaggioDao = SmartControlService.getDaoSession().getViaggioDao();
        private PidRegistratoDao pidRegistratoDao = SmartControlService.getDaoSession().getPidRegistratoDao();
        
        /**
         * Pending batches, emptied after each insertInTx or updateInTx call so that a record is
         * written only once.
         */
        private ArrayList pidRegistratiToInsert = new ArrayList();
        private ArrayList viaggiToUpdate = new ArrayList();

        

        public DataSaveWorker(BlockingQueue queue) {
            this.queue = queue;
            this.lock = new ReentrantLock();
        }


        /**
         * Writes each pending batch in its own transaction and clears it; run calls this after the
         * loop so batches below the 21-item threshold are not lost.
         */
        public void flushPending() {
        	if (useLock) {
	            lock.lock();
        	}
	        if (viaggiToUpdate.size()>0) {
	            
	        	viaggioDao.updateInTx(viaggiToUpdate);
	        	Log.d("SalvataggioDatiWorker","lunghezza viaggiToUpdate: " + viaggiToUpdate.size() + " eseguita !");
	
	        	/*
	                 * Cancello tutto in modo che al prossimo update riscrivo solo i record nuovi
	                 */
	        	viaggiToUpdate.clear();
	        }
	
	        if (pidRegistratiToInsert.size()>0) {
	        	
	        	pidRegistratoDao.insertInTx(pidRegistratiToInsert);
	        	Log.d("SalvataggioDatiWorker","lunghezza pidRegistratiToInsert: " + pidRegistratiToInsert.size() + " eseguita !");
	        	
	        	/*
	                 * Cancello tutto in modo che al prossimo insert riscrivo solo i record nuovi
	                 */
	        	pidRegistratiToInsert.clear();
	        }
        	if (useLock) {
	            lock.unlock();
        	}
        }

        /**
         * Stopping also enqueues a Boolean, so a worker blocked in poll wakes at once instead of
         * waiting up to ten minutes; run then ignores that object.
         */
        public void setRunning(boolean b) {
            
            running = b;
        	
            if (!b) {
            	/*
            	 * serve per far terminare il salvataggio 
            	 */
                queue.add(false);
            }
         }

        @Override
        public void run() {

        	
        	Log.d("SalvataggioDatiWorker","run: BEGIN");

        	
            // After a stop the loop goes on until the queue is empty, so items queued before
            // setRunning(false) are still saved.
            while (running || (!running && !queue.isEmpty())) {

                Object o= null;

                try {
                	
	                	// Attendo i dati da salvare, il timeout viene impostato in base allo stato di
	                	//				esecuzione del loop, secondo questa logica:
	                	//				- connesso al dispositivo :  	   500  	msec
	                	//				- altri casi              :        600000 	msec
	                	int timeout = 600000;
	                	// The check is repeated on every iteration, so the timeout follows the OBD
	                	// connection state as it changes.
	                	if ((SmartControlActivity.deviceConnection!= null) && SmartControlActivity.deviceConnection.isObdActive()) {
	                		timeout = 500;
	                	}

	                	// A null result means the timeout elapsed with nothing new to save.
	                	o = queue.poll(timeout, TimeUnit.MILLISECONDS);
	                	
			            if (useLock) {
				            lock.lock();
			        	}
	                	
	                	// An idle interval flushes both buffers even when they hold fewer than 21
	                	// records.
	                	if (o==null) {
	                		//timeout
	                    	Log.d("SalvataggioDatiWorker","run: è scattato il timeout per cui inserisco i dati ");
	                    	/*
	                         * Devo inserire i dati
	                         */
				        	pidRegistratoDao.insertInTx(pidRegistratiToInsert);
				        	viaggioDao.updateInTx(viaggiToUpdate);
				        	Log.d("SalvataggioDatiWorker","lunghezza viaggiToUpdate: " + viaggiToUpdate.size() + " eseguita !");
				        	Log.d("SalvataggioDatiWorker","lunghezza pidRegistratiToInsert: " + pidRegistratiToInsert.size() + " eseguita !");
	                    	
				        	/*
				        	 * Cancello tutto 
				        	 */
				        	pidRegistratiToInsert.clear();
				        	viaggiToUpdate.clear();
				        	
	                	} else if (o instanceof ProfiloAuto) {
	                		
		                    	// Profiles skip buffering and are inserted or replaced
		                    	// immediately.
		                    	profiloAutoDao.insertOrReplace((ProfiloAuto)o);
	                        
	                	} else if (o instanceof Viaggio) {
	
	                            viaggiToUpdate.add((Viaggio)o);
	
			                	// Because the test is more than 20, the batch is written when the
			                	// 21st trip arrives.
			                	if (viaggiToUpdate.size()>20) {
	
			    	        		viaggioDao.updateInTx(viaggiToUpdate);
			    	        		Log.d("SalvataggioDatiWorker","lunghezza viaggiToUpdate: " + viaggiToUpdate.size() + " eseguita !");
			    	    			
			    	        		/*
			    	                 * Cancello tutto in modo che al prossimo update riscrivo solo i record nuovi
			    	                 */
			    	        		viaggiToUpdate.clear();
			    	        }
	    	            
	                    } else if (o instanceof ArrayList) {
	                    	
		            		// Every element is cast to PidRegistrato, so the list must hold only
		            		// those.
		            		for (Iterator iterator = ((ArrayList)o).iterator(); iterator.hasNext();) {
		        				PidRegistrato pidRegistrato= (PidRegistrato) iterator.next();
		        				long thresholdMillis = 500;
		        				
								// Example: if the last accepted reading for a pid was at 10,000
								// ms, one at 10,400 ms (gap 400) is skipped and one at 10,600 ms
								// (gap 600) is kept; a pid not yet in the map is always kept.
								boolean skip = ((lastPidSeen.containsKey(pidRegistrato.getPid())) &&
				    					
				    					// salto il pid se l'ultimo registrato per lo stesso pid
				    					// è stato letto da non più della soglia in millisecondi
            								(((pidRegistrato.getTsLetturaLoop().getTime() - ( ((PidRegistrato)lastPidSeen.get(pidRegistrato.getPid())).getTsLetturaLoop().getTime() ) ) <= thresholdMillis ))

								);
		    					
								if (!skip) {		
				    				/*
				    				 * aggiungo alla lista i pid mai visti o distanziati di oltre 500 millisecondi dall'ultimo registrato
				    				 */
									pidRegistratiToInsert.add(pidRegistrato);
				    				// Updated only for kept records, so a fast run of readings
				    				// keeps being compared with the same earlier one.
				    				lastPidSeen.put(pidRegistrato.getPid() , pidRegistrato);
								}
								
		        			}
		            		
	                	
	                		// Checked once per list after filtering, so one large list can push
	                		// the batch well past 21 before it is written.
	                		if (pidRegistratiToInsert.size()>20) {
		                        
		    	        		pidRegistratoDao.insertInTx(pidRegistratiToInsert);
		    	        		Log.d("SalvataggioDatiWorker","lunghezza pidRegistratiToInsert: " + pidRegistratiToInsert.size() + " eseguita !");
		    	        		/*
		    	                 * Cancello tutto in modo che al prossimo insert riscrivo solo i record nuovi
		    	                 */
		    	        		pidRegistratiToInsert.clear();
	                		}
	                	
	                    }
			            if (useLock) {
				            lock.unlock();
			        	}
	    	        
                } catch (InterruptedException e) {
                	// An interrupt is only logged; the loop continues and re-checks its condition.
                	Log.d("SalvataggioDatiWorker","Si è verificato un errore duranteo il poll dalla coda" + e.getMessage());
                }

            }
            
            // Writes whatever is still buffered once the loop has drained the queue.
            flushPending();

        	Log.d("SalvataggioDatiWorker","lunghezza della coda: " + queue.size());
        	Log.d("SalvataggioDatiWorker","lunghezza viaggiToUpdate: " + viaggiToUpdate.size() + " eseguita !");
        	Log.d("SalvataggioDatiWorker","lunghezza pidRegistratiToInsert: " + pidRegistratiToInsert.size() + " eseguita !");
        	
        	Log.d("SalvataggioDatiWorker","run: END");
        		
        		
        }
}
