/*
 * Shows live engine and trip readings from the shared OBD connection as analogue dials, progress
 * bars and text labels, choosing a large-tablet or standard layout at creation. Service events
 * reach a main-thread Handler, which calls updatePrestazioniActivity. That method reads each
 * measurement from deviceConnection, derives torque, average speed and corrected consumption,
 * queues the values to per-gauge animation threads and posts at most one throttled label refresh.
 * The gauge threads are started from onCreate, onStart and onResume and stopped from onPause,
 * onStop and onDestroy, and each start only fills slots that the last stop left null. Scales for
 * the rev dial and the bars come from the current trip's car profile and are read again when a new
 * trip begins.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import static it.elredex.smartcontrol.activity.SmartControlActivity.deviceConnection;

import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.elredex.model.Measurement;
import it.elredex.exception.ChainedException;
import it.elredex.obd.ObdDataSource;
import it.elredex.sound.Stopwatch;
import it.elredex.sound.NumberUtil;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MaxValueProgressBar;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.activity.livemonitor.pro.DrawQuadranteLateraleDash1;
import it.elredex.smartcontrol.activity.livemonitor.pro.DrawQuadrantePrincipaleDash1;
import it.elredex.smartcontrol.activity.livemonitor.pro.ThreadAggiornamentoLateraleDash1;
import it.elredex.smartcontrol.activity.livemonitor.pro.ThreadAggiornamentoPrincipaleDash1;
import it.elredex.smartcontrol.dao.DaoUtils;
import it.elredex.smartcontrol.dao.DaoUtils.AlimentazioneType;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DeviceUtils;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.smartcontrol.utility.UnitConverter;

import java.text.NumberFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Readings are taken and labels written on the main thread. The gauge threads it starts get values
 * only through aggiungiValoreInCoda and are stopped through setAttivo(false), so the fields below
 * are the only handles this class keeps for shutting them down.
 */
public class PrestazioniActivity extends BaseActivity {
	
	private static final String TAG = "PrestazioniActivity"; 
	
	/**
	 * Static, so every instance shares them. onCreate reloads both from resources each time an
	 * instance is created, and the refresh runnable switches the reserve button between them.
	 */
	static Drawable icRiservaOn;
	static Drawable icRiservaOff;
	
	/**
	 * Values last written to each label by the refresh runnable. A label is rewritten only when
	 * its new value differs, and since these start at 0, a first reading of exactly 0 leaves the
	 * layout's initial text in place.
	 */
	double lastSpeedRendered;
	double lastContagiriRendered;
	double lastConsumoIstantaneoRendered;
	double lastCoppiaRendered;
	int lastCaricoRendered;
	double lastPotenzaRendered;
	double lastVelocitaMediaRendered;
	double lastContachilometriRendered;
	double lastTensioneBatteriaRendered;
	private double lastConsumoIstantaneoNormalizzatoRendered;
	/**
	 * Created in onCreate without a Looper argument, so it is bound to the main thread's looper.
	 * It receives service events and runs the posted label refresh.
	 */
	private Handler handler;
	
	/**
	 * Minimum gap in milliseconds between two posted label refreshes, measured against
	 * tsUltimoAggiornamentoGUI.
	 */
	private final int TIMEOUT_AGGIORNAMENTO_GUI = 40;
	
	TextView speedValue;
	TextView contachilometri;
	TextView contagiriValue;
	TextView coppiaValue;
	TextView coppiaMaxValue;
	TextView caricoValue;
	TextView potenzaValue;
	TextView potenzaMaxValue;
	TextView numeroGiripotenzaMaxValue;
	TextView numeroGiriCoppiaMaxValue;
	TextView tensioneBatteriaValue;
	
	private DrawQuadranteRpm drawQuadranteRpm; 
	/**
	 * Full-scale value for the rev dials. impostaQuadranteRpm resets it to 5000 and may raise it
	 * to 10000, and onCreate passes it to each dial constructor.
	 */
	double maxRPM = 5000;
	private DrawQuadranteVelocita drawQuadranteVelocita;
	private DrawQuadrantePrincipaleDash1 drawQuadrantePrincipaleDash1;
	
	private DrawQuadranteLateraleDash1 drawQuadranteLaterale1Dash1;
	private DrawQuadranteLateraleDash1 drawQuadranteLaterale2Dash1;
	private DrawQuadranteLateraleDash1 drawQuadranteLaterale3Dash1; 
	
	/**
	 * Set true only when the percent-based torque came out non-finite and the estimated torque
	 * reading under 10066214 replaced it.
	 */
	private boolean coppiaCalcolata = false;
	
	private boolean inUpdate = false;
	
	/** un solo excecution thread animato per ogni progress bar */
	private ThreadAggiornamentoProgressBar threadAggiornamentoProgressBarConsumoIstantaneo;
	private ThreadAggiornamentoProgressBar threadAggiornamentoProgressBarCoppia;
	private ThreadAggiornamentoProgressBar threadAggiornamentoProgressBarPotenza;
	private ThreadAggiornamentoProgressBar threadAggiornamentoProgressBarCarico;
	
	private ThreadAggiornamentoTachimetro threadAggiornamentoTachimetro;
	private ThreadAggiornamentoContaGiri threadAggiornamentoContaGiri;
	
	private ThreadAggiornamentoPrincipaleDash1 threadAggiornamentoPrincipaleDash1;
	
	private ThreadAggiornamentoLateraleDash1 threadAggiornamentoLaterale1Dash1;
	private ThreadAggiornamentoLateraleDash1 threadAggiornamentoLaterale2Dash1;
	private ThreadAggiornamentoLateraleDash1 threadAggiornamentoLaterale3Dash1;
	
	/**
	 * Latest valid peak values and the revs they were reached at. Unlike the current readings they
	 * are not cleared at the start of updatePrestazioniActivity, so an invalid reading keeps the
	 * previous value on screen.
	 */
	private double potenzaMassima = 0;
	private double numeroGiriPotenzaMassima = 0;
	private double coppiaMassima = 0;
	private double numeroGiriCoppiaMassima = 0;
	/**
	 * Running count and sum of normalised consumption samples, kept for the whole life of the
	 * activity. Only samples whose torque exceeds a fifth of the profile's maximum torque are
	 * added.
	 */
	private long numeroCampioni = 0;
	private double consumoIstantaneoNormalizzato = 0.0;
	
	/**
	 * Time of the last pass through the gauge-update block of updatePrestazioniActivity. It is
	 * used with TIMEOUT_AGGIORNAMENTO_GUI to throttle label refreshes.
	 */
	private Date tsUltimoAggiornamentoGUI = new Date();
	
	private TextView descrizioneContachilometri;
	private TextView speedUnitLabel;
	private TextView valoreVelocitaMediaUnit;
	private TextView contachilometriUnitaDiMisura;
	private TextView consumoIstantaneoUnitaDiMisuraText;
	private TextView consumoIstantaneoNormalizzatoText;
	/**
	 * Current readings. They are reset to 0 or an empty string at the start of every
	 * updatePrestazioniActivity call, so an absent measurement shows as 0 rather than as the
	 * previous value. fuel is not reset and is only overwritten.
	 */
	double consumoIstantaneo;
	double speed;
	double contagiri;
	double coppia;
	double coppiaRifValue;
	double carico;
	double fuel;
	double potenzaCV;
	double valoreVelocitaMedia;
	double contachilometriValore;
	double tensioneBatteria;
	String speedUnit = "";
	String contagiriUnit = "";
	String coppiaRifUnit = "";
	String consumoIstantaneoUnit = "";
	
	TableRow tableRowQuadrantePRO = null;
	TableRow tableRow1 = null;
	
	/**
	 * Null when the connection has no measurement under id 5; the refresh runnable then leaves the
	 * coolant icon untouched.
	 */
	Double temperaturaLiquidRaffreddamentoValue;
	private Boolean mostaTensioneBatteria;
	
	ImageView imgTemperaturaLiquidoRaffreddamento;
	
	protected ProgressDialog dialogLoading;
	
	private NumberFormat nf;
	
	
	private ImageView imgCarburantePrestazioni;
	ImageButton imgButtonRiserva;
	
	MaxValueProgressBar progressBarCoppia;
	private MaxValueProgressBar progressBarCarico;
	MaxValueProgressBar progressBarPotenza;
	private MaxValueProgressBar progressBarConsumoIstantaneo;
	private MaxValueProgressBar progressBarConsumoIstantaneoNormalizzato;
	
	/**
	 * Read from the inflated layout in onCreate. When the matching row is hidden, the refresh
	 * runnable skips writing its label.
	 */
	boolean isContagiriVisibile;
	
	boolean isVelocitaVisibile;
	
	boolean isCaricoMotoreVisibile;
	
	Double consumoMedioAtteso;
	
	TextView consumoIstantaneoText;
	
	/**
	 * True while the VIN dialog is in use. The worker thread in openLoadingVinDialog polls it and
	 * cancels the dialog once it turns false.
	 */
	protected boolean loading = false;
	
	TextView velocitaMedia;
	/**
	 * Genera l'attività di aggiornamento del contagiri e del tachimetro
	 */
	private synchronized void avviaThreadContaGiriETachinemtro(){
		Log.d(TAG, "avviaThreadContaGiriETachinemtro: BEGIN");
		try {
			// Refreshes the current readings first, so each thread created below is seeded with
			// up-to-date revs, speed, torque and load. While the slots are still empty, this call
			// queues nothing and posts no label refresh.
			updatePrestazioniActivity();
			// The four dash threads are created together and only when none exists yet. The check
			// covers the principal and the second and third side dials, which onCreate builds in
			// the same block as the first side dial, so the dials are either all present or all
			// absent.
			if(this.threadAggiornamentoPrincipaleDash1 == null && this.drawQuadrantePrincipaleDash1 != null && drawQuadranteLaterale2Dash1 != null && drawQuadranteLaterale3Dash1 != null){
				// Each dash thread gets this activity, its drawing view, the shared handler, the
				// same fixed integer argument and the current revs as its starting value. The last
				// argument of the side threads matches the index that dial received in its
				// constructor in onCreate.
				threadAggiornamentoPrincipaleDash1 = new ThreadAggiornamentoPrincipaleDash1(this,
						drawQuadrantePrincipaleDash1, handler, 36, contagiri);
				threadAggiornamentoPrincipaleDash1.start();
				
				threadAggiornamentoLaterale1Dash1 = new ThreadAggiornamentoLateraleDash1(this,
						drawQuadranteLaterale1Dash1, handler, 36, contagiri, 1);
				
				threadAggiornamentoLaterale1Dash1.start();
				
				threadAggiornamentoLaterale2Dash1 = new ThreadAggiornamentoLateraleDash1(this,
						drawQuadranteLaterale2Dash1, handler, 36, contagiri, 2);
				
				threadAggiornamentoLaterale2Dash1.start();
				
				threadAggiornamentoLaterale3Dash1 = new ThreadAggiornamentoLateraleDash1(this,
						drawQuadranteLaterale3Dash1, handler, 36, contagiri, 3);
				
				threadAggiornamentoLaterale3Dash1.start();
				
				
			}
			if(this.threadAggiornamentoContaGiri == null && drawQuadranteRpm != null){
				// The rev-dial thread's integer argument comes from the
				// numero_giri_da_incrementare_gui setting, unlike the fixed values used for the
				// other gauges.
				int numeroGiriDaIncrementare = ImpostazioniUtil.getIntValue("numero_giri_da_incrementare_gui");
				threadAggiornamentoContaGiri = new ThreadAggiornamentoContaGiri(this, drawQuadranteRpm, handler, numeroGiriDaIncrementare, this.contagiri);
				threadAggiornamentoContaGiri.start();
			}
			if(this.threadAggiornamentoTachimetro == null && drawQuadranteVelocita != null){
				threadAggiornamentoTachimetro = new ThreadAggiornamentoTachimetro(this, drawQuadranteVelocita, handler, this.speed);
				threadAggiornamentoTachimetro.start();
			}
			if(this.threadAggiornamentoProgressBarConsumoIstantaneo == null && progressBarConsumoIstantaneo != null){
				// Each progress-bar thread starts from its current value truncated to int, and
				// each bar has its own fixed integer argument: 1, 6, 4 and 3.
				threadAggiornamentoProgressBarConsumoIstantaneo = new ThreadAggiornamentoProgressBar(this, progressBarConsumoIstantaneo, handler, 1, (int)consumoIstantaneo);
				threadAggiornamentoProgressBarConsumoIstantaneo.start();
			}
			if(this.threadAggiornamentoProgressBarCoppia == null && progressBarCoppia != null){
				threadAggiornamentoProgressBarCoppia = new ThreadAggiornamentoProgressBar(this, progressBarCoppia, handler, 6, (int)coppia);
				threadAggiornamentoProgressBarCoppia.start();
			}
			if(this.threadAggiornamentoProgressBarPotenza == null && progressBarPotenza != null){
				threadAggiornamentoProgressBarPotenza = new ThreadAggiornamentoProgressBar(this, progressBarPotenza, handler, 4, (int)potenzaCV);
				threadAggiornamentoProgressBarPotenza.start();
			}
			// The load-bar thread starts only when the load row was visible in the layout.
			// isCaricoMotoreVisibile must therefore be set before the first call, as onCreate
			// does.
			if(isCaricoMotoreVisibile && this.threadAggiornamentoProgressBarCarico == null && progressBarCarico != null){
				threadAggiornamentoProgressBarCarico = new ThreadAggiornamentoProgressBar(this, progressBarCarico, handler, 3, (int)carico);
				threadAggiornamentoProgressBarCarico.start();
			}
			
		}
		catch (Exception e){
			// A failure is logged and the remaining threads in the sequence are not started. A
			// later call fills the empty slots, because each slot is checked for null.
			Log.e(TAG, "avviaThreadContaGiriETachinemtro: si è verificato l'errore " + e.getMessage(), e);
		}
		Log.d(TAG, "avviaThreadContaGiriETachinemtro: END");
	}
	
	
	/**
	 * Ferma i thread di aggiornamento dei quadranti e delle progress bar
	 */
	private synchronized void fermaThreadContaGiriETachinemtro(){
		Log.d(TAG, "fermaThreadContaGiriETachinemtro: BEGIN");
		try {
			// Nulling each field after stopping it makes the repeated calls from onPause, onStop
			// and onDestroy harmless. It also lets the next start create a fresh thread, since a
			// stopped thread is never reused.
			if(threadAggiornamentoPrincipaleDash1 != null){
				threadAggiornamentoPrincipaleDash1.setAttivo(false);
				//nella rara possibilità in cui il thread è sospeso aggiungiamo un valore in coda
				threadAggiornamentoPrincipaleDash1.aggiungiValoreInCoda(0.0D);
				threadAggiornamentoPrincipaleDash1 = null;
			}
			
			if(threadAggiornamentoLaterale1Dash1 != null){
				threadAggiornamentoLaterale1Dash1.setAttivo(false);
				//nella rara possibilità in cui il thread è sospeso aggiungiamo un valore in coda
				threadAggiornamentoLaterale1Dash1.aggiungiValoreInCoda(0.0D);
				threadAggiornamentoLaterale1Dash1 = null;
			}
			
			if(threadAggiornamentoLaterale2Dash1 != null){
				threadAggiornamentoLaterale2Dash1.setAttivo(false);
				//nella rara possibilità in cui il thread è sospeso aggiungiamo un valore in coda
				threadAggiornamentoLaterale2Dash1.aggiungiValoreInCoda(0.0D);
				threadAggiornamentoLaterale2Dash1 = null;
			}
			
			if(threadAggiornamentoLaterale3Dash1 != null){
				threadAggiornamentoLaterale3Dash1.setAttivo(false);
				//nella rara possibilità in cui il thread è sospeso aggiungiamo un valore in coda
				threadAggiornamentoLaterale3Dash1.aggiungiValoreInCoda(0.0D);
				threadAggiornamentoLaterale3Dash1 = null;
			}
		
			
			if(threadAggiornamentoContaGiri != null){
				threadAggiornamentoContaGiri.setAttivo(false);
				//nella rara possibilità in cui il thread è sospeso aggiungiamo un valore in coda
				threadAggiornamentoContaGiri.aggiungiValoreInCoda(0.0D);
				threadAggiornamentoContaGiri = null;
			}
			if(threadAggiornamentoTachimetro != null){
				threadAggiornamentoTachimetro.setAttivo(false);
				//nella rara possibilità in cui il thread è sospeso aggiungiamo un valore in coda
				threadAggiornamentoTachimetro.aggiungiValoreInCoda(0.0D);
				threadAggiornamentoTachimetro = null;
			}
			// Progress-bar threads take int values in their queue, hence 0 rather than 0.0D.
			if(threadAggiornamentoProgressBarConsumoIstantaneo != null){
				threadAggiornamentoProgressBarConsumoIstantaneo.setAttivo(false);
				//nella rara possibilità in cui il thread è sospeso aggiungiamo un valore in coda
				threadAggiornamentoProgressBarConsumoIstantaneo.aggiungiValoreInCoda(0);
				threadAggiornamentoProgressBarConsumoIstantaneo = null;
			}
			if(threadAggiornamentoProgressBarCoppia != null){
				threadAggiornamentoProgressBarCoppia.setAttivo(false);
				//nella rara possibilità in cui il thread è sospeso aggiungiamo un valore in coda
				threadAggiornamentoProgressBarCoppia.aggiungiValoreInCoda(0);	
				threadAggiornamentoProgressBarCoppia = null;
			}
			if(threadAggiornamentoProgressBarPotenza != null){
				this.threadAggiornamentoProgressBarPotenza.setAttivo(false);
				//nella rara possibilità in cui il thread è sospeso aggiungiamo un valore in coda
				threadAggiornamentoProgressBarPotenza.aggiungiValoreInCoda(0);
				threadAggiornamentoProgressBarPotenza = null;
			}
			if(threadAggiornamentoProgressBarCarico != null){
				threadAggiornamentoProgressBarCarico.setAttivo(false);
				//nella rara possibilità in cui il thread è sospeso aggiungiamo un valore in coda
				threadAggiornamentoProgressBarCarico.aggiungiValoreInCoda(0);
				threadAggiornamentoProgressBarCarico = null;
			}
		}
		catch (Exception e){
			// An exception part way through leaves the later threads running and still referenced,
			// so a following start call keeps them instead of creating new ones.
			Log.e(TAG, "fermaThreadContaGiriETachinemtro: si è verificato l'errore " + e.getMessage(), e);
		}
		Log.d(TAG, "fermaThreadContaGiriETachinemtro: END");
	}
	
	/**
	 * Imposta la scala del contagiri: 10000 giri per benzina, metano e GPL, altrimenti 5000
	 */
	final void impostaQuadranteRpm(){
		try {
			// Reset on every call. A profile whose fuel is none of the three listed types ends at
			// 5000, and so does a missing connection, trip or profile.
			maxRPM = 5000;
			ImageView quadranteRpm = (ImageView) findViewById(ActivityResourceIds.img_quadrante_rpm);
			// Without a connection and a trip, the scale value is reset but no drawer is told, so
			// the dials keep the scale they had.
			if(deviceConnection != null && deviceConnection.getViaggio() != null){
				ProfiloAuto profiloAuto = deviceConnection.getViaggio().getProfiloAuto();
				if(profiloAuto != null && profiloAuto.getAlimentazioneMotore() != null){
					// An unrecognised fuel string yields null here and keeps 5000.
					AlimentazioneType alimentazioneMotore = DaoUtils.strToAlimentazioneType(profiloAuto.getAlimentazioneMotore());
					if(alimentazioneMotore != null){
						if(alimentazioneMotore.equals(AlimentazioneType.Benzina) || alimentazioneMotore.equals(AlimentazioneType.Metano) || alimentazioneMotore.equals(AlimentazioneType.GPL)){
							maxRPM = 10000;
							if(quadranteRpm != null){
								quadranteRpm.setImageDrawable(getResources().getDrawable(Drawable2.quadrante_rpm));
							}
							if(drawQuadrantePrincipaleDash1 != null){
								drawQuadrantePrincipaleDash1.setMaxRpm(this.maxRPM);
							}
						}
					}
				}
				// The classic rev dial is updated whenever a trip exists, so it also returns to
				// 5000 for other fuels. The dash dial and the dial image change only inside the
				// 10000 branch above.
				if(drawQuadranteRpm != null){
					drawQuadranteRpm.setMaxRpm(this.maxRPM);
				}
			}
		}
		catch (Exception e) {
			Log.e(TAG, "impostaQuadranteRpm: si è verificato l'errore " + e.getMessage(), e);
		}
		
	}
	

	/**
	 * Imposta i valori massimi delle progress bar di consumo, potenza e coppia
	 */
	final void initProgressBar(){
		ObdDataThread obdThread = deviceConnection;
		if(progressBarConsumoIstantaneo != null){
			// Scale of the instant-consumption bar is 40 by default. Otherwise it is the profile's
			// expected average consumption times 1.33, truncated: for example, 7.5 gives 9.975 and
			// therefore 9.
			int max = 40;
			if(obdThread != null){
				Viaggio viaggio = obdThread.getViaggio();
				if(viaggio != null){
					ProfiloAuto profiloAuto = viaggio.getProfiloAuto();
					if(profiloAuto != null){
						consumoMedioAtteso = profiloAuto.getConsumoMedioAtteso();
						if(consumoMedioAtteso != null){
							max = (int)(consumoMedioAtteso * 1.33D);
							
						}
					}
				}
			}
			progressBarConsumoIstantaneo.setMax(max);
		}
		
		// Power and torque bar scales fall back to 140 and 320 when there is no trip, profile or
		// value. They are truncated to int when applied.
		double defaultPotenzaMax = 140;
		double defaultCoppiaMax = 320;
		double potenzaMax = defaultPotenzaMax;
		double coppiaMax = defaultCoppiaMax;
		
		// Like the branch above, this line checks that deviceConnection is not null.
		if(deviceConnection != null && deviceConnection.getViaggio() != null){
			ProfiloAuto profiloAuto = deviceConnection.getViaggio().getProfiloAuto();
			if(profiloAuto != null){
				if(profiloAuto.getPotenzaMassima() != null){
					potenzaMax = profiloAuto.getPotenzaMassima();
				}
				if(profiloAuto.getCoppiaMassima() != null){
					coppiaMax = profiloAuto.getCoppiaMassima();
				}
			}
		}
		
		
		if(progressBarPotenza != null){
			progressBarPotenza.setMax((int)potenzaMax);
		}
		
		if(progressBarCoppia != null){
			progressBarCoppia.setMax((int)coppiaMax);
		}
		
		// When valid, the readings under 10066217 and 10066215 set the max-value markers on the
		// power and torque bars and fill the matching max labels, rounded to whole numbers by
		// %.0f. Those bar and label views must exist whenever such a reading is valid.
		if(obdThread != null){
			Measurement potenzaMebasurement = obdThread.getParameter(10066217);
			if(potenzaMebasurement != null && potenzaMebasurement.isValid()){
				progressBarPotenza.setMaxValue((int)potenzaMebasurement.getValue());
				String strPotenzaMassima = String.format("%.0f", potenzaMebasurement.getValue());
				potenzaMaxValue.setText(strPotenzaMassima);
			}
			Measurement coppiaMebasurement = obdThread.getParameter(10066215);
			if(coppiaMebasurement != null && coppiaMebasurement.isValid()){
				progressBarCoppia.setMaxValue((int)coppiaMebasurement.getValue());
				String strCoppiaMassima = String.format("%.0f", coppiaMebasurement.getValue());
				coppiaMaxValue.setText(strCoppiaMassima);
			}
		}
	}
	
	/**
	 * Hides the third and fourth rows with their separator lines, and the whole consumption table,
	 * when the current trip reports getSoloGPS true. It only hides, and onResume runs it on every
	 * resume.
	 */
	private void initSoloGPS(){
		if(deviceConnection != null){
			Viaggio viaggio = deviceConnection.getViaggio();
			if(viaggio != null && viaggio.getSoloGPS() != null && viaggio.getSoloGPS()){
				nascondiRiga(ActivityResourceIds.tableRow3, ActivityResourceIds.tableRow3Line);
				nascondiRiga(ActivityResourceIds.tableRow4, ActivityResourceIds.tableRow4Line);
				TableLayout tablelayoutConsumo = (TableLayout) findViewById(ActivityResourceIds.tablelayoutConsumo);
				if(tablelayoutConsumo != null){
					tablelayoutConsumo.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * The separator line is looked up only when the row exists, so an absent row leaves its line
	 * as it is.
	 */
	private void nascondiRiga(int idRiga, int idRigaLine){
		TableRow row = (TableRow) findViewById(idRiga);
		if(row != null){
			row.setVisibility(View.GONE);
			View rowLine = findViewById(idRigaLine);
			if(rowLine != null){
				rowLine.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Opens the VIN dialog only when showPaidFeatureDialog returns false. Which label key it
	 * receives depends on LicenseUtil.purchaseAvailable.
	 */
	final void visualizzaVIN(){
		boolean isLimitazioneFeatureVIN = !LicenseUtil.showPaidFeatureDialog(LicenseUtil.purchaseAvailable ? "label_limitazione_free_edition_dtc_update_enable" : "label_limitazione_free_edition_vin", this);
		if(isLimitazioneFeatureVIN){
			openLoadingVinDialog();
        } 
	}
  
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        icRiservaOn = getResources().getDrawable(Drawable2.ic_riserva_on);
        icRiservaOff = getResources().getDrawable(Drawable2.ic_riserva_off);
        
        // Nullable Boolean from the mostra_tensione_batteria setting; a null value counts as false
        // in the check below.
        mostaTensioneBatteria = ImpostazioniUtil.getBooleanValue("mostra_tensione_batteria");
        
        
        boolean isTablet = DeviceUtils.isTablet(this);
		boolean isHighDensity = DeviceUtils.isLargeScreen(this) || DeviceUtils.isHighDensity(this);
		
		// The 768hp layout is used only for a tablet that is also large-screen or high-density,
		// and every other device gets performancetab. Both layouts need tableRow0 and tableRow1,
		// because both are dereferenced without checks.
		if(isTablet && isHighDensity){
			setContentView(Layout.performancetab_768hp);
		}
		else {
			setContentView(Layout.performancetab);
		}
		
		// Shows the battery rows when the setting is on. When the battery label exists,
		// updatePrestazioniActivity later sets the battery row's visibility from whether id
		// 10066194 is monitored, whatever this setting says.
		if( mostaTensioneBatteria != null && mostaTensioneBatteria){
			TableRow tableRowSepazioneTensioneBatteria = (TableRow) findViewById(ActivityResourceIds.tableRowSepazioneTensioneBatteria);
			tableRowSepazioneTensioneBatteria.setVisibility(View.VISIBLE);
			TableRow tableRowTensioneBatteria = (TableRow) findViewById(ActivityResourceIds.tableRowTensioneBatteria);
			tableRowTensioneBatteria.setVisibility(View.VISIBLE);
		}
		
		
		tableRowQuadrantePRO = (TableRow) findViewById(ActivityResourceIds.tableRow0);
		tableRow1 = (TableRow) findViewById(ActivityResourceIds.tableRow1);
		
		
		RelativeLayout relative_layout_img_quadrante_velocita = (RelativeLayout) findViewById(ActivityResourceIds.relative_layout_img_quadrante_velocita);
		// The dials are built only when the row is visible as inflated. The underlying image must
		// hold a BitmapDrawable, or the cast throws and onCreate fails.
		if(tableRow1.getVisibility() == View.VISIBLE){
			ImageView img_quadrante_velocita = (ImageView) findViewById(ActivityResourceIds.img_quadrante_velocita);
			BitmapDrawable bimtapdrawable2 = (BitmapDrawable) img_quadrante_velocita.getDrawable();
			int w2 = bimtapdrawable2.getBitmap().getWidth();
			int h2 = bimtapdrawable2.getBitmap().getHeight();
			int t2 = 0;
			int l2 = 0;
			int r2 = l2 + w2;
			int deviazioneCentro2 = 4;
			// Centre and radius come from the bitmap size in pixels. x is half the width moved
			// left by width*4/318, y is the height minus the truncated height*0.31196581196581197,
			// and the radius is width*3/10. For a 636 by 400 bitmap: x = 318 - 8 = 310, y = 400 -
			// 124 = 276, radius 190.
			int deltaXDeviazioneCentro2 = - w2 * deviazioneCentro2 / 318;
			int deltaX2 = w2 / 2;
			int deltaY2 = w2 * 3 / 10;
			int i = (int)(h2 * 0.31196581196581197);
			drawQuadranteVelocita = new DrawQuadranteVelocita(this, l2 + deltaX2 + deltaXDeviazioneCentro2, t2 + h2 - i, deltaY2, deltaY2);
			// The overlay is sized to the bitmap, so its drawing coordinates line up with the dial
			// image beneath it.
			ViewGroup.LayoutParams relativeParams = new ViewGroup.LayoutParams(w2, h2);
			drawQuadranteVelocita.setLayoutParams(relativeParams);
				
			relative_layout_img_quadrante_velocita.addView(drawQuadranteVelocita);
		}
		
		RelativeLayout relative_layout_img_quadrante_rpm = (RelativeLayout) findViewById(ActivityResourceIds.relative_layout_img_quadrante_rpm);
		if(tableRow1.getVisibility() == View.VISIBLE){ 
			ImageView img_quadrante_Rpm = (ImageView) findViewById(ActivityResourceIds.img_quadrante_rpm);
			BitmapDrawable bimtapdrawablerpm = (BitmapDrawable) img_quadrante_Rpm.getDrawable();
			int wrpm = bimtapdrawablerpm.getBitmap().getWidth();
			int hrpm = bimtapdrawablerpm.getBitmap().getHeight();
			int tRpm = 0;
			int lRpm = 0;
			int rRpm = lRpm + wrpm;
			int deviazioneCentroRpm = 4;
			int deltaXDeviazioneCentroRpm = - wrpm * deviazioneCentroRpm / 318;
			int deltaXRpm = wrpm / 2;
			int deltaYRpm = wrpm * 3 / 10;
			// Called before the rev drawer exists, so maxRPM is settled when it is passed to the
			// constructor. The drawer updates inside impostaQuadranteRpm are skipped here because
			// those fields are still null.
			impostaQuadranteRpm();
			int ii = 0;
			// Same geometry as the speed dial, applied to the rev bitmap.
			ii = (int)(hrpm * 0.31196581196581197);
			
			drawQuadranteRpm = new DrawQuadranteRpm(this, lRpm + deltaXRpm + deltaXDeviazioneCentroRpm, tRpm + hrpm - ii, deltaYRpm, deltaYRpm, maxRPM);
			ViewGroup.LayoutParams relativeParamsRpm = new ViewGroup.LayoutParams(wrpm, hrpm);
			drawQuadranteRpm.setLayoutParams(relativeParamsRpm);
			relative_layout_img_quadrante_rpm.addView(drawQuadranteRpm);
		}
		if(tableRowQuadrantePRO.getVisibility() == View.VISIBLE){
			
			RelativeLayout relative_layout_img_quadrante_pro1 = (RelativeLayout) findViewById(ActivityResourceIds.relative_layout_img_dash_1);
			ImageView img_quadrante_pro_1 = (ImageView) findViewById(ActivityResourceIds.img_dash_1);
			BitmapDrawable bimtapdrawable3 = (BitmapDrawable) img_quadrante_pro_1.getDrawable();
			int w3 = bimtapdrawable3.getBitmap().getWidth();
			int h3 = bimtapdrawable3.getBitmap().getHeight();
			int t3 = 0;
			int l3 = 0;
			// Called again so the dash dials get the same maxRPM. It also reapplies the scale to
			// the classic rev dial if that drawer exists.
			impostaQuadranteRpm();
			// All four dash dials share the bitmap centre and a size of 38% of its height: for a
			// 500-pixel-high image, 500*38/100 = 190.
			int xPrincipale = l3 + w3 / 2;
			int yPrincipale = t3 + h3 / 2;
			int wq3 = h3 * 38 / 100;
			
			String unitaMisuraTemperaturaLiquidoRaffreddamento = LabelUtility.getTemperatureSymbol();
			// The first side dial is labelled with the user's temperature symbol and receives 120
			// passed through the temperature conversion. The other two side dials use "%" and 100.
			double minValueTemperaturaLiquidoRaffreddamento = UnitConverter.convertTemperature(120D);
			drawQuadranteLaterale1Dash1 = new DrawQuadranteLateraleDash1(this, xPrincipale, yPrincipale, wq3, wq3, maxRPM, 1
					,unitaMisuraTemperaturaLiquidoRaffreddamento
					,minValueTemperaturaLiquidoRaffreddamento);
			ViewGroup.LayoutParams relativeParams1Dash3 = new ViewGroup.LayoutParams(w3, h3);
			drawQuadranteLaterale1Dash1.setLayoutParams(relativeParams1Dash3);
			relative_layout_img_quadrante_pro1.addView(drawQuadranteLaterale1Dash1);
			
			drawQuadranteLaterale2Dash1 = new DrawQuadranteLateraleDash1(this, xPrincipale, yPrincipale, wq3, wq3, maxRPM, 2, "%", 100D);
			ViewGroup.LayoutParams relativeParams2Dash1 = new ViewGroup.LayoutParams(w3, h3);
			drawQuadranteLaterale2Dash1.setLayoutParams(relativeParams2Dash1);
			relative_layout_img_quadrante_pro1.addView(drawQuadranteLaterale2Dash1);
			
			drawQuadranteLaterale3Dash1 = new DrawQuadranteLateraleDash1(this, xPrincipale, yPrincipale, wq3, wq3, maxRPM, 3, "%", 100D);
			ViewGroup.LayoutParams relativeParams3Dash1 = new ViewGroup.LayoutParams(w3, h3);
			drawQuadranteLaterale3Dash1.setLayoutParams(relativeParams3Dash1);
			relative_layout_img_quadrante_pro1.addView(drawQuadranteLaterale3Dash1);
			
			// Added last, so the principal dial draws over the three side dials that share its
			// layout.
			drawQuadrantePrincipaleDash1 = new DrawQuadrantePrincipaleDash1(this, xPrincipale, yPrincipale, wq3, wq3, maxRPM);
			ViewGroup.LayoutParams relativeParamsDash2 = new ViewGroup.LayoutParams(w3, h3);
			drawQuadrantePrincipaleDash1.setLayoutParams(relativeParamsDash2);
			relative_layout_img_quadrante_pro1.addView(drawQuadrantePrincipaleDash1);
		}
        
		// progressBarCarico gets setMax later in onCreate, and the refresh runnable uses the
		// torque and power bars without checks, so the layouts need these views.
		progressBarCoppia = (MaxValueProgressBar)findViewById(ActivityResourceIds.progressBarCoppia);
		progressBarCarico = (MaxValueProgressBar)findViewById(ActivityResourceIds.progressBarCarico);
		progressBarPotenza = (MaxValueProgressBar)findViewById(ActivityResourceIds.progressBarPotenza);
		
        speedValue = (TextView)this.findViewById(ActivityResourceIds.speedValue);
        
        speedUnitLabel = (TextView)this.findViewById(ActivityResourceIds.speedUnit);
        valoreVelocitaMediaUnit = (TextView)this.findViewById(ActivityResourceIds.valore_velocita_media_unit);
        contachilometriUnitaDiMisura = (TextView)this.findViewById(ActivityResourceIds.contachilometriUnitaDiMisura);
        
        contagiriValue = (TextView)this.findViewById(ActivityResourceIds.contagiriValue);
        
        coppiaValue = (TextView)this.findViewById(ActivityResourceIds.coppiaValue);
        if(coppiaValue != null){
        	// Input type 0 is InputType.TYPE_NULL, which keeps these text views from taking
        	// keyboard input.
        	coppiaValue.setInputType(0);
        }
        
        coppiaMaxValue = (TextView)this.findViewById(ActivityResourceIds.coppiaMaxValue);
        if(coppiaMaxValue != null){
        	coppiaMaxValue.setInputType(0);
        }
        
        caricoValue = (TextView)this.findViewById(ActivityResourceIds.caricoValue);
        
        potenzaValue = (TextView)this.findViewById(ActivityResourceIds.potenzaValue);
        if(potenzaValue != null){
        	potenzaValue.setInputType(0);
        }
        
        potenzaMaxValue = (TextView)this.findViewById(ActivityResourceIds.potenzaMaxValue);
        if(potenzaMaxValue != null){
        	potenzaMaxValue.setInputType(0);
        }
        
        numeroGiripotenzaMaxValue = (TextView)this.findViewById(ActivityResourceIds.numeroGiriPotenzaMaxValue);
        if(numeroGiripotenzaMaxValue != null){
        	numeroGiripotenzaMaxValue.setInputType(0);
        }
        numeroGiriCoppiaMaxValue = (TextView)this.findViewById(ActivityResourceIds.numeroGiriCoppiaMaxValue);
        if(numeroGiriCoppiaMaxValue != null){
        	numeroGiriCoppiaMaxValue.setInputType(0);
        }
        
        MazdaParamUtility.showCurrentUnit(this, 2);
        
        tensioneBatteriaValue = (TextView)this.findViewById(ActivityResourceIds.tensioneBatteriaValue);
        if(tensioneBatteriaValue != null){
        	tensioneBatteriaValue.setInputType(0x00000000);
        }
        
        progressBarConsumoIstantaneo = (MaxValueProgressBar)this.findViewById(ActivityResourceIds.progressBarConsumoIstantaneo);
        consumoIstantaneoText = (TextView)this.findViewById(ActivityResourceIds.consumoIstantaneo);
        if(consumoIstantaneoText != null){
        	consumoIstantaneoText.setInputType(0);
        }
        
        consumoIstantaneoUnitaDiMisuraText = (TextView)this.findViewById(ActivityResourceIds.consumoIstantaneoUnitaDiMisura);
        progressBarConsumoIstantaneoNormalizzato = (MaxValueProgressBar)this.findViewById(ActivityResourceIds.progressBarConsumoIstantaneoNormalizzato);
        consumoIstantaneoNormalizzatoText = (TextView)this.findViewById(ActivityResourceIds.consumoIstantaneoNormalizzato);
        
        velocitaMedia = (TextView)this.findViewById(ActivityResourceIds.valore_velocita_media);
        if(velocitaMedia != null){
        	velocitaMedia.setInputType(0);
        }
        
        contachilometri = (TextView)this.findViewById(ActivityResourceIds.contachilometri);
        if(contachilometri != null){
        	contachilometri.setInputType(0);
        }
        
        descrizioneContachilometri = (TextView)this.findViewById(ActivityResourceIds.labelDescrizioneContachilometri);
        
        imgCarburantePrestazioni = (ImageView) findViewById(ActivityResourceIds.img_carburante_prestazioni);
        imgButtonRiserva = (ImageButton) findViewById(ActivityResourceIds.img_button_riserva);
        imgTemperaturaLiquidoRaffreddamento = (ImageView) findViewById(ActivityResourceIds.img_temperatura_liquido_raffreddamento);
		
		// getParent returns the hosting activity when this one is embedded. The cast needs that
		// host to be a LiveMonitorActivity, and with a null parent the fuel clicks do nothing.
		final LiveMonitorActivity parent = (LiveMonitorActivity)this.getParent();
		
		// il click sulle immagini del carburante viene inoltrato all'activity contenitore
		View.OnClickListener onClickListener = new View.OnClickListener() {
    		
			@Override
			public void onClick(View v) {
				if(parent != null){
					parent.right2left(v);
				}
			}
		};
		imgCarburantePrestazioni.setOnClickListener(onClickListener);
		imgButtonRiserva.setOnClickListener(onClickListener);
		
		this.nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
            
        // Runs on the main thread because it takes the creating thread's looper. A message without
        // an evento entry throws and is logged, and other event types are ignored.
        handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				try {
					Bundle bundle = message.getData();
			        EventType tipoEvento = (EventType)bundle.getSerializable("evento");
			        if(tipoEvento.equals(EventType.NuovoParametroDisponibile)){
			        	updatePrestazioniActivity();
			        }
			        else if(tipoEvento.equals(EventType.NuovoViaggio)){
			        	//al cambio profilo il contagiri potrebbe variare di scala
			        	impostaQuadranteRpm();
			        	// Reapplies bar scales from the new trip's profile before redrawing, so
			        	// the first update of the trip already uses its limits.
			        	initProgressBar();
			            updatePrestazioniActivity();
			        }
			        else if(tipoEvento.equals(EventType.FineViaggio)){
			            updatePrestazioniActivity();
			        }
					
				} catch (Exception e) {
					Log.e(TAG, "handleMessage: si è verificato l'errore " + e.getMessage(), e);
				}
			
			}

		};
		
		// Read before the threads start, because avviaThreadContaGiriETachinemtro skips the
		// load-bar thread when this is false. A layout without the row keeps it true.
		isCaricoMotoreVisibile = true;
		LinearLayout rigaCaricoMotore = (LinearLayout)findViewById(ActivityResourceIds.rigaCaricoMotore);
		if(rigaCaricoMotore  != null){
			isCaricoMotoreVisibile = rigaCaricoMotore.getVisibility() == View.VISIBLE;
		}
		// The threads start here with the initial readings. The calls from onStart and onResume
		// that follow find every slot filled, so they only refresh and queue values.
		avviaThreadContaGiriETachinemtro();
		// Device type 5 gets yellow speed text. updatePrestazioniActivity also appends an asterisk
		// to the speed unit for that type.
		if(ObdDeviceManager.getDeviceType() == 5) {
			speedValue.setTextColor(getResources().getColor(ColorIds.Yellow));
			velocitaMedia.setTextColor(getResources().getColor(ColorIds.Yellow));
		}
		else {
			speedValue.setTextColor(getResources().getColor(ColorIds.WhiteSmoke));
			velocitaMedia.setTextColor(getResources().getColor(ColorIds.WhiteSmoke));
		}
			
		coppiaValue.setTextColor(getResources().getColor(ColorIds.WhiteSmoke));
		potenzaValue.setTextColor(getResources().getColor(ColorIds.WhiteSmoke));
		
		// Load is shown against a fixed scale of 100.
		progressBarCarico.setMax(100);
		
		//impostazione contachilometri
		View.OnClickListener imgContachilometriClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				try {
					// Opens the running trip's car profile for editing, otherwise the profile
					// list. A null deviceConnection throws here and is only logged, so the tap
					// then does nothing.
					if(deviceConnection.isTripInProgress()){
						goToModificaProfiloAuto(deviceConnection.getViaggio().getProfiloAutoFk(), false,true);
					}
					else {
						goToProfili();
					}
				} catch (Exception e) {
					Log.e(TAG, "si è verificato l'errore " + e.getMessage(), e);
				}
				
			}
		};
		contachilometri.setOnClickListener(imgContachilometriClickListener);
		descrizioneContachilometri.setOnClickListener(imgContachilometriClickListener);
		
		
		
		Button buttonCalcolaDivisoreConsumi = (Button)findViewById(ActivityResourceIds.calcola_divisore_consumi);
		buttonCalcolaDivisoreConsumi.setOnClickListener(getOnClickListenerCalcolaCorrettivoConsumi());
		
		ImageView imgVin = (ImageView) findViewById(ActivityResourceIds.img_vin);
		
		
		
		imgVin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The VIN lookup is offered only while a trip is in progress.
				if(deviceConnection != null && deviceConnection.isTripInProgress()){
					visualizzaVIN();
				}
				
			}
		});
		
		// Set after the threads start. The refresh runnable that reads these flags is posted to
		// this same main thread, so it cannot run before onCreate returns.
		isVelocitaVisibile = true;
		LinearLayout lineaLayoutVelocita = (LinearLayout)findViewById(ActivityResourceIds.lineaLayoutVelocita);
		if(lineaLayoutVelocita != null){
			isVelocitaVisibile = lineaLayoutVelocita.getVisibility() == View.VISIBLE;
		}
		
		
		isContagiriVisibile = true;
		LinearLayout lineaLayoutContagiri = (LinearLayout)findViewById(ActivityResourceIds.lineaLayoutContagiri);
		if(lineaLayoutContagiri != null){
			isContagiriVisibile = lineaLayoutContagiri.getVisibility() == View.VISIBLE;
		}
		
		// Bar scales are applied here once; the handler applies them again on every NuovoViaggio
		// event.
		initProgressBar();
		
    	Log.d("onCreate", "end");
    }

    @Override
	protected void onDestroy() {
		// Third stopping point after onPause and onStop; the nulled fields make this extra call a
		// no-op when those already ran.
		fermaThreadContaGiriETachinemtro();
		super.onDestroy();
	}


    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: BEGIN");
        
        // Pairs with the registration in onResume.
        SmartControlService.unregisterHandler(handler);
        
        fermaThreadContaGiriETachinemtro();
        Log.d(TAG, "onPause: END");
    }

    protected void onResume() {
    	super.onResume();
    	
    	 Log.d(TAG, "onResume: BEGIN");
    	
    	// Registered first. Events that arrive during the rest of this method are handled only
    	// after it returns, because the handler runs on this same thread.
    	SmartControlService.registerHandler(handler);
    	
    	// Checked again on each resume, since the current trip may have changed in the meantime.
    	initSoloGPS();
    	
    	// Unit labels are refreshed on every resume, so a changed unit setting shows without
    	// recreating the activity.
    	if( consumoIstantaneoUnitaDiMisuraText != null){
	        consumoIstantaneoUnitaDiMisuraText.setInputType(0);
	        String unitaDiMisuraConsumi = UnitConverter.getConsumptionBaseLabel();
	        consumoIstantaneoUnitaDiMisuraText.setText(unitaDiMisuraConsumi);
        }
    	String unitaMisuraVelocita = UnitConverter.getSpeedUnit();
    	String unitaMisuraDistanza = UnitConverter.getDistanceUnit(this.getApplicationContext());
        if(speedUnitLabel != null){
        	speedUnitLabel.setText(unitaMisuraVelocita);
        }
        if(valoreVelocitaMediaUnit != null){
        	valoreVelocitaMediaUnit.setText(unitaMisuraVelocita);
        }
        if(contachilometriUnitaDiMisura != null){
        	contachilometriUnitaDiMisura.setText(unitaMisuraDistanza);
        }
    	
        // Recreates any threads stopped in onPause, then renders the current values at once; that
        // update finds the new threads and queues values to them.
        avviaThreadContaGiriETachinemtro();
    	updatePrestazioniActivity();
    	Log.d(TAG, "onResume: END");
    	
    }
    
    protected void onStart() {
		super.onStart();
    	
    	// After onStop the thread fields are null, so this recreates the threads, and the
    	// following onResume call finds them filled.
    	avviaThreadContaGiriETachinemtro();
    }
    
    protected void onStop() {
		super.onStop();
    	fermaThreadContaGiriETachinemtro();
		
    }
    
    

	/**
	 * Mostra la dialog di caricamento e visualizza l'ultimo VIN letto
	 */
	protected void openLoadingVinDialog() {
		// The null check blocks a second dialog. dialogLoading returns to null only through a
		// successful cancel in stopLoadingVinDialog.
		if(dialogLoading == null){
			loading = true;
			
			// The dialog is created on the UI thread. If creation throws, loading is cleared so
			// the worker below does not wait on it.
			this.runOnUiThread(new Runnable() {
				   public void run() {
					  
						try {
							dialogLoading = ProgressDialog.show(PrestazioniActivity.this, LabelUtility.getLabel("label_caricamento", getApplicationContext()), "", true);
						} 
						catch (Exception e) {
							loading = false;
						}
			      
				   }
				  });
			
			// The VIN is read off the UI thread and then shown back on it. The worker polls
			// loading every 100 ms until the UI side clears it, and only then cancels the dialog.
			Thread threadLoading = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					Stopwatch stopwatchLoading = new Stopwatch();
					stopwatchLoading.start();
					String vinTmp = null;
					try {
						final ObdDataThread obdDataThread = deviceConnection;
				        if(obdDataThread != null){
				        	vinTmp = obdDataThread.getVin();
				        }
					} catch (Exception e) {
						Log.e(TAG, "durante la lettura dell'ultimo VIN letto si è verificato l'errroe " + e.getMessage());
					}
			        // A null or empty VIN, including one left null by a failed read, selects the
			        // not-found text. Otherwise the VIN is appended to the found text.
			        final String myVin = vinTmp;
					runOnUiThread(new Runnable() {
				    	   public void run() { 
				    		   try {
				    			   Stopwatch stopwatch = new Stopwatch();
				    			   stopwatch.start();
				    			   String explanation = LabelUtility.getLabel("spiegazione_vin_trovato", PrestazioniActivity.this);
						        	explanation += myVin;
						        	if(myVin == null || myVin.isEmpty()){
						        		explanation = LabelUtility.getLabel("spiegazione_vin_non_trovato", PrestazioniActivity.this);
						        	}
						        	LabelUtility.showExplanation(PrestazioniActivity.this, explanation);
						        	stopwatch.logElapsed("visualizzaListaRisultati() ");
						        	
						        	loading = false;
				    			   
				    		   }
				    		   catch (Exception e) {
				    			   loading = false;
							}
				    	   }
				    	
			    	});
					// Ends once the explanation runnable has run, since that runnable clears
					// loading on success and on failure.
					while(loading){
						try {
							Thread.sleep(100);
							Log.d(TAG, "Thread.sleep(100);");
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					// Cancels the dialog only after the explanation was handed to
					// LabelUtility.showExplanation or its attempt failed.
					stopLoadingVinDialog();
				}
			});
			
			threadLoading.start();
			
		}
	}

	/**
	 * Cancels only a dialog that is showing, in an activity that is not finishing. In every other
	 * case dialogLoading keeps its reference.
	 */
	protected void stopLoadingVinDialog() {
		Log.d(TAG, "stopLoadingVinDialog: BEGIN)");
		if(dialogLoading != null){
			if(dialogLoading.isShowing() && !isFinishing()){
				try {
					Log.d(TAG, "stopLoadingVinDialog: eseguo il cancel della dialog)");
					dialogLoading.cancel();
					dialogLoading = null;
				} catch (Exception e) {
					Log.e(TAG, "Porca pupazza stopLoadingVinDialog ha generato un errore ... non grave: " + e.getMessage());
				}
				
			}
		}
		Log.d(TAG, "stopLoadingVinDialog: END)");
		
	}

    
    /**
     * Imposta i valori correnti sulla vista
     */
    public synchronized void updatePrestazioniActivity(){
        try {
            // Runs before any other connection access and tolerates a null deviceConnection. The
            // battery row is hidden when there is no connection or id 10066194 is not monitored.
            if(tensioneBatteriaValue != null){
            	TableRow tableRowTensioneBatteria = (TableRow)this.findViewById(ActivityResourceIds.tableRowTensioneBatteria);
            	boolean tensioneBatteriaMisurata = deviceConnection != null && deviceConnection.isMonitored(10066194);
            	if(tensioneBatteriaMisurata){
            		tableRowTensioneBatteria.setVisibility(View.VISIBLE);
            	}
            	else {
            		tableRowTensioneBatteria.setVisibility(View.GONE);
            	}
            	tableRowTensioneBatteria.invalidate();
            }
            
            this.consumoIstantaneo = 0;
            this.speed = 0;
            this.contagiri = 0;
            this.coppia = 0;
            this.coppiaRifValue = 0;
            this.carico = 0;
            this.potenzaCV = 0;
            this.valoreVelocitaMedia = 0;
            this.contachilometriValore = 0;
            this.tensioneBatteria = 0;
            this.speedUnit = "";
            this.contagiriUnit = "";
            this.coppiaRifUnit = ""; 
            this.consumoIstantaneoUnit = "";
            this.temperaturaLiquidRaffreddamentoValue = null;
            double maxRpmTmp = 5000D;
            
            
            double defaultPotenzaMax = 140;
    		double defaultCoppiaMax = 320;
    		double potenzaMaxTmp = defaultPotenzaMax;
    		double coppiaMax = defaultCoppiaMax;
    		
    		// Dereferences deviceConnection outside the inner try, so a null connection ends the
    		// call in the outer catch and nothing is rendered.
    		if(deviceConnection.getViaggio() != null){
    			ProfiloAuto profiloAuto = deviceConnection.getViaggio().getProfiloAuto();
    			if(profiloAuto != null){
    				if(profiloAuto.getPotenzaMassima() != null){
    					potenzaMaxTmp = profiloAuto.getPotenzaMassima();
    				}
    				if(profiloAuto.getCoppiaMassima() != null){
    					coppiaMax = profiloAuto.getCoppiaMassima();
    				}
    			}
    		}
            
            try {
            	// For device type 5, speed comes from measurement 10066184 through msToKmh, stays
            	// 0 when that reading is absent or invalid, and the unit gets a trailing asterisk.
            	// Other devices use getSpeed and getSpeedUnit as they are.
            	if(ObdDeviceManager.getDeviceType() == 5){
                	this.speed = 0;
                	Measurement misuraSpeed = deviceConnection.getParameter(10066184);
                	if(misuraSpeed != null && misuraSpeed.isValid()){
                		this.speed = UnitConverter.msToKmh(misuraSpeed.getValue());
                	}
                    this.speedUnit = deviceConnection.getSpeedUnit();
                    this.speedUnit += " *";
        		}
        		else {
        			this.speed = deviceConnection.getSpeed();
            		this.speedUnit = deviceConnection.getSpeedUnit();
        		}
            	
            	// Only the presence of measurement 5 is checked; the stored value itself comes
            	// from getEngineTemperature.
            	Measurement temperaturaLiquidoRaffreddamento = deviceConnection.getParameter(5);
        		if(temperaturaLiquidoRaffreddamento != null){
        			this.temperaturaLiquidRaffreddamentoValue = deviceConnection.getEngineTemperature();
        		}
            	 
        		Measurement rpm = deviceConnection.getParameter(12);
        		if(rpm != null){
        			this.contagiri = rpm.getValue();
        			this.contagiriUnit =  rpm.getAction();
        			// The RPM scale follows the measurement's maximum only when it has a positive
        			// one; otherwise it stays at 5000.
        			if(rpm.getMaxValue() != null && rpm.getMaxValue()  > 0.0D){
        				maxRpmTmp = rpm.getMaxValue();
        			}
        		}
        		
        		Measurement tensioneBatteriaMis = deviceConnection.getParameter(10066194);
        		if(tensioneBatteriaMis != null){
        			this.tensioneBatteria = tensioneBatteriaMis.getValue();
        		}
        		Measurement carichoMis = deviceConnection.getParameter(4);
        		if(carichoMis != null){
        			this.carico =  carichoMis.getValue();
        		}
        		
        		this.fuel = deviceConnection.getFuelLevel();
        		
        		// Torque is the percent reading (98) times the reference (99): 45 percent of 320
        		// gives 0.45 * 320 = 144. An absent reference is replaced by the data source's
        		// formula 99, set to the profile's maximum torque or to 320.
        		Measurement torqueRif = deviceConnection.getParameter(99);
        		ObdDataSource obdDataSource = ObdDeviceManager.getDevice();
        		if(torqueRif == null && obdDataSource != null){
        			torqueRif = obdDataSource.getFormula(99);
        			torqueRif.setValue(coppiaMax);
        		}
        		if(torqueRif != null){
        			this.coppiaRifValue = torqueRif.getValue();
        			this.coppiaRifUnit =  torqueRif.getAction();
        			
        			Measurement torquePercent = deviceConnection.getParameter(98);
        			if(torquePercent == null && obdDataSource != null){
            			torquePercent = obdDataSource.getFormula(98);
            		}
            		if(torquePercent != null){
            			this.coppia = torquePercent.getValue() / 100 * this.coppiaRifValue;
            			coppiaCalcolata = false;
            			
            			// A non-finite result, such as NaN from a NaN percent or reference, falls
            			// back to the valid estimate under 10066214 when a trip exists. Otherwise
            			// the non-finite value stays.
            			if(!NumberUtil.isFiniteNumber(this.coppia)){
            				if(deviceConnection.getViaggio() != null){
            					Measurement coppiaStimata = deviceConnection.getParameter(10066214);
                    			if(coppiaStimata != null && coppiaStimata.isValid()){
                    				this.coppia = coppiaStimata.getValue();
                    				coppiaCalcolata = true;
                    			}
            				}
            			}
            		}
        		}
        		
        		// Power is taken only from a valid reading; otherwise it stays at the 0 set by the
        		// reset above.
        		Measurement torquePower = deviceConnection.getParameter(10066216);
        		if(torquePower != null && torquePower.isValid()){
        			this.potenzaCV = torquePower.getValue();
        		}
        		
        		// The raw consumption is stored unconverted. The trip correction is applied later,
        		// only when formatting the label and when feeding the bar.
        		Measurement consumoMis = deviceConnection.getParameter(10066177);
        		if(consumoMis != null){
        			this.consumoIstantaneo = consumoMis.getValue();
        			this.consumoIstantaneoUnit = UnitConverter.getConsumptionBaseLabel();
        			
        		}
        		
        		Viaggio viaggio = deviceConnection.getViaggio();
        		this.valoreVelocitaMedia = 0;
        		this.contachilometriValore = 0;
        		
        		// Average speed is trip distance divided by hours since the trip start: 30 over
        		// 0.5 hours gives 60. A simulated source reads distance from 10066193 and a real
        		// one from 10066178, and an invalid reading leaves distance at 0.
        		if(viaggio != null){
        			double distanza = 0;
        			if(ObdDeviceManager.isSimulated()){
        				Measurement distanzaP = deviceConnection.getParameter(10066193);
        				if(distanzaP != null && distanzaP.isValid()){
        					distanza = distanzaP.getValue();
            			}
        			}
        			else {
        				Measurement distanzaP = deviceConnection.getParameter(10066178);
        				if(distanzaP != null && distanzaP.isValid()){
        					distanza = distanzaP.getValue();
            			}
        			}
        			long tsInizioViaggio = viaggio.getTsInizioViaggio().getTime();
        			float oreViaggio = (new Date().getTime() - tsInizioViaggio) / 1000F / 3600F;
        			this.valoreVelocitaMedia = distanza / oreViaggio;
        			// The odometer value comes from the trip's car profile, not from a live
        			// measurement.
        			this.contachilometriValore = viaggio.getProfiloAuto().getOdometro();
        		}
        		
            } 
            catch (Exception e) {
                // A failure here keeps the readings obtained so far and lets the rest of the
                // method render them; readings not yet taken stay at their reset values.
                Log.e(TAG, "nel calcolo dei km totali si è verificato l'errore " + e.getMessage(), e);
            }
            
            // Revs are read again for the normalised consumption, independently of the try block
            // above.
            double rpm = 0;
    		Measurement rpmOM = deviceConnection.getParameter(12);
    		if(rpmOM != null){
    			rpm = rpmOM.getValue();
    		}
            
      		//si scartano i valori con coppia inferiore al 20% della coppia massima
      		if(this.coppia > coppiaMax / 5){
      			// With the default maximum of 320, only torque above 64 counts. The result of
      			// calculateNormalizedConsumption is added to a running sum that is never reset.
      			this.numeroCampioni ++;
      			this.consumoIstantaneoNormalizzato = deviceConnection.calculateNormalizedConsumption(this.consumoIstantaneo, rpm, this.coppia, potenzaMaxTmp) + this.consumoIstantaneoNormalizzato;
      		}
              
      		// Each peak value changes only on a valid reading; otherwise it keeps the last one.
      		Measurement torqueMax = deviceConnection.getParameter(10066215);
      		if(torqueMax != null && torqueMax.isValid()){
      			coppiaMassima = torqueMax.getValue();
      		}
      		Measurement potenzaMax = deviceConnection.getParameter(10066217);
      		if(potenzaMax != null && potenzaMax.isValid()){
      			potenzaMassima = potenzaMax.getValue();
      		}
      		Measurement numeroGiriPotenzaMx = deviceConnection.getParameter(10066225);
      		if(numeroGiriPotenzaMx != null && numeroGiriPotenzaMx.isValid()){
      			numeroGiriPotenzaMassima = numeroGiriPotenzaMx.getValue();
      		}
      		Measurement numeroGiriCoppiaMx = deviceConnection.getParameter(10066226);
      		if(numeroGiriCoppiaMx != null && numeroGiriCoppiaMx.isValid()){
      			numeroGiriCoppiaMassima = numeroGiriCoppiaMx.getValue();
      		}
      		
            //conversione nelle unità di misura impostate
			final double speedF = UnitConverter.kmToMiles(this.speed);
			final String speedUnitF = this.speedUnit;
			final double contagiriF = this.contagiri;
			final String contagiriUnitF = this.contagiriUnit;
			final int maxRPMF = (int)maxRpmTmp;
			// Torque and power are truncated to whole numbers but kept as doubles. So 144.9 and
			// 144.2 both become 144.0 and do not trigger a label rewrite against each other.
			final double coppiaF = (int)this.coppia;
			final int coppiaRifValueF = (int)this.coppiaRifValue;
			final String coppiaRifUnitF = this.coppiaRifUnit;
			final int caricoF = (int)this.carico;
			final double potenzaCVF = (int)this.potenzaCV;
			final double consumoIstantaneoF = this.consumoIstantaneo;
			final String consumoIstantaneoUnitF = this.consumoIstantaneoUnit;
			double consumoIstantaneoNormalizzatoMedio = this.consumoIstantaneoNormalizzato / this.numeroCampioni;
			final double valoreVelocitaMediaF = UnitConverter.kmToMiles(this.valoreVelocitaMedia);
			final double contachilometriValoreF = UnitConverter.kmhToMph(this.contachilometriValore);
			final Double temperaturaLiquidRaffreddamentoValueF = this.temperaturaLiquidRaffreddamentoValue;
			final double tensioneBatteriaF = this.tensioneBatteria;
			final long numeroCampioniF = this.numeroCampioni;
			final double potenzaMaxF = potenzaMaxTmp;
			
			// Speed and revs are shown truncated, average speed and peak values rounded by %.0f,
			// and the odometer with one decimal.
			final String speedValueString = String.valueOf((int)speedF);
            final String valoreVelocitaMediaString = String.format("%.0f", valoreVelocitaMediaF);
            final String contachilometriValoreString = String.format("%.1f", contachilometriValoreF);
            final String contagiriString = String.valueOf((int)contagiriF);
            final String coppiaStringf = String.format("%.0f", coppiaF);
            final String coppiaMassimaStr = String.format("%.0f", coppiaMassima);
            final String caricoStringf = caricoF + "";
            final String potenzaStringF = String.format("%.0f", potenzaCVF);
            final String potenzaMassimaStr = String.format("%.0f", potenzaMassima);
            final String numeroGiriPotenzaMassimaStr = String.format("%.0f", numeroGiriPotenzaMassima);
            final String numeroGiriCoppiaMassimaStr = String.format("%.0f", numeroGiriCoppiaMassima);
            
            // Fuel is read a second time with its own catch. A failure only leaves 0, which the
            // runnable treats as no reading, so the reserve icon is left unchanged.
            double fuelLevel = 0;
    		try {
    			fuelLevel = deviceConnection.getFuelLevel();
    			
    		} catch (Exception e) {
    			Log.e(TAG, "updatePrestazioniActivity: si è verificato l'errore " + e.getMessage(), e);
    		}
    		final double fuelLevelF = fuelLevel;
            
            // The displayed consumption is the trip-corrected value, capped at 99.9 when above
            // 100: 120 shows 99.9, while exactly 100 stays 100. A raw value of 0 is replaced by a
            // label.
            Double consumoMedioVeicoloD = UnitConverter.applyTripCorrection(consumoIstantaneoF);
            if(consumoMedioVeicoloD !=  null &&  consumoMedioVeicoloD > 100){
            	consumoMedioVeicoloD =  99.9D;
            }
            
            String consumoMedio = String.format("%.1f", consumoMedioVeicoloD);
            if(consumoIstantaneoF == 0){
            	consumoMedio = LabelUtility.getLabel("label_consumo_non_calcolabile " + consumoIstantaneoUnitF, getApplicationContext());
            }
			final String consumoIstantaneoStr = consumoMedio;
			String.format("%.1f", consumoIstantaneoNormalizzatoMedio);
			final String tensioneBatteriaS = String.format("%.1f", tensioneBatteriaF);
            
            //aggiorna i tachimetri
            if(threadAggiornamentoContaGiri != null || threadAggiornamentoPrincipaleDash1 != null || threadAggiornamentoLaterale1Dash1 != null || threadAggiornamentoLaterale2Dash1 != null || threadAggiornamentoLaterale3Dash1 != null){
            	if(threadAggiornamentoPrincipaleDash1 != null || threadAggiornamentoLaterale1Dash1 != null || threadAggiornamentoLaterale2Dash1 != null || threadAggiornamentoLaterale3Dash1 != null){
            		// chiavi: PID OBD di velocità, giri, temperatura liquido, carico e livello carburante
            		Map<Integer, Double> valoriDaMostrare = new HashMap<Integer, Double>();
            		valoriDaMostrare.put(13, speedF);
            		valoriDaMostrare.put(12, contagiriF);
            		Double temperaturaRaffredamento = UnitConverter.convertTemperature(temperaturaLiquidRaffreddamentoValueF);
            		valoriDaMostrare.put(5, temperaturaRaffredamento);
            		valoriDaMostrare.put(4, (double) caricoF);
            		valoriDaMostrare.put(47, fuelLevel);
            		if(threadAggiornamentoPrincipaleDash1 != null){
            			threadAggiornamentoPrincipaleDash1.aggiungiValoreInCoda(valoriDaMostrare);
            		}
            		if(threadAggiornamentoLaterale1Dash1 != null){
            			threadAggiornamentoLaterale1Dash1.aggiungiValoreInCoda(valoriDaMostrare);
            		}
            		if(threadAggiornamentoLaterale2Dash1 != null){
            			threadAggiornamentoLaterale2Dash1.aggiungiValoreInCoda(valoriDaMostrare);
            		}
            		if(threadAggiornamentoLaterale3Dash1 != null){
            			threadAggiornamentoLaterale3Dash1.aggiungiValoreInCoda(valoriDaMostrare);
            		}
            	}
            	if(threadAggiornamentoContaGiri != null){
                	threadAggiornamentoContaGiri.aggiungiValoreInCoda(contagiriF);
                }
                if(threadAggiornamentoTachimetro != null){
                	threadAggiornamentoTachimetro.aggiungiValoreInCoda(speedF); 
                }
                if(threadAggiornamentoProgressBarCarico != null){
                	threadAggiornamentoProgressBarCarico.aggiungiValoreInCoda(caricoF);
                }
            	
                if(threadAggiornamentoProgressBarCoppia != null){
                	threadAggiornamentoProgressBarCoppia.aggiungiValoreInCoda((int)coppiaF);
                }
            	
                if(threadAggiornamentoProgressBarPotenza != null){
                	threadAggiornamentoProgressBarPotenza.aggiungiValoreInCoda((int)potenzaCVF);
                }
                
                // The consumption bar shows the raw reading divided by the trip correction divisor
                // when that divisor is finite, truncated to int: 12 with divisor 1.2 gives 10.
                if(this.threadAggiornamentoProgressBarConsumoIstantaneo != null){
                	Double correctionFactor = UnitConverter.getTripCorrectionDivisor();
                	double consumoIstantaneoCorretto = consumoIstantaneoF;
                	if(correctionFactor != null && NumberUtil.isFiniteNumber(correctionFactor)){
                		consumoIstantaneoCorretto = consumoIstantaneoCorretto / correctionFactor;
                	}
                	if(this.threadAggiornamentoProgressBarConsumoIstantaneo != null){
                		threadAggiornamentoProgressBarConsumoIstantaneo.aggiungiValoreInCoda((int)(consumoIstantaneoCorretto));
                	}
                }
            
	            // A refresh is posted only when more than 40 ms have passed since the previous
	            // pass through this block. The timestamp is renewed on every pass, posted or not,
	            // so passes at 0, 50 and 80 ms post at 50 but not at 80.
	            if( new Date().getTime() - tsUltimoAggiornamentoGUI.getTime() > TIMEOUT_AGGIORNAMENTO_GUI){
	            	handler.post(new Runnable() {
		                	 public void run() {
		                		 // Compares the unconverted temperature: below 40 shows the low
		                		 // icon, below 80 the medium-low icon, and anything else hides the
		                		 // icon. A null reading leaves the icon as it was.
		                		 if(temperaturaLiquidRaffreddamentoValueF != null){
		                			if(temperaturaLiquidRaffreddamentoValueF < 40){
		        						imgTemperaturaLiquidoRaffreddamento.setImageResource(Drawable2.temp_liquido_raffreddamento_bassa);
		        						imgTemperaturaLiquidoRaffreddamento.setVisibility(View.VISIBLE);
		        					}
		        					else if(temperaturaLiquidRaffreddamentoValueF < 80){
		        						imgTemperaturaLiquidoRaffreddamento.setImageResource(Drawable2.temp_liquido_raffreddamento_medio_bassa);
		        						imgTemperaturaLiquidoRaffreddamento.setVisibility(View.VISIBLE);
		        					}
		        					else {
		        						imgTemperaturaLiquidoRaffreddamento.setVisibility(View.INVISIBLE);
		        					}
			        				 
		        				}
		                		
		                		if(PrestazioniActivity.this.isContagiriVisibile){
			                   		 if(contagiriF != lastContagiriRendered){
			                   			contagiriValue.setText(contagiriString);
			                   			lastContagiriRendered = contagiriF; 
			            			}
		                		}
		                		if(PrestazioniActivity.this.isVelocitaVisibile){
		                			if(speedF != lastSpeedRendered){
		                				speedValue.setText(speedValueString);
		                				lastSpeedRendered = speedF;
		                			}
		                		}
		                	
		                		if(PrestazioniActivity.this.isCaricoMotoreVisibile){
		                			// A load of 0 or less shows the livello_massimo_carico label
		                			// on every refresh, without updating lastCaricoRendered.
		                			if(caricoF > 0){
		                				if(caricoF != lastCaricoRendered){
		                					caricoValue.setText(caricoStringf);
		                					lastCaricoRendered = caricoF;
		    	        				}
		                			}
			        				else {
			        					caricoValue.setText(LabelUtility.getLabel("livello_massimo_carico", getApplicationContext()));
			        				}
		                		}
		                		 
			            		// A torque change also resets the torque bar's scale to the
			            		// reference value, replacing the scale set by initProgressBar. A
			            		// power change likewise resets the power bar to the profile's
			            		// maximum.
			            		if(coppiaF != lastCoppiaRendered){
			                		progressBarCoppia.setMax(coppiaRifValueF);
			            			coppiaValue.setText(coppiaStringf);
			            			coppiaMaxValue.setText(coppiaMassimaStr);
			            			numeroGiriCoppiaMaxValue.setText(numeroGiriCoppiaMassimaStr);
			            			lastCoppiaRendered = coppiaF;
			            		}
			            		if(potenzaCVF != lastPotenzaRendered){
			            			progressBarPotenza.setMax((int)potenzaMaxF);
			            			potenzaValue.setText(potenzaStringF);
			            			potenzaMaxValue.setText(potenzaMassimaStr);
			            			numeroGiripotenzaMaxValue.setText(numeroGiriPotenzaMassimaStr);
			            			numeroGiriCoppiaMaxValue.setText(numeroGiriCoppiaMassimaStr);
			            			lastPotenzaRendered = potenzaCVF;
			            		}
			            		
			            		if(valoreVelocitaMediaF != lastVelocitaMediaRendered){
			            			velocitaMedia.setText(valoreVelocitaMediaString);
			            			lastVelocitaMediaRendered = valoreVelocitaMediaF;
			            		}
			            		
			            		if(contachilometriValoreF != lastContachilometriRendered){
			            			contachilometri.setText(contachilometriValoreString);
			            			lastContachilometriRendered = contachilometriValoreF;
			            		}
		                		
			            		// Consumption is shown only above 10 in the displayed speed unit;
			            		// at 10 or below, the livello_massimo_consumo label replaces it.
			            		if(speedF > 10){
			            			if(consumoIstantaneoF != lastConsumoIstantaneoRendered){
			            				consumoIstantaneoText.setText(consumoIstantaneoStr);
			            				lastConsumoIstantaneoRendered = consumoIstantaneoF;
			            			}
			            		}
			            		else {
			            			consumoIstantaneoText.setText(LabelUtility.getLabel("livello_massimo_consumo", getApplicationContext()));
			            		}
			            		
			            		
			            		if(tensioneBatteriaF != lastTensioneBatteriaRendered){
			            			tensioneBatteriaValue.setText(tensioneBatteriaS);
			            			lastTensioneBatteriaRendered = tensioneBatteriaF;
			            		}
			            		// il confronto con se stesso esclude NaN
			            		if(fuelLevelF == fuelLevelF && fuelLevelF > 0){
			            			// Below 13.5 the reserve icon is on, and from 13.5 upward it
			            			// is off: 10 turns it on and 20 turns it off.
			            			if(fuelLevelF < 13.5D){
				            			 imgButtonRiserva.setImageDrawable(icRiservaOn );
				            		}
				            		else {
				            			imgButtonRiserva.setImageDrawable(icRiservaOff);
				            		}
			            		}
		                	}
		                });
	            }
            	tsUltimoAggiornamentoGUI = new Date();
            }
        } 
        catch (Exception e) {
            Log.e(TAG, "updatePrestazioniActivity: si è verificato l'errore " + e.getMessage(), e);
        }
    }
    
}
