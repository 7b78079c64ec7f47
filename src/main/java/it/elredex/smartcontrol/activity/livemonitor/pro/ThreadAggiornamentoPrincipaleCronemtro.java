package it.elredex.smartcontrol.activity.livemonitor.pro;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ThreadAggiornamentoPrincipaleCronemtro extends Thread {
	
	/**
	 * L'intervallo di tempo 'in millisecondi' di attesa di un nuovo valore da utilizzare come il valore aggiornato da visualizzare sul quadrante del cruscotto
	 */
	public static final int TIMEOUT_DI_ATTESA_NUOVO_VALORE = 15000;
	
	private static final String TAG = "ThreadAggiornamentoPrincipaleCronemtro";

	private Activity activity;
	
	DrawQuadrantePrincipaleCronometro drawQuadrantePrincipaleCronometro;
	
	private boolean writeLockEnable = false;
	
	private boolean attivo = true;

	private double nuovoValoreSpeed = 0.0D;

	private double nuovoValoreTempo = 0.0D;

	/**
	 * Lista di appoggio con i nuovi valori da utilizzare per aggiornare il valore da plottare sul quadrante
	 */
	private BlockingQueue queue = new LinkedBlockingQueue();


	public double DELTA_SPEED;
	public double DELTA_CARICO = 3.0D;
	public double DELTA_TEMP_LIQUIDO = 3.0D;

	private Lock writeLock = new ReentrantLock();

	private Map mappaValore = null;

	private Handler handler;
	
	/**
	 * La piccola attesa nella gestione della sospensione in ms
	 */
	public static final int TIMEOUT_SOSPENSIONE = 10;


	public void aggiungiValoreInCoda(Double valore) {
		queue.add(valore);
	}
	
	public void aggiungiValoreInCoda(Map valore) {
		queue.add(valore);
	}
	
	/**
	 * Costruttore
	 * 
	 * @param activity
	 * @param drawQuadrantePrincipaleCronometro
	 * @param handler
	 * @param deltaSpeed
	 *            il delta di aggiornamento della velocità nel quadrante del cruscotto
	 * @param nuovoValoreSpeed
	 *            il valore iniziale di 'nuovoValoreSpeed' (ignorato se NaN)
	 */
	public ThreadAggiornamentoPrincipaleCronemtro(Activity activity, DrawQuadrantePrincipaleCronometro drawQuadrantePrincipaleCronometro, Handler handler, double deltaSpeed, double nuovoValoreSpeed) {
		super();
		this.drawQuadrantePrincipaleCronometro = drawQuadrantePrincipaleCronometro;
		this.activity = activity;
		this.handler = handler;
		DELTA_SPEED = deltaSpeed;
		
		// il confronto esclude il valore NaN
		if (nuovoValoreSpeed == nuovoValoreSpeed) {
			this.nuovoValoreSpeed = nuovoValoreSpeed;
		} 
		
		if (drawQuadrantePrincipaleCronometro != null) {
			// Puts the needle at the starting value before the thread runs.
			drawQuadrantePrincipaleCronometro.setSpeed((float) this.nuovoValoreSpeed);
		}
		
	}
	
	public boolean isAttivo() {
		return attivo;
	}
	
	@Override
	public void run() {
		Log.d(TAG, "run: BEGIN");
		while(attivo || (!attivo && !queue.isEmpty())) {
			try {
				//Nel caso durante il tempo di sospensione fossero comparsi più dati li elimino
				while(queue.size() > 1) {
					queue.remove();
				}
				// Waits up to TIMEOUT_DI_ATTESA_NUOVO_VALORE ms; on timeout null is returned and
				// the previously stored map is used again.
				Object object = queue.poll(TIMEOUT_DI_ATTESA_NUOVO_VALORE, TimeUnit.MILLISECONDS);
				// Once setAttivo(false) is seen after a poll, the loop ends without applying the
				// entry.
				if (attivo) {
					if(writeLockEnable)
						writeLock.lock();
					// Only Map entries replace mappaValore; Double entries are taken from the
					// queue but not applied.
					if(object != null && object instanceof Map) {
						mappaValore = (Map) object;
					}
					if(writeLockEnable)
						writeLock.unlock();
					nuovoValoreSpeed = (Double)mappaValore.get(13);
					nuovoValoreTempo = 0d;
					if (mappaValore.get(10066231) != null) {
						nuovoValoreTempo = (Double)mappaValore.get(10066231);
					}
					
					// Steps the needle toward the target every TIMEOUT_SOSPENSIONE ms until it
					// arrives or a new entry is queued. With speed 10, target 25 and DELTA_SPEED
					// 7, the needle goes 10, 17, 24, then is clamped to 25.
					do{
						if (drawQuadrantePrincipaleCronometro.getSpeed() != nuovoValoreSpeed
								|| drawQuadrantePrincipaleCronometro.getTime() != nuovoValoreTempo) {
							// attesa che viene sempre fatta
							try {
								Thread.sleep(TIMEOUT_SOSPENSIONE);
							} catch (InterruptedException e) {
								Log.e(TAG, "run(): si è verificato l'errore "+e.getMessage() , e);
							}
							
							if (drawQuadrantePrincipaleCronometro.getSpeed() != nuovoValoreSpeed) {
								
								double val = drawQuadrantePrincipaleCronometro.getSpeed();
	
								if (drawQuadrantePrincipaleCronometro.getSpeed() < nuovoValoreSpeed) {
									// Clamp so the step never overshoots the target going up.
									val = (val + DELTA_SPEED) > nuovoValoreSpeed ? nuovoValoreSpeed
											: (val + DELTA_SPEED);
								} else if (drawQuadrantePrincipaleCronometro.getSpeed() > nuovoValoreSpeed) {
									// Clamp so the step never undershoots the target going down.
									val = (val - DELTA_SPEED) <= nuovoValoreSpeed ? nuovoValoreSpeed
											: (val - DELTA_SPEED);
								}
								drawQuadrantePrincipaleCronometro.setSpeed((float) val);
	
							}
							// Time is applied at once, with no stepping.
							drawQuadrantePrincipaleCronometro.setTime((float) nuovoValoreTempo);
							// The redraw is posted through the handler so invalidate runs on the
							// handler's thread, not on this one.
							handler.post(new Runnable() {
								@Override
								public void run() {
									drawQuadrantePrincipaleCronometro.invalidate();
								}
							});
							
						} else {
							break;
						}
					}while(queue.isEmpty());
				} else
					break;
			} catch (Exception e) {
				Log.e(TAG, "run(): si è verificato l'errore "+e.getMessage() , e);
			}
		}
		Log.d(TAG, "run: END");
	}

	public void setAttivo(boolean attivo) {
		this.attivo = attivo;
	}
	
}
