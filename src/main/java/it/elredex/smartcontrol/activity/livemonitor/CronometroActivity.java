/*
 * Drives a stopwatch screen for vehicle performance runs. The user picks a measurement
 * configuration, filtered by data source, from the database, and the screen shows that
 * configuration's start and end values. It then shows live speed, elapsed time, distance, a
 * progress bar and a table of completed runs read from the connection's PerformanceTracker.
 * Refreshes are triggered by service messages arriving on the Handler, which is registered in
 * onResume and unregistered in onPause, and by changes of spinner selection. Both paths serialize
 * through lockAggiornamentoRisultati and the inUpdate flag. A separate update thread feeds the
 * dial view, but it can only start once the dial has been built by the pre-draw listener, after
 * the layout has been measured.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.maps.MapActivity;

import it.elredex.model.Measurement;
import it.elredex.pid.filter.PlayServicesVersions;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MyTextView;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;
import it.elredex.smartcontrol.activity.livemonitor.pro.DrawQuadrantePrincipaleCronometro;
import it.elredex.smartcontrol.activity.livemonitor.pro.ThreadAggiornamentoPrincipaleCronemetro;
import it.elredex.smartcontrol.activity.storico.StoricoBaseActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.ConfigurazioneMisura;
import it.elredex.smartcontrol.dao.ConfigurazioneMisuraDao;
import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.dao.entity.ConfigurazioneMisuraBase;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.measurement.PerformanceTracker;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DeviceUtils;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.sound.PreferenceUtil;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.NumberUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CronometroActivity extends MapActivity {
	
	private static final String TAG = "CronometroActivity";
	
	
	/**
	 * Selected configuration shared by the spinner listener, the message handler and the update
	 * code; it is null until initActivity finds a row, and both caricaConfigurazioneMisura and the
	 * tracker lookup skip their work while it is null.
	 */
	ConfigurazioneMisura configurazioneMisura;
	
	Spinner spinnerMisura;
	Spinner tipologiaDatiMisuraSpinner;
	EditText tempoImpiegato;
	EditText precisioneTempoImpiegato;
	EditText distanzaPercorsa;
	/**
	 * Last-update timestamp of the tracker that the results table was built from; setting it to
	 * null forces the next update to rebuild the table.
	 */
	Date dataUltimoAggiornamentoRisultati;
	EditText velocitaMisurata;
	EditText unitaVelocitaMisurata;
	private TextView valoreInizialeMisuraUnitaDiMisura;
	private TextView valoreFinaleMisuraUnitaDiMisura;
	ProgressBar misurazioneProgressBar;
	private EditText labelValoreInizialeMisura;
	
	
	private View layout;
	private RadioButton radioButtonRegAutomatica;
	private RadioButton radioButtonRegManuale;
	private Spinner tipologiaMisura;
	private TextView valoreInizialeMisura;
	private TextView valoreFinaleMisura;
	private android.widget.PopupWindow window;
	
	/**
	 * Spinner position i of tipologiaMisura corresponds to enum code i + 1, so
	 * caricaConfigurazioneMisura can map a configuration's code back to a list position.
	 */
	private long[] tipologiaMisuraEnumCode = new long[] {1L, 2L, 3L, 4L};
	/**
	 * Parallel to the entries in spinnerMisura: index i holds the database id of the entry shown
	 * at position i, and it is rebuilt on every popolaSpinnerMisura call.
	 */
	long configurazioneMisuraId[];

	TableLayout tlRisultati ;
	
	/**
	 * Result rows alternate between these two backgrounds: odd indexes get the second one, and
	 * even or negative indexes get the first.
	 */
	public static final int BackGroundColorRisultati 		=  ColorIds.GrayDarwSC;
	public static final int BackGroundColorRisultatiDispari 	=  ColorIds.Black;
	
	/**
	 * Null whenever no update thread is running; it is set and cleared only inside the two
	 * synchronized start/stop methods.
	 */
	private ThreadAggiornamentoPrincipaleCronemetro threadAggiornamentoPrincipaleCronemtro;

	DrawQuadrantePrincipaleCronometro drawQuadrantePrincipaleCronometro;

	/**
	 * Created in onCreate; the service delivers events through it, and UI work is posted to it
	 * from updateMisuratoriPrestazioni.
	 */
	private Handler handler;
	/**
	 * Device type seen by the last update; it starts at 0, so the first update rebuilds the
	 * spinner whenever the current device type is not 0.
	 */
	private int currentOBDServiceImpl;
	/**
	 * Set while a handler-triggered refresh runs, so that an overlapping event is dropped rather
	 * than queued.
	 */
	boolean inUpdate 						= false;
	/**
	 * Held around every results refresh so that the spinner listener and the message handler never
	 * rebuild the table at the same time.
	 */
	Lock lockAggiornamentoRisultati 		= new ReentrantLock();				
	Date dataUltimoRisultatoVisualizzato 	= null;
	/**
	 * Time in ms of the last refresh that was let through; with periodToUpdate it throttles
	 * refreshes to at most one every 200 ms.
	 */
	private Long ultimoAggiornamentoDati 	= null;
	private long periodToUpdate 			= 200;
	
	/**
	 * Starts a thread only if none exists and the dial view has already been built. It is called
	 * from onCreate, onStart, onResume and the pre-draw listener, and later calls do nothing while
	 * a thread is alive.
	 */
	final synchronized void  avviaThreadAggiornamento(){
		if ((threadAggiornamentoPrincipaleCronemtro==null)&& (drawQuadrantePrincipaleCronometro!=null)){
			threadAggiornamentoPrincipaleCronemtro = new ThreadAggiornamentoPrincipaleCronemetro(this, drawQuadrantePrincipaleCronometro, handler, 2, 0.0d); 
			threadAggiornamentoPrincipaleCronemtro.start();
		}
	}	

	/**
	 * Clears the active flag and queues a final 0.0 value before dropping the reference, so a
	 * later avviaThreadAggiornamento creates a fresh thread.
	 */
	private synchronized void  fermaThreadAggiornamento(){
		if (threadAggiornamentoPrincipaleCronemtro!=null){
			threadAggiornamentoPrincipaleCronemtro.setAttivo(false);
			threadAggiornamentoPrincipaleCronemtro.aggiungiValoreInCoda(Double.valueOf(0.0D));
			threadAggiornamentoPrincipaleCronemtro = null;
		}
	}	
	
	/**
	 * Removes children from the end backwards and keeps the first three. For example, with 7
	 * children it removes indexes 6, 5, 4 and 3; with three or fewer children the count is zero or
	 * negative and nothing is removed.
	 */
	final void cancellaRisultati(){
		Log.d(TAG, "cancellaRisultati: BEGIN");
		int c= tlRisultati.getChildCount() - 1;
		int numeroRigheDaCancellare = tlRisultati.getChildCount() - 3;// removes all rows except the first three
		Log.d(TAG, "cancellaRisultati: tlRisultati.getChildCount()="+tlRisultati.getChildCount());
		Log.d(TAG, "cancellaRisultati: c="+c);
		for (int j = 0; j < numeroRigheDaCancellare; j++) {
			Log.d(TAG, "cancellaRisultati: removeViewAt("+c+")");
			tlRisultati.removeViewAt(c--);
			Log.d(TAG, "cancellaRisultati: j="+j+" c="+c+" numeroRigheDaCancellare="+numeroRigheDaCancellare);
			
		}
		Log.d(TAG, "cancellaRisultati: END");
	}
	
	/**
	 * MapActivity requires this override; returning false reports that no route is drawn.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	/**
	 * Fills the configuration panel (values, recording mode, type spinner, unit labels) from
	 * configurazioneMisura, and does nothing when no configuration is selected.
	 */
	final void caricaConfigurazioneMisura(){
		if (configurazioneMisura != null ){
			
			double valoreIniziale = configurazioneMisura.getValoreIniziale();
			double valoreFinale = configurazioneMisura.getValoreFinale();
			
			// Speed values pass through kmToMiles and distance values through metersToYards, then
			// both are rounded to zero decimals (62.4 becomes 62); any other type is shown as
			// stored.
			if (configurazioneMisura.isMisurazioneVelocita()){
				valoreIniziale = NumberUtil.toScaledBigDecimal(UnitConverter.kmToMiles(configurazioneMisura.getValoreIniziale()), 0).doubleValue();
				valoreFinale = NumberUtil.toScaledBigDecimal(UnitConverter.kmToMiles(configurazioneMisura.getValoreFinale()), 0).doubleValue();
			}else if (configurazioneMisura.isMisurazioneDistanza()){
				valoreIniziale = NumberUtil.toScaledBigDecimal(UnitConverter.metersToYards(configurazioneMisura.getValoreIniziale()), 0).doubleValue();
				valoreFinale = NumberUtil.toScaledBigDecimal(UnitConverter.metersToYards(configurazioneMisura.getValoreFinale()), 0).doubleValue();
			}
			
			
			valoreInizialeMisura.setText(String.format("%.0f", valoreIniziale));
			valoreFinaleMisura.setText(String.format("%.0f", valoreFinale));		
	
			// Each radio button is set by its own check, so a recording type that is neither
			// Automatica nor Manuale leaves both unchecked.
			if (configurazioneMisura.getTipologiaRegistrazione() == ConfigurazioneMisuraBase.TipologiaRegistrazione.Automatica){
				radioButtonRegAutomatica.setChecked(true);
			}else{
				radioButtonRegAutomatica.setChecked(false);
			}
			
			if (configurazioneMisura.getTipologiaRegistrazione() == ConfigurazioneMisuraBase.TipologiaRegistrazione.Manuale){
				radioButtonRegManuale.setChecked(true);
			}else{
				radioButtonRegManuale.setChecked(false);
			}	
			// A code missing from tipologiaMisuraEnumCode leaves position 0 selected; the loop has
			// no break, so the last match wins.
			int tipologiaMisuraListPosition = 0;
			for (int i = 0; i < tipologiaMisuraEnumCode.length; i++) {
				if (tipologiaMisuraEnumCode[i] == configurazioneMisura.getTipologiaMisuraEnumCode()){
					tipologiaMisuraListPosition = i;
				}
			}
			tipologiaMisura.setSelection(tipologiaMisuraListPosition);
			
			String s = "";
			// Unit labels are set only when the inflated layout contains this view.
			if (valoreInizialeMisuraUnitaDiMisura!=null){
				
				// For speed runs the initial value row is shown. For distance runs it is hidden
				// with INVISIBLE, which keeps its space in the layout, because only the final
				// value is used (the progress bar later takes it as its maximum).
				switch (configurazioneMisura.getTipologiaMisura()) {
				case MisurazioneVelocitaOBD:
				case MisurazioneVelocitaGPS:
					s = UnitConverter.getSpeedUnit();
					labelValoreInizialeMisura.setVisibility(View.VISIBLE);
					valoreInizialeMisura.setVisibility(View.VISIBLE);
					valoreInizialeMisuraUnitaDiMisura.setVisibility(View.VISIBLE);
					break;

				case MisurazioneDistanzaOBD:
				case MisurazioneDistanzaGPS:
					s = UnitConverter.getLengthUnitLabel(getApplicationContext());
					labelValoreInizialeMisura.setVisibility(View.INVISIBLE);
					valoreInizialeMisura.setVisibility(View.INVISIBLE);
					valoreInizialeMisuraUnitaDiMisura.setVisibility(View.INVISIBLE);
					break;

				default:
					break;
				}
				
				
				valoreInizialeMisuraUnitaDiMisura.setText(s);
				valoreFinaleMisuraUnitaDiMisura.setText(s);
			}
			
			
		}
	}
	
	/**
	 * Despite the name, no window is shown. It finds where the trip was at the run's start time
	 * and, if a location exists, opens an external viewer through an ACTION_VIEW geo URI that
	 * carries a label; with no location it does nothing.
	 */
	final void initiatePopupWindow(MisuraPrestazione mp) {
		String descrizioneMisura = LabelUtility.formatMeasure(mp.getConfigurazioneMisura(), getApplicationContext());
		TripManager tripManager = new TripManager();
		Date tsInizioMisura = mp.getTsInizioMisura();
		Location location = tripManager.getLocationAt( mp.getViaggio(), tsInizioMisura);
		Log.d(TAG, "initiatePopupWindow: descrizioneMisura=" + descrizioneMisura+ " mp.getViaggio()= " + mp.getViaggio() + " mp.getViaggio().getId()=" +mp.getViaggio().getId() +  " location="+location);
		if (location != null) {
			Double latitude = location.getLatitude();
			Double longitude = location.getLongitude();
			TripEventManager tripEventManager = new TripEventManager(this);
			// MessageFormat fills placeholder {0} of the template with the measure description and
			// {1} with the performance description.
			String template = tripEventManager.getEventTemplate(4L);
			String descrizionePrestazione = LabelUtility.formatPerformance(mp, this);
			String labelToDisplay = MessageFormat.format(template, descrizioneMisura, descrizionePrestazione);
			if (latitude != null && longitude != null) {
				String uri = LabelUtility.buildGeoUri(latitude, longitude, labelToDisplay);
				
				final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
						Uri.parse(uri));
				startActivity(intent);
			}
		}
	}

	/**
	 * Rebuilds spinnerMisura from the database, filtered by data source. It restores the stored
	 * selection and installs the listener that switches the active configuration and refreshes
	 * everything. It is also called again by updateMisuratoriPrestazioni when the device type
	 * changes.
	 */
	final void popolaSpinnerMisura() {
		ConfigurazioneMisuraDao configurazioneMisuraDao = SmartControlService.getDaoSession().getConfigurazioneMisuraDao();
		// Puts the data-source spinner back on the position stored in preferences when the two
		// differ.
		if (tipologiaDatiMisuraSpinner != null && tipologiaDatiMisuraSpinner.getVisibility() == View.VISIBLE)
		{
			int idTipologiaDatiMisura = tipologiaDatiMisuraSpinner.getSelectedItemPosition();
			
			int tipDatiMisuraAnterior = PreferenceUtil.getIntPreference(getApplicationContext(), "tipologia_dati_da_misurare_cronometro");
			if (idTipologiaDatiMisura != tipDatiMisuraAnterior)
				tipologiaDatiMisuraSpinner.setSelection(tipDatiMisuraAnterior);
		}

		// The source defaults to "T" (all configurations), device type 5 forces "G", and a visible
		// data-source spinner overrides both: position 0 selects "O", position 1 selects "G", and
		// any other position keeps the earlier value.
		String selectedTipologiaDatiMisura = "T";
		if (ObdDeviceManager.getDeviceType() == 5) {
			selectedTipologiaDatiMisura = "G";
		}
		
		if (tipologiaDatiMisuraSpinner != null && tipologiaDatiMisuraSpinner.getVisibility() == View.VISIBLE)
			if (tipologiaDatiMisuraSpinner.getSelectedItemPosition() == 0)
				selectedTipologiaDatiMisura = "O";
			else if (tipologiaDatiMisuraSpinner.getSelectedItemPosition() == 1)
				selectedTipologiaDatiMisura = "G";
		
		List<ConfigurazioneMisura> configurazioneMisure=null;
		
		// "O" loads enum codes 1 and 2, "G" loads codes 3 and 4, and "T" loads every row; each
		// list is sorted by code, then by description.
		if ("O".equals(selectedTipologiaDatiMisura)) {
			configurazioneMisure = configurazioneMisuraDao.queryBuilder().whereOr(
					ConfigurazioneMisuraDao.Properties.TipologiaMisuraEnumCode.eq(Integer.valueOf(1)), 
					ConfigurazioneMisuraDao.Properties.TipologiaMisuraEnumCode.eq(Integer.valueOf(2)))
					.orderAsc(ConfigurazioneMisuraDao.Properties.TipologiaMisuraEnumCode)
					.orderAsc(ConfigurazioneMisuraDao.Properties.Descrizione).list();
		}else if ("G".equals(selectedTipologiaDatiMisura)) {
			configurazioneMisure = configurazioneMisuraDao.queryBuilder().whereOr(
					ConfigurazioneMisuraDao.Properties.TipologiaMisuraEnumCode.eq(Integer.valueOf(3)), 
					ConfigurazioneMisuraDao.Properties.TipologiaMisuraEnumCode.eq(Integer.valueOf(4)))
					.orderAsc(ConfigurazioneMisuraDao.Properties.TipologiaMisuraEnumCode)
					.orderAsc(ConfigurazioneMisuraDao.Properties.Descrizione).list();
		}else if ("T".equals(selectedTipologiaDatiMisura)) {
			configurazioneMisure = configurazioneMisuraDao.queryBuilder().orderAsc(ConfigurazioneMisuraDao.Properties.TipologiaMisuraEnumCode)
					.orderAsc(ConfigurazioneMisuraDao.Properties.Descrizione).list();
		}
		
		
		// The display array and configurazioneMisuraId are filled in the same loop, so index i of
		// both always refers to the same row.
		final String[] displayedMisura = new String[configurazioneMisure.size()];
		configurazioneMisuraId = new long[configurazioneMisure.size()];
		
		// The stored value is a list position, not an id, so it is reapplied as a position even
		// after the filtered list has changed.
		int tipologiaDatiMisuraUsata = PreferenceUtil.getIntPreference(getApplicationContext(), "tipologia_misura_cronometro");
		
		int i = 0;
		for (ConfigurazioneMisura configurazioneMisura : configurazioneMisure) {
			configurazioneMisuraId[i] = configurazioneMisura.getId();
			String descrizioneTmp = LabelUtility.formatMeasure(configurazioneMisura, getApplicationContext());
			// Moves a "GPS: " prefix to a suffix, so "GPS: 0-100" is shown as "0-100 (GPS)".
			if (descrizioneTmp.contains("GPS:")){
				descrizioneTmp = descrizioneTmp.replace("GPS: ", "");
				descrizioneTmp = descrizioneTmp + " (GPS)";
			}
			displayedMisura[i] = descrizioneTmp;
			i++;
		}
		
		TypefaceArrayAdapter adapter = new TypefaceArrayAdapter(this, android.R.layout.simple_spinner_item, displayedMisura);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMisura.setAdapter(adapter);
		spinnerMisura.setSelection(tipologiaDatiMisuraUsata);
		
		spinnerMisura.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView arg0, View arg1,
					int position, long idXXX) {
				
				// Position 0 is always allowed. Higher positions need the license feature; without
				// it the selection is forced back to the first entry, and that entry is then
				// loaded.
				if (position>0 &&  !LicenseUtil.checkFeatureAccess(ActivityResourceIds.misuraSpinner, CronometroActivity.this)) {
					position = 0;
					spinnerMisura.setSelection(position);
				}
				long id = configurazioneMisuraId[position];
				
				Log.d(TAG, "setOnItemSelectedListener: position="+position+" idXXX="+idXXX+" position="+spinnerMisura.getSelectedItemPosition());
				// Only non-negative ids save the choice and switch configuration. Both spinner
				// positions are saved so that popolaSpinnerMisura and the data-source listener can
				// restore them.
				if (id >=  0){
					PreferenceUtil.setIntPreference(getApplicationContext(),"tipologia_misura_cronometro",position);
				
					int tipologiaDatiMisura = tipologiaDatiMisuraSpinner.getSelectedItemPosition();
					PreferenceUtil.setIntPreference(getApplicationContext(),"tipologia_dati_da_misurare_cronometro", tipologiaDatiMisura);
				
					// init  configurazione misura
					ConfigurazioneMisuraDao configurazioneMisuraDao2 = SmartControlService.getDaoSession().getConfigurazioneMisuraDao();
					ConfigurazioneMisura configurazioneMisuraTmp = (ConfigurazioneMisura) configurazioneMisuraDao2.load(id);
					if (configurazioneMisuraTmp!=null){
						configurazioneMisura = configurazioneMisuraTmp;
						
						// Under the lock, the timestamp is cleared, the panel is reloaded, the
						// table is emptied and an update is run. If the last refresh was less than
						// 200 ms ago, that update is throttled and the table stays empty until the
						// next event.
						try {
							lockAggiornamentoRisultati.lock();
							try {
								dataUltimoAggiornamentoRisultati = null;
								caricaConfigurazioneMisura();
								
								cancellaRisultati();
								dataUltimoAggiornamentoRisultati = null;
								updateMisuratoriPrestazioni();
							} catch (Exception ex) {
								Log.e(TAG, "popolaSpinnerMisura: si è verificato l'errore " + ex.getMessage(), ex);
							}
							lockAggiornamentoRisultati.unlock();
						} catch (Exception ex) {
							Log.e(TAG, "popolaSpinnerMisura: si è verificato l'errore " + ex.getMessage(), ex);
						} 
						
						// The dial gets kmToMiles start and end values for speed configurations
						// and null for all others, then is redrawn.
						if (drawQuadrantePrincipaleCronometro!=null){
							if (configurazioneMisuraTmp.isMisurazioneVelocita()){
								double valoreIniziale= UnitConverter.kmToMiles(configurazioneMisuraTmp.getValoreIniziale());
								double valoreFinale= UnitConverter.kmToMiles( configurazioneMisuraTmp.getValoreFinale());
								drawQuadrantePrincipaleCronometro.setValoreInizialePrestazione(valoreIniziale);
								drawQuadrantePrincipaleCronometro.setValoreFinalePrestazione(valoreFinale);
							} else {
								drawQuadrantePrincipaleCronometro.setValoreInizialePrestazione(null);
								drawQuadrantePrincipaleCronometro.setValoreFinalePrestazione(null);
							}
							drawQuadrantePrincipaleCronometro.invalidate();
						}
					}
				}
			}
			public void onNothingSelected(AdapterView arg0) {
			}
		});
	
	}

	
	/**
	 * Adds a single label spanning three columns directly to the table, not inside a TableRow.
	 * Index -1 gives -1 % 2 == -1 in Java, so the even colors apply, and the text color is then
	 * overridden with LightBlue.
	 */
	final void visualizzaRisultatoVuoto(Activity activity){
		String textValue = LabelUtility.getLabel("label_nessuna_prestazione_rilevato", activity);

		TableRow.LayoutParams childLayoutParam = new TableRow.LayoutParams();
		childLayoutParam.span = 3;
		childLayoutParam.setMargins(1, 0, 1, 2);
		// Create left-cell label text view
		TextView tv = new MyTextView(getApplicationContext());
		tv.setText(textValue);
		tv = setAttributeTestoRisultati(tv, ActivityResourceIds.editTextLabelColonnaDataCronometro, 16, -1);
		tv.setTextColor(getResources().getColor(ColorIds.LightBlue));
		tlRisultati.addView(tv, childLayoutParam);
	}
	
	/**
	 * Appends an empty footer row whose single cell spans span columns; callers pass 4, one for
	 * each cell of a result row.
	 */
	protected void aggiungiTotaliVuoti(TableRow.LayoutParams tlpPar, int span) {
		TableRow tableRow = new TableRow(getApplicationContext());
		tableRow.setBackgroundColor(getResources().getColor(StoricoBaseActivity.BackGroundColorTable));

		TableRow.LayoutParams childLayoutParam = new TableRow.LayoutParams();
		childLayoutParam.span = span;
		childLayoutParam.setMargins(1, 1, 1, 1);

		// Create left-cell label text view
		TextView tv = new MyTextView(getApplicationContext());
		tv.setText("");
		tv = setAttributeTestoTotali(tv, ActivityResourceIds.editTextLabelColonnaDataCronometro, 16);
		tableRow.addView(tv, childLayoutParam);

		tlRisultati.addView(tableRow);
	}

	/**
	 * Font size used for every cell of a result row.
	 */
	protected int getTextSizeRow() {
		return 16;
	}

	/**
	 * Takes the first configuration row as the initial selection (null if the table is empty) and
	 * then builds the spinner, whose listener may replace that selection.
	 */
	public void initActivity(){
		ConfigurazioneMisuraDao configurazioneMisuraDao = SmartControlService.getDaoSession().getConfigurazioneMisuraDao();
		configurazioneMisura = (ConfigurazioneMisura) configurazioneMisuraDao.queryBuilder().limit(1).unique();
		popolaSpinnerMisura();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG + " onCreate", "begin");
		
		// The 768hp layout is used only on devices that pass isTablet768HP and are either HXLarge
		// dpi or match the Fire tablet orientation check; every other device gets the standard
		// layout.
		boolean isTablet768HP = DeviceUtils.isTablet768HP(this);
		boolean isHXLargeDpi = DeviceUtils.isHXLargeDpi(this);
		boolean isFireTabletOrientation = !isHXLargeDpi && DeviceUtils.isFireTabletOrientation(this);
		
		if (isTablet768HP  && (isHXLargeDpi || isFireTabletOrientation)) {
			setContentView(Layout.livemonitor_cronometro_768hp);
		}else
			setContentView(Layout.livemonitor_cronometro);
		
		valoreInizialeMisura = (TextView) findViewById(ActivityResourceIds.valoreInizialeMisura);
		valoreFinaleMisura = (TextView) findViewById(ActivityResourceIds.valoreFinaleMisura);
		radioButtonRegAutomatica = (RadioButton) findViewById(ActivityResourceIds.reg_automatica);
		radioButtonRegManuale = (RadioButton) findViewById(ActivityResourceIds.reg_manuale);
		tipologiaMisura = (Spinner) findViewById(ActivityResourceIds.tipologiaMisura);
		
		tipologiaDatiMisuraSpinner = (Spinner) findViewById(ActivityResourceIds.tipologiaDatiMisuraSpinner);
		// When the data source changes, the new position is stored and the stored measure position
		// is shifted before the spinner is rebuilt.
		tipologiaDatiMisuraSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView arg0, View arg1,	int position, long idXXX) {
				int tipDatiMisuraAnterior = PreferenceUtil.getIntPreference(getApplicationContext(), "tipologia_dati_da_misurare_cronometro");
				
				PreferenceUtil.setIntPreference(getApplicationContext(), "tipologia_dati_da_misurare_cronometro", position);

				// Moving from source 1 to 0 lowers the stored position by one, and moving from 0
				// to 1 raises it by one. For example, a stored position of 3 becomes 2 when
				// switching from 1 to 0.
				int idtipMisuraAnterior = PreferenceUtil.getIntPreference(getApplicationContext(),"tipologia_misura_cronometro");

				if (position == 0 && tipDatiMisuraAnterior == 1)
					PreferenceUtil.setIntPreference(getApplicationContext(), "tipologia_misura_cronometro", (idtipMisuraAnterior-1));
				else if (position == 1 && tipDatiMisuraAnterior == 0)//gps
					PreferenceUtil.setIntPreference(getApplicationContext(), "tipologia_misura_cronometro", (idtipMisuraAnterior+1));
				
				//ricarico misura
				popolaSpinnerMisura();
			}
			
			public void onNothingSelected(AdapterView arg0) {}
		});

		
		tempoImpiegato = (EditText) findViewById(ActivityResourceIds.tempoImpiegato);
		precisioneTempoImpiegato = (EditText) findViewById(ActivityResourceIds.precisioneTempoImpiegato);
		MazdaParamUtility.showCurrentUnit(this, 2);
		distanzaPercorsa = (EditText) findViewById(ActivityResourceIds.distanzaPercorsa);
		velocitaMisurata = (EditText) findViewById(ActivityResourceIds.velocitaMisurata);
		unitaVelocitaMisurata = (EditText) findViewById(ActivityResourceIds.unitaVelocitaMisurata);
		unitaVelocitaMisurata.setText(UnitConverter.getSpeedUnit());		
		spinnerMisura = (Spinner) findViewById(ActivityResourceIds.misuraSpinner);
		tlRisultati = (TableLayout) findViewById(ActivityResourceIds.tableLayoutMisureTop);
		
		valoreInizialeMisuraUnitaDiMisura = (TextView) findViewById(ActivityResourceIds.valoreInizialeMisuraUnitaDiMisura);
		valoreFinaleMisuraUnitaDiMisura = (TextView) findViewById(ActivityResourceIds.valoreFinaleMisuraUnitaDiMisura);
		
		labelValoreInizialeMisura = (EditText) findViewById(ActivityResourceIds.editTextLabelValoreInizialeMisura);
		
		misurazioneProgressBar = (ProgressBar) findViewById(ActivityResourceIds.misurazioneProgressBar);	
		
		EditText label= (EditText) findViewById(ActivityResourceIds.editTextLabelValoreInizialeMisura);
		// TYPE_NULL keeps the soft keyboard from opening for this display-only field.
		if (label!=null)
			label.setInputType(InputType.TYPE_NULL);			

		// Must run after every view above is bound, because it fills the spinners and the
		// configuration panel.
		initActivity();
		
		// The message bundle carries an EventType under "evento" and a configuration id under
		// "idConfigurazioneMisura"; getLong yields 0 when the id is absent.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				try {
					EventType tipoEvento = (EventType) data.getSerializable("evento");
					Long idConfigurazioneMisura = data.getLong("idConfigurazioneMisura");
					// Measurement-update events refresh only when they concern the selected
					// configuration, while new-parameter events always refresh; any other event
					// type is ignored.
					if (tipoEvento.equals(it.elredex.smartcontrol.data.EventType.AggiornamentoMisurazionePrestazioni) 
							&& configurazioneMisura != null 
							&& configurazioneMisura.getId().equals(idConfigurazioneMisura)){
						// Here this is the Handler instance, not the activity, so the monitor
						// guards only inUpdate among handler callbacks.
						synchronized(this){
						    if (!inUpdate){
						        inUpdate = true;
						        try {
									lockAggiornamentoRisultati.lock();        
									updateMisuratoriPrestazioni();
									lockAggiornamentoRisultati.unlock();
								} catch (Exception ex) {
									Log.e(TAG, "handleMessage: si è verificato l'errore " + ex.getMessage(), ex);
								} 
								
						        inUpdate = false;
						    }
						}
					}else if (tipoEvento.equals(EventType.NuovoParametroDisponibile)) {
						synchronized(this){
						    if (!inUpdate){
						    	inUpdate = true;
						        try {
									lockAggiornamentoRisultati.lock();        
									updateMisuratoriPrestazioni();
									lockAggiornamentoRisultati.unlock();
								} catch (Exception ex) {
									Log.e(TAG, "handleMessage: si è verificato l'errore " + ex.getMessage(), ex);
								} 
						        
						        inUpdate = false;
						    }
						}				
					}
				} catch (Exception e) {
					Log.e(TAG, e.getLocalizedMessage(), e);
				}
			}
		};
		
		// The dial is built only when tableRow0 is visible. It waits for a pre-draw pass so that
		// the layout's measured size is known.
		TableRow tableRow0 =((TableRow) findViewById(ActivityResourceIds.tableRow0));
		if  (tableRow0.getVisibility() == View.VISIBLE ) {
			final RelativeLayout layout = (RelativeLayout) findViewById(ActivityResourceIds.relative_layout_img_cronometro);
			final ImageView iw = (ImageView) findViewById(ActivityResourceIds.img_dash_cronometro);
			
			
			ViewTreeObserver vto = layout.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					// Remove after the first run so it doesn't fire forever
					int w = layout.getMeasuredWidth() ;
					int h = layout.getMeasuredHeight()  ;
					
					// The dial radius is a share of the layout's diagonal. For example, w=300 and
					// h=400 give dia=500, centre (150,200), and dx=110 in portrait or 115 in
					// landscape.
					int dia = (int) Math.sqrt(Math.pow(w, 2)+ Math.pow(h, 2));
					
					int cx = w/2;
					int cy = h/2;
					
					int o = getResources().getConfiguration().orientation;
					
					int dx = o==Configuration.ORIENTATION_LANDSCAPE ? (dia * 23) /100: (dia * 22) /100;
					
					drawQuadrantePrincipaleCronometro	=  new DrawQuadrantePrincipaleCronometro(CronometroActivity.this, cx, cy, dx, dx);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(w, h);
					drawQuadrantePrincipaleCronometro.setLayoutParams(layoutParams);
					layout.addView(drawQuadrantePrincipaleCronometro);				
					
					avviaThreadAggiornamento();
					
					Log.e("hilength", "Height: " + h + " Width: " + w);
					
					// Removing the listener makes it run once; returning false cancels this
					// drawing pass so the frame is drawn again with the new view.
					layout.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
			});
		}
		// A no-op if the dial does not exist yet; the pre-draw listener starts the thread once the
		// dial is built.
		avviaThreadAggiornamento();
		Log.d(TAG + " onCreate", "end");
	}
	

	
	/**
	 * The update thread is stopped before the activity is torn down.
	 */
	protected void onDestroy() {
		fermaThreadAggiornamento();

		super.onDestroy();
	};	
	
	/**
	 * Together with onResume, this keeps service messages and the dial thread active only while
	 * the screen is in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		// Removes the previously registered handler.
		SmartControlService.unregisterHandler(handler);
		fermaThreadAggiornamento();
	};
	
	/**
	 * Reports the screen view, re-registers the handler that onPause removed, and restarts the
	 * dial thread.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		((SmartControlApplication) getApplication()).sendScreenView(getClass());
		
		SmartControlService.registerHandler(handler);
		avviaThreadAggiornamento();
	};

	/**
	 * Starts the dial thread if the dial already exists; onStop reverses this.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		avviaThreadAggiornamento();
	};

	@Override
	protected void onStop() {
		super.onStop();
		fermaThreadAggiornamento();
	};
	
	/**
	 * A non-negative index alternates the row backgrounds by parity, and a negative index uses the
	 * dark_button drawable. The button is sized like the header view idTextView when that view
	 * exists.
	 */
	protected ImageButton setAttributeButtonRisultati(ImageButton button, int idTextView, int index) {
		if (index >= 0 ) {
			if (index% 2 == 1) {
				button.setBackgroundColor(getResources().getColor(	BackGroundColorRisultatiDispari));
			} else {
				button.setBackgroundColor(getResources().getColor(	BackGroundColorRisultati));
			}
		} else {
			button.setBackgroundResource(Drawable2.dark_button);
		}

		TextView tview = (TextView) findViewById(idTextView);
		if (tview != null) {
			AbsoluteLayout.LayoutParams params2 = new AbsoluteLayout.LayoutParams(tview.getWidth(), tview.getHeight(),	0, 0);
			button.setLayoutParams(params2);
		}
		return button;
	}

	/**
	 * Odd indexes get light grey text on the odd background, and every other index, including 0
	 * and negatives, gets orange on the even background. Width and height are copied from the
	 * header view so that the columns line up.
	 */
	protected TextView setAttributeTestoRisultati(TextView tv, int idTextView, int textSize, int index) {
		tv.setPadding(1, 1, 1, 1);
		if (index % 2 == 1) {
			tv.setTextColor(getResources().getColor(ColorIds.LightGrey));
			tv.setBackgroundColor(getResources().getColor(BackGroundColorRisultatiDispari));
		} else {
			tv.setTextColor(getResources().getColor(ColorIds.Orange));
			tv.setBackgroundColor(getResources().getColor(BackGroundColorRisultati));
		}
		tv.setGravity(android.view.Gravity.CENTER);
		tv.setTextSize(textSize);
		TextView tview = (TextView) findViewById(idTextView);
		if (tview != null) {
			tv.setWidth(tview.getWidth());
			tv.setHeight(tview.getHeight());
		}

		return tv;
	}

	/**
	 * Footer cells are styled like the header and sized one pixel larger than the header view when
	 * it exists.
	 */
	protected TextView setAttributeTestoTotali(TextView tv, int idTextView, int textSize) {
		tv.setPadding(1, 1, 1, 1);
		tv.setTextColor(getResources().getColor(ColorIds.Wheat));
		tv.setBackgroundColor(getResources().getColor(ColorIds.ToriumGray));
		tv.setGravity(android.view.Gravity.CENTER);
		tv.setTextSize(textSize);
		tv.setBackgroundDrawable(getResources().getDrawable(Drawable2.dark_button));
		TextView tview = (TextView) findViewById(idTextView);
		if (tview != null) {
			tv.setWidth(tview.getWidth()+1);
			tv.setHeight(tview.getHeight()+1);
		}
		return tv;
	}
	
	/**
	 * Throttled refresh, synchronized on the activity. It reads the tracker for the selected
	 * configuration, builds the values on the calling thread, feeds the dial thread, and posts
	 * every view change through the handler. A missing tracker posts the empty-results state
	 * instead.
	 */
	public synchronized void updateMisuratoriPrestazioni() {
		try {
			
			// On the first call the timestamp is primed 200 ms back so that the call passes at
			// once. For example, calls at t=0, 150 and 220 ms run, skip and run.
			if (ultimoAggiornamentoDati == null) {
				ultimoAggiornamentoDati = (new Date()).getTime() - periodToUpdate;
			}
			
			if ((new Date().getTime() - ultimoAggiornamentoDati) >= periodToUpdate) {
				ultimoAggiornamentoDati = (new Date()).getTime();
			
				PerformanceTracker pt = null;
				try {
					// A change of device type rebuilds the spinner, because the default data
					// source depends on it.
					if (currentOBDServiceImpl!=ObdDeviceManager.getDeviceType()){
						popolaSpinnerMisura();
						currentOBDServiceImpl=ObdDeviceManager.getDeviceType();
					}
					if (configurazioneMisura != null )
						pt = SmartControlActivity.deviceConnection.getPerformanceTracker(configurazioneMisura.getId());
					
					if (pt != null ) {
						final PerformanceTracker performance = pt;
						final Object[] misure = performance.getMeasurements().toArray(); 
						// The table is rebuilt only when the tracker's lastUpdate differs from the
						// one stored last time; the new value is stored either way.
						final boolean aggiornaRisultati =  dataUltimoAggiornamentoRisultati == null || !dataUltimoAggiornamentoRisultati.equals(performance.getLastUpdate());
						dataUltimoAggiornamentoRisultati=pt.getLastUpdate();
						final Double velocitaKmh = performance.getLatestValue();
						Double velocitaKmhTemp = velocitaKmh;
						// fall back to the last read vehicle speed (PID 13)
						if (velocitaKmhTemp == null && SmartControlActivity.deviceConnection!=null ) {
							Measurement m= SmartControlActivity.deviceConnection.getParameter(13);  
							if (m!=null && m.isValid()){
								velocitaKmhTemp = m.getValue();
							}
						}
						// Elapsed time is converted from ms to seconds (5250 becomes 5.25).
						// Distance is multiplied by 1000 before metersToYards.
						final Double tempo =  performance.getElapsedTime()/1000.0;
						final Double distanza = UnitConverter.metersToYards(performance.getDistance().doubleValue() * 1000); 
						final boolean started = performance.isRunning(); 
						final boolean misurazioneVelocita = performance.getConfiguration().isMisurazioneVelocita();
						final Double finalVelocitaKmhTemp = velocitaKmhTemp;
						// velocita is the converted speed for display and the dial, while
						// finalVelocitaKmhTemp stays unconverted so that the progress bar compares
						// it with the raw configuration values.
						final Double velocita =  UnitConverter.kmToMiles(velocitaKmhTemp);

						String precisioneLettura = "";
						// Precision is shown only when isAboveThreshold(13) is false, and it
						// defaults to " -- ".
						if(!PlayServicesVersions.isAboveThreshold(13)){
							precisioneLettura = " -- ";
							double tempoAcquisizioneParametro = 1.0 / SmartControlActivity.deviceConnection.getReadsPerSecond(13);
							// x == x is false only for NaN. Together with the infinity check, this
							// keeps " -- " when the read rate is unusable. At 4 reads/s the
							// interval is 0.25 s, shown as "+/- 0.13 s".
							if ( tempoAcquisizioneParametro ==  tempoAcquisizioneParametro && !Double.isInfinite(tempoAcquisizioneParametro)) {
								precisioneLettura = "+/- ";
								precisioneLettura+=String.format("%.2f", tempoAcquisizioneParametro / 2);
								precisioneLettura+=" s";
		 					}
						}
						// The dial is updated only while its thread exists; the map carries the
						// converted speed under key 13 and the elapsed seconds under key 10066231.
						if (threadAggiornamentoPrincipaleCronemtro!=null){
							if (drawQuadrantePrincipaleCronometro!=null){
								if (pt.getConfiguration().isMisurazioneVelocita()){
									double valoreIniziale= UnitConverter.kmToMiles(pt.getConfiguration().getValoreIniziale());
									double valoreFinale= UnitConverter.kmToMiles( pt.getConfiguration().getValoreFinale());
									drawQuadrantePrincipaleCronometro.setValoreInizialePrestazione(valoreIniziale);
									drawQuadrantePrincipaleCronometro.setValoreFinalePrestazione(valoreFinale);
								} else {
									drawQuadrantePrincipaleCronometro.setValoreInizialePrestazione(null);
									drawQuadrantePrincipaleCronometro.setValoreFinalePrestazione(null);
								}
								drawQuadrantePrincipaleCronometro.setStarted(pt.isRunning());
								drawQuadrantePrincipaleCronometro.setWaiting(pt.isFinished());
							}
							Map<Integer, Double> data = new HashMap<Integer, Double>();
							data.put(Integer.valueOf(13), velocita);
							data.put(Integer.valueOf(10066231), tempo);
							if (threadAggiornamentoPrincipaleCronemtro!=null)
								threadAggiornamentoPrincipaleCronemtro.aggiungiValoreInCoda(data);
						}
						
						
						final String precisioneLetturaF = precisioneLettura;
						// Views must change on the thread that created the handler, which is the
						// thread that ran onCreate.
						handler.post(new Runnable() {
							public void run() {
								/* update velocita */
								if (velocita != null) {
									if (!performance.isFinished() && performance.isRunning()){
									} 
									velocitaMisurata.setText(String.format("%.0f", velocita));
									unitaVelocitaMisurata.setText(UnitConverter.getSpeedUnit());
								} else {							
									velocitaMisurata.setText("--");
								}
	
								/* update tempo */
								if (tempo != null && started) {
									// Time is shown only while the tracker is running; for
									// example, 12.34 s is shown as "12.3 s".
									tempoImpiegato.setText(String.format("%.1f", tempo)+ " s");
									Log.d(TAG + " update",
											"updateMisuratoriPrestazioni: tempoImpiegato.setText("+(String.format("%.1f", tempo)+ " s") +")");
								} else {
									tempoImpiegato.setText("--");
									Log.d(TAG + " update",
											"updateMisuratoriPrestazioni: tempoImpiegato.setText(--)");
								}
								
								//try to show precision
								precisioneTempoImpiegato.setText(precisioneLetturaF);
								
								/* update distanza */
								if (distanza != null && started) {
									// For distance runs, the progress bar's maximum is the
									// configured final value and its progress is the whole part of
									// the distance.
									distanzaPercorsa.setText(String.format("%.0f", distanza) +" "+UnitConverter.getLengthUnitLabel(getApplicationContext()));
									if (!misurazioneVelocita) {
										misurazioneProgressBar.setMax((int)configurazioneMisura.getValoreFinale());
										misurazioneProgressBar.setProgress(distanza.intValue());
									}
								} else {
									distanzaPercorsa.setText("--");
									if (!misurazioneVelocita) {
										misurazioneProgressBar.setProgress(0);
										misurazioneProgressBar.invalidate();
									}
								}
								
								// For speed runs, progress is measured from the initial value
								// toward the final value in either direction. For example, 0→100
								// at 63.7 gives max 100 and progress 63; 100→0 at 40 gives max 100
								// and progress 60.
								if (velocita != null && started) {
									/* update velocità */
									if (misurazioneVelocita){
										if (configurazioneMisura.getValoreFinale() >= configurazioneMisura.getValoreIniziale()) {
											misurazioneProgressBar
													.setMax((int)(configurazioneMisura.getValoreFinale() - configurazioneMisura.getValoreIniziale()));
											misurazioneProgressBar
													.setProgress(
														(int)
															( finalVelocitaKmhTemp - configurazioneMisura.getValoreIniziale()));
										} else {
											misurazioneProgressBar
													.setMax((int)(configurazioneMisura.getValoreIniziale() - configurazioneMisura.getValoreFinale()));
											misurazioneProgressBar
													.setProgress((int)
															( configurazioneMisura.getValoreIniziale() - finalVelocitaKmhTemp));
										}
									}
									misurazioneProgressBar.invalidate();
								}else{
									if (misurazioneVelocita){
										misurazioneProgressBar.setProgress(0);
										misurazioneProgressBar.invalidate();
									}
								}
								TableRow.LayoutParams childAbbastanzaScuro = new TableRow.LayoutParams(	android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
								childAbbastanzaScuro.setMargins(1, 0, 1, 1);
								// Each completed run becomes a row of four cells: start time as
								// HH:mm, elapsed seconds, distance, and a map button. Indexes
								// start at 1, so the first row uses the odd colors, and a footer
								// row is appended at the end.
								if (aggiornaRisultati && misure.length > 0) {
									cancellaRisultati();
									int index = 1; 
									for (Object object : misure) {
										final MisuraPrestazione mp = (MisuraPrestazione) object;
										TableRow tableRow = new TableRow(getApplicationContext());
										// Create left-cell label text view
										TextView tv = new MyTextView(getApplicationContext());
										String dateFormat = "HH:mm";
										SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
										tv.setText(sdf.format(mp.getTsInizioMisura()));
										tv = setAttributeTestoRisultati(tv, ActivityResourceIds.editTextLabelColonnaDataCronometro, getTextSizeRow(), index);
										tableRow.addView(tv, childAbbastanzaScuro);
	
										// Create middle-cell text entry view
										tv = new MyTextView(getApplicationContext());
										tv.setText(String.format("%.1f", mp.getTempoImpiegato())+"s");
										tv = setAttributeTestoRisultati(tv, ActivityResourceIds.editTextLabelColonnaDataCronometro, getTextSizeRow(), index);
										tableRow.addView(tv, childAbbastanzaScuro);
	
										// Create distance cell text view
										tv = new MyTextView(getApplicationContext());
										tv.setText(String.format("%.1f", UnitConverter.metersToYards(mp.getDistanzaPercorsa().doubleValue() * 1000)) +" "+UnitConverter.getLengthUnitLabel(getApplicationContext()));
										tv = setAttributeTestoRisultati(tv, ActivityResourceIds.editTextLabelColonnaTempoCronometro, getTextSizeRow(), index);
										tableRow.addView(tv, childAbbastanzaScuro);
	
																			
										// Create map button for the measurement location
										ImageButton alarmImageButton = new ImageButton(getApplicationContext());
										alarmImageButton.setPadding(4, 1, 4, 1);
										alarmImageButton.setLayoutParams(childAbbastanzaScuro);
										alarmImageButton.setBackgroundColor(getResources().getColor(ColorIds.StatysBarColorStyle2));
										alarmImageButton.setImageResource(Drawable2.mappa_dettaglio);
										alarmImageButton.setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												// Opens the map view for the location where this run
												// started.
												initiatePopupWindow(mp);
												
											}
										});
										alarmImageButton = setAttributeButtonRisultati(alarmImageButton, ActivityResourceIds.editTextLabelColonnaMappaCronometro, index);
										tableRow.addView(alarmImageButton, childAbbastanzaScuro);
	
										// Add the TableRow to the TableLayout
										tlRisultati.addView(tableRow);
										index++;
									}
									
									
									aggiungiTotaliVuoti(childAbbastanzaScuro,4);
									
									tlRisultati.invalidate();
								} else if (aggiornaRisultati && misure.length == 0) {
									cancellaRisultati();
									visualizzaRisultatoVuoto(CronometroActivity.this);
									aggiungiTotaliVuoti(childAbbastanzaScuro, 4);
								}
							}
							
							
						});
						
						
					}else{
						// Without a tracker, every throttled update clears the table and shows the
						// empty state.
						handler.post(new Runnable() {
							public void run() {
								cancellaRisultati();
								visualizzaRisultatoVuoto(CronometroActivity.this);
								TableRow.LayoutParams childAbbastanzaScuro = new TableRow.LayoutParams(	android.view.ViewGroup.LayoutParams.FILL_PARENT,android.view.ViewGroup.LayoutParams.FILL_PARENT);
								childAbbastanzaScuro.setMargins(1, 0, 1, 1);
								aggiungiTotaliVuoti(childAbbastanzaScuro,4);
								tlRisultati.invalidate();
								
							}
						});
					}
				} catch (Exception ex) {
					Log.e(TAG, "update: si è verificato l'errore " + ex.getMessage(), ex);
				}
			}
		}catch (Exception ex) {
			Log.e(TAG, "updateMisuratoriPrestazioni: si è verificato l'errore " + ex.getMessage(), ex);
		}
	}

}
