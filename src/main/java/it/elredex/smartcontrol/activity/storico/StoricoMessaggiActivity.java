/*
 * Shows a filterable table of trip application events and opens a detail dialog with an optional
 * map link when a row is clicked. onCreate wires the date fields, description filter, car profile
 * spinner and the reset and apply buttons, then loads the first results. ricaricaListaRisultati
 * fills the shared eventiApplicativi list and visualizzaListaRisultati turns it into table rows.
 * Row click handlers search that same list by id. A Handler refreshes the table when it receives a
 * NuovoViaggio event.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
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
import android.widget.TextView;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MyTextView;
import it.elredex.smartcontrol.activity.SingleInstanceDialog;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.EventoApplicativoViaggio;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.StringTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoricoMessaggiActivity extends StoricoBaseActivity {

	/**
	 * Used as the log tag and returned by getTAG.
	 */
	private static final String TAG = "StoricoMessaggiActivity";
	/**
	 * Free-text filter passed to searchEvents on every reload and emptied by resetFiltro.
	 */
	EditText etDescrizione;
	double totaleKm = 0.0;
	long tempoTotale = 0;
	
	/**
	 * Raw list of EventoApplicativoViaggio, replaced on each reload. Click handlers read the field
	 * rather than a copy, so a click always searches the most recently loaded list.
	 */
	List eventiApplicativi;

    /**
     * Compares the stored deviceId preference with a freshly computed one and only logs when they
     * match. It then reflectively calls a static no-argument method named by two StringTable
     * entries and expects a Double. Any Exception from that call is swallowed, including a null
     * result failing to unbox.
     */
    public static int scaleByReflectedFactor(int origin,Context context) {
        double scale = -1;

        SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        String retrievedDeviceId = prefs.getString("deviceId", "");
        String currentDeviceId = LicenseUtil.computeDeviceId(context);
        if (currentDeviceId.equals(retrievedDeviceId)) {
            Log.i(TAG, "OK");
        }

        try {
            Object[] obs = new Object[]{};
            Class[] cs = new Class[]{};
            // The empty argument and type arrays select a no-argument method; the result is cast
            // to Double and unboxed.
            scale = (Double) invocaStaticMethod(StringTable.get(5), StringTable.get(37), obs, cs);
        } catch (Exception e) {
        }
        // If the reflective call failed, scale is still -1, so the result is the negated input:
        // origin 33 gives -33. On success a factor of 1.5 gives (int) 49.5 = 49, truncated toward
        // zero.
        scale *= origin;
        return (int) scale;

    }

    /**
     * Resolves the class by name, finds a public method with the exact parameter types, and
     * invokes it with a null receiver, so only static methods work. Any Throwable is rethrown
     * unchanged through sneakyThrow, so checked exceptions such as ClassNotFoundException reach
     * callers without a throws clause.
     */
    public static Object invocaStaticMethod(String clazzName, String methodToEvoke,
                                            Object[] passedValues, Class[] formalTypes) {
        Object retValue = null;
        try {
            // load the class
            Class clazz = Class.forName(clazzName);
            // assign the formal parameter types
            Class[] argTypes = formalTypes;
            // create a method object
            java.lang.reflect.Method method = clazz.getMethod(methodToEvoke, argTypes);

            retValue = method.invoke(null, passedValues);


        } catch (Throwable error) {
            // sneakyThrow never returns; writing throw lets the language treat this catch block as
            // ending the method.
            throw sneakyThrow(error);
        }


        return retValue;


    }


	@Override
	public String getTAG() {
		return TAG;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        scaleByReflectedFactor(33,this);

		Log.d(TAG+" onCreate", "begin");
		// The layout must be set before any findViewById below, otherwise those lookups return
		// null.
		setContentView(Layout.storico_messaggi);

		// visualizzaListaRisultati draws nothing while this field is null.
		tlRisultati = (TableLayout) this
				.findViewById(ActivityResourceIds.tableLayoutMisureTop);

		initActivity();

		
		valoreDataOraIniziale = (EditText) this.findViewById(ActivityResourceIds.valoreDataOraIniziale);
		valoreDataOraIniziale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// true edits the start of the period, false the end.
				apriPopupDatePeriodo(true);
			}
		});

		valoreDataOraFinale = (EditText) this.findViewById(ActivityResourceIds.valoreDataOraFinale);
		valoreDataOraFinale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				apriPopupDatePeriodo(false);
			}
		});

		etDescrizione = (EditText) this.findViewById(ActivityResourceIds.descrizioenMessaggioFiltroStorico);

		profiloAutoSpinner = (Spinner) this
				.findViewById(ActivityResourceIds.spinnerProfiloAuto);
		
		// Needs profiloAutoSpinner assigned on the line above.
		popolaSpinnerProfiliAuto();

		Button buttonReset = (Button) this.findViewById(ActivityResourceIds.reset_filtro_viaggi);
		buttonReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before the table is rebuilt.
				hideKeybord(etDescrizione);
				resetFiltro();
			}
		});

		Button buttonApplicaFiltro = (Button) this.findViewById(ActivityResourceIds.applica_filtro_viaggi);
		buttonApplicaFiltro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeybord(etDescrizione);
				updateViaggi();
			}
		});

		// l'handler aggiorna la lista dello storico quando riceve
		// l'evento di nuovo viaggio
		handler = new Handler() {

			// Created with the no-argument constructor in onCreate, so messages run on this
			// activity's thread, one at a time. Note that synchronized(this) locks the Handler,
			// not the activity.
			@Override
			public void handleMessage(Message msg) {
				try {
					// A message without an "evento" entry yields null. The equals call then
					// throws, and the catch below logs it.
					EventType messageInformation = (EventType) msg.getData()
							.getSerializable("evento");

					if (messageInformation.equals(EventType.NuovoViaggio)) {
						synchronized (this) {
							if (!inUpdate) {
								// la variabile d'istanza "inUpdate" evita
								// aggiornamenti doppi
								inUpdate = true;

								updateViaggi();

								inUpdate = false;
							}
						}
					}

				} catch (Exception e1) {
					Log.e(TAG, "si è verificato l'errore " + e1.getMessage(), e1);
				}
			}
		};

		// The filter must be initialised before the first load so that it uses the default period.
		initFiltro();
		updateViaggi();
		
		Log.d(TAG+" onCreate", "end");
	}


	@Override
	protected void onResume() {
		super.onResume();

		((SmartControlApplication)getApplication()).sendScreenView(this.getClass());
	}
	
	
	@Override
	protected void resetFiltro() {
		super.resetFiltro();
		
		// Clears the text filter on top of the base reset, so the next search does not match on
		// description.
		etDescrizione.setText("");
	}


	@Override
	protected void ricaricaListaRisultati() {
			
		TripEventManager tripEventManager = new TripEventManager(this);
		
		// Each bound flagged as time-only is passed as null, so the search is not limited by that
		// timestamp. The time-of-day check is then done in memory below.
		eventiApplicativi = tripEventManager.searchEvents(filtroInizioSoloSoloOra?null:this.tsDataInizio, filtroFineSoloSoloOra?null:this.tsDataFine, this.profiloAuto, etDescrizione.getText().toString(), 100);

		if(filtroInizioSoloSoloOra || filtroFineSoloSoloOra){
			List iterator = new ArrayList();
			
			for (EventoApplicativoViaggio eventoApplicativo : (List<EventoApplicativoViaggio>)eventiApplicativi) {
				
				// An event is kept when, for each side, there is no bound, no event timestamp, the
				// bound is not time-only, or the time comparison passes. Events without a
				// timestamp therefore always survive.
				if((tsDataInizio==null || eventoApplicativo.getTsInserimento()==null || !filtroInizioSoloSoloOra || timeIsBeforeEqual(tsDataInizio,eventoApplicativo.getTsInserimento()))
				&& (tsDataFine==null || eventoApplicativo.getTsInserimento()==null || !filtroFineSoloSoloOra || timeIsAfterEqual(tsDataFine,eventoApplicativo.getTsInserimento())))
					iterator.add(eventoApplicativo);
				
			}
			
			eventiApplicativi = iterator;
		}

	}

	@Override
	protected void visualizzaListaRisultati() {
		// Rebuilds the table from eventiApplicativi: clears the old rows, adds one row per event,
		// and closes with an empty totals row.
		totaleKm = 0.0;
		tempoTotale = 0;

		int NUM_COLONNE = 4;

		if (tlRisultati != null) {
			cancellaRisultati();
		}
		else return;

		TableRow.LayoutParams t1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
		t1.setMargins(1, 1, 1, 1);

		// With no events, a "not found" row is added; the loop then adds nothing and only the
		// totals row follows.
		if (eventiApplicativi.size() == 0) {
			aggiungiRigaRisulatiNonTrovati(t1, NUM_COLONNE);
		}
		
		// The row index is passed to setAttributeTestoRisultati for each cell.
		int count = 0 ;
		for (final EventoApplicativoViaggio eventoApplicativo : (List<EventoApplicativoViaggio>)eventiApplicativi) {
			

            final TableRow tableRow = new TableRow(getApplicationContext());

			tableRow.setBackgroundColor(getResources().getColor(BackGroundColorTable));

			MyTextView v;
			
			// Produces day/month/two-digit year followed by the 24-hour time, e.g. "dd/MM/yy
			// HH:mm".
			String formatDataOra = new SimpleDateFormat("dd/MM/yy").format(eventoApplicativo.getTsInserimento())
					+ " " + new SimpleDateFormat("HH:mm").format(eventoApplicativo.getTsInserimento());
			
			
			v = new MyTextView(getApplicationContext());
			v.setText(formatDataOra); 

			tableRow.addView(setAttributeTestoRisultati(v, ActivityResourceIds.editTextLabelColonnaDataOraStorico, count), t1);

			v = new MyTextView(getApplicationContext());
			v.setText(LabelUtility.getLabel(eventoApplicativo.getTipoEventoApplicativo().getDescrizioneTipoEvento(), this));
			
			tableRow.addView(setAttributeTestoRisultati(v, ActivityResourceIds.editTextLabelColonnaDescrizioneMisuraStorico, count), t1);
			
			v = new MyTextView(getApplicationContext());			
			// Long descriptions are cut to 24 characters in the table; the dialog shows the full
			// text.
			v.setText( LabelUtility.truncate(eventoApplicativo.getDescrizione(),24));
			
			tableRow.addView(setAttributeTestoRisultati(v, ActivityResourceIds.editTextLabelColonnaValoreMisuraStorico, count), t1);

			v = new MyTextView(getApplicationContext());			
			// The profile cell stays empty for events not linked to a trip.
			if(eventoApplicativo.getViaggio()!=null)
				v.setText(eventoApplicativo.getViaggio().getProfiloAuto().getNomeProfilo());
			
			tableRow.addView(setAttributeTestoRisultati(v, ActivityResourceIds.editTextLabelColonnaProfiloViaggio, count), t1);

			
			// il listener mi consente di recuperare il riferimento alla riga su
			// cui faccio click
			
			tableRow.setTag(eventoApplicativo.getId());
			
			// The event id stored in the row tag is what the click handler uses to find the event
			// again.
			tableRow.setLongClickable(true);
			
			tableRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Highlights the row; the dialog's dismiss listener restores the normal
					// colour.
					tableRow.setBackgroundColor(getResources().getColor(BackGroundRowSelected));
					
					// v is the clicked row itself, and its tag holds the event id as a Long.
					Long j = (Long) v.getTag();

					EventoApplicativoViaggio eventoApplicativoFound = null;
					// Linear scan over the current list; if ids repeat, the last match wins.
					for (EventoApplicativoViaggio eventoApplicativo : (List<EventoApplicativoViaggio>)eventiApplicativi) {
						if (eventoApplicativo.getId().equals(j)) {
							eventoApplicativoFound = eventoApplicativo;
						}
					}

					if (v != null) {
						apriPopupDettaglioEventoApplicativo(eventoApplicativoFound, tableRow);
					}

				}
			});

			tlRisultati.addView(tableRow);
			
			count++;
		}

		aggiungiTotaliVuoti(t1, NUM_COLONNE);

		tlRisultati.invalidate();		
		
	}
	
	
	/**
	 * Fills each dialog field only when its source value is non-null, otherwise leaving it at its
	 * layout default. The map image is shown only when TripManager finds a location for the
	 * event's trip at the insertion time.
	 */
	protected void apriPopupDettaglioEventoApplicativo(EventoApplicativoViaggio eventoApplicativo, final TableRow rigaSelezionata) {
		
		((SmartControlApplication)getApplication()).sendScreenView("DettaglioEventoApplicativoDialog");

		// custom dialog

		final Dialog dialog = new SingleInstanceDialog(this);
		// Window features must be requested before setContentView, or Android rejects the request.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(Layout.dettaglio_messaggio_dialog);

		
		
		if(eventoApplicativo.getTsInserimento()!=null){
			EditText textView = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioDataOraInizioMessaggio);		
			textView.setText(LabelUtility.formatDateTime(eventoApplicativo.getTsInserimento()));
		}

		
		if(eventoApplicativo.getViaggio()!=null && eventoApplicativo.getViaggio().getProfiloAuto()!=null){
			EditText textView = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioProfiloMessaggio);		
			textView.setText(eventoApplicativo.getViaggio().getProfiloAuto().getNomeProfilo());
		}

		
		if(eventoApplicativo.getTipoEventoApplicativo()!=null){
			EditText textView = (EditText)dialog.findViewById(ActivityResourceIds.editTextDettaglioTipologiaMessaggio);		
			textView.setText(LabelUtility.getLabel(eventoApplicativo.getTipoEventoApplicativo().getDescrizioneTipoEvento(),this));
		}

		if(eventoApplicativo.getDescrizione()!=null){
			TextView textView = (TextView)dialog.findViewById(ActivityResourceIds.editTextDettaglioDescrizioneMessaggio);		
			textView.setText(LabelUtility.getLabel(eventoApplicativo.getDescrizione(),this));
		}
		
		
		TripManager tripManager = new TripManager();
		
		Date data = eventoApplicativo.getTsInserimento();
		
		if(eventoApplicativo.getViaggio()!=null){
			
			Location loc = tripManager.getLocationAt(eventoApplicativo.getViaggio(), data);
			
			
			if(loc!=null){
				ImageView imageView = (ImageView)dialog.findViewById(ActivityResourceIds.img_mappa_posizione_rilevazione);
				
				imageView.setVisibility(View.VISIBLE);

				
				// Copied into final locals so the click listener can capture them.
				final Double d1 = loc.getLatitude();
				final Double d2 = loc.getLongitude();
				
				// il click sull'immagine apre la posizione sulla mappa
				final String descrizione = eventoApplicativo.getDescrizione();
				if(d1!=null && d2!=null){
					imageView.setOnClickListener(new View.OnClickListener() {
					    @Override
					    public void onClick(View v) {

							// Builds a geo URI from the coordinates and the event description;
							// ACTION_VIEW lets any installed map app handle it.
							String geoUri =LabelUtility.buildGeoUri(d1, d2,descrizione );
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
									.parse(geoUri));
							startActivity(intent);
					    }
					});
				}

			}
		}
		
		
		
		

		Button dialogButton = (Button) dialog.findViewById(ActivityResourceIds.dialogDettaglioChiudi);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Dismiss only while the dialog is showing; any failure is logged, not
					// propagated.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception e) {
					Log.d(TAG,"durante la chiusura della dialog si è verificato l'errore:"+e.getMessage());
				}
			}
		});

		dialog.show();

		// Registered after show. It runs on every dismissal, whether by the close button or
		// otherwise, so the row highlight is always cleared.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				rigaSelezionata.setBackgroundColor(getResources().getColor(BackGroundColorTable));
			}
		});
	}


	// rilancia qualsiasi Throwable senza doverlo dichiarare
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so the original Throwable is thrown as
		// is. The RuntimeException return type exists only so callers can write throw
		// sneakyThrow(e).
		throw (T) thrown;
	}

}
