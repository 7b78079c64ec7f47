package it.elredex.smartcontrol.activity.livemonitor;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Thread che aggiorna il quadrante dei giri/minuto (View Qudrante Contagiri)
 *
 */
public class ThreadAggiornamentoContaGiri extends Thread {
	
	private static final String TAG = "ThreadAggiornamentoContaGiri";
	
	/**
	 * Timeout di SOSPENSIONE in attesa del refresh del quadrante
	 */
	public static final int TIMEOUT_SOSPENSIONE = 30;// millisecondi
	
	/**
	 * TIMEOUT di attesa di un nuovo valore 
	 */
	public static final int TIMEOUT_DI_ATTESA_NUOVO_VALORE = 15000;// millisecondi
	
	/**
	 * Delta di incremento rpm
	 */
	public double DELTA_RPM;

	/**
	 * Abilita Write Lock controllo rielaborazione valore 
	 */
	private boolean writeLockEnable = false;
	
	/**
	 * Indica se il thread è attivo
	 */
	private boolean attivo = true;
	
	private double nuovoValore = 0;// nuovo valore in rpm da rappresentare

	/**
	 * Controlla la refresh grafica
	 */
	boolean waitRefresh = false;
	
	/**
	 * Quadrante del DashBoard
	 */
	DrawQuadranteRpm drawQuadranteRpm;
	
	/**
	 * Coda dei valori in rpm 
	 */
	private BlockingQueue valueQueue = new LinkedBlockingQueue ();
	
	/**
	 * Lock utilizzato per rielaborare il singolo valore (nuovoValore)
	 */
	private Lock writeLock = new ReentrantLock();
	
	/**
	 * Handler utilizzato per aggiornare l'interno quadrante
	 */
	private Handler handler;

	/**
	 * Activity che ospita il thread
	 */
	private Activity activity;



	/**
	 * A NaN starting value is ignored and the dial starts at 0.
	 */
	public ThreadAggiornamentoContaGiri (Activity activity, DrawQuadranteRpm drawQuadranteRpm, Handler handler, double deltaRpm, double nuovoValoreRpm) {
		super();		
		
		this.drawQuadranteRpm = drawQuadranteRpm;
		this.activity = activity;
		this.handler = handler;
		DELTA_RPM = deltaRpm;

	    // esclude NaN
	    if (nuovoValoreRpm == nuovoValoreRpm)
	    	nuovoValore = nuovoValoreRpm;
	    
	    if (drawQuadranteRpm != null)
	    {
	    	 drawQuadranteRpm.setRpm((float)nuovoValore);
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
	 * Aggiunge un nuovo valore in coda in RPM
	 * @param rpm
	 */
	public void aggiungiValoreInCoda (Double rpm)
	{
		valueQueue.add(rpm);
	}// aggiungiValoreInCoda
	

	public boolean isAttivo  ()
	{
		return attivo;
	}
	
	/**
	 * Thread che aggiorna il quadrante
	 */
	@Override
	public void run() {
		Log.d (TAG, "run: BEGIN");
		
		double rpmTmp = 0.f;

		// The queue is drained only while the thread is active: after setAttivo(false), the check
		// after poll exits at the next wake-up even if values remain.
		while ((attivo == true) || (attivo == false && !valueQueue.isEmpty()))
		{
			try  
			{
				// Waits up to 15 s; a null result keeps the previous target, and the dial keeps
				// easing toward it.
				Object rpmObj = valueQueue.poll(TIMEOUT_DI_ATTESA_NUOVO_VALORE, TimeUnit.MILLISECONDS);
				
				
				if (attivo == false)
					break;

				if (writeLockEnable)
					writeLock.lock();
				
				
				if (rpmObj != null && rpmObj instanceof java.lang.Double)
						nuovoValore= (Double)rpmObj;

				if (writeLockEnable)
					writeLock.unlock();

				// se l'ultimo punto da rappresentare è a distanza maggiore of DELTA_RPM
				while (calcolaDistanza (drawQuadranteRpm.getRpm(), nuovoValore) > DELTA_RPM)
				{
			        // Does not draw the next step until the UI thread has invalidated the previous
			        // one, so steps are not merged; it polls every 30 ms.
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
					rpmTmp = drawQuadranteRpm.getRpm();
					
					// per il calcolo del prossimo punto da rappresentare
					if (drawQuadranteRpm.getRpm() < nuovoValore)
					{
						rpmTmp += DELTA_RPM; 
						if (rpmTmp >= nuovoValore)
							rpmTmp =nuovoValore; 
					} 
					else if (drawQuadranteRpm.getRpm() > nuovoValore)
					{
						rpmTmp -= DELTA_RPM; 
						if (rpmTmp <= nuovoValore)
							rpmTmp = nuovoValore; 
					}								
					 
					drawQuadranteRpm.setRpm ((float)rpmTmp);
					waitRefresh = true;
				        
			        // attualizza la UI
			        handler.post(new Runnable()
			            {
			                public void run()
			                {
			        	    	drawQuadranteRpm.invalidate();
			    	            waitRefresh = false;
			                }
			            });
			        
			        // Leaves the stepping loop early when a newer target is queued, so the dial
			        // heads for the latest value instead of finishing the old one.
			        if (!valueQueue.isEmpty())// se ho un'altro nuovo valore interrompo finche' non lo ravvicino 
			        	break;

				}// while (distanza > DELTA_RPM)  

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
