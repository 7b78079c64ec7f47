/*
 * Shows a live list of OBD parameters, with each one's current value, unit, read interval, source
 * icon and min/average/max, drawn as a flat bar, a bar or a graph. initArray picks the PIDs to
 * show: the stored read set, or the connection's monitored PIDs when that set is empty, keeping
 * only those among the device's supported PIDs that have a valid current measurement. It also
 * refills the label list that backs the adapter. The Handler is registered with
 * SmartControlService only while the activity is resumed, and each NuovoParametroDisponibile event
 * reruns updateValoriPidActivity, which copies the new PID list into items and notifies the
 * adapter. getView reads each row's live measurement and statistics from the connection and the
 * static ObdDataThread maps.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import it.elredex.model.Measurement;
import it.elredex.obd.ObdDataSource;
import it.elredex.pid.filter.PlayServicesVersions;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MyGraphView;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.ParametriDaLeggereStore;
import it.elredex.smartcontrol.dao.ParametriDaLeggere;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.sound.PreferenceUtil;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.NumberUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LogCodiciActivity extends ListActivity  {
	
	/**
	 * Re-entrancy flag for the handler: an event that arrives while a refresh is still running is
	 * dropped rather than queued.
	 */
	boolean inUpdate=false;

	private static final String TAG = "LogCodiciActivity";
	private Handler handler;
	
	/**
	 * Created on the first refresh and reused afterwards, so later refreshes only notify it of
	 * changes.
	 */
	ParametriListAdapter parametriListAdpter;
	/**
	 * Sorted PIDs that getView reads by row position; after the first refresh the same list object
	 * is cleared and refilled, never replaced.
	 */
	List items;
	/**
	 * Row labels the adapter is built on, so its size sets the row count; it is cleared and
	 * refilled in place so the adapter keeps seeing the same list.
	 */
	List strings;
	private NumberFormat nf;
	
	public LogCodiciActivity() {
		
	}
	
	/**
	 * Returns the sorted PIDs to display and rebuilds strings as a side effect. With no matching
	 * PIDs it returns an empty list but leaves one title label in strings. On any exception it
	 * returns an empty list.
	 */
	private List initArray() {
		List arrPid=null;
		try {
			ParametriDaLeggereStore store = new ParametriDaLeggereStore();
			List<ParametriDaLeggere> parametri = store.getParametriDaLeggere();
			Map<Integer, Boolean> pidDaLeggere = new HashMap<>();
			// An empty stored selection means "show what is being monitored", taken from the live
			// connection; with no connection the read set stays empty and nothing passes the
			// filter below.
			if(parametri.size() >0){
	            for(ParametriDaLeggere parametro : parametri) {
	            	pidDaLeggere.put(parametro.getPid(), true);
	            }
			}else{
				ObdDataThread connessioneOBD=SmartControlActivity.deviceConnection;
		        if(connessioneOBD != null){
		        	Set<Integer> setPid = connessioneOBD.getMonitoredPids().keySet();
		        	for(Integer pid : setPid){
		        		pidDaLeggere.put(pid, true);
		        	}
		        }
			}
			ObdDataSource device = ObdDeviceManager.getDevice();
			List pidSupportati = ObdDeviceManager.getDevice().getSupportedPids();
			arrPid = new ArrayList();
			for(Object pidSupportato : pidSupportati){
				Measurement value = SmartControlActivity.deviceConnection.getParameter((Integer)pidSupportato);
				// A PID is kept only if its snapshot exists and is valid, and it is also in the
				// read set.
				if(value != null && value.isValid()){
					if(pidDaLeggere.containsKey(pidSupportato)){
						arrPid.add(pidSupportato);
					}
				}
			}
			// Created only once so that later calls refill the list object the adapter already
			// holds.
			if(strings == null){
				strings = new ArrayList(arrPid.size());
			}
			strings.clear();
			if(arrPid.size()>0){
				for (int i = 0; i < arrPid.size(); i++) {
					Measurement measurement = device.getFormula((Integer) arrPid.get(i));
					String label = LabelUtility.getLabel(measurement.getScope(), getApplicationContext());
					if(label == null || label.isEmpty()){
						label = measurement.getCategory();
					}
					strings.add(label);
				}
			}else{
				// Keeps one row so the adapter still shows the title when nothing qualifies;
				// getView then finds items empty and takes its fallback branch.
				String label = LabelUtility.getLabel("label_dettaglio_parametri_letti_titolo", this);
				strings.add(label);
			}
			// Only the PID list is sorted; the labels were added in the unsorted order. getView
			// sets each row's description again from the PID's own formula, so that text does not
			// depend on the order of strings.
			Collections.sort(arrPid);
		} catch (Exception e1) {
			Log.e(TAG,e1.getMessage());
			arrPid = new ArrayList();
		}
		return arrPid;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d(TAG+" onCreate", "begin");
        nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(2);
        
        // The Handler is created on the UI thread here, so runnables posted to it in
        // updateValoriPidActivity run on that thread. Service events reach the activity through
        // this handler only between onResume and onPause.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            	try
            	{
            		Bundle bundle = msg.getData();
            		EventType tipoEvento = (EventType) bundle.getSerializable("evento");
            		if(tipoEvento.equals(EventType.NuovoParametroDisponibile)){
	            		// Locks on the Handler itself; together with inUpdate, this stops a nested
	            		// event from starting a second rebuild while one is in progress.
	            		synchronized(this) {
	            			if(!inUpdate){
	            				inUpdate=true;
	            				updateValoriPidActivity();
	            				inUpdate=false;
	            			}
	            		}
            		}
            	}catch(Exception e){
            		Log.e(TAG,"si è verificato l'errore "+e.getMessage(),e);
            	}
            }
        };
        
        Log.d(TAG+" onCreate", "end");
    }

    @Override
    protected void onPause() {
		super.onPause();
        // Unregistering stops service events from refreshing a list that is no longer visible.
        SmartControlService.unregisterHandler(handler);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
   	 ((SmartControlApplication) getApplication()).sendScreenView(this.getClass());
	    SmartControlService.registerHandler(handler);
        // Refreshes at once rather than waiting for the next service event, so the list is current
        // as soon as the activity is resumed.
        updateValoriPidActivity();
    }
    
    /**
     * Builds the PID list on the calling thread, then posts the adapter swap to the handler. The
     * first run wires the adapter to the list; later runs copy the new PIDs into the existing
     * items list and notify the adapter.
     */
    public void updateValoriPidActivity(){
        final List newItems = initArray();
        handler.post(new Runnable() {
            public void run() {
            	if(parametriListAdpter == null){
            		items = newItems;
            		parametriListAdpter = new ParametriListAdapter(LogCodiciActivity.this);
            		setListAdapter(parametriListAdpter);
            	} else {
            		items.clear();
            		items.addAll(newItems);
            		parametriListAdpter.notifyDataSetChanged();
            	}
            }
        });
    }
    
    /**
     * Static, holding its activity explicitly, and backed by the activity's strings list; rows are
     * drawn entirely in getView from items and live data.
     */
    static class ParametriListAdapter extends ArrayAdapter{
    	
    	final LogCodiciActivity activity;
    	
		ParametriListAdapter(LogCodiciActivity activity){
    		super(activity, Layout.elenco_valori_pid , ActivityResourceIds.label_descrizione_parametro, activity.strings);
    		this.activity = activity;
    	}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
        	View rowView = null;
	        ViewHolderParametroItem parametroItem = null;
        	// New rows are inflated once and their child views cached in a ViewHolderParametroItem
        	// tag, so recycled rows skip the findViewById lookups.
        	if(convertView == null){
	        	LayoutInflater inflater = (LayoutInflater) ((Activity)getContext()).getLayoutInflater();
	        	rowView = (LinearLayout)inflater.inflate(Layout.elenco_valori_pid, parent, false);
	    	    //cache their values for later
	        	TextView descrizioneParametro = (TextView) rowView.findViewById(ActivityResourceIds.label_descrizione_parametro);
	        	TextView descrizioneParametroFrequenza = (TextView) rowView.findViewById(ActivityResourceIds.label_frequenza_lettura_parametro); 
	        	ImageView button = (ImageView) rowView.findViewById(ActivityResourceIds.icona_tipo_parametro);
	        	TextView valoreParametro = (TextView) rowView.findViewById(ActivityResourceIds.label_valore_parametro);
	        	Spinner tipologiaVisualizzazioneParametro = (Spinner) rowView.findViewById(ActivityResourceIds.id_tipologia_visualizzazione_parametro);
	        	ProgressBar progressBarParametro = (ProgressBar) rowView.findViewById(ActivityResourceIds.progressBarParametro); 
	        	ProgressBar progressBarParametroFlat = (ProgressBar) rowView.findViewById(ActivityResourceIds.progressBarParametroFlat);
	        	ProgressBar graficoParametro = (ProgressBar) rowView.findViewById(ActivityResourceIds.graficoParametro);
	        	TextView parametroUnitaDiMisura = (TextView) rowView.findViewById(ActivityResourceIds.parametroUnitaDiMisura);
	        	TextView valoriMinMedMaxParametro = (TextView) rowView.findViewById(ActivityResourceIds.valoriMinMedMaxParametro);
	        	parametroItem = new ViewHolderParametroItem();
	        	parametroItem.label_descrizione_parametro = descrizioneParametro;
	        	parametroItem.label_frequenza_lettura_parametro = descrizioneParametroFrequenza;
	        	parametroItem.label_valore_parametro = valoreParametro;
	        	parametroItem.spinner = tipologiaVisualizzazioneParametro;
	        	parametroItem.progressBarParametro = progressBarParametro;
	        	parametroItem.progressBarParametroFlat = progressBarParametroFlat;
	        	parametroItem.graficoParametro = graficoParametro;
	        	parametroItem.parametroUnitaDiMisura = parametroUnitaDiMisura;
	        	parametroItem.valoriMinMedMaxParametro = valoriMinMedMaxParametro;
	        	parametroItem.button = button;
	        	rowView.setTag(parametroItem);
        	} else {
        		rowView = (LinearLayout) convertView;
        		parametroItem = (ViewHolderParametroItem) rowView.getTag();
        	}
        	
        	TextView descrizioneParametro = parametroItem.label_descrizione_parametro;
        	TextView descrizioneParametroFrequenza = parametroItem.label_frequenza_lettura_parametro;
        	ImageView button = parametroItem.button;
        	TextView valoreParametro = parametroItem.label_valore_parametro;
        	Spinner tipologiaVisualizzazioneParametro = parametroItem.spinner;
        	ProgressBar progressBarParametro = parametroItem.progressBarParametro; 
        	ProgressBar progressBarParametroFlat = parametroItem.progressBarParametroFlat; 
        	MyGraphView graficoParametro = (MyGraphView) parametroItem.graficoParametro;
        	TextView parametroUnitaDiMisura = parametroItem.parametroUnitaDiMisura;
        	TextView valoriMinMedMaxParametro = parametroItem.valoriMinMedMaxParametro;
        	
			// Defaults used when no measurement is available: text " -- ", no unit, a value of 0
			// and a bar maximum of 100.
			String valoreFormattato = " -- ";
			String unitaDiMisura = "";
			double valoreDaReinserire = 0;
			double maxDaReinserire = 100;
			ObdDataThread connessioneOBD = SmartControlActivity.deviceConnection;
    		// The strings list can hold one more row than items (the title row when items is
    		// empty); such positions, or a missing connection, fall to the final else, which only
    		// sets the calculated-PID icon.
    		if(position < activity.items.size() && connessioneOBD!=null){
    			Integer pid = (Integer) activity.items.get(position);

				Map<Integer, Double> mappaMinimi = ObdDataThread.minValues;
				Map<Integer, Double> mappaMassimi = ObdDataThread.maxValues;
				Map<Integer, Double> mappaTotali = ObdDataThread.sumValues;
				Map<Integer, Integer> mappaLetture = ObdDataThread.countValues;

	        	if(pid != null) {
	    			// The bar maximum starts as the largest value recorded for this PID, or 100 if
	    			// none was recorded yet.
	    			maxDaReinserire = mappaMassimi.containsKey(pid)?mappaMassimi.get(pid):100;
	    			
		        	Measurement value = connessioneOBD.getParameter(pid);
		        	Measurement formula = null;
					try {
						formula = ObdDeviceManager.getDevice().getFormula(pid);
					} catch (Exception e1) {
	        			Log.e(TAG,"si è verificato l'errore "+e1.getMessage(),e1);
					}
					// Without both a live value and its formula the row keeps the default texts,
					// but the display-mode, progress and statistics code below still runs.
					if(value != null && formula != null){
						
						String label = LabelUtility.getLabel(formula.getScope(), activity.getApplicationContext());
						if(label == null || label.isEmpty()){
							label = formula.getCategory();
						}
						descrizioneParametro.setText(label);
		        		// Measurements with code 0x51 are shown as a name from the table below
		        		// rather than a number. Values outside 0–23 show " -- ".
		        		if(value.getCode()!=null && value.getCode().equals(0x51)){
		        			try{
		        				Integer valore = (int) value.getValue();
		        				Map<Integer, String> tipologieCarburanti = new HashMap<>();
		        				tipologieCarburanti.put(0, "Not available");
		        				tipologieCarburanti.put(1, "Gasoline");
		        				tipologieCarburanti.put(2, "Methanol");
		        				tipologieCarburanti.put(3, "Ethanol");
		        				tipologieCarburanti.put(4, "Diesel");
		        				tipologieCarburanti.put(5, "LPG");
		        				tipologieCarburanti.put(6, "CNG");
		        				tipologieCarburanti.put(7, "Propane");
		        				tipologieCarburanti.put(8, "Electric");
		        				tipologieCarburanti.put(9, "Bifuel running Gasoline");
		        				tipologieCarburanti.put(10, "Bifuel running Methanol");
		        				tipologieCarburanti.put(11, "Bifuel running Ethanol");
		        				tipologieCarburanti.put(12, "Bifuel running LPG");
		        				tipologieCarburanti.put(13, "Bifuel running CNG");
		        				tipologieCarburanti.put(14, "Bifuel running Propane");
		        				tipologieCarburanti.put(15, "Bifuel running Electricity");
		        				tipologieCarburanti.put(16, "Bifuel running electric and combustion engine");
		        				tipologieCarburanti.put(17, "Hybrid gasoline");
		        				tipologieCarburanti.put(18, "Hybrid Ethanol");
		        				tipologieCarburanti.put(19, "Hybrid Diesel");
		        				tipologieCarburanti.put(20, "Hybrid Electric");
		        				tipologieCarburanti.put(21, "Hybrid running electric and combustion engine");
		        				tipologieCarburanti.put(22, "Hybrid Regenerative");
		        				tipologieCarburanti.put(23, "Bifuel running diesel");
		        				// Example: a value of 4.0 truncates to 4 and shows "Diesel" with
		        				// no unit; the raw number is still used as the progress value.
		        				valoreFormattato = tipologieCarburanti.containsKey(valore) ? tipologieCarburanti.get(valore) : " -- ";
		        				valoreDaReinserire = value.getValue();
		        				unitaDiMisura = "";
		        			}catch(Exception e){
		        				Log.e(TAG,"getView: durante la decodifica del tipo carburante si è verificato l'errore "+e.getMessage());
		        			}
		        		}else{
							// Three display paths follow: plain numbers with unit conversion,
							// extended measurements that carry a description (shown as that text),
							// and validator-based measurements (shown as On/Off).
							if (!value.hasValidator()) {
								if (!value.isExtended() || value.getDescription() == null) {
									// A finite upper bound from the measurement replaces the
									// recorded maximum as the bar maximum.
									if (NumberUtil.isFiniteNumber(value.getUpperBound())) {
										maxDaReinserire = value.getUpperBound();
									}
									valoreDaReinserire = value.getValue();
									String unita = LabelUtility.getLabel(value.getAction(), activity.getApplicationContext());
									String valoreUnitaliberata = unita;
									String msg = value.getAction();
									// For km/h, m/s, km/l, °C, km and m, the value is passed
									// through UnitConverter and relabelled with the unit reported
									// by LabelUtility or UnitConverter. Any other unit keeps its
									// localized label.
									if (msg.equals("km/h")) {
										valoreUnitaliberata = LabelUtility.getSpeedUnit();
										valoreDaReinserire = UnitConverter.kmToMiles(valoreDaReinserire);
									} else if (msg.equals("m/s")) {
										valoreUnitaliberata = LabelUtility.getSpeedUnit();
										valoreDaReinserire = UnitConverter.msToMph(valoreDaReinserire);
									} else if (msg.equals("km/l")) {
										valoreUnitaliberata = UnitConverter.getConsumptionUnitLabel();
										valoreDaReinserire = UnitConverter.applyTripCorrection(valoreDaReinserire);
									} else if (msg.equals("°C")) {
										valoreUnitaliberata = LabelUtility.getTemperatureSymbol();
										valoreDaReinserire = UnitConverter.convertTemperature(valoreDaReinserire);
									} else if (msg.equals("km")) {
										valoreUnitaliberata = UnitConverter.getDistanceUnit(activity.getApplicationContext());
										valoreDaReinserire = UnitConverter.kmhToMph(valoreDaReinserire);
									} else if (msg.equals("m")) {
										valoreUnitaliberata = UnitConverter.getLengthUnitLabel(activity.getApplicationContext());
										valoreDaReinserire = UnitConverter.metersToYards(valoreDaReinserire);
									}
									unita = valoreUnitaliberata;
									// If no label was found, the raw unit string from getAction is
									// shown instead.
									if (unita == null || unita.isEmpty()) {
										unita = msg;
									}
									unitaDiMisura = unita;
									// NaN or infinite results after conversion are shown as " -- "
									// with a progress value of 0 instead of being formatted.
									if (!NumberUtil.isFiniteNumber(valoreDaReinserire)) {
										valoreDaReinserire = 0;
										valoreFormattato = " -- ";
									} else {
										// The formula's label is used as the String.format
										// pattern, and the unit is appended after a space.
										String format = formula.getLabel();
										valoreFormattato = String.format(format, valoreDaReinserire);
										if (unita != null) {
											valoreFormattato += " " + unita;
										}
									}
								} else {
									valoreFormattato = value.getDescription();
									unitaDiMisura = "";
									valoreDaReinserire = 0.0D;
								}
							} else {
								// For validator-based measurements the maximum is fixed at 1, so
								// the bar is either empty or full; a null evaluation shows " -- ".
								Boolean valido = value.evaluate();
								if(valido != null){
									if(valido){
										valoreFormattato = " On ";
										valoreDaReinserire = 1.0D;
										unitaDiMisura = "";
										maxDaReinserire = 1.0D;
									} else {
										valoreFormattato = " Off ";
										valoreDaReinserire = 0.0D;
										unitaDiMisura = "";
										maxDaReinserire = 1.0D;
									}
								} else {
									valoreFormattato = " -- ";
									valoreDaReinserire = 0.0D;
									unitaDiMisura = "";
									maxDaReinserire = 1.0D;
								}
							}
		        		}
		    			boolean isPidSupported = false;
		    			try{
		    				isPidSupported = ObdDeviceManager.getDevice().getPidSupport(pid);
		    			}catch(Exception e){
		        			Log.e(TAG,"getView: OBDIIFactory.getIstance().isPidSupported(pid) un errore "+e.getMessage());
		    			}
		    			String descrizioneFrequenza = "";
		    			// No read-interval text is shown for PIDs above the PlayServicesVersions
		    			// threshold, or for PIDs the device does not report as supported.
		    			if(PlayServicesVersions.isAboveThreshold(pid) || !isPidSupported){
		    				//non visualizzo il messaggio per pid calcolati
		    			} else {
			    			descrizioneFrequenza = " -- ";
			    			String descrizioneDaVisualizzare = LabelUtility.getLabel("label_letto_in", activity.getApplicationContext());
			    			// Converts the read rate into a per-read interval. Example: 4 reads/s
			    			// gives 250 ms, shown as "(<label> 250 ms)"; 0.5 reads/s gives 2000
			    			// ms, shown as "(<label> 2 s)".
			    			double readsPerSecond = connessioneOBD.getReadsPerSecond(pid);
			    			double secondsPerRead =  1.00 / readsPerSecond;
			    			double millisecondsPerRead = secondsPerRead * 1000;
			    			// The self-comparison rejects NaN, and infinity (a rate of 0) is
			    			// rejected too; in both cases the text stays " -- ".
			    			if (millisecondsPerRead == millisecondsPerRead && !Double.isInfinite(millisecondsPerRead)){
			    				if(millisecondsPerRead<1000){
			    					descrizioneFrequenza = descrizioneDaVisualizzare + " " + String.format("%.0f", millisecondsPerRead) + " ms)";
					    			descrizioneFrequenza = "(" + descrizioneFrequenza;
			    				} else {
			    					double secondsRead = millisecondsPerRead / 1000;
			    					descrizioneFrequenza = descrizioneDaVisualizzare + " " + String.format("%.0f", secondsRead) + " s)";
					    			descrizioneFrequenza = "(" + descrizioneFrequenza;
			    				}								    			
			    			}
		    			}
		    			descrizioneParametroFrequenza.setText(descrizioneFrequenza);
		    			
		    			// Icon priority: an extended measurement first; then a PID above the
		    			// threshold (GPS icon inside the range, calculated icon otherwise); then a
		    			// supported OBD PID; anything else gets the calculated icon.
		    			if(value.isExtended()){
		    				button.setImageDrawable(activity.getResources().getDrawable(Drawable2.pid_can));
		    			} else if(PlayServicesVersions.isAboveThreshold(pid)){
		    				if(PlayServicesVersions.isWithinRange(pid)){
			    				button.setImageDrawable(activity.getResources().getDrawable(Drawable2.ic_gps_32));
		    				} else {
			    				button.setImageDrawable(activity.getResources().getDrawable(Drawable2.pid_calcolato));
		    				}
		    			} else if(isPidSupported){
		    				button.setImageDrawable(activity.getResources().getDrawable(Drawable2.obd_support_trasparent));
		    			} else {
		    				button.setImageDrawable(activity.getResources().getDrawable(Drawable2.pid_calcolato));
		    			}
					}
	        	}
	        	// Display mode and statistics are handled only for rows whose spinner is visible;
	        	// other rows only get the value text set.
	        	if(tipologiaVisualizzazioneParametro != null && tipologiaVisualizzazioneParametro.getVisibility() == View.VISIBLE){
		        	final int pidValue = pid;
		        	// Each selection is saved per PID under
		        	// "tipologia_visualizzazione_parametro_<pid>", so the choice survives row
		        	// recycling and restarts. The listener is attached again on every getView
		        	// call.
		        	tipologiaVisualizzazioneParametro.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
	
								@Override
								public void onItemSelected(AdapterView arg0, View arg1, int indiceSelezionato, long arg3) {
					    			String chiaveAssociataAllaVisualizzazione = "tipologia_visualizzazione_parametro_"+String.valueOf(pidValue);
					    			PreferenceUtil.putInt(getContext(), chiaveAssociataAllaVisualizzazione, indiceSelezionato);
								}
			
								@Override
								public void onNothingSelected(AdapterView arg0) {
								}
	
		        	});
		        	
		        	
		        	String chiaveAssociataAllaVisualizzazione = "tipologia_visualizzazione_parametro_"+pid;
		        	
	            	Integer valore = PreferenceUtil.getInt(getContext(), chiaveAssociataAllaVisualizzazione);
	            	// A stored Integer.MIN_VALUE selects position 2, the graph. Otherwise
	            	// setSelection is called only when the stored index differs from the current
	            	// one.
	            	if(valore.equals(Integer.MIN_VALUE)){
	            		tipologiaVisualizzazioneParametro.setSelection(2);
	            	} else if(tipologiaVisualizzazioneParametro.getSelectedItemPosition() != valore){
		            	tipologiaVisualizzazioneParametro.setSelection(valore);
	            	}
	            	
	        		// Position 0 shows the flat bar, 1 the standard bar and 2 the graph; only the
	        		// visible view gets the new maximum, truncated to int.
	        		if(tipologiaVisualizzazioneParametro.getSelectedItemPosition()==0){
			        	progressBarParametro.setVisibility(View.GONE);
			        	progressBarParametroFlat.setVisibility(View.VISIBLE);
			        	graficoParametro.setVisibility(View.GONE);
			        	progressBarParametroFlat.setMax((int)maxDaReinserire);
	        		}else if(tipologiaVisualizzazioneParametro.getSelectedItemPosition()==1){
			        	progressBarParametro.setVisibility(View.VISIBLE);
			        	progressBarParametroFlat.setVisibility(View.GONE);
			        	graficoParametro.setVisibility(View.GONE);
			        	progressBarParametro.setMax((int)maxDaReinserire);
	        		}else if(tipologiaVisualizzazioneParametro.getSelectedItemPosition()==2){
			        	progressBarParametro.setVisibility(View.GONE);
			        	progressBarParametroFlat.setVisibility(View.GONE);
			        	graficoParametro.setVisibility(View.VISIBLE);
			        	graficoParametro.setMax((int)maxDaReinserire);
	        		}else{
			        	progressBarParametro.setMax((int)maxDaReinserire);
	        		}
	        		
	        		// Picks the view that receives the progress value, matching the visibility
	        		// choice above; for any other position it stays on progressBarParametro.
	        		ProgressBar progressBar = progressBarParametro;
	        		if(tipologiaVisualizzazioneParametro.getSelectedItemPosition()==0){
	        			progressBar = progressBarParametroFlat;
	        		}else if(tipologiaVisualizzazioneParametro.getSelectedItemPosition()==1){
	        			progressBar = progressBarParametro;
	        		}else if(tipologiaVisualizzazioneParametro.getSelectedItemPosition()==2){
	        			progressBar = graficoParametro;
	        		}
	        		
	        		// The value is truncated to int before comparison, so 72.6 and 72.1 both count
	        		// as 72.
	        		int valoreDaReinserisce = (int)valoreDaReinserire;
	        		int progressoVisualizzato = progressBar.getProgress();
	        		List listaValoriLetti = null;
	        		if(connessioneOBD != null){
	        			listaValoriLetti = (List) ObdDataThread.history.get(pid); 
	        		}
	        		// Redraws only when the integer value changed, when the graph was never
	        		// updated, or when the PID's history list is a different object from the one
	        		// the graph holds. Otherwise the views are left alone to avoid needless
	        		// invalidation.
	        		if(valoreDaReinserisce != progressoVisualizzato || graficoParametro.getUltimoAggiornamento() == null || graficoParametro.getListValues() != listaValoriLetti){
	        			if(connessioneOBD != null){
	    	        		graficoParametro.setListValues(listaValoriLetti);
	        			}
	        			progressBar.setProgress(valoreDaReinserisce);
	        			progressBar.invalidate();
	        		}
	        		if(parametroUnitaDiMisura != null){
		        		// The unit is shown in its own TextView, so it is removed from the value
		        		// text. For example, "72 km/h" becomes "72". An empty unit leaves the text
		        		// unchanged.
		        		valoreFormattato = valoreFormattato.replace(unitaDiMisura, "");
		        		valoreFormattato = valoreFormattato.trim();
		        		valoreParametro.setText(valoreFormattato);
		        		parametroUnitaDiMisura.setText(unitaDiMisura);
	        		}
	        		Double min = mappaMinimi.get(pid);
					Double max = mappaMassimi.get(pid);
					Double totals = mappaTotali.get(pid);
					Integer letture = mappaLetture.get(pid);
					// The average is the running sum divided by the read count. For example, a sum
					// of 300 over 4 reads gives 75. The three values are then printed with no
					// decimals, or " -- " where no data exists.
					if (letture != null)
						totals = totals / (double) letture;
					String minimo = " -- ";
					if (min != null)
						minimo = String.format("%.0f", min);
					String medio = " -- ";
					if (totals != null)
						medio = String.format("%.0f", totals);
					String massimo = " -- ";
					if (max != null)
						massimo = String.format("%.0f", max);
					if(valoriMinMedMaxParametro != null){
						String textDaVisualizzare = "Min: " + minimo + " - Avg: "+medio+" - Max: "+massimo;
						String textVisualizzaot = valoriMinMedMaxParametro.getText().toString();
						// Text is set only when it changed, which avoids a relayout on every
						// refresh.
						if(!textVisualizzaot.equals(textDaVisualizzare)){
		        			valoriMinMedMaxParametro.setText(textDaVisualizzare);
						}
	        		}
	        	}else{
					// Rows with a hidden spinner show only the value text, still including its
					// unit.
					valoreParametro.setText(valoreFormattato);
	        	}
    		}else{
	        	button.setImageDrawable(activity.getResources().getDrawable(Drawable2.pid_calcolato));
	        }
        	return rowView;
        }
    }
    
    /**
     * Caches each row's child views on the row's tag; graficoParametro is stored as a ProgressBar
     * and cast to MyGraphView in getView.
     */
    static class ViewHolderParametroItem {
    	TextView label_descrizione_parametro;
    	TextView label_frequenza_lettura_parametro;
    	TextView label_valore_parametro;
    	Spinner spinner;
    	ProgressBar progressBarParametro;
    	ProgressBar progressBarParametroFlat;
    	ProgressBar graficoParametro;
    	TextView parametroUnitaDiMisura;
    	TextView valoriMinMedMaxParametro;
    	ImageView button;
    }
    
}
