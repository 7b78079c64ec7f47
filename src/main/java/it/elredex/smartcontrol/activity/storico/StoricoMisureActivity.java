/*
 * Shows a history table of recorded performance measurements, filtered by a date range, a car
 * profile and a measure configuration picked in a spinner. onCreate wires the views and listeners,
 * fills both spinners, then calls initFiltro and updateViaggi for the first load. The overrides of
 * ricaricaListaRisultati and visualizzaListaRisultati fill and render the shared misure list. The
 * spinner listener, the query and the row click handlers share configurazioneMisuraDaFiltrare and
 * misure. Tapping a row highlights it and opens a detail dialog, and a handler reloads the list
 * when a NuovoViaggio event message arrives.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.PerformanceMeasureManager;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.ConfigurazioneMisura;
import it.elredex.smartcontrol.dao.ConfigurazioneMisuraDao;
import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StoricoMisureActivity extends StoricoBaseActivity {
	
	private static final String				TAG	= "StoricoMisureActivity";
	Spinner									spinnerMisura;
	/**
	 * Null means no measure filter; the value is passed straight to searchMeasures as the
	 * configuration criterion.
	 */
	ConfigurazioneMisura					configurazioneMisuraDaFiltrare			= null;
	/**
	 * Current result list, replaced on every reload; row click handlers search it by id, so it
	 * must match the rows on screen.
	 */
	List<MisuraPrestazione>					misure;
	/**
	 * Parallel to the spinner entries: index 0 holds -1 for the "all" entry, and index i holds the
	 * id of the configuration shown at position i.
	 */
	long[]									configurazioneMisuraId;
	/**
	 * Reset to zero at the start of every render.
	 */
	double									totaleKm								= 0;
	long									tempoTotale								= 0;

	/**
	 * Builds the spinner items as the "all" label followed by one formatted entry per
	 * configuration, plus the matching id array. For example, three configurations give arrays of
	 * length 4, with ids [-1, id1, id2, id3]. When the device type is 5, only configurations whose
	 * TipologiaMisuraEnumCode is 3 or 4 are listed.
	 */
	private void popolaSpinnerMisura() {
		// Lista misure
		//
		ConfigurazioneMisuraDao configurazioneMisuraDao = SmartControlService.getDaoSession().getConfigurazioneMisuraDao();
		List<ConfigurazioneMisura> configurazioni;
		if (ObdDeviceManager.getDeviceType() == 5) {
			configurazioni = configurazioneMisuraDao
					.queryBuilder()
					.whereOr(ConfigurazioneMisuraDao.Properties.TipologiaMisuraEnumCode.eq(3),ConfigurazioneMisuraDao.Properties.TipologiaMisuraEnumCode.eq(4))
					.list();
		}
		else {
			 configurazioni = configurazioneMisuraDao
					.queryBuilder()
					.list();
		}
		String[] data = new String[configurazioni.size()+1];
		configurazioneMisuraId = new long[configurazioni.size()+1];
		//
		configurazioneMisuraId[0] = -1L;
		data[0] = LabelUtility.getLabel("label_tutti", this);
		int i = 1;
		for (ConfigurazioneMisura misura : configurazioni) {
			configurazioneMisuraId[i] = misura.getId();
			data[i++] = LabelUtility.formatMeasure(misura, getApplicationContext());
		}

		// Creazione dell'adapter
		//
		ArrayAdapter adapter = new TypefaceArrayAdapter(this, android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMisura.setAdapter(adapter);
		// The listener is attached after this call. When it runs for position 0 while no filter is
		// set, it changes nothing and triggers no reload.
		spinnerMisura.setSelection(0);
		//
		spinnerMisura.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
				// aggiorno il filtro sulla configurazioneMisura
				long id = configurazioneMisuraId[spinnerMisura.getSelectedItemPosition()];
				// Position 0, the "all" entry, loads nothing, so selectedMisura stays null and a
				// measure filter set before is cleared.
				if (arg3 >= 0) {
					ConfigurazioneMisuraDao configurazioneMisuraDao = SmartControlService.getDaoSession().getConfigurazioneMisuraDao();
					ConfigurazioneMisura selectedMisura = null;
					// With an ArrayAdapter the row id equals the position, so a value above 0
					// means a real configuration. Its id is read from configurazioneMisuraId at
					// that position.
					if (arg3 > 0) {
						selectedMisura = configurazioneMisuraDao.load(id);
					}
					// filtroModificato is called only when the filter really changes from set to
					// cleared. Re-selecting "all" with no filter set causes no reload.
					if (arg3 == 0 && configurazioneMisuraDaFiltrare != null) {
						configurazioneMisuraDaFiltrare = null;
						filtroModificato();
					}
					else if (selectedMisura != null) {
						configurazioneMisuraDaFiltrare = selectedMisura;
						filtroModificato();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

	}

	/**
	 * Fills the detail dialog for one measure. Optional fields are written only when their source
	 * objects are non-null, while duration and distance are always written. The row passed in gets
	 * its normal background back when the dialog is dismissed.
	 */
	protected void apriPopupDettaglioMisura(MisuraPrestazione misura, final TableRow row) {

		SmartControlApplication mapplication = (SmartControlApplication) getApplication();
		mapplication.sendScreenView("DettaglioMisuraDialog");
		final Dialog dialog = new SingleInstanceDialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(Layout.dettaglio_misura_prestazione_dialog);

		EditText label;

		//Data e ora inizio Misura
		if (misura.getTsInizioMisura() != null) {
			label = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioDataOraInizioMisura);
			label.setText(LabelUtility.formatDateTime(misura.getTsInizioMisura()));
		}

		//profilo Auto
		if (misura.getViaggio() != null && misura.getViaggio().getProfiloAuto() != null) {
			label = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioProfiloMisura);
			label.setText(misura.getViaggio().getProfiloAuto().getNomeProfilo());
		}

		//descrizione misura
		if (misura.getConfigurazioneMisura() != null && misura.getConfigurazioneMisura().getDescrizione() != null) {
			label = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioDescrizioneMisura);
			label.setText(LabelUtility.formatMeasure(misura.getConfigurazioneMisura(), getApplicationContext()));
		}

		//tipologia misura
		if (misura.getConfigurazioneMisura() != null && misura.getConfigurazioneMisura().getTipologiaGrandezzaDaMisurare() != null) {
			label = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioTipologiaMisura);
			label.setText(LabelUtility.getLabel(misura.getConfigurazioneMisura().getTipologiaMisura().toString(), this));
		}

		//durata Misura
		label = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioDurataMisura);
		// One decimal in the default locale, so 5.26 seconds shows as "5.3" followed by the
		// seconds label. Some locales use a comma as the separator.
		label.setText(String.format("%.1f", misura.getTempoImpiegato()) + " "
				+ LabelUtility.getLabel("label_secondi", getApplicationContext()));

		//spazio Percorso Misura
		label = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioSpazioPercorsoMisura);
		label.setText(LabelUtility.formatDistance(misura, getApplicationContext()));

		//Localizzo la misura
		TripManager tm = new TripManager();
		Date dataRif = misura.getTsInizioMisura();
		// Asks TripManager for the trip's location at the measure start time. The map image is
		// made visible only when a location comes back.
		Location loc = tm.getLocationAt(misura.getViaggio(), dataRif);
		if (loc != null) {
			ImageView i = (ImageView) dialog.findViewById(ActivityResourceIds.img_mappa_posizione_rilevazione);
			i.setVisibility(View.VISIBLE);
			final Double latitude = loc.getLatitude();
			final Double longitude = loc.getLongitude();

			//construisco le label della mappa

			TripEventManager teManager = new TripEventManager(this);
			String tripEventTemplate = teManager.getEventTemplate(4L);
			String performance = LabelUtility.formatPerformance(misura, this);
			// Fills the first two arguments of the event template with the localized configuration
			// description and the formatted performance value. The result is used as the label of
			// the map point.
			final String descrizione = MessageFormat.format(tripEventTemplate,
					LabelUtility.getLabel(misura.getConfigurazioneMisura().getDescrizione(), this), performance);
			if (latitude != null && longitude != null) {
				i.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// On click, builds a geo URI from the coordinates and label and opens it
						// with an ACTION_VIEW intent.
						String geoUri = LabelUtility.buildGeoUri(latitude, longitude, descrizione);
						Intent geoIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoUri));
						startActivity(geoIntent);
					}
				});
			}

		}

		final Button okButton = (Button) dialog.findViewById(ActivityResourceIds.dialogDettaglioChiudi);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// A failure during dismissal is only logged, so the close button never
					// propagates an exception.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				catch (Exception e) {
					Log.d(StoricoMisureActivity.TAG, "durante la chiusura della dialog si è verificato l'errore:" + e.getMessage());
				}
			}

		});

		dialog.show();
		// Covers every way of dismissing the dialog, not just the close button. It resets the row
		// colour that the row click set to BackGroundRowSelected.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				row.setBackgroundColor(getResources().getColor(BackGroundColorTable));
			}
		});
	}

	/**
	 * Compares the computed device id with the "deviceId" preference, but a match only logs and
	 * does not change the result. It then calls a static no-argument method, whose class and
	 * method names come from StringTable, and scales delta by the Double it returns. Any
	 * exception, including a failed cast, leaves factor at -1, so delta 330 yields -330. A factor
	 * of 1.5 yields 495, and the int cast truncates toward zero.
	 */
	public static int scaleByReflectedFactor(int delta, Context ctx) {
		//Ottengo un riferimento alle shared preferences
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		String deviceId = LicenseUtil.computeDeviceId(ctx);
		String storedId = prefs.getString("deviceId", "");
		if (deviceId.equals(storedId)) {
			Log.i(TAG, "OK");
		}
		double factor = -1;
		try {
			factor = (Double) invocaStaticMethod(
			//nome canonico della classe
					StringTable.getString(5),
					//nome del metodo
					StringTable.getString(37),
					//argomenti
					new Object[] {},
					//tipo di argomenti
					new Class[] {});

		}
		catch (Exception e1) {}

		return (int) ((factor) * delta);

	}

	/**
	 * Resolves the class by name and a public method by name and parameter types, then invokes it
	 * with a null receiver, so only static methods work. The boxed return value is handed back.
	 * Every Throwable, including ClassNotFoundException, NoSuchMethodException and
	 * InvocationTargetException, is rethrown unchanged through rethrow.
	 */
	public static Object invocaStaticMethod(String className, String methodName, Object[] parameters, Class<?>[] signature) {
		Class<?> klass;
		try {
			klass = Class.forName(className);
			Method method;
			method = klass.getMethod(methodName, signature);
			return method.invoke(null, parameters);
		}
		catch (Throwable e) {
			throw rethrow(e);
		}
	}

	// rilancia l'eccezione originale senza doverla dichiarare
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		// The cast to T is erased at runtime, so t itself is thrown whatever its type. The
		// RuntimeException return type only lets callers write "throw rethrow(e)"; the method
		// never returns.
		throw (T) t;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The return value is discarded; the call only runs the device id comparison and the
		// reflective invocation during creation.
		scaleByReflectedFactor(330, this);
		Log.d("StoricoMisureActivity onCreate", "begin");
		setContentView(Layout.storico_misure);
		// visualizzaListaRisultati skips rendering while tlRisultati is null, so it must be
		// assigned before the first updateViaggi.
		tlRisultati = (TableLayout) findViewById(ActivityResourceIds.tableLayoutMisureTop);
		spinnerMisura = (Spinner) findViewById(ActivityResourceIds.misuraSpinner);

		initActivity();

		//spinner misura
		popolaSpinnerMisura();

		valoreDataOraIniziale = (EditText) findViewById(ActivityResourceIds.valoreDataOraIniziale);
		valoreDataOraIniziale.setOnClickListener(new View.OnClickListener() {

			//Apertura popup di inizio data
			@Override
			public void onClick(View v) {
				apriPopupDatePeriodo(true);
			}
		});

		valoreDataOraFinale = (EditText) findViewById(ActivityResourceIds.valoreDataOraFinale);
		valoreDataOraFinale.setOnClickListener(new View.OnClickListener() {

			//Apertura popup di fine data
			@Override
			public void onClick(View v) {
				apriPopupDatePeriodo(false);
			}
		});

		profiloAutoSpinner = (Spinner) findViewById(ActivityResourceIds.spinnerProfiloAuto);
		popolaSpinnerProfiliAuto();

		// reset filtri
		final Button riapplicaFiltriButton = (Button) findViewById(ActivityResourceIds.reset_filtro_viaggi);
		riapplicaFiltriButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				resetFiltro();
			}
		});

		// applica filtri
		final Button nuovaMisuraButton = (Button) findViewById(ActivityResourceIds.applica_filtro_viaggi);
		nuovaMisuraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				updateViaggi();

			}
		});

		// codice per l'acquisizione dei messaggi dal servizio dei viaggi.
		// Qui se arriva un messaggio NuovoViaggio allora aggiorna la lista
		// viaggi/
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				try {
					Bundle data = msg.getData();
					EventType evento = (EventType) data.getSerializable("evento");

					// A message without an "evento" entry gives null here; the resulting
					// NullPointerException is caught and logged below.
					if (evento.equals(EventType.NuovoViaggio)) {
						// riaggiorno la lista delle misure
						synchronized (this) {
							if (!inUpdate) {
								inUpdate = true;

								updateViaggi();
								inUpdate = false;
							}
						}
					}

				}
				catch (Exception e) {
					Log.e(TAG, "si è verificato l'errore " + e.getMessage(), e);
				}
			}

		};

		initFiltro();
		// Initial load with the filter state set up by initFiltro.
		updateViaggi();

			Log.d("StoricoMisureActivity onCreate", "end");
		

	}

	@Override
	public String getTAG() {
		return TAG;
	}

	@Override
	protected void onResume() {
		super.onResume();
		SmartControlApplication mapplication = (SmartControlApplication) getApplication();
		// Reports the screen view on every resume, not only on creation.
		mapplication.sendScreenView(this.getClass());
	}

	@Override
	protected void resetFiltro() {
		super.resetFiltro();
		// By the time the spinner listener runs for position 0, the filter below is already null,
		// so it triggers no second filtroModificato.
		spinnerMisura.setSelection(0);
		configurazioneMisuraDaFiltrare = null;
	}
	
	/**
	 * Queries the measures with the current filters. A boundary flagged as time-only is passed to
	 * the query as null and applied afterwards in memory against the time of each measure's start.
	 * A measure is dropped only when a flagged boundary test fails. Measures with a null start
	 * time, or a null boundary, are always kept.
	 */
	@Override
	protected void ricaricaListaRisultati() {
			
		PerformanceMeasureManager pm = new PerformanceMeasureManager();
		misure = pm.searchMeasures(filtroInizioSoloSoloOra?null:tsDataInizio, filtroFineSoloSoloOra?null:tsDataFine,   profiloAuto,   configurazioneMisuraDaFiltrare,	100 );
		if(filtroInizioSoloSoloOra || filtroFineSoloSoloOra){// si effettua un filtro in memoria sulla lista
			ArrayList<MisuraPrestazione> lista = new ArrayList<MisuraPrestazione>();
				for (MisuraPrestazione misuraPrestazione : misure) {
					if ((tsDataInizio!=null && misuraPrestazione.getTsInizioMisura()!=null)){
						// Drops the measure when timeIsBeforeEqual(tsDataInizio, start) is false;
						// the check is skipped unless the start boundary is time-only.
						if (filtroInizioSoloSoloOra && !timeIsBeforeEqual( tsDataInizio, misuraPrestazione.getTsInizioMisura()))
							continue;
					}
					if ((tsDataFine!=null && misuraPrestazione.getTsInizioMisura()!=null)){
						// Mirrors the start check with timeIsAfterEqual on tsDataFine, again only
						// for a time-only end boundary.
						if (filtroFineSoloSoloOra && !timeIsAfterEqual( tsDataFine, misuraPrestazione.getTsInizioMisura()))
							continue;
					}
					lista.add(misuraPrestazione);
				}
				misure = lista;
			}
		}
	
	/**
	 * Rebuilds the table from misure: it clears old rows, then adds one row per measure with date,
	 * description, value and profile columns. An empty list gives a single not-found row spanning
	 * the 4 columns. An empty totals row is always appended.
	 */
	@Override
	protected void visualizzaListaRisultati() {
		totaleKm = 0;
		tempoTotale = 0;

		// creazione della dymatic table
		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
				TableLayout.LayoutParams.FILL_PARENT, 1f);

		if (tlRisultati != null) {

			cancellaRisultati();

			// creo gli attributi di layout (attributi di una cella)
			TableRow.LayoutParams lpcell = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.FILL_PARENT);
			lpcell.setMargins(1, 1, 1, 1);

			if (misure.size() == 0) {
				aggiungiRigaRisulatiNonTrovati(lpcell, 4);
			}
			else {
				int pos = 0;
				for (final MisuraPrestazione misura : misure) {

					TableRow row = new TableRow(getApplicationContext());
					row.setBackgroundColor(getResources().getColor(BackGroundColorTable));
									
					MyTextView value;

					// COLONNA DATA INIZIO
					value = new MyTextView(getApplicationContext());
					// Two SimpleDateFormat patterns joined by a space give the form "dd/MM/yy
					// HH:mm" from the measure start time.
					String dateTime = new SimpleDateFormat("dd/MM/yy").format(misura.getTsInizioMisura()) + " "
							+ new SimpleDateFormat("HH:mm").format(misura.getTsInizioMisura());
					value.setText(dateTime);
					row.addView(
							setAttributeTestoRisultati(value, ActivityResourceIds.editTextLabelColonnaDataOraStorico, pos),
							lpcell);

					// COLONNA DESCRIZIONE MISURA
					value = new MyTextView(getApplicationContext());
					value.setText(LabelUtility.formatMeasure(misura.getConfigurazioneMisura(), getApplicationContext()));

					row.addView(
							setAttributeTestoRisultati(value, ActivityResourceIds.editTextLabelColonnaDescrizioneMisuraStorico, pos),
							lpcell);

					// COLONNA VALORE MISURA
					value = new MyTextView(getApplicationContext());
					value.setText(LabelUtility.formatPerformance(misura,this));
					
					row.addView(setAttributeTestoRisultati(value, ActivityResourceIds.editTextLabelColonnaValoreMisuraStorico, pos),
							lpcell);
					//PROFILO
					value = new MyTextView(getApplicationContext());
					// A measure without a trip or car profile leaves this cell empty.
					if (misura.getViaggio() != null && misura.getViaggio().getProfiloAuto() != null) {
						value.setText(misura.getViaggio().getProfiloAuto().getNomeProfilo());
					}
					row.addView(setAttributeTestoRisultati(value, ActivityResourceIds.editTextLabelColonnaProfiloViaggio, pos),
							lpcell);
					// The tag carries the measure id, which the click handler uses to find the
					// measure in misure.
					row.setTag(misura.getId());
					// listener per il click
					row.setLongClickable(true);
					row.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							TableRow row = (TableRow) v;
							row.setBackgroundColor(getResources().getColor(BackGroundRowSelected));

							// Searches the current misure list linearly; if several entries share
							// the id, the last match wins.
							Long id = (Long) v.getTag();
							MisuraPrestazione misuraSelezionato = null;
							for (MisuraPrestazione misuraTmp : misure) {
								if (misuraTmp.getId().equals(id)) {
									misuraSelezionato = misuraTmp;
								}
							}
							if (v != null) {
								apriPopupDettaglioMisura(misuraSelezionato, row);
							}
						}

					});
					tlRisultati.addView(row, rowParams);

					// Row index passed to setAttributeTestoRisultati for every cell of the next
					// row.
					pos++;
				}
			}
			aggiungiTotaliVuoti(lpcell, 4);
			tlRisultati.invalidate();
		}

	}

}
