/*
 * Lists the user's refuelling records in a table and opens a detail popup for any row, where the
 * record can be edited in another tab or deleted. ricaricaListaRisultati fills the shared
 * rifornimenti list from RifornimentiRepository using the base class's date and profile filters.
 * visualizzaListaRisultati then rebuilds the table from that list and adds a totals row through
 * aggiungiTotali. The running totals totaleLitri and totaleSpesa are reset and recomputed on every
 * rebuild. A Handler set up in onCreate reloads the view when a new-trip event arrives.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MyTextView;
import it.elredex.smartcontrol.activity.SingleInstanceDialog;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.bo.RifornimentiRepository;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.Rifornimenti;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.MeasurementSystem;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.NumberUtil;
import it.elredex.sound.StringTable;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoricoRifornimentiActivity extends
		StoricoBaseActivity  {
	/**
	 * Cap on the number of records passed to the repository query, applied only when LicenseUtil
	 * reports the free version.
	 */
	public final int MAX_RIFORNIMENTO_FREE_EDITION = 5;
	
	private final static String TAG = "StoricoRifornimentiActivity";
	
	/**
	 * Raw list of Rifornimenti. It is replaced on each reload and then read by the table builder,
	 * the row click handler and the totals row.
	 */
	List rifornimenti;
	
	/**
	 * Sum of raw litres over the displayed records; it is converted to the display unit only once,
	 * in the totals row.
	 */
	double totaleLitri = 0;
	/**
	 * Sum of price times displayed volume, counting only records that have a price.
	 */
	double totaleSpesa = 0;
	@Override
	protected void visualizzaListaRisultati() {
		totaleLitri = 0;
		totaleSpesa = 0;
		TripManager tm = new TripManager();
		if (tlRisultati != null) {
			cancellaRisultati();
			// One set of layout params with 1-pixel margins, shared by every cell of every data
			// row.
			TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
		    lp.setMargins(1, 1, 1, 1);

		    // An empty list gives a "not found" row and an empty totals row, both spanning 6
		    // columns. Otherwise each record adds a 5-cell row: date, volume, cost, cost per 100
		    // km and profile.
		    if (rifornimenti.size() == 0) {
		    	aggiungiRigaRisulatiNonTrovati(lp, 6);
		    	aggiungiTotaliVuoti(lp, 6);
		    } else {

		    int i = 0;
			for (final Rifornimenti r: (List<Rifornimenti>)rifornimenti) {
				
				// Records without a price still add their volume here, so the volume total can
				// cover more records than the cost total.
				totaleLitri += r.getLitriRiforniti();
				
				String duarata = "";
				Date dataFine = r.getTsRegistrazione();
				Date dataInizio = r.getTsRegistrazione();
				if (dataFine == null || dataInizio== null ) {
					
				} else {
					long libeoId=dataFine.getTime() - dataInizio.getTime();
					int sec = (int) (libeoId / (1000) % 60);
					int minute = (int) (libeoId /( 60000) % 60);
					int hours = (int) (libeoId /( 3600000) % 24);
					
					 duarata = String.format("%dh:%dm:%ds",  hours,minute, sec);
				}
				
				
					final TableRow tableRow = new TableRow(getApplicationContext());
		            tableRow.setBackgroundColor(getResources().getColor(BackGroundColorTable));
		            
		            	
		                final MyTextView disColTxt = new MyTextView(getApplicationContext());
		                
		                // A null timestamp leaves the cell blank. Otherwise date and time are
		                // joined with a space, e.g. "05/03/21 14:30".
		                disColTxt.setText(r.getTsRegistrazione() == null ? "" :
		                		new SimpleDateFormat("dd/MM/yy").format(r.getTsRegistrazione()) +" "+
		                		new SimpleDateFormat("HH:mm").format(r.getTsRegistrazione())
		                		);
		                tableRow.addView(setAttributeTestoRisultati(disColTxt , ActivityResourceIds.editTextLabelColonnaDataOraStorico, i), lp);

		                
		                
		                //Litri
		                final MyTextView disLitColTxt = new MyTextView(getApplicationContext());
		                
		                // The volume is shown converted by UnitConverter.litresToGallons with two
		                // decimals.
		                disLitColTxt.setText(String.format("%.2f",UnitConverter.litresToGallons(r.getLitriRiforniti())));
		                tableRow.addView(setAttributeTestoRisultati(disLitColTxt , ActivityResourceIds.editTextLabelColonnaCarburanteStorico, i), lp);
		            	
		                
		                //Spesa
		                Double spesaCarburante = null;
		                if (r.getPrezzoCarburante()!= null) {
		                	// Example: a price of 1.80 times a displayed volume of 40.00 gives
		                	// 72.00, which is shown and added to totaleSpesa.
		                	spesaCarburante = r.getPrezzoCarburante()* UnitConverter.litresToGallons(r.getLitriRiforniti());
		                	totaleSpesa += spesaCarburante;
		                }
		                
		                final MyTextView spesaCarburanteColTxt = new MyTextView(getApplicationContext());
		                
		                if (spesaCarburante!= null) {
		                	
		                	spesaCarburanteColTxt.setText(String.format("%.2f",spesaCarburante));
		                } else {
		                	// Records without a price show the "value not defined" label instead
		                	// of a number.
		                	spesaCarburanteColTxt.setText(getText(StringIds.label_valore_non_definito ));
		                }
		                tableRow.addView(setAttributeTestoRisultati(spesaCarburanteColTxt , ActivityResourceIds.editTextLabelColonnaCostoStorico, i), lp);
		               
		                
		                
		                
		                
		                String consumoMedioEuroCentoKmText = "";
		                
		                // Aggregates the trips tied to this refuelling for its car profile. The
		                // single TripManager created above is reused for every row.
		                Viaggio viaggio = tm.computeAggregatedTrip(r.getProfiloAuto(), r);
		                if (viaggio != null && viaggio.getConsumoMedioCalcolato() != null){
		                	 // esclude i valori NaN
		                	 if (viaggio.getConsumoMedioCalcolato().doubleValue() == viaggio.getConsumoMedioCalcolato().doubleValue()) {
		                		 String consumoMedio =String.format("%.1f", viaggio.getConsumoMedioCalcolato());
		                		 RifornimentiRepository rifornimentiRepository = new RifornimentiRepository();
		                		 // The cost-per-100-km figure is filled in only when the
		                		 // aggregated trip has a non-NaN average consumption; otherwise
		                		 // the cell stays empty.
		                		 Double consumoEuroCentoKm = rifornimentiRepository.computeConsumption(viaggio, r);
		                		 consumoMedioEuroCentoKmText = String.format("%.1f", consumoEuroCentoKm);
		                	 }
		                }		                
		                final MyTextView costEuroCentoKmColTxt= new MyTextView(getApplicationContext());
		                costEuroCentoKmColTxt.setText(consumoMedioEuroCentoKmText);
		                tableRow.addView(setAttributeTestoRisultati(costEuroCentoKmColTxt, ActivityResourceIds.editTextLabelColonnaCostoCentoKm, i), lp);

		              
		                //Profilo Auto
		                final MyTextView profiloAutoColTxt = new MyTextView(getApplicationContext());
		                
		                profiloAutoColTxt.setText(
		                		r.getProfiloAuto().getNomeProfilo());
		                tableRow.addView(setAttributeTestoRisultati(profiloAutoColTxt , ActivityResourceIds.editTextLabelColonnaProfiloViaggio, i), lp);
		                
			                
		                // The record id is stored as a Long tag so that the click listener can
		                // find the record again.
		                tableRow.setTag(r.getId());
		                tableRow.setLongClickable(true);
		                tableRow.setOnClickListener(new View.OnClickListener() {
		                    @Override
		                    public void onClick(View v) {
		                    	// The row is highlighted at once; the detail dialog's dismiss
		                    	// listener restores the normal colour.
		                    	tableRow.setBackgroundColor(getResources().getColor(BackGroundRowSelected));
		                    	Rifornimenti rifornimentiSelect = null;
		                    	Long rifrnimentoId = (Long) v.getTag();
		                    	// Linear search by id. If several records share an id the last one
		                    	// wins; if none matches, null is passed on.
		                    	for (Rifornimenti r: (List<Rifornimenti>) rifornimenti){
		                    		if (r.getId().equals(rifrnimentoId)) {
		                    			rifornimentiSelect=r;
		                    		}
		                    	}
		                    	if (v != null ) {
		                    		apriPopupDettaglioRifornimento(rifornimentiSelect, tableRow);
		                    	}
		                    }
		                });
		                tlRisultati.addView(tableRow);
		            
		        i++;
			}
		    // Added only for a non-empty list, after all data rows, so it is always the last row.
		    aggiungiTotali(lp);
		    }
		    tlRisultati.invalidate();
		}
		
	}
	/**
	 * Builds one row of 5 cells, spanning 1+1+1+2 columns to line up with the 5 data columns: a
	 * label, the volume total, the cost total and the average consumption across the last two
	 * columns.
	 */
	private void aggiungiTotali(android.widget.TableRow.LayoutParams lp) {
		TableRow tableRow = new TableRow(getApplicationContext());
        tableRow.setBackgroundColor(getResources().getColor(BackGroundColorTable));
		
	    	// riga dei totali
	    	//Data
	        final MyTextView dataOraColTxt = new MyTextView(getApplicationContext());
	        dataOraColTxt.setText("Totali: ");
	        MyTextView dataOraColView = setAttributeTestoTotali(dataOraColTxt , ActivityResourceIds.editTextLabelColonnaDataOraStorico, 14);		            
	        TableRow.LayoutParams lpLabel = new TableRow.LayoutParams();
	        lpLabel.span =1;
	        lpLabel.setMargins(1, 0, 1, 1);
	        tableRow.addView(dataOraColView, lpLabel);
	        
	        final MyTextView carburanteColTxt = new MyTextView(getApplicationContext());
	        carburanteColTxt.setText(String.format("%.2f",UnitConverter.litresToGallons(totaleLitri)));
	        MyTextView carburanteColView = setAttributeTestoTotali(carburanteColTxt , ActivityResourceIds.editTextLabelColonnaCarburanteStorico, 14);		            
	        lpLabel = new TableRow.LayoutParams();
	        lpLabel.span =1;
	        lpLabel.setMargins(1, 0, 1, 1);
	        lpLabel.gravity=Gravity.CENTER;
	        tableRow.addView(carburanteColView, lpLabel);
	        
	        
	        final MyTextView costoColTxt = new MyTextView(getApplicationContext());
	        costoColTxt.setText(String.format("%.2f",totaleSpesa));
	        MyTextView costoColView = setAttributeTestoTotali(costoColTxt , ActivityResourceIds.editTextLabelColonnaCostoStorico, 14);		            
	        lpLabel = new TableRow.LayoutParams();
	        lpLabel.span =1;
	        lpLabel.setMargins(1, 0, 1, 1);
	        tableRow.addView(costoColView, lpLabel);
	        
	        String consumoTotale = "";
	        // profiloAuto is the base class's selected profile. With no profile selected the
	        // consumption cell is left blank.
	        if (profiloAuto != null ){
	        	ProfiloAutoBO  profiloAutoBo = new ProfiloAutoBO();
	        	Double consumoCalcolatoDaRifornimenti= profiloAutoBo.computeAverageConsumption(profiloAuto,rifornimenti );
				// The average from the refuellings is turned into display units. A null or
				// non-finite result falls back to an explanatory label, chosen by whether the list
				// is empty.
				Double consumoFinale = UnitConverter.toDisplayConsumptionRaw(consumoCalcolatoDaRifornimenti);
	        	if (consumoFinale != null && NumberUtil.isFiniteNumber(consumoFinale) ){
	        		consumoTotale = String.format(" Cons. rif. %.1f " + LabelUtility.getDefaultUnit(), consumoFinale);
	        	} else if (rifornimenti.size() == 0 ) {
	        		consumoTotale = LabelUtility.getLabel("label_spiegazioni_consumo_rifornimenti", this );	        		
	        	} else {
	        		consumoTotale = LabelUtility.getLabel("label_spiegazioni_aggiungi_rifornimento", this );
	        	}
	        }
	        final MyTextView profiloColTxt = new MyTextView(getApplicationContext());
	        profiloColTxt.setText(consumoTotale);

	        MyTextView profiloColView = setAttributeTestoTotali(profiloColTxt , ActivityResourceIds.editTextLabelColonnaProfiloViaggio, 14);		            
	        lpLabel = new TableRow.LayoutParams();
	        lpLabel.span =2;
	        lpLabel.setMargins(1, 0, 1, 1);
	        tableRow.addView(profiloColView, lpLabel);
	       
	        // Tag -1 sets the totals row apart from data rows, which carry record ids. Its click
	        // listener does nothing.
	        tableRow.setTag(new Long(-1));
	        tableRow.setLongClickable(true);
	        tableRow.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            }
	        });
	        tlRisultati.addView(tableRow);
	}
	
	@Override
	protected void ricaricaListaRisultati() {
		RifornimentiRepository rifornimentiRepository = new RifornimentiRepository();
		Integer maxRecord = null;
		if (LicenseUtil.isFreeVersion(this)) {
			// In the free version the cap applies before the in-memory time filter, so fewer than
			// 5 rows can remain.
			maxRecord = MAX_RIFORNIMENTO_FREE_EDITION;
		}
		rifornimenti = rifornimentiRepository.findFiltered(
				filtroInizioSoloSoloOra ? null : tsDataInizio, 
						filtroFineSoloSoloOra ? null :  tsDataFine, profiloAuto, maxRecord );
		
		if (filtroInizioSoloSoloOra || filtroFineSoloSoloOra) {
			List listaAggiornata = new ArrayList();
			
			for (Rifornimenti r : (List<Rifornimenti>) rifornimenti) {
				// A record with a null timestamp, or a bound that is null, skips that check, so
				// the record is kept.
				if (tsDataInizio != null && r.getTsRegistrazione() !=null && filtroInizioSoloSoloOra) {
					if (!timeIsBeforeEqual(tsDataInizio ,  r.getTsRegistrazione())) {
						continue;
					}
				}
				if (tsDataFine != null && r.getTsRegistrazione() !=null && filtroFineSoloSoloOra) {
					if (!timeIsAfterEqual(tsDataFine ,  r.getTsRegistrazione())) {
						continue;
					}
				}
				listaAggiornata.add(r);
			}
			rifornimenti = listaAggiornata;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Its return value is not used here. It is called before the layout is set.
    	scaleByReflectedFactor(233, this);
    	Log.d(TAG + " onCreate", "begin");
        // setContentView must run before any findViewById below, or the lookups return null.
        setContentView(Layout.storico_rifornimenti);
        
        // si inizializza  tlRisultati;
        tlRisultati = (TableLayout) findViewById(ActivityResourceIds.tableLayoutMisureTop);
    	
        initActivity();
        
        valoreDataOraIniziale= (EditText)findViewById(ActivityResourceIds.valoreDataOraIniziale);
        valoreDataOraIniziale.setOnClickListener(new View.OnClickListener() {
	    @Override
    	public void onClick(View v) {
	    	// true opens the period picker for the start date, false for the end date.
	    	StoricoRifornimentiActivity.this.apriPopupDatePeriodo(true);
		}
        });

        valoreDataOraFinale= (EditText)findViewById(ActivityResourceIds.valoreDataOraFinale);
        valoreDataOraFinale.setOnClickListener(new View.OnClickListener() {
	    @Override
    	public void onClick(View v) {
    		StoricoRifornimentiActivity.this.apriPopupDatePeriodo(false);
		}
        });

        profiloAutoSpinner = (Spinner) findViewById(ActivityResourceIds.spinnerProfiloAuto);
        popolaSpinnerProfiliAuto();
        

        final Button resetFiltroButton = (Button) findViewById(ActivityResourceIds.reset_filtro_viaggi);
        resetFiltroButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resetFiltro();
			}
		});
        
        final Button applicaFiltroButton = (Button) findViewById(ActivityResourceIds.applica_filtro_viaggi);
        applicaFiltroButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateViaggi();
			}
		});

        // Outside the international system, the header of the cost-per-distance column is swapped
        // for the per-62-miles label.
        if (!MeasurementSystem.sistemaInternazionale.equals(UnitConverter.getMeasurementSystem())) {
	        TextView temp= (TextView)findViewById(ActivityResourceIds.editTextLabelColonnaCostoCentoKm);
	        if (temp!= null) {
	        	temp.setText(LabelUtility.getLabel("label_costo_per_62_mi", getApplicationContext()));
	        }
        }
        

    	// si reistra la funziona che deve gestire l'aggiornamento della lista,
    	// appena il dao layer notifica  un cambmento della tabella a seguito dell'inserimento
    	// di un nuovo viaggio
    	handler = new Handler() {
    		@Override
			public void handleMessage(Message msg) {
    			try {
    				if (((EventType) msg.getData().getSerializable("evento")).equals(EventType.NuovoViaggio)){
    					// Locks on the Handler itself, since this inside the anonymous class is
    					// the Handler.
    					synchronized (this) {
        					if (!inUpdate) {
        						inUpdate = true;
        						updateViaggi();
        						inUpdate = false;
        					}
    					}
    				}
    			} catch (Exception e) {
    				// A missing or differently typed "evento" value throws here, and the error is
    				// logged rather than propagated.
    				Log.e(TAG, "si è verificato l'errore " + e.getMessage(), e);
    			}
    		}
    	};

    	// initFiltro is empty in this class, so updateViaggi loads with whatever filter state the
    	// base class already holds.
    	initFiltro();
    	updateViaggi();
    	
    	Log.d(TAG + " onCreate", "end");
	}
	
  @Override
  protected void onResume() {
      super.onResume();
      SmartControlApplication application = (SmartControlApplication) getApplication();
      // Reports the screen view under this activity's class.
      application.sendScreenView(this.getClass());
      
  }
  
	/**
	 * Fields whose source data is missing are left empty, except the consumption field, which
	 * shows the "not defined" label. tableRow is kept only so its highlight can be cleared on
	 * dismiss.
	 */
	protected void apriPopupDettaglioRifornimento(final Rifornimenti r, final TableRow tableRow) {
	    final Dialog dialog = new SingleInstanceDialog(this);
        SmartControlApplication application = (SmartControlApplication) getApplication();
        application.sendScreenView("DettaglioRifornimentoDialog");
        
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Layout.dettaglio_rifornimento_dialog); 

	    	if (r.getTsRegistrazione() != null) {
	        	EditText editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioDataOraInizioRifornimento) ;
	        	editTmp.setText(LabelUtility.formatDateTime(r.getTsRegistrazione()));
	    	}
	    
	    	if (r.getProfiloAuto() != null) {
	        	EditText editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioProfiloAuto) ;
	        	editTmp.setText(r.getProfiloAuto().getNomeProfilo());
	    	}
	    	if(r!=null){
	        	EditText editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioDistributoreRifornimento);
	        	// The station fields and the coordinates below are read only when a station is
	        	// linked.
	        	if(r.getStations()!=null)
           	 		editTmp.setText(r.getStations().getName()+" "+
		                	r.getStations().getAddress()+" "+
		                	r.getStations().getCityName());                				        	
	        	editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioCarburanteRifornimento);
	            editTmp.setText(String.format("%.2f",UnitConverter.litresToGallons(r.getLitriRiforniti()))+" "+UnitConverter.getVolumeUnit());
	            editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioPrezzoAlLitroRifornimento);
	            if(r.getPrezzoCarburante()!=null){
	            	// The price per unit volume is shown with three decimals plus the currency
	            	// symbol and volume unit, e.g. "1.799 €/l".
	            	editTmp.setText(String.format("%.3f",r.getPrezzoCarburante())+" "+LabelUtility.getCurrencySymbol()+"/"+UnitConverter.getVolumeUnit());
	            }
	        	// This field receives the total cost, price times displayed volume, and is filled
	        	// only when a price exists.
	        	editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioOrariRifornimento);
	            if(r.getPrezzoCarburante()!=null){
		        	Double euro=r.getPrezzoCarburante()* UnitConverter.litresToGallons(r.getLitriRiforniti());
		        	editTmp.setText(String.format("%.2f",euro)+" "+LabelUtility.getCurrencySymbol());
	            }
	        	editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioCompagniaRifornimento);
                if(r.getStations()!=null){
                	editTmp.setText(r.getStations().getCompany());
                }
                if(r.getOdometro()!=null){
                	String odometro = String.format("%.0f",UnitConverter.kmhToMph(r.getOdometro().doubleValue()))+" "+UnitConverter.getDistanceUnit(getApplicationContext());
                	editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioOdometro);
                	editTmp.setText(odometro);
                }
                if(r.getCarburanteResiduoSerbatoioPercDopo()!=null){
    	        	String livelloCarburanteDopoStr = String.format("%.0f",r.getCarburanteResiduoSerbatoioPercDopo().doubleValue());
                	editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioLivelloCarburanteDopo);
                	editTmp.setText(livelloCarburanteDopoStr+" %");
                }
            	
            	Double consumoMedioInRifornimento = null;
	            RifornimentiRepository rifornimentiRepository = new RifornimentiRepository();
            	// Consumption for this refuelling is computed from the odometer difference with
            	// the refuelling that findPreviousRefueling returns (the first one after it, of
            	// the same profile), divided by that refuelling's litres: the fuel burnt since this
            	// one. It stays undefined when either odometer reading or those litres are missing.
            	Rifornimenti rifornimentoPrecedente = rifornimentiRepository.findPreviousRefueling(r.getProfiloAuto(), r.getTsRegistrazione());
            	if (rifornimentoPrecedente != null &&  rifornimentoPrecedente.getOdometro() != null && r.getOdometro() != null) {
            		Double litriRifornmentoPrecedente = rifornimentoPrecedente.getLitriRiforniti();
            		// Example: odometer readings of 12500 and 12000 with 25 litres give 500 / 25 =
            		// 20.0 before display conversion.
            		Double diff = rifornimentoPrecedente.getOdometro() - r.getOdometro();
            		if (litriRifornmentoPrecedente != null) {
	            		consumoMedioInRifornimento = diff / litriRifornmentoPrecedente ;            				
            		}
            	};

            	EditText consumoTxt = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoRifornimento);
            	if (consumoMedioInRifornimento != null) {
            		
            		consumoTxt.setText(String.format("%.1f", UnitConverter.toDisplayConsumptionRaw(consumoMedioInRifornimento)) + LabelUtility.getDefaultUnit());
            	} else {
            		consumoTxt.setText(LabelUtility.getLabel("label_valore_non_definito", this));
            	}

            	TripManager tm = new TripManager();
            	Viaggio viaggio = tm.computeAggregatedTrip(r.getProfiloAuto(), r);

            	if (viaggio != null && viaggio.getConsumoMedioCalcolato() != null){
		        	 // esclude i valori NaN
		        	 if (viaggio.getConsumoMedioCalcolato().doubleValue() == viaggio.getConsumoMedioCalcolato().doubleValue()) {
		        		 // Unlike the table column, this value goes through the profile's
		        		 // consumption correction before display.
		        		 String consumoMedio =String.format("%.1f ", UnitConverter.applyConsumptionCorrection(r.getProfiloAuto(), viaggio.getConsumoMedioCalcolato()))+ LabelUtility.getDefaultUnit() ;
		                	editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoRifornimentoDaViaggi);        	
		                	editTmp.setText(consumoMedio);
		                	
		        		 // The distance is formatted with no decimals and a fixed " km" suffix.
		        		 String kmPercorsi = String.format("%.0f", viaggio.getKmPercorsiTotali()) +" km";
		                	editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioKmPercorsiRifornimento);        	
		                	editTmp.setText(kmPercorsi);
		                	
		        		 String consumoEuroCentoKmText = "";
		        		 Double consumoEuroCentoKm = rifornimentiRepository.computeConsumption(viaggio, r);
		        		 consumoEuroCentoKmText = String.format("%.1f", consumoEuroCentoKm);

		                	editTmp = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioCostoCentoKm);        	
		                	editTmp.setText(consumoEuroCentoKmText + " " +LabelUtility.getCurrencySymbol());
		        	 }
	            }		                
            	
            	ImageView img = (ImageView)dialog.findViewById(ActivityResourceIds.img_mappa_rifornimento);
            	// Station coordinates come first, then the refuelling's own coordinates. With
            	// neither, the map image is hidden. A station without coordinates leaves the image
            	// visible but with no click action.
            	if(r.getStations()!=null){
            		final Double latitude=r.getStations().getLatitude();
            		final Double longitude=r.getStations().getLongitude();
            		final String label=r.getStations().getName()+" \n"+
			                		r.getStations().getAddress()+" \n"+
			                		r.getStations().getCityName()+" \n"+
			                		r.getStations().getCompany()+" \n";
            		if(latitude != null && longitude !=null) {
	            		img.setOnClickListener(new View.OnClickListener() {
	    			    @Override
	    		    	public void onClick( View v) {
	                        // Builds a geo URI with the label and opens it with ACTION_VIEW in any
	                        // app that handles it.
	                        String uriString = LabelUtility.buildGeoUri(latitude, longitude, label);
	                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
	                        startActivity(intent); 
	    		    	}
	    	        });					            		
            		}
	           }else if(r.getLatRifornimento()!=null && r.getLongRifornimento()!=null){
	        	   final Double latitude=r.getLatRifornimento();
           		   final Double longitude=r.getLongRifornimento();
           		   final String label=LabelUtility.getLabel("label_posizione", getApplicationContext())+": lat = "+latitude+" long="+longitude;
           		   if(latitude != null && longitude !=null) {
	            		img.setOnClickListener(new View.OnClickListener() {
	    			    @Override
	    		    	public void onClick( View v) {
	                        String uriString = LabelUtility.buildGeoUri(new Double(latitude), new Double(longitude), label);
	                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
	                        startActivity(intent); 
	    		    	}
	    	        });					            		
           		   }
	           }else{
	        	   img.setVisibility(View.GONE);
	           }
	    	}
	    	
            if(! MeasurementSystem.sistemaInternazionale.equals(UnitConverter.getMeasurementSystem()) ) {
                TextView temp= (TextView) dialog.findViewById(ActivityResourceIds.editTextLabelDettaglioCostoCentoKm);
                if (temp!= null) {
                	temp.setText(LabelUtility.getLabel("label_costo_per_62_mi", getApplicationContext()));
                }
            }
            
            Button modificaButton = (Button) dialog.findViewById(ActivityResourceIds.dialogDettaglioRifornimentoButtonModifica);
            // The id is copied into a final primitive so the click listener can capture it.
            final long libeoId = r.getId().longValue();
            modificaButton.setOnClickListener(new View.OnClickListener() {
    			    @Override
    		    	public void onClick(View v) {
	            		try{
	            			if (dialog != null && dialog.isShowing()){
	    		    			dialog.dismiss();
	            				// The dialog is dismissed before the tab switch. The switch
	            				// happens only if the dialog was still showing.
	            				gotoToTabModificaRifornimento(libeoId);
	            			}
	            		}catch(Exception e){
	            			Log.d(TAG, "durante la chiusura della dialog si \u00e8 verificato l'errore:" +e.getMessage());	            			
	            		}
	                }
	        });
            
            Button cancellaButton = (Button) dialog.findViewById(ActivityResourceIds.dialogDettaglioRifornimentoButtonCancella);
            cancellaButton.setOnClickListener(new View.OnClickListener() {
    			    @Override
    		    	public void onClick(View v) {
	            		try{
	            			if (dialog != null && dialog.isShowing()){
	    		    			// The detail dialog stays open under the confirmation and is
	    		    			// handed over so it can be closed after deletion.
	    		    			apriConfermaCancellazioneDialog(r, dialog);
	            			}
	            		}catch(Exception e){
	            			Log.d(TAG, "durante la chiusura della dialog si \u00e8 verificato l'errore:" +e.getMessage());	            			
	            		}
	                }
	        });
            
            Button chiudiPopupButton = (Button) dialog.findViewById(ActivityResourceIds.dialogDettaglioRifornimentoButtonChiudi);
            chiudiPopupButton.setOnClickListener(new View.OnClickListener() {
			    @Override
		    	public void onClick(View v) {
        			try{
	        			if (dialog != null && dialog.isShowing()){
			    			dialog.dismiss();
	        			}
    			}catch(Exception e){
        			Log.d(TAG, "durante la chiusura della dialog si \u00e8 verificato l'errore:" +e.getMessage());
        		}
            }
    });            
            
        // The dismiss listener is attached after show(), and it covers every path that closes the
        // dialog.
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				 // riporta lo sfondo della riga al valore normale
				 tableRow.setBackgroundColor(getResources().getColor(BackGroundColorTable)) ;
			}
		});
	}
	
	/**
	 * The confirmation cannot be cancelled by back or an outside tap. The button labelled "yes" is
	 * registered as the negative button and performs the deletion; the one labelled "no" only
	 * closes.
	 */
	final void apriConfermaCancellazioneDialog(final Rifornimenti r, final Dialog popupDialog) {
		try {
			final String msgConfermaCancellazione = LabelUtility.getLabel("label_conferma_cancellazione_rifornimento", this );
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(msgConfermaCancellazione)
	           .setCancelable(false)
	           .setPositiveButton(android.R.string.no, new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	                    dialog.dismiss();
	               }
	           })
	           .setNegativeButton(android.R.string.yes,new DialogInterface.OnClickListener() {
	               public void onClick(DialogInterface dialog, int id) {
                      // Deletes through the DAO session exposed statically by SmartControlService.
                      SmartControlService.getDaoSession().getRifornimentiDao().delete(r);
                      dialog.cancel();
                      dialog.dismiss();
                      // chiude anche il popup di dettaglio
	        	   	  popupDialog.dismiss();
	                 
	           		  // The list is reloaded from the repository, then updateViaggi refreshes the
	           		  // view.
	           		  ricaricaListaRisultati();
	           		  updateViaggi();
        	    }
	           });
			AlertDialog alert = builder.create();
		    alert.show();
            // Styling is applied after show(), when the dialog's views exist.
            DialogUtil.styleDialog(alert);
		}catch(Exception e){
			Log.d(TAG, "durante la chiusura della dialog si \u00e8 verificato l'errore:" +e.getMessage());
		}
	
	}
	
	/**
	 * Puts the record id into the parent TabActivity's own intent under "rifornimentoId", then
	 * selects tab 1. Whatever reads that intent after the switch sees the id. This requires the
	 * activity to be hosted inside a TabActivity.
	 */
	final void gotoToTabModificaRifornimento( long libeoId){
		TabActivity parentActivity = (TabActivity) this.getParent();
	    Intent passThruIntent = parentActivity.getIntent();
	    passThruIntent.putExtra("rifornimentoId", libeoId);

	    parentActivity.getTabHost().setCurrentTab(1);
	}
	
	

	
	/**
	 * Logs "OK" when the computed device id equals the one saved under "deviceId"; nothing else
	 * depends on that comparison. It then calls a no-argument static method whose class and method
	 * names come from StringTable, and multiplies its Double result by the input.
	 */
	public static int scaleByReflectedFactor(int xInputDefault,Context iContext	) {

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(iContext);
		String deviceId= LicenseUtil.computeDeviceId(iContext);
		String lastSavedDeviceId = prefs.getString("deviceId", "");
		if (deviceId.equals(lastSavedDeviceId)) Log.i("StoricoRifornimentiActivity", "OK");
		Object[] parms = null;
		Class[] parmsTypes = null;
		double retValue=-1;
		try {
			String className =StringTable.getString(5);
			String methodName = StringTable.getString(37);
			parmsTypes = new Class[]{};
			parms = new Object[]{};
			// A failing call or a non-Double result is swallowed, leaving retValue at -1.
			retValue = (Double) invocaStaticMethod(className, methodName, parms, parmsTypes);
		} catch (Exception e) {
		}
		// Truncates toward zero. With 233 as input, a result of 1.5 gives 349; on failure it gives
		// -233.
		return (int) (retValue * xInputDefault);
	}
	/**
	 * Resolves the class by name and invokes the public static method with the given parameter
	 * types. Any Throwable, including InvocationTargetException, is rethrown without wrapping.
	 */
	public static Object invocaStaticMethod(String className, String methodName, Object[] parms, Class[] parmsTypes) {
		try {
			Class params = Class.forName(className);
			Method seuMetodo = params.getMethod(methodName, parmsTypes);
			return  seuMetodo.invoke(null, parms);
		} catch (Throwable e) {
			throw StoricoRifornimentiActivity.<RuntimeException>rethrowUnchecked(e);
		}
	}

	// rilancia l'eccezione originale senza incapsularla
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// The cast is unchecked because of erasure, so checked exceptions leave this method
		// without being declared.
		throw (T) thrown;
	}
	@Override
	public String getTAG() {
		// Supplies this activity's log tag to the base class.
		return TAG;
	}
	@Override
	protected void initFiltro() {
		
	}
}
