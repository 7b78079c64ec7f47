/*
 * Shows stored stops, each linked to a station and a car profile, as a filterable table. onCreate
 * wires the date fields, the profile spinner and the reset and apply buttons to base-class filter
 * methods, then loads once; a Handler reloads again when a NuovoViaggio event message arrives.
 * ricaricaListaRisultati fills the soste field from the repository, and visualizzaListaRisultati
 * rebuilds the table rows from that list. Clicking a row highlights it and opens a detail dialog,
 * whose dismissal restores the row colour. The static helpers at the top call a static method by
 * reflection and scale its numeric result.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Dialog;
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
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import it.elredex.sound.StringTable;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MyTextView;
import it.elredex.smartcontrol.activity.SingleInstanceDialog;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.SosteDistributoriRepository;
import it.elredex.smartcontrol.dao.SosteDistributori;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoricoSosteActivity extends StoricoBaseActivity {
	private static final String TAG="StoricoSosteActivity";
	
	/**
	 * Returns the reflected double times reflectionFactor, truncated toward zero: a reflected 1.5
	 * with factor 43 gives 64.5, cast to 64. If the reflective call fails, the result is -1 *
	 * factor, so 43 gives -43.
	 */
	public static int scaleByReflectedFactor( int reflectionFactor,Context context){
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String deviceId=LicenseUtil.computeDeviceId(context);
		
		// The computed device id is compared with the "deviceId" stored in default preferences; a
		// match only writes a log line and does not change the returned value.
		if(deviceId.equals(defaultSharedPreferences.getString("deviceId", ""))){
			Log.i("StoricoSosteActivity", "OK");
		}

		// the factor is read through reflection; it stays -1 if the call fails
		double d_factor=-1;
		
		try{
			// The result is cast to Double; a null or non-Double result throws inside the try, so
			// d_factor stays -1.
			d_factor= (Double) invocaStaticMethod(StringTable.get(5), StringTable.get(37), new Object[0],new Class[]{});
		}
		catch(Exception e){
		
		}
		
		return (int)(d_factor*reflectionFactor);
	}
	
	/**
	 * Calls a public static method by class and method name, passing null as the receiver. Any
	 * Throwable is rethrown unchanged, including the InvocationTargetException that wraps an
	 * exception thrown by the target.
	 */
	public static Object invocaStaticMethod(String className, String methodName, Object[] args, Class[] argsTypes) {
		try {
			return Class.forName(className).getMethod(methodName, argsTypes).invoke(null, args);
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Because T is erased, the unchecked cast does nothing at runtime, so a checked exception
	 * leaves without being wrapped or declared. The RuntimeException return type only lets callers
	 * write "throw sneakyThrow(e)".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T)t;
	}
	
	/**
	 * Replaced as a whole list on every reload, so row click handlers search whatever list is
	 * current when the click happens.
	 */
	List<SosteDistributori> soste;

	@Override
	public String getTAG() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scaleByReflectedFactor(43,this);
		Log.d("StoricoSosteActivity onCreate","begin");
		setContentView(Layout.storico_soste);
		// tlRisultati must be assigned before the first updateViaggi, because
		// visualizzaListaRisultati draws nothing while it is null.
		tlRisultati=(TableLayout)findViewById(ActivityResourceIds.tableLayoutMisureTop);

		initActivity();
		valoreDataOraIniziale=(EditText)findViewById(ActivityResourceIds.valoreDataOraIniziale);
		valoreDataOraIniziale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				apriPopupDatePeriodo(true);
				
			}
		});
		
		valoreDataOraFinale=(EditText)findViewById(ActivityResourceIds.valoreDataOraFinale);
		valoreDataOraFinale.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				apriPopupDatePeriodo(false);
				
			}
		});
		
		profiloAutoSpinner=(Spinner)findViewById(ActivityResourceIds.spinnerProfiloAuto);
		popolaSpinnerProfiliAuto();
		((Button)findViewById(ActivityResourceIds.reset_filtro_viaggi)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resetFiltro();
				
			}
		});
		
	
		((Button)findViewById(ActivityResourceIds.applica_filtro_viaggi)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateViaggi();
			}
		});
		// Reloads only for NuovoViaggio events; other events are ignored. A message without
		// "evento" throws a NullPointerException, which the catch below logs.
		handler=new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				try{
					Bundle b=msg.getData();
					EventType evento=(EventType)b.getSerializable("evento");
					if(evento.equals(EventType.NuovoViaggio)){
						// The lock is on the Handler itself, and inUpdate skips a reload requested
						// while another is still running.
						synchronized (this) {
							if(!inUpdate){
								inUpdate=true;
								updateViaggi();
								inUpdate=false;
							}	
						}
					}
					
				}
				catch (Exception e) {
					Log.e(TAG, "si è verificato l'errore "+ e.getMessage(), e);
				}
			}
		};
		// initFiltro runs before the first updateViaggi, so the first load uses the initial filter
		// values.
		initFiltro();
		updateViaggi();
		
		
		
		
		Log.d("StoricoSosteActivity onCreate","end");
	}

	@Override
	protected void onResume() {
		super.onResume();
		SmartControlApplication application = (SmartControlApplication)getApplication();
        application.sendScreenView(this.getClass());
	}

	
	/**
	 * Fills the detail dialog from the stop. Station fields are set only when a station is
	 * present, and the map image reacts to clicks only when both latitude and longitude are
	 * non-null.
	 */
	protected void apriPopupDettaglioSosta(SosteDistributori viaggio, TableRow row) {
		SmartControlApplication application = (SmartControlApplication)getApplication();
        application.sendScreenView("DettaglioSostaDialog");
	    
	    final Dialog dialog = new SingleInstanceDialog( StoricoSosteActivity.this);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(Layout.dettaglio_sosta_dialog);
	    
	    if(viaggio.getTsRegistrazione()!=null){
	    	EditText inizioSosta = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioDataOraInizioSosta);
			inizioSosta.setText(LabelUtility.formatDateTime(viaggio.getTsRegistrazione()));
	    }
		if(viaggio.getStations()!=null){
			((EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioNomeDistributoreSosta)).setText(viaggio.getStations().getName());
			((EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioIndirizzoSosta)).setText(viaggio.getStations().getAddress());
			((EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioCittaSosta)).setText(viaggio.getStations().getCityName());
			((EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioCapSosta)).setText(viaggio.getStations().getZip());
			((EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioTelefonoSosta)).setText(viaggio.getStations().getPhone());
			((EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioOrariSosta)).setText(viaggio.getStations().getOrari());
			((EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioCompagniaSosta)).setText(viaggio.getStations().getCompany());
			ImageView imageView = (ImageView) dialog.findViewById(ActivityResourceIds.img_mappa_sosta);
			final Double latitude=viaggio.getStations().getLatitude();
			final Double longitude = viaggio.getStations().getLongitude();
			
			// Name, address, city and company, each followed by a newline, make up the label
			// passed to the geo URI opened by the map click.
			final String description=viaggio.getStations().getName() +" \n" + viaggio.getStations().getAddress() +" \n" + viaggio.getStations().getCityName()+" \n" + viaggio.getStations().getCompany() +" \n";
			if(latitude!=null && longitude!=null){
				imageView.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						String geoUri = LabelUtility.buildGeoUri(latitude, longitude, description);
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
						startActivity(intent);
					
					}});
				
			}
		}
		
	    Button dialogButton = (Button) dialog.findViewById(ActivityResourceIds.dialogDettaglioPeriodoButtonConferma);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	try{
            		if(dialog!=null && dialog.isShowing())
            			dialog.dismiss();
            	}
            	catch (Exception e) {
					Log.d(TAG, "durante la chiusura della dialog si è verificato l'errore:" + e.getMessage());
				}
            }
        });
        
        dialog.show();
        // The row was switched to BackGroundRowSelected by its click handler; dismissing the
        // dialog by any route sets it back to BackGroundColorTable.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				row.setBackgroundColor(getResources().getColor(BackGroundColorTable));
				
			}
		});
        

	}

	@Override
	protected void ricaricaListaRisultati() {
		// When a time-only flag is set, that bound is passed to the repository as null, so the
		// date range is not applied there and the time of day is checked below.
		soste=new SosteDistributoriRepository().findFiltered(filtroInizioSoloSoloOra?null:tsDataInizio, 
				filtroFineSoloSoloOra?null:tsDataFine, profiloAuto );
			
			if(filtroInizioSoloSoloOra || filtroFineSoloSoloOra){
				List<SosteDistributori> appList=new ArrayList<SosteDistributori>();
				for(SosteDistributori viaggio:soste){
						// A stop is kept when its timestamp is null, or when each active time-only
						// bound passes. With only filtroInizioSoloSoloOra set, a stop stays only
						// if timeIsBeforeEqual(tsDataInizio, its timestamp) is true; the end bound
						// is then already applied by the repository.
						if(	
								(tsDataInizio==null || viaggio.getTsRegistrazione()==null|| !(filtroInizioSoloSoloOra && !timeIsBeforeEqual(tsDataInizio, viaggio.getTsRegistrazione())))
								&&
								(tsDataFine==null ||viaggio.getTsRegistrazione()==null|| !(filtroFineSoloSoloOra && !timeIsAfterEqual(tsDataFine, viaggio.getTsRegistrazione())))
							)
							appList.add(viaggio);
				}
				soste = appList; 
			}
	}

	@Override
	protected void visualizzaListaRisultati() {
		if(tlRisultati!=null){
			cancellaRisultati();
			
			TableRow.LayoutParams p = new TableRow.LayoutParams(
	                TableRow.LayoutParams.FILL_PARENT,
	                TableRow.LayoutParams.FILL_PARENT);
			
			p.setMargins(1, 1, 1, 1);
			// An empty result adds a single "not found" row for the 4 columns instead of data
			// rows.
			if(soste.size()==0){
				aggiungiRigaRisulatiNonTrovati(p,4);
			}
			else{
				int countRecord=0;
				
				for(final SosteDistributori viaggio:soste){
					Date dataOraInizio=viaggio.getTsRegistrazione();
					Date dataOraFine=null;
					if(dataOraInizio!=null)
					{
						dataOraFine=viaggio.getTsRegistrazione();
						long durata=dataOraFine.getTime() - viaggio.getTsRegistrazione().getTime();
						int secondi = (int) ((durata / 1000) % 60);
						int minuti  = (int) ((durata / (1000*60)) % 60);
						int ore   = (int) ((durata / (1000*60*60)) % 24);
						String durataStr=String.format("%dh:%dm:%ds", ore,minuti,secondi);
					}
					final TableRow row = new TableRow(getApplicationContext());
					row.setBackgroundColor(getResources().getColor(BackGroundColorTable));
					
					
					
					MyTextView textViewCol = new MyTextView(getApplicationContext());
					// Both formats are joined, so a stop at 14:05 shows its dd/MM/yy date, a
					// space, then "14:05"; a null timestamp shows an empty cell.
					SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yy");
					SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
					textViewCol.setText(dataOraInizio!=null ? dateformat.format(dataOraInizio) + " " + timeformat.format(dataOraInizio) : "");
					row.addView(setAttributeTestoRisultati(textViewCol,ActivityResourceIds.editTextLabelColonnaDataOraStorico,countRecord), p);
					
					textViewCol = new MyTextView(getApplicationContext());
					textViewCol.setText(viaggio.getStations().getName());
					row.addView(setAttributeTestoRisultati(textViewCol,ActivityResourceIds.editTextLabelColonnaDistriburoreStorico,countRecord), p);
					
					
					textViewCol = new MyTextView(getApplicationContext());
					textViewCol.setText(viaggio.getStations().getCompany());
					row.addView(setAttributeTestoRisultati(textViewCol,ActivityResourceIds.editTextLabelColonnaCompanyStorico,countRecord), p);
					
					textViewCol = new MyTextView(getApplicationContext());
					textViewCol.setText(viaggio.getProfiloAuto().getNomeProfilo());
					row.addView(setAttributeTestoRisultati(textViewCol,ActivityResourceIds.editTextLabelColonnaProfiloViaggio,countRecord), p);
					
					// The stop id is stored as the row tag; the click handler uses it to find the
					// stop again in soste, and if ids repeat, the last match wins.
					row.setTag(viaggio.getId());
					row.setLongClickable(true);
					row.setOnClickListener(new  View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							row.setBackgroundColor(getResources().getColor(BackGroundRowSelected));
							Long idSelezionato=(Long) v.getTag();
							SosteDistributori viaggioSelezionato=null;
							for (SosteDistributori sosta : soste) {
								if(sosta.getId().equals(idSelezionato))
									viaggioSelezionato=sosta;
							}
							if(v!=null){
								apriPopupDettaglioSosta(viaggioSelezionato,row);
							}
						}
					});
					
					tlRisultati.addView(row);
					countRecord++;
				}
			}
			// The totals row is added in both the empty and the non-empty case, always spanning 4
			// columns.
			aggiungiTotaliVuoti(p, 4);
			tlRisultati.invalidate();
		}
	}
}
