/*
 * Shows the start-and-stop figures read from the connected OBD data thread: the on/off state, a
 * percentage level drawn over an image, the start-and-stop duration, the time the vehicle stood
 * still, and the estimated fuel and money saved. updateStartAndStopDataActivity reads the values
 * on the calling thread and then posts one Runnable through the handler, which writes them into
 * the views. Updates run from onCreate, onStart and onResume, and on each
 * NuovoParametroDisponibile message. Those messages arrive only while the handler is registered
 * with SmartControlService, from onResume until onPause. onCreate must finish first, because the
 * update uses the views and the overlay it creates.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.elredex.model.Measurement;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.bo.RifornimentiRepository;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.Rifornimenti;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.NumberUtil;

import java.text.NumberFormat;

public class StartAndStopActivity   extends BaseActivity {
	
	private static final String TAG = "StartAndStopActivity";
	
	/**
	 * Static, yet loaded again in every onCreate, so every instance shows the drawables of the
	 * most recently created activity's resources.
	 */
	static Drawable icOff; 
	static Drawable icOn; 
	ImageView imgStartAndStopInCorso;
	/**
	 * Set and cleared only inside handleMessage, so a message that arrives while an update is
	 * running is dropped instead of queued.
	 */
	boolean inUpdate = false;
	private Handler handler;
	TextView livelloPercentualeStartAndStop;
	TextView valorePercorenza;
	TextView startAndStopText;
	TextView durataStartAndStop;
	TextView tempoVeicoloFermo;
	TextView carburanteRisparmiato;
	TextView denaroRisparmiato;
	DrawPercentualeStartAndStop drawPercentualeStartAndStop;
	private ImageView imgLivelloStartAndStop;
	private NumberFormat numberFormat;
	private Double costoCarburante = null;

	private void avviaThreadAggiornamento ()
	{
		Log.d(TAG, "avviaThreadAggiornamento: BEGIN");
		try
		{
			// leggo e aggiorno i dati dell'activity dall'ultima istanza in memoria
			updateStartAndStopDataActivity();
		}
		catch (Exception e)
		{
			Log.e(TAG, "avviaThreadAggiornamento: si è verificato l'errore " + e.getMessage(), e);
		}
	
		Log.d(TAG, "avviaThreadAggiornamento: END");		
	}
	
	private void fermaThreadAggiornamento ()
	{
		Log.d(TAG, "fermaThreadAggiornamento: BEGIN");
		
		Log.d(TAG, "fermaThreadAggiornamento: END");		
	}

	
	// nasconde la riga se il viaggio corrente è solo GPS
	private void initSoloGPS ()
	{
		// deviceConnection is a static field and may be null, for example before any connection
		// exists; in that case no row is hidden.
		ObdDataThread connection = SmartControlActivity.deviceConnection;
		Viaggio currentTrip = connection != null ? connection.getViaggio() : null;
		// getSoloGPS returns a boxed Boolean, so the null check keeps a missing flag from throwing
		// while it is unboxed.
		if (currentTrip != null && currentTrip.getSoloGPS() != null && currentTrip.getSoloGPS())
		{
			 nascondiRiga (ActivityResourceIds.tableRow3, ActivityResourceIds.tableRow3Line); 
		}
		
	}// initSoloGPS ()
	

	/**
	 * Nasconde la riga indicata e la relativa linea di separazione
	 */
	private void nascondiRiga(int tableRowId, int lineId)
	{
		// When the row id is not in the current layout, findViewById returns null and nothing is
		// hidden, not even the separator line.
		TableRow reportGuastiTableRow = (TableRow)findViewById(tableRowId);
		if (reportGuastiTableRow != null)
		{
			reportGuastiTableRow.setVisibility(View.GONE);
			View reportGuastiLine = findViewById(lineId);
			if (reportGuastiLine != null)
			{
				reportGuastiLine.setVisibility(View.GONE);
			}
		} // if (reportGuastiTableRow != null)

	}
	
	  /** Called when the activity is first created. */
	  @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(Layout.start_and_stop_tab);

		icOn = this.getResources().getDrawable(Drawable2.start_and_stop_on);
		icOff = this.getResources().getDrawable(Drawable2.start_and_stop_off);
		Log.d ("StartAndStopActivity onCreate", "begin");

		livelloPercentualeStartAndStop = (TextView)findViewById(ActivityResourceIds.livelloPercentualeStartAndStop);			
		valorePercorenza = (TextView)findViewById(ActivityResourceIds.valore_percorrenza);			
		startAndStopText = (TextView)findViewById(ActivityResourceIds.start_and_stop);			
		durataStartAndStop  = (TextView)findViewById(ActivityResourceIds.durataStartAndStop);	
		tempoVeicoloFermo  = (TextView)findViewById(ActivityResourceIds.tempoVeicoloFermo);	
		carburanteRisparmiato  = (TextView)findViewById(ActivityResourceIds.carburanteRisparmiato);	
		denaroRisparmiato  = (TextView)findViewById(ActivityResourceIds.denaroRisparmiato);

		numberFormat = NumberFormat.getInstance();
		numberFormat.setMaximumFractionDigits(2);

		handler = new Handler ();

		imgLivelloStartAndStop = (ImageView)findViewById(ActivityResourceIds.img_livello_start_and_stop);
		
		imgStartAndStopInCorso = (ImageView)findViewById(ActivityResourceIds.img_start_and_stop_in_corso);
		
	    int[] imgPosition = new int[2];
	    imgLivelloStartAndStop.getLocationInWindow(imgPosition);	    

	    
	    // TYPE_NULL keeps the soft keyboard from opening when the field is focused, so the field
	    // only displays text.
	    final EditText editTextLabelConsumoMedio = (EditText)findViewById(ActivityResourceIds.editTextLabelConsumoMedio);			
	    if (editTextLabelConsumoMedio != null)
	    {
	    	editTextLabelConsumoMedio.setInputType(InputType.TYPE_NULL);
	    }
	    
	    MazdaParamUtility.showCurrentUnit (this, 2);
		    
		
        // Replaces the Handler created above. This is the one registered in onResume, so it
        // receives the service events and also runs the UI Runnables posted by the update.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
            	try
            	{
	            	Bundle data = msg.getData();
	            	// When the bundle has no "evento" entry, eventType is null and equals throws;
	            	// the catch below logs the error and the message is ignored.
	            	EventType eventType = (EventType) data.getSerializable("evento");
	             
	                if (eventType.equals(EventType.NuovoParametroDisponibile))
	                {
		                // Here this is the Handler itself, not the activity, so the lock only
		                // serializes message handling. updateStartAndStopDataActivity also holds
		                // the activity's own monitor.
		                synchronized (this)
		                {
		                	if (!inUpdate)
		                	{
		                		inUpdate = true;
		                		updateStartAndStopDataActivity();
		        	            // updateStartAndStopDataActivity catches every exception it
		        	            // raises, so this reset is always reached and the flag cannot stay
		        	            // stuck at true.
		        	            inUpdate = false;
		                	}// if (!inUpdate)
		                }// synchronized (this)
	                }// if (eventType.equals(EventType.NuovoParametroDisponibile))
            	}// try
        		catch (Exception ex)
        		{
        			String message = "si è verificato l'errore " + ex.getMessage();
   		            Log.e(TAG, message, ex);
        		}
 
            }// handleMessage
        };
        

        // The cast requires the image in the layout to be a bitmap; any other drawable throws here
        // and onCreate fails.
        final BitmapDrawable bitmapDrawable =  (BitmapDrawable) imgLivelloStartAndStop.getDrawable();
        int width = bitmapDrawable.getBitmap().getWidth();
        int heigth = bitmapDrawable.getBitmap().getHeight();

        
        // The overlay takes margins that are fixed against the bitmap size. For a 200x100 bitmap
        // the arguments are 20, 75, 180, 70.
        drawPercentualeStartAndStop = new DrawPercentualeStartAndStop (this, 20, heigth-25, width-20, heigth-25-5);
        
        // The overlay gets the bitmap's size, so it covers the image exactly inside the
        // RelativeLayout.
        ViewGroup.LayoutParams viewGroupLayout = new ViewGroup.LayoutParams (width, heigth);
        drawPercentualeStartAndStop.setLayoutParams(viewGroupLayout);

        
        RelativeLayout relativeLayout = 
        	(RelativeLayout)findViewById(ActivityResourceIds.relative_layout_img_livello_start_and_stop);
        relativeLayout.addView(drawPercentualeStartAndStop);
        

		// Fills the views once at creation, before any service message can arrive. The solo-GPS
		// row is hidden afterwards.
		avviaThreadAggiornamento ();
		initSoloGPS ();
		
		Log.d ("StartAndStopActivity onCreate", "end");		

	  }
	  
	

	@Override
	protected void onDestroy() 
	{
	    // fermaThreadAggiornamento only writes log lines, so stopping or destroying the activity
	    // ends no background work.
	    fermaThreadAggiornamento ();
	    super.onDestroy();
	}	

	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Pairs with the registration in onResume, so events stop reaching this activity while it
		// is not in the foreground.
		SmartControlService.unregisterHandler (handler);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		SmartControlService.registerHandler (handler);
		// Refreshes at once on resume, so the screen does not keep stale values until the next
		// parameter event.
		updateStartAndStopDataActivity ();
	}	
	
	@Override
	protected void onStart() 
	{	    
		super.onStart();
		// avviaThreadAggiornamento starts no thread. It runs one synchronous update and logs any
		// exception.
		avviaThreadAggiornamento ();
	}
	
	@Override
	protected void onStop() 
	{
	    super.onStop();
	    fermaThreadAggiornamento ();
	}		
	
	
	/**
	 * Aggiorna i dati dell'activity
	 */
	public synchronized void updateStartAndStopDataActivity ()
	{		
		try
		{
			ObdDataThread obdDataThread = SmartControlActivity.deviceConnection;
			if (obdDataThread != null)
			{
				// These defaults are what gets shown when a measurement is missing or invalid:
				// level 0, state Off, and no text change for the NaN times or the null
				// descriptions.
				long livelloStartAndStop = 0;
				String percorrenzaUnit = "";
				double tempoStartAndStop = Double.NaN;
				double tempoVeicoloFermo = Double.NaN;
				boolean startAndStop = false;
				String carburanteRisparmiatoDescr = null;
				String denaroRisparmiatoDescr = null;
				
				// The inner try keeps every value read before a failure, so a partial result is
				// still posted to the UI.
				try
				{
					Measurement measurement = obdDataThread.getParameter (Integer.valueOf(10066230));// PID stato start and stop (ON/OFF)
					if (measurement != null && measurement.isValid())
					{
						startAndStop = measurement.evaluate();
					}
					
					Log.d(TAG, "updateStartAndStopDataActivity startAndStop="+startAndStop);

					measurement = obdDataThread.getParameter(Integer.valueOf(10066229));// PID valore start and stop Livello percentuale
					if (measurement != null && measurement.isValid())
						livelloStartAndStop = (long)measurement.getValue();
				
					measurement = obdDataThread.getParameter(Integer.valueOf(10066227));//Durata Start And Stop
					if (measurement != null)
						tempoStartAndStop = measurement.getValue();
			
					measurement = obdDataThread.getParameter(Integer.valueOf(10066228));//Tempo veicolo fermo
					if (measurement != null && measurement.isValid())
						tempoVeicoloFermo = measurement.getValue();				
					
					Viaggio viaggio = obdDataThread.getViaggio();
					if (viaggio != null && NumberUtil.isFiniteNumber (tempoStartAndStop))
					{
						TripManager tripManager = new TripManager ();
						// The duration is truncated to a long before it goes to the estimate, so
						// any fraction is dropped.
						double fuelUsed = tripManager.estimateFuelUsed(viaggio, (long)tempoStartAndStop);
						fuelUsed = UnitConverter.litresToGallons (fuelUsed);
						// The correction divisor depends on the car profile and, when present,
						// multiplies the fuel value.
						Double correctionDivisor = UnitConverter.getConsumptionCorrectionDivisor (viaggio.getProfiloAuto());
						if (correctionDivisor != null)
						{	
							fuelUsed *= correctionDivisor;
						}
							
						// Zero, negative, NaN or infinite fuel values leave both descriptions
						// null, so the fields keep their previous text.
						if (NumberUtil.isFiniteNumber (fuelUsed) && fuelUsed > 0)
						{
							// The number and the volume unit are joined with no space. For
							// example, 0.12345 becomes "0.123" followed by the unit, using the
							// default locale's decimal separator.
							carburanteRisparmiatoDescr = String.format("%.3f"+UnitConverter.getVolumeUnit(), fuelUsed);
							RifornimentiRepository rifornimentiRepository = new RifornimentiRepository ();
							// Looks for the refill record that matches the trip's car profile and
							// start timestamp. Without one, only the fuel figure is shown.
							Rifornimenti lastRefill = rifornimentiRepository.findByProfileAndDate(viaggio.getProfiloAuto(), viaggio.getTsInizioViaggio());
							if (lastRefill != null)
							{
								Double prezzoCarburante = lastRefill.getPrezzoCarburante();
								// Unboxing a null price throws, and the outer catch
								// then skips the money figure.
								double costoRisparmiato = fuelUsed  * prezzoCarburante;
								// For example, 0.5 units of fuel at a price of 1.8 gives 0.9,
								// shown as "0.90" followed by the currency symbol.
								denaroRisparmiatoDescr =  String.format("%.2f"+LabelUtility.getCurrencySymbol(), costoRisparmiato);										
							}										
						}										
					}
				}
				catch (Exception e)
				{
					Log.e(TAG, "si è verificato l'errore " + e.getMessage(), e);
				}
				
				// copia in final per il thread sottostante
				final long myLivelloStartAndStop = livelloStartAndStop; 
				final String myPercorrenzaUnit = percorrenzaUnit;
				final boolean myStartAndStop = startAndStop;
				final double myTempoVeicoloFermo = tempoVeicoloFermo;
				final double myTempoStartAndStop = tempoStartAndStop;
				final String myCarburanteRisparmiatoDescr = carburanteRisparmiatoDescr;
				final String myDenaroRisparmiatoDescr = denaroRisparmiatoDescr;
				
				
		        // attualizza la UI
		        Runnable r = new Runnable()
		            {
		                public void run()
		                {
		        			drawPercentualeStartAndStop.setPercentualeStartAndStop(myLivelloStartAndStop);
		        			drawPercentualeStartAndStop.invalidate();

		    				// When the level is not a valid long, the configured
		    				// maximum-percentage label is shown instead of a number.
		    				if (NumberUtil.isValidLong(myLivelloStartAndStop))
		    					livelloPercentualeStartAndStop.setText (String.format("%d", myLivelloStartAndStop) + " %" );
		    				else
		    					livelloPercentualeStartAndStop.setText (LabelUtility.getLabel("label_massima_percentuale", getApplicationContext()));				
		    					

		        			if (NumberUtil.isFiniteNumber (Double.NaN))
		        				valorePercorenza.setText(String.format("%.2f", Double.NaN) + " " + myPercorrenzaUnit);
		    		
		    				// The On state is drawn in red and the Off state in white, each with
		    				// its matching icon.
		    				if(myStartAndStop == true)
		    				{
		    					imgStartAndStopInCorso.setImageDrawable(icOn);
		    					startAndStopText.setText("On");
		    					startAndStopText.setTextColor(Color.RED);
		    				}
		    				else
		    				{
		    					imgStartAndStopInCorso.setImageDrawable(icOff);
		    					startAndStopText.setText("Off");
		    					startAndStopText.setTextColor(Color.WHITE);
		    				}
		    		 		    			
		    				if (NumberUtil.isFiniteNumber (myTempoStartAndStop))
		    				{
				                // The value is treated as seconds and shown as minutes:seconds.
				                // For example, 125 gives 125 % 60 = 5 and 125 / 60 = 2.08,
				                // truncated to "02:05". From 6000 upward the minutes take three
				                // digits.
				                double timeSec = myTempoStartAndStop % 60;
				                double timeMin = myTempoStartAndStop / 60;
		    					durataStartAndStop.setText(String.format(String.format ("%02d:%02d", (int)timeMin, (int)timeSec) ));						
		    				}
		    				
		    				if (NumberUtil.isFiniteNumber (myTempoVeicoloFermo))
		    				{
				                double timeSec = myTempoVeicoloFermo % 60;
				                double timeMin = myTempoVeicoloFermo / 60;
		    					// The qualified name is needed because the local variable
		    					// tempoVeicoloFermo hides the field with the same name.
		    					StartAndStopActivity.this.tempoVeicoloFermo.setText(String.format(String.format ("%02d:%02d", (int)timeMin, (int)timeSec) ));						
		    				}			
		    				
		    				// A null description leaves the last text in place, so a failed
		    				// computation never clears a figure shown earlier.
		    				if (myCarburanteRisparmiatoDescr != null)
		    					carburanteRisparmiato.setText (myCarburanteRisparmiatoDescr);
		    				
		    				if (myDenaroRisparmiatoDescr != null)
		    					denaroRisparmiato.setText (myDenaroRisparmiatoDescr);
		       				    			
		                }//run()
		            };
		        
		        // The Runnable runs on the thread whose Looper the handler was bound to in
		        // onCreate, which is the main thread, so the views are written only from there.
		        handler.post (r);		        
			}//if (obdDataThread != null)
		}
		catch (Exception e)
		{
			String message = "updateStartAndStopDataActivity: si è verificato l'errore " + e.getMessage();
            Log.e(TAG, message, e);			
		}
	}
	
}
