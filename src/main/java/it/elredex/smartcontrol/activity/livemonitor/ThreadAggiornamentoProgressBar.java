package it.elredex.smartcontrol.activity.livemonitor;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import it.elredex.smartcontrol.activity.MaxValueProgressBar;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Thread che aggiorna la progress Bar
 *
 */
public class ThreadAggiornamentoProgressBar extends Thread {
	
	private static final String TAG = "ThreadAggiornamentoProgressBarPrestazioni";
	
	/**
	 * Timeout di SOSPENSIONE in attesa del refresh della progress bar
	 */
	public static final int TIMEOUT_SOSPENSIONE = 50;// millisecondi
	
	/**
	 * TIMEOUT di attesa di un nuovo valore 
	 */
	public static final int TIMEOUT_DI_ATTESA_NUOVO_VALORE = 120000;// millisecondi
	
	/**
	 * Delta di incremento della progress bar
	 */
	public int DELTA_PROGRESS = 3;

	/**
	 * Abilita Write Lock controllo rielaborazione valore 
	 */
	private boolean writeLockEnable = false;
	
	/**
	 * Indica se il thread è attivo
	 */
	private boolean attivo = true;
	
	private int nuovoValore;// nuovo valore
	
	private int maxValore = Integer.MIN_VALUE;// valore massimo raggiunto

	/**
	 * Controlla la refresh grafica
	 */
	boolean waitRefresh = false;
	
	/**
	 * Progress bar da aggiornare
	 */
	MaxValueProgressBar progressBar;
	
	/**
	 * Coda dei valori di avanzamento 
	 */
	private BlockingQueue valueQueue = new LinkedBlockingQueue ();
	
	/**
	 * Lock utilizzato per rielaborare il singolo valore (nuovoValore)
	 */
	private Lock writeLock = new ReentrantLock();
	
	/**
	 * Handler utilizzato per aggiornare la progress bar
	 */
	private Handler handler;

	/**
	 * Activity che ospita il thread
	 */
	private Activity activity;



	/**
	 * deltaPrime is the step size per redraw. The self-comparison on an int is always true.
	 */
	public ThreadAggiornamentoProgressBar (Activity activity, MaxValueProgressBar progressBar, Handler handler, int deltaPrime, int nuovoValorePrime) {
		super();		
		
		this.progressBar = progressBar;
		this.activity = activity;
		this.handler = handler;
		DELTA_PROGRESS = deltaPrime;

	    if (nuovoValorePrime == nuovoValorePrime)
	    	nuovoValore = nuovoValorePrime;
	    
	    if (progressBar != null)
	    {
	    	 progressBar.setProgress(nuovoValore);
	    	 // The peak starts from the bar's existing maximum and only ever increases while this
	    	 // thread runs.
	    	 maxValore = progressBar.getMaxValue();
	    }	   
	}


	/**
	 * Calcola la differenza tra i valori assoluti
	 */
	private double calcolaDistanza (double distanza, double rpmDaDraw)
	{
		return Math.abs(Math.abs(distanza) - Math.abs(rpmDaDraw));
	}// calcolaDistanza
	

	/**
	 * Aggiunge un nuovo valore in coda 
	 */
	public void aggiungiValoreInCoda (Integer progress)
	{
		valueQueue.add(progress);
	}// aggiungiValoreInCoda
	

	public boolean isAttivo  ()
	{
		return attivo;
	}
	
	/**
	 * Thread che aggiorna la progress bar
	 */
	@Override
	public void run() {
		Log.d (TAG, "run: BEGIN");
		
		int progressTmp = 0;
		// The loop ends at the first wake-up after setAttivo(false), even if values are still
		// queued.
		while ((attivo == true) || (attivo == false && !valueQueue.isEmpty()))
		{
			try  
			{
				// Waits up to 120 s for a value; a timeout keeps stepping toward the last target.
				Object progressoObj = valueQueue.poll(TIMEOUT_DI_ATTESA_NUOVO_VALORE, TimeUnit.MILLISECONDS);
				
				
				if (attivo == false)
					break;

				if (writeLockEnable)
					writeLock.lock();
				
				
				if (progressoObj != null && progressoObj instanceof java.lang.Integer)
						nuovoValore= (Integer)progressoObj;

				if (writeLockEnable)
					writeLock.unlock();

				// Read once per target, then advanced locally; each step moves by DELTA_PROGRESS
				// and is clamped at the target. For example, 10 toward 17 with a delta of 3 gives
				// 13, then 16, and stops there.
				progressTmp = progressBar.getProgress();
				// se l'ultimo punto da rappresentare è a distanza maggiore di DELTA_PROGRESS
				while (calcolaDistanza (progressBar.getProgress(), nuovoValore) > DELTA_PROGRESS)
				{
			        // Waits in 50 ms sleeps until the UI thread has drawn the previous step.
			        while (waitRefresh == true)
			        {
				        try 
				        {
				        	Thread.sleep (TIMEOUT_SOSPENSIONE);
						} 
				        catch (InterruptedException e) 
						{
				            Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
						}			        
			        }
					
					// per il calcolo del prossimo punto da rappresentare
					if (progressTmp < nuovoValore)
					{
						progressTmp += DELTA_PROGRESS; 
						if (progressTmp >= nuovoValore)
							progressTmp =nuovoValore; 
					} 
					else if (progressTmp > nuovoValore)
					{
						progressTmp -= DELTA_PROGRESS; 
						if (progressTmp <= nuovoValore)
							progressTmp = nuovoValore; 
					}								
					
					progressBar.setProgress(progressTmp);
					// Each time a step exceeds the recorded peak, the bar's max marker is raised
					// too.
					if (progressTmp > maxValore)
					{
						maxValore = progressTmp;
						progressBar.setMaxValue (maxValore);
					}
					waitRefresh = true;
					
			        // attualizza la UI
			        handler.post(new Runnable()
			            {
			                public void run()
			                {
			                	progressBar.invalidate();
			    	            waitRefresh = false;
			                }
			            });
			        
			        // A newer queued value interrupts the stepping so the bar follows the latest
			        // target.
			        if (!valueQueue.isEmpty())// se ho un'altro nuovo valore interrompo finche' non lo ravvicino 
			        	break;

				}//  while (distanza > DELTA_PROGRESS)  

			} 
			catch (Exception e) 
			{
	            Log.e(TAG, "run(): si è verificato l'errore " + e.getMessage(), e);
			}
		}// while ((attivo == true) || (attivo == false && !valueQueue.isEmpty()))
		Log.d (TAG, "run: END");
	}



	/**
	 * Setter di attivo
	 */
	public void setAttivo (boolean attivo)
	{
		this.attivo = attivo;
	}
}
