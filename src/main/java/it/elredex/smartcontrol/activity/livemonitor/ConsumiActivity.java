package it.elredex.smartcontrol.activity.livemonitor;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.elredex.model.Measurement;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.NumberUtil;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;

/**
 * Consumption tab. It shows live fuel level, average consumption, distance, range and
 * per-road-type shares, refreshed by events that arrive on the handler registered in onResume.
 */
public class ConsumiActivity extends BaseActivity {
	ProgressBar progressBarConsumoMedio;
	ProgressBar progressBarCarburantePrestazioni;
	
	TextView consumoMedioText;
	TextView consumoMedioUnitaDiMisuraText;
	
    TextView consumoMedioUrbanoText;
    TextView consumoMedioUrbanoUnitaDiMisuraText;
	
	TextView consumoMedioExtraurbanoText;
	TextView consumoMedioExtraurbanoUnitaDiMisuraText;
	
    TextView consumoMedioAutostradaText;
    TextView consumoMedioAutostradaUnitaDiMisuraText;
	
	TextView autonomiaCarburanteText;
	TextView autonomiaCarburanteUnitaMisuraText;
	
	TextView valorePercorrenza;
	TextView valorePercorrenzaUnitaMisura;
	
	TextView valorePercentualePercorsoUrbano;
	TextView valorePercentualePercorsoExtraurbano;
	TextView valorePercentualePercorsoAutostrada;
	
	TextView valoreCostoViaggio;
	TextView valoreCostoViaggioUnitaMisura;
	
	TextView valoreLitriConsumati;
	TextView valoreLitriConsumatiUnitaMisura;
	TextView livelloCarburante;
	TextView carburanteRimanenteLitri;
	TextView carburanteRimanenteLitriUnitaMisura;
	
	static Drawable icRiservaOn;
	static Drawable icRiservaOff;
	

	DrawLivelloCarburante drawLivelloCarburante;
	private TextView descrizioneLivelloCarburante;
	
	private static final String TAG = "ConsumiActivity";

	/**
	 * Reserve threshold, in the units of getFuelLevel(). The reserve icon turns on below 13.5 and
	 * is only evaluated when the level is positive.
	 */
	static final double RISERVA_PERC = 13.5D;

	ImageView imgLivelloCarburante;
	ImageButton imgButtonRiserva;
	

    boolean inUpdate=false;
    
    private NumberFormat nf;
    private Handler handler;
    
    /**
     * Filled by initProgressBar. It already includes the trip correction divisor when one is set.
     */
    Double consumoMedioAtteso;

    /**
     * Sets the consumption bar's maximum to 1.33 times the expected consumption of the current
     * trip's car profile, truncated to int. For example, 6.0 expected with divisor 1.0 gives 7.98,
     * so the maximum is 7. It falls back to 40 when there is no connection, trip, profile or
     * expected value.
     */
    final void initProgressBar(){
    	if (progressBarConsumoMedio!=null) {
    		int newMax = 40;
	    	if (SmartControlActivity.deviceConnection!=null) {
				Viaggio tripCorrente = SmartControlActivity.deviceConnection.getViaggio();
				if (tripCorrente!=null) {
					ProfiloAuto currentProfile = tripCorrente.getProfiloAuto();
					if (currentProfile!=null) {
						consumoMedioAtteso = currentProfile.getConsumoMedioAtteso();
						if (consumoMedioAtteso!=null) {
			        		// applico il correttivo ai consumi
			        		Double tripCorrectionDivisor = UnitConverter.getTripCorrectionDivisor();
			        		// A NaN divisor is skipped so the maximum never becomes NaN, which the
			        		// int cast would turn into 0.
			        		if (tripCorrectionDivisor!=null && !tripCorrectionDivisor.isNaN()) {
			        			consumoMedioAtteso *= tripCorrectionDivisor.doubleValue();
			        		}
			        		double percentuale = 1.33d;
							newMax = (int) (consumoMedioAtteso * percentuale);
						}
					}
				}
			}
			progressBarConsumoMedio.setMax(newMax);
    	}
	}

	/**
	 * Assumes deviceConnection is not null here. For GPS-only trips it hides table row 3 and its
	 * separator line.
	 */
	private void initSoloGPS() {
		Viaggio tripCorrente = SmartControlActivity.deviceConnection.getViaggio();
		if (tripCorrente!=null) {
			if (tripCorrente.getSoloGPS()!=null && tripCorrente.getSoloGPS()) {
				nascondiRiga(ActivityResourceIds.tableRow3, ActivityResourceIds.tableRow3Line);
			}
		}
	}


	/**
	 * The separator line is hidden only when the row itself exists.
	 */
	private void nascondiRiga(int tableRowId, int tableRowLineId) {
		TableRow row = (TableRow) findViewById(tableRowId);
		if (row!=null) {
			row.setVisibility(View.GONE);
			View line = findViewById(tableRowLineId);
			if (line!=null) {
				line.setVisibility(View.GONE);
			}
		}
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.consumitab);
        
        // These drawables are static, so every instance of this activity shares them. They are
        // reloaded on each onCreate.
        icRiservaOn = getResources().getDrawable(Drawable2.ic_riserva_on);
        icRiservaOff = getResources().getDrawable(Drawable2.ic_riserva_off);
        
        Log.d("ConsumiActivity onCreate", "begin");
        
       
        progressBarConsumoMedio = (ProgressBar) findViewById(ActivityResourceIds.progressBarConsumoMedio);
        
        progressBarCarburantePrestazioni = (ProgressBar) findViewById(ActivityResourceIds.progressBarCarburantePrestazioni);
        progressBarCarburantePrestazioni.setMax(100);
        
        consumoMedioText = (TextView) findViewById(ActivityResourceIds.consumoMedio);
        consumoMedioUnitaDiMisuraText = (TextView) findViewById(ActivityResourceIds.consumoMedioUnitaDiMisura);

        consumoMedioUrbanoText = (TextView) findViewById(ActivityResourceIds.consumoMedioUrbano);
        consumoMedioUrbanoUnitaDiMisuraText = (TextView) findViewById(ActivityResourceIds.consumoMedioUrbanoUnitaDiMisura);

        consumoMedioExtraurbanoText = (TextView) findViewById(ActivityResourceIds.consumoMedioExtraurbano);
        consumoMedioExtraurbanoUnitaDiMisuraText = (TextView) findViewById(ActivityResourceIds.consumoMedioExtraurbanoUnitaDiMisura);

        consumoMedioAutostradaText = (TextView) findViewById(ActivityResourceIds.consumoMedioAutostrada);
        consumoMedioAutostradaUnitaDiMisuraText = (TextView) findViewById(ActivityResourceIds.consumoMedioAutostradaUnitaDiMisura);

        livelloCarburante = (TextView) findViewById(ActivityResourceIds.livelloCarburante);
        carburanteRimanenteLitri = (TextView) findViewById(ActivityResourceIds.carburanteRimanenteLitri);
        carburanteRimanenteLitriUnitaMisura = (TextView) findViewById(ActivityResourceIds.carburanteRimanenteLitriUnitaDiMisura);
        descrizioneLivelloCarburante = (TextView) findViewById(ActivityResourceIds.labelDescrizioneContachilometri);
        valoreLitriConsumati = (TextView) findViewById(ActivityResourceIds.valore_litri_consumati);
        valoreLitriConsumatiUnitaMisura = (TextView) findViewById(ActivityResourceIds.valoreLitriConsumatiUnitaDiMisura);
        
        valoreCostoViaggio = (TextView) findViewById(ActivityResourceIds.valore_costo_viaggio);
        valoreCostoViaggioUnitaMisura = (TextView) findViewById(ActivityResourceIds.valoreCostoViaggioUnitaDiMisura);
        
        valorePercorrenza = (TextView) findViewById(ActivityResourceIds.valore_percorrenza);
        valorePercorrenzaUnitaMisura = (TextView) findViewById(ActivityResourceIds.valorePercorrenzaUnitaDiMisura);

        autonomiaCarburanteText = (TextView) findViewById(ActivityResourceIds.valore_autonomia_carburante);
        autonomiaCarburanteUnitaMisuraText = (TextView) findViewById(ActivityResourceIds.valoreAutonomiaCarburanteUnitaDiMisura);
        
        valorePercentualePercorsoUrbano = (TextView) findViewById(ActivityResourceIds.percentualePercorsoUrbano);
        valorePercentualePercorsoExtraurbano = (TextView) findViewById(ActivityResourceIds.percentualePercorsoExtraurbano);
        valorePercentualePercorsoAutostrada = (TextView) findViewById(ActivityResourceIds.percentualePercorsoAutostrada);
        
        // bottone di stato della riserva
        imgButtonRiserva = (ImageButton) findViewById(ActivityResourceIds.img_button_riserva);
        
        // click sulla legenda del tipo strada
        View.OnClickListener listenerlegenda = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LabelUtility.showRoadTypeLegend(ConsumiActivity.this);
			}
		};
		
		ImageView img_urbana = (ImageView) findViewById(ActivityResourceIds.img_strada_urbana);
		if (img_urbana!=null) img_urbana.setOnClickListener(listenerlegenda);
		ImageView img_extraurbana = (ImageView) findViewById(ActivityResourceIds.img_extraurbana);
		if (img_extraurbana!=null) img_extraurbana.setOnClickListener(listenerlegenda);
		ImageView img_autostrada = (ImageView) findViewById(ActivityResourceIds.img_autostrada);
		if (img_autostrada!=null) img_autostrada.setOnClickListener(listenerlegenda);
		
		nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);;
       
    	// The handler is created in onCreate, so handleMessage runs on that thread. The same
    	// handler also receives the Runnable posted by updateConsumiActivity.
    	handler = new Handler(){
        	@Override
			public void handleMessage(Message msg) {
        		try {
	        		// A message without an "evento" entry throws here and is only logged by the
	        		// catch below.
	        		EventType evento = (EventType) msg.getData().getSerializable("evento");
	        		if (evento.equals(EventType.NuovoParametroDisponibile)) {
	        			// aggiorno i dati solamente se la precedente elaborazione e' 
	        			// conclusa per evitare sovrapposizioni            		
	        			synchronized(this) {
						    // New-parameter events are dropped while an earlier update is still
						    // running. The flag is reset only when updateConsumiActivity returns
						    // normally.
						    if (!inUpdate) {
						    	inUpdate=true;
				        		updateConsumiActivity();
					    		inUpdate=false;
						    }
	        			}
					} else {
						// A new trip can change the car profile, so the bar maximum is recomputed
						// before the values are refreshed. This path does not check inUpdate.
						if (evento.equals(EventType.NuovoViaggio)) {
							initProgressBar();
							updateConsumiActivity();
						}
					}
				} catch (Exception e) {
		    		Log.e(TAG,"si è verificato l'errore "+e.getMessage(), e);
				}
         	}
        };
	    
        int[] xy = new int[2];
        imgLivelloCarburante = (ImageView) findViewById(ActivityResourceIds.img_livello_carburante);
        imgLivelloCarburante.getLocationInWindow(xy);
        BitmapDrawable bmp = ((BitmapDrawable)imgLivelloCarburante.getDrawable());
        int width = bmp.getBitmap().getWidth();
    	int height = bmp.getBitmap().getHeight();
    	
	    double x = 0;
	    double y = 0;
		x += width;
	    y += height;
	    y = y + (-(height/4));
	    
	    if ((imgLivelloCarburante!=null && imgLivelloCarburante.getVisibility()==View.VISIBLE)) {
	    	// The overlay is sized to the fuel image bitmap. For a 200x100 bitmap the centre is at
	    	// (103, 75) and both radius arguments are 80. It is created only when the image is
	    	// visible, and the update Runnable checks the same condition before using it.
	    	drawLivelloCarburante = new DrawLivelloCarburante(this, width/2+3, height - height/5 - 5, width*4/10,width*4/10);
	    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width,height);
	    	drawLivelloCarburante.setLayoutParams(lp);
	    	
	    	RelativeLayout main = (RelativeLayout) findViewById(ActivityResourceIds.relative_layout_img_livello_carburante);
			main.addView(drawLivelloCarburante);
       }
	    
        MazdaParamUtility.showCurrentUnit(this, 2);
        
	    String costoViaggioLabel = LabelUtility.getLabel("livello_massimo_costo_viaggio", getApplicationContext());
	    // The label is a MessageFormat pattern, and the currency symbol fills its {0} placeholder.
	    costoViaggioLabel=MessageFormat.format(costoViaggioLabel, LabelUtility.getCurrencySymbol());
	    TextView costoviaggio = (TextView) findViewById(ActivityResourceIds.valore_costo_viaggio);
	    costoviaggio.setText(costoViaggioLabel);
        
	    // Tapping the fuel widgets opens the car profile of the open trip. With no open trip it
	    // opens the profile list.
	    View.OnClickListener listener = new View.OnClickListener() {
	    	public void onClick(View paramView) {
	    	   try {
	    		   if (SmartControlActivity.deviceConnection.isTripInProgress()) {
			    		Viaggio currentTrip = SmartControlActivity.deviceConnection.getViaggio();
			    		goToModificaProfiloAuto(currentTrip.getProfiloAutoFk(),true,false);
	    		   } else {
	    			goToProfili();
	    		   }
    		   } catch (Exception e) {
	    		   Log.e(TAG,"si è verificato l'errore "+e.getMessage(),e);
    		   }
	    	}
	    };
	    
		livelloCarburante.setOnClickListener(listener);
		imgLivelloCarburante.setOnClickListener(listener);
		descrizioneLivelloCarburante.setOnClickListener(listener);
    	
    	((Button) findViewById(ActivityResourceIds.calcola_divisore_consumi)).setOnClickListener(getOnClickListenerCalcolaCorrettivoConsumi());
		   
		initSoloGPS();
		
		// inizializza la progres bar del consumo medio
		initProgressBar();
	    
	    Log.d("ConsumiActivity onCreate", "end");
    }

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here, paired with registering in onResume, stops events from reaching this
		// screen while it is paused.
		SmartControlService.unregisterHandler(handler);
	}

	@Override
	protected void onResume() {
		
        super.onResume();

        SmartControlService.registerHandler(handler);         
		
        // Every field is reset to placeholders on resume. Real values appear only after the next
        // update event.
        String unitaDimisuraConsumo = UnitConverter.getConsumptionBaseLabel();
	 	consumoMedioText.setText("----");
	 	consumoMedioUnitaDiMisuraText.setText(unitaDimisuraConsumo);
	 	
	 	consumoMedioUrbanoText.setText("----");
	 	consumoMedioUrbanoUnitaDiMisuraText.setText(unitaDimisuraConsumo);
	 	
	 	consumoMedioExtraurbanoText.setText("----");
	 	consumoMedioExtraurbanoUnitaDiMisuraText.setText(unitaDimisuraConsumo);
	 	
	 	consumoMedioAutostradaText.setText("----");
	 	consumoMedioAutostradaUnitaDiMisuraText.setText(unitaDimisuraConsumo);
	 	
	 	String autonomiaCarburante = LabelUtility.getLabel("livello_massimo_autonomia_carburante", getApplicationContext());
	 	autonomiaCarburanteText.setText(autonomiaCarburante);
	 	autonomiaCarburanteUnitaMisuraText.setText(LabelUtility.getDistanceUnit(this));
	 	
	 	// scrive le label di default del livello di carburante
	 	String carburante = LabelUtility.getLabel("livello_massimo_carburante_litri", getApplicationContext());
	 	carburanteRimanenteLitri.setText(carburante);
	 	carburanteRimanenteLitriUnitaMisura.setText(UnitConverter.getVolumeUnit());
	 	
	 	valoreLitriConsumati.setText(" ----");
	 	valoreLitriConsumatiUnitaMisura.setText(UnitConverter.getVolumeUnit());
	 	
	 	valorePercorrenza.setText(LabelUtility.getLabel("livello_massimo_autonomia_carburante", getApplicationContext()));
	 	valorePercorrenzaUnitaMisura.setText(LabelUtility.getDistanceUnit(this));
	}
	
	/**
	 * Reads a snapshot of the connection on the calling thread, then posts the view changes to the
	 * handler. Locals are copied into finals so the Runnable sees one consistent set of values.
	 * Anything that fails in the first block keeps its default: 0, an empty unit, or null cost.
	 */
	public synchronized void updateConsumiActivity() {
		try {
		double consumoMedioCarburanteCorrente = 0;
		String consumoMedioCarburanteCorrenteUnitaDiMisura = "";
		
		double percorrenzaCorrente=0d;
		double percorrenzaCorrenteUrbano=0;
		double percorrenzaCorrenteExtraurbano=0;
		double percorrenzaCorrenteAutostrada=0;
		String percorrenzaCorrenteUnitaDiMisura="";
		
		double autonomiaCarburante=0d;
		String autonomiaCarburanteImperialOTamerican="";

		double consumoMedioUrbano = 0;
		double consumoMedioExtraurbano = 0;
		double consumoMedioAutostrada = 0;
		
		double levelFuel = 0;
		String levelFuelUnitaDiMisura = "";
		double livelloCarburanteRimanenteLitri = 0;
		String livelloCarburanteRimanenteLitriUnitaMisura = "";
		
		double percentualePercorsoUrbano=0d;
		double percentualePercorsoExtraurbano=0d;
		double percentualePercorsoAutostrada=0d;
		Double valoreCostoViaggio=null;
		
		double litriConsumati=0d;
		
		try {
			Viaggio viaggio = SmartControlActivity.deviceConnection.getViaggio();
			
			levelFuel = SmartControlActivity.deviceConnection.getFuelLevel();
			if (SmartControlActivity.deviceConnection.getFuelUnit()!=null) {
				levelFuelUnitaDiMisura = SmartControlActivity.deviceConnection.getFuelUnit();
			} else {
				// When the device reports no fuel unit, the level is treated as a percentage.
				levelFuelUnitaDiMisura="%";
			}
			
			Measurement misura = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(10066179));
			if (misura!=null) {
				consumoMedioCarburanteCorrente = misura.getValue();
				consumoMedioCarburanteCorrenteUnitaDiMisura = UnitConverter.getConsumptionBaseLabel();
			}
			misura = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(10066178));
			if (misura!=null) {
				// kmhToMph is used here to convert the distance into the configured distance unit.
				percorrenzaCorrente = UnitConverter.kmhToMph(misura.getValue());
				percorrenzaCorrenteUnitaDiMisura = UnitConverter.getDistanceUnit(getApplicationContext());
				
				// con questo tipo di device la percorrenza e' presa da un parametro dedicato
				if (ObdDeviceManager.getDeviceType()==5) {
					misura = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(10066193));
					if (misura!=null && misura.isValid()) {
						percorrenzaCorrente = UnitConverter.kmhToMph(misura.getValue());
					}
					percorrenzaCorrenteUnitaDiMisura += " *";
					valorePercorrenza.setTextColor(getResources().getColor(ColorIds.Yellow));
				} else {
					valorePercorrenza.setTextColor(getResources().getColor(ColorIds.WhiteSmoke));
				}
			}

		    // autonomia carburante
			misura = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(10066180));
			if (misura!=null) {
				autonomiaCarburante = misura.getValue();
				// The range unit marker is carried in the measurement's action field and is not
				// converted here.
				autonomiaCarburanteImperialOTamerican = misura.getAction();
			}
			
			// litri di carburante rimanenti
			misura = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(10066192));
			if (misura!=null) {
				livelloCarburanteRimanenteLitri = misura.getValue();
				livelloCarburanteRimanenteLitriUnitaMisura = UnitConverter.getVolumeUnit();
			}
			if (viaggio!=null) {
				percorrenzaCorrenteUrbano = viaggio.getKmPercorsiUrbano();
				percorrenzaCorrenteUrbano = UnitConverter.kmhToMph(percorrenzaCorrenteUrbano);
				percorrenzaCorrenteExtraurbano = viaggio.getKmPercorsiExtraurbano();
				percorrenzaCorrenteExtraurbano = UnitConverter.kmhToMph(percorrenzaCorrenteExtraurbano);
				percorrenzaCorrenteAutostrada = viaggio.getKmPercorsiAutostrada();
				percorrenzaCorrenteAutostrada = UnitConverter.kmhToMph(percorrenzaCorrenteAutostrada);
				consumoMedioUrbano = viaggio.getConsumoKmPercorsiUrbano();
				consumoMedioExtraurbano = viaggio.getConsumoKmPercorsiExtraurbano();
				consumoMedioAutostrada = viaggio.getConsumoKmPercorsiAutostrada();
				
				if (viaggio.getSoloGPS()!=null && viaggio.getSoloGPS()) {
					// Fuel used is distance divided by distance per unit of fuel. For example, 150
					// / 15 = 10. GPS-only trips use the profile's expected value, and other trips
					// use the calculated average.
					litriConsumati = viaggio.getKmPercorsiTotali()/viaggio.getProfiloAuto().getConsumoMedioAtteso();
				} else {
					litriConsumati = viaggio.getKmPercorsiTotali()/viaggio.getConsumoMedioCalcolato();
				}
				Double tripCorrectionDivisor = UnitConverter.getConsumptionCorrectionDivisor(viaggio.getProfiloAuto());
				if (tripCorrectionDivisor!=null) {
					litriConsumati *= tripCorrectionDivisor.doubleValue();
				}
				
				// costo del viaggio
				valoreCostoViaggio = new TripManager().getTripCost(viaggio);
				if (tripCorrectionDivisor!=null) {
					valoreCostoViaggio *= tripCorrectionDivisor.doubleValue();
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getCanonicalName(), e.getMessage(), e);
		}
		
		
		// percentuali
    	percentualePercorsoUrbano = (percorrenzaCorrenteUrbano/percorrenzaCorrente)*100d;
    	percentualePercorsoExtraurbano = (percorrenzaCorrenteExtraurbano/percorrenzaCorrente)*100d;
    	percentualePercorsoAutostrada = (percorrenzaCorrenteAutostrada/percorrenzaCorrente)*100d;
		 
		// converte i litri nell'unita' di misura configurata
		livelloCarburanteRimanenteLitri = UnitConverter.litresToGallons (livelloCarburanteRimanenteLitri);
		litriConsumati = UnitConverter.litresToGallons (litriConsumati);
		
    	final double myFuel = levelFuel;
    	final String myFuelUnit = levelFuelUnitaDiMisura;
		
    	final double myLitriRimanenti = livelloCarburanteRimanenteLitri;
    	final String myLitriRimanentiUnit = livelloCarburanteRimanenteLitriUnitaMisura;
    	
    	final double myPercorrenza = percorrenzaCorrente;
    	final String myPercorrenzaUnit= percorrenzaCorrenteUnitaDiMisura;

	 	final double myAutonomia = autonomiaCarburante;
    	
    	final double myConsumoMedio = consumoMedioCarburanteCorrente;
        final String myConsumoMedioUnit = consumoMedioCarburanteCorrenteUnitaDiMisura;
        
    	final double myPercentualePercorsoUrbano = percentualePercorsoUrbano;
    	final double myConsumoMedioUrbano = consumoMedioUrbano;
    	final double myPercentualePercorsoExtraurbano = percentualePercorsoExtraurbano;
    	final double myConsumoMedioExtraurbano = consumoMedioExtraurbano;
    	final double myPercentualePercorsoAutostrada = percentualePercorsoAutostrada;
    	final double myConsumoMedioAutostrada = consumoMedioAutostrada;
    	final double myLitriConsumati = litriConsumati;
    	
    	final Double myValoreCostoViaggio = valoreCostoViaggio;
		
		// All view changes happen inside this Runnable, on the handler's thread.
		handler.post(new Runnable() {
        	public void run() {
        		try {
		   		Viaggio viaggio = SmartControlActivity.deviceConnection.getViaggio();
        	   	if ((imgLivelloCarburante!=null && imgLivelloCarburante.getVisibility()==View.VISIBLE)) { 
        		    drawLivelloCarburante.setFuelLevel((float) myFuel);
        		    drawLivelloCarburante.invalidate();
        	   	}

        	 	// barra del livello di carburante
        	 	if (progressBarCarburantePrestazioni!=null) {
        	 		progressBarCarburantePrestazioni.setProgress((int)myFuel);
        	 		progressBarCarburantePrestazioni.invalidate();
        	 	}
        	 	// A level of zero or less shows the default label instead of a number.
        	 	if (myFuel!=Double.NaN && myFuel>0) {
					String fuelDecimal = String.format("%.1f", myFuel);
	        	 	livelloCarburante.setText(fuelDecimal+myFuelUnit);
        	 	} else {
            		String carburanteLabel = LabelUtility.getLabel("livello_massimo_carburante", getApplicationContext());
            		livelloCarburante.setText(carburanteLabel);
        	 	}
        	 	// When the level is zero or less, the reserve icon keeps whatever state it last
        	 	// had.
        	 	if (myFuel!=Double.NaN && myFuel>0) {
					if (myFuel<RISERVA_PERC) {
        	 			imgButtonRiserva.setImageDrawable(icRiservaOn);
        	 		} else {
        	 			imgButtonRiserva.setImageDrawable(icRiservaOff);
        	 		}
        	 	}
        	 	
        	 	// litri di carburante rimanenti
        	 	if (myLitriRimanenti!=Double.NaN && myLitriRimanenti>0) {
					String fuelDecimal = String.format("%.1f", myLitriRimanenti);
        	 		carburanteRimanenteLitri.setText(fuelDecimal);
        	 		carburanteRimanenteLitriUnitaMisura.setText(myLitriRimanentiUnit);
        	 	} else {
            		String fuelL = LabelUtility.getLabel("livello_massimo_carburante_litri", getApplicationContext());
            		carburanteRimanenteLitri.setText(fuelL);
            		carburanteRimanenteLitriUnitaMisura.setText(UnitConverter.getVolumeUnit());
        	 	}
        	 	
        	   	// The distance fields are updated only when the value is a number. Otherwise the
        	   	// previous text stays.
        	   	if (!Double.isNaN(myPercorrenza)) {
       				String fuel1Decimal = String.format("%.1f", myPercorrenza);
	        	   	ConsumiActivity.this.valorePercorrenza.setText(fuel1Decimal);
	        	   	ConsumiActivity.this.valorePercorrenzaUnitaMisura.setText(myPercorrenzaUnit);
        	   	}
        	    
        	  	// autonomia carburante
        	  	if (!Double.isNaN(myAutonomia)) {
        	  		LabelUtility.showFuelRange(autonomiaCarburanteText,autonomiaCarburanteUnitaMisuraText,getResources(),myAutonomia,getApplicationContext());
        	   	}
	       		
	       		// consumi: valorizzati solo oltre la percorrenza minima
	       		if (viaggio.getKmPercorsiTotali() >= ObdDataThread.scaleFactor) {
	       			String maxStr = LabelUtility.getLabel("label_massima_percentuale", getApplicationContext());
	        		ConsumiActivity.this.progressBarConsumoMedio.setProgress((int)myConsumoMedio);
	        		
	        		// applico il correttivo ai consumi
	        		double applicaIlCorrettivoAlConsumo = UnitConverter.applyTripCorrection(myConsumoMedio);
	        		if (NumberUtil.isFiniteNumber(applicaIlCorrettivoAlConsumo)) {
	        			String fuel1Decimal = String.format("%.1f", applicaIlCorrettivoAlConsumo);
	        			ConsumiActivity.this.consumoMedioText.setText(fuel1Decimal);
	        			ConsumiActivity.this.consumoMedioUnitaDiMisuraText.setText(myConsumoMedioUnit);
	        		} else {
	        			ConsumiActivity.this.consumoMedioText.setText("---");
	        			// mostra comunque l'unita' di misura
	        			ConsumiActivity.this.consumoMedioUnitaDiMisuraText.setText(UnitConverter.getConsumptionBaseLabel());
	        		}

				    // The "#" pattern rounds to an integer with DecimalFormat's default half-even
				    // rounding. For example, 24.5 becomes "24" and 25.5 becomes "26".
				    DecimalFormat two = new DecimalFormat( "#" );
	        		// Shares of 0.5 or less show "---" for that road type. For GPS-only trips the
	        		// share is written, but the per-road consumption text is left unchanged.
	        		if (myPercentualePercorsoUrbano!=Double.NaN && myPercentualePercorsoUrbano>.5) {
		        		String numeroRoundato = two.format(myPercentualePercorsoUrbano);
		        		valorePercentualePercorsoUrbano.setText(numeroRoundato);
		        		if (viaggio!=null) {
			        		if (viaggio.getSoloGPS()==null || !viaggio.getSoloGPS()) {
			        			// applico il correttivo ai consumi
			                    double consumoMedioUrbanoCorretto = UnitConverter.applyTripCorrection(myConsumoMedioUrbano);
			                    if (NumberUtil.isFiniteNumber(consumoMedioUrbanoCorretto)) {
				        			String fuel1Decimal = String.format("%.1f", consumoMedioUrbanoCorretto);
				    	        	ConsumiActivity.this.consumoMedioUrbanoText.setText(fuel1Decimal);
				    	        	ConsumiActivity.this.consumoMedioUrbanoUnitaDiMisuraText.setText(myConsumoMedioUnit);
			                    } else {
			                    	ConsumiActivity.this.consumoMedioUrbanoText.setText("---");
			                    	// mostra comunque l'unita' di misura
			                    	ConsumiActivity.this.consumoMedioUrbanoUnitaDiMisuraText.setText(UnitConverter.getConsumptionBaseLabel());
			                    }
			        		}
		        		}
	        		} else {
    	        		ConsumiActivity.this.consumoMedioUrbanoText.setText("---");
    	        		// mostra comunque l'unita' di misura
    	        		ConsumiActivity.this.consumoMedioUrbanoUnitaDiMisuraText.setText(UnitConverter.getConsumptionBaseLabel());
	        		}
	        		if (myPercentualePercorsoExtraurbano!=Double.NaN && myPercentualePercorsoExtraurbano>.5) {
		        		String numeroRoundato = two.format(myPercentualePercorsoExtraurbano);
		        		valorePercentualePercorsoExtraurbano.setText(numeroRoundato);
		        		if (viaggio!=null) {
			        		if (viaggio.getSoloGPS()==null || !viaggio.getSoloGPS()) {
       			        		// applico il correttivo ai consumi
			                    double consumoMedioExtraurbanoCorretto = UnitConverter.applyTripCorrection(myConsumoMedioExtraurbano);
			                    if (NumberUtil.isFiniteNumber(consumoMedioExtraurbanoCorretto)) {
			    		            String fuel1Decimal = String.format("%.1f", consumoMedioExtraurbanoCorretto);
			    	        	   	ConsumiActivity.this.consumoMedioExtraurbanoText.setText(fuel1Decimal);
			    	        	   	ConsumiActivity.this.consumoMedioExtraurbanoUnitaDiMisuraText.setText(myConsumoMedioUnit);
			                    } else {
		    	        		   	ConsumiActivity.this.consumoMedioExtraurbanoText.setText("---");
		    	        		   	// mostra comunque l'unita' di misura
		    	        		   	ConsumiActivity.this.consumoMedioExtraurbanoUnitaDiMisuraText.setText(UnitConverter.getConsumptionBaseLabel());
			                    }
			        		}
		        		}
	        		} else {
    	        		ConsumiActivity.this.consumoMedioExtraurbanoText.setText("---");
    	        		// mostra comunque l'unita' di misura
    	        		ConsumiActivity.this.consumoMedioExtraurbanoUnitaDiMisuraText.setText(UnitConverter.getConsumptionBaseLabel());
	        		}
	        		
	        		if (myPercentualePercorsoAutostrada!=Double.NaN && myPercentualePercorsoAutostrada>.5) {
		        		String numeroRoundato = two.format(myPercentualePercorsoAutostrada);
		        		valorePercentualePercorsoAutostrada.setText(numeroRoundato);
		        		if (viaggio!=null) {
			        		if (viaggio.getSoloGPS()==null || !viaggio.getSoloGPS()) {
       			        		// applico il correttivo ai consumi
			                    double consumoMedioAutostradaCorretto = UnitConverter.applyTripCorrection(myConsumoMedioAutostrada);
			                    if (NumberUtil.isFiniteNumber(consumoMedioAutostradaCorretto)) {
			    	        	   	String fuel1Decimal = String.format("%.1f", consumoMedioAutostradaCorretto);
			    	        	   	ConsumiActivity.this.consumoMedioAutostradaText.setText(fuel1Decimal);
			    	        	   	ConsumiActivity.this.consumoMedioAutostradaUnitaDiMisuraText.setText(myConsumoMedioUnit);
			                    } else {
				        		    ConsumiActivity.this.consumoMedioAutostradaText.setText("---");
				        		    // mostra comunque l'unita' di misura
				        		    ConsumiActivity.this.consumoMedioAutostradaUnitaDiMisuraText.setText(UnitConverter.getConsumptionBaseLabel());
			                    }
			        		}
		        		}
	        		} else {
    	        		ConsumiActivity.this.consumoMedioAutostradaText.setText("---");
    	        		// mostra comunque l'unita' di misura
    	        		ConsumiActivity.this.consumoMedioAutostradaUnitaDiMisuraText.setText(UnitConverter.getConsumptionBaseLabel());
	        		}
	        		
        		    if (!Double.isNaN(myLitriConsumati)) {
	        	 		String fuel1Decimal = String.format("%.1f", myLitriConsumati);
        	 		    ConsumiActivity.this.valoreLitriConsumati.setText(fuel1Decimal);
        	 		    ConsumiActivity.this.valoreLitriConsumatiUnitaMisura.setText(UnitConverter.getVolumeUnit());
	       		    } else {
	       		    	ConsumiActivity.this.valoreLitriConsumati.setText(" ----");
    	        		ConsumiActivity.this.valoreLitriConsumatiUnitaMisura.setText(UnitConverter.getVolumeUnit());
	       		    }
	       		    
	       		    // The cost is null when there is no current trip or the read failed. In that
	       		    // case it shows "----" while still showing the currency symbol.
	       		    if (myValoreCostoViaggio!=null) {
       				    String fuel1Decimal = String.format("%.2f", myValoreCostoViaggio);
       				    ConsumiActivity.this.valoreCostoViaggio.setText(fuel1Decimal);
       				    ConsumiActivity.this.valoreCostoViaggioUnitaMisura.setText(LabelUtility.getCurrencySymbol());
       			    } else {
           				ConsumiActivity.this.valoreCostoViaggio.setText("----");
           				ConsumiActivity.this.valoreCostoViaggioUnitaMisura.setText(LabelUtility.getCurrencySymbol());
       			    }
	       		    
    	        } 
        	 	} catch (Exception e) {
	        		Log.e(TAG,"updateConsumiActivity: si è verificato l'errore "+e.getMessage());
	        	}
        	 	
        	}
		});
		
		} catch (Exception e) {
			Log.e(TAG,"updateConsumiActivity: try esterno si è verificato l'errore "+e.getMessage());
		}
	}
	
}
