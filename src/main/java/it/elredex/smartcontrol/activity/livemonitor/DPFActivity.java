/*
 * Shows live DPF data: it reads three measurements from the shared device connection, tracks
 * whether the clogging level is rising or falling between reads, and writes the results to text
 * views, a regeneration indicator and a bar view drawn by DrawLivelloIntasamentoDPF. Refreshes
 * come from NuovoParametroDisponibile messages that the service sends to the activity's Handler
 * while it is registered (onResume to onPause), and from the lifecycle methods themselves. A
 * ThreadAggiornamentoStatoPDF runs alongside and gets the rise/fall flags after each refresh. It
 * is started in onCreate, onStart and onResume and stopped in onPause, onStop and onDestroy, and
 * the null check on its field keeps repeated starts from creating a second thread.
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
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.NumberUtil;

import java.text.NumberFormat;

public class DPFActivity extends BaseActivity {
	private static final String TAG = "DPFActivity";

	TextView livelloIntasamentoDPF;
	TextView valorePercorenza;
	TextView rigenerazioneInCorsoText;
	TextView durataRigenerazioneInCorso;
	TextView distanzaRigenerazioneInCorso;
	ImageView imgRigenerazioneDPFInCorso;
	
	DrawLivelloIntasamentoDPF drawLivelloIntasamentoDPF;
	
	private NumberFormat nf;

	private ImageView imgLivelloDPF;
	private ImageView imgDpfStato;
	/**
	 * Reentry guard used by the message handler, so a refresh requested while one is running is
	 * skipped rather than queued.
	 */
	boolean inUpdate = false;
	
	ThreadAggiornamentoStatoPDF	threadAggiornamentoStatoPDF;

	/**
	 * Level from the previous refresh, compared with the new one to set inCalo or inAumento; at
	 * most one of the two is true.
	 */
	private double ultimoLivelloDPF = 0;
	private boolean inCalo = false;
	private boolean inAumento = false;
	private Handler		handler;
	
	/**
	 * Refreshes the views first, then creates and starts a thread only when none is held. Because
	 * fermaThreadAggiornamento nulls the field, a stop followed by a start always gives a fresh
	 * thread. Exceptions are logged, not rethrown.
	 */
	private void avviaThreadAggiornamento() {
		Log.d(TAG, "avviaThreadAggiornamento: BEGIN");
		try {
			updateDPFDataActivity();
			if (threadAggiornamentoStatoPDF == null) {
				threadAggiornamentoStatoPDF = new ThreadAggiornamentoStatoPDF(this, imgDpfStato, handler);
				threadAggiornamentoStatoPDF.start();
			}
		} catch (Exception e) {
			Log.e(TAG, "avviaThreadAggiornamento: si è verificato l'errore " + e.getMessage(), e);
		}
		Log.d(TAG, "avviaThreadAggiornamento: END");
	}

	/**
	 * Clears the thread's active flag, queues a 0 value to it and drops the reference without
	 * waiting for it to end.
	 */
	private void fermaThreadAggiornamento() {
		Log.d(TAG, "fermaThreadAggiornamento: BEGIN");
		try {
			if (threadAggiornamentoStatoPDF != null) {
				threadAggiornamentoStatoPDF.setAttivo(false);
				threadAggiornamentoStatoPDF.aggiungiValoreInCoda(0d);
				threadAggiornamentoStatoPDF = null;
			}
		} catch (Exception e) {
			Log.e(TAG, "fermaThreadAggiornamento: si è verificato l'errore " + e.getMessage(), e);
		}
		Log.d(TAG, "fermaThreadAggiornamento: END");
	}

	// regeneration indicator icons
	static Drawable icOn;
	static Drawable icOff;

	/*
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set the current view (view is defined as xml file)
		setContentView(Layout.dpftab);

		// Get the necessary resource from drawable
		icOn = this.getResources().getDrawable(Drawable2.rigenerazione_on);
		icOff = this.getResources().getDrawable(Drawable2.rigenerazione_off);
		Log.d("DPFActivity onCreate", "begin");

		livelloIntasamentoDPF = (TextView) findViewById(ActivityResourceIds.livelloIntesamentoPDFPerc);
		valorePercorenza = (TextView) findViewById(ActivityResourceIds.valore_percorrenza);
		rigenerazioneInCorsoText = (TextView) findViewById(ActivityResourceIds.rigenerazione_in_corso);
		durataRigenerazioneInCorso = (TextView) findViewById(ActivityResourceIds.durataRigenerazioneInCorso);
		distanzaRigenerazioneInCorso = (TextView) findViewById(ActivityResourceIds.distanzaRigenerazioneInCorso);
		// Placeholder text; it stays until a positive regeneration distance arrives, because the
		// refresh only overwrites it in that case.
		distanzaRigenerazioneInCorso.setText(" --,- " + UnitConverter.getDistanceUnit(this));
		
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		
		handler = new Handler();

		imgLivelloDPF = (ImageView) findViewById(ActivityResourceIds.img_livello_dpf);
		imgRigenerazioneDPFInCorso = (ImageView) findViewById(ActivityResourceIds.img_rigenerazione_dpf_in_corso);
		imgDpfStato = (ImageView) findViewById(ActivityResourceIds.img_dpf_stato);

		final int location[] = new int[2];
		imgLivelloDPF.getLocationInWindow(location);
		
		EditText label_consumo_medio = (EditText)findViewById(ActivityResourceIds.editTextLabelConsumoMedio);
		if (label_consumo_medio != null){
			// TYPE_NULL keeps the soft keyboard from opening for this field.
			label_consumo_medio.setInputType(InputType.TYPE_NULL);
		}

		MazdaParamUtility.showCurrentUnit(this, 2);
		
		// Built on the UI thread in onCreate, so service messages and the Runnables posted by
		// updateDPFDataActivity both run there. Only NuovoParametroDisponibile triggers a refresh;
		// a message without an event fails on equals and is only logged.
		handler = new Handler() {
			public void handleMessage(Message msg) {
    			try {
    				Bundle b = msg.getData();
    				EventType evento = (EventType)b.getSerializable("evento");
    				if (evento.equals(EventType.NuovoParametroDisponibile)){
    					synchronized (this) {
    						if (!inUpdate){
    							inUpdate = true;
        						updateDPFDataActivity();
        						inUpdate = false;
    						}
						}
    				}
    			} catch (Exception e) {
    				Log.e(TAG, "si è verificato l'errore " + e.getMessage(), e);
    			}
			}
		};		

		
		//draw livello pdf
		BitmapDrawable dr = (BitmapDrawable)imgLivelloDPF.getDrawable();
		// The bar view is sized to the background bitmap and inset from it. A 300×400 bitmap gives
		// origin x=20, y=350 (50 px above the bottom), width 280 and height 320.
		int width = dr.getBitmap().getWidth();
		int height = dr.getBitmap().getHeight();
		drawLivelloIntasamentoDPF = new DrawLivelloIntasamentoDPF(DPFActivity.this, 20, height - 50, 
				width - 20, height - 50 - 30);
		ViewGroup.LayoutParams viewGroup = new ViewGroup.LayoutParams(width, height);
		
		drawLivelloIntasamentoDPF.setLayoutParams(viewGroup);
		RelativeLayout rl = (RelativeLayout)findViewById(ActivityResourceIds.relative_layout_img_livello_dpf);
		rl.addView(drawLivelloIntasamentoDPF);

		// Starts the thread during onCreate; the later onStart and onResume calls then find it
		// running and only refresh.
		avviaThreadAggiornamento();
		
	    initSoloGPS();
		
		Log.d("DPFActivity onCreate", "end");
	}

	/**
	 * Hides tableRow3 and its separator when the current trip is flagged GPS-only. Nothing changes
	 * when there is no connection or trip, or when the flag is null or false.
	 */
	private void initSoloGPS() {
		ObdDataThread deviceConnection = SmartControlActivity.deviceConnection;
		if (deviceConnection == null) return;
		Viaggio viaggioCorrente = deviceConnection.getViaggio();
		if (	(viaggioCorrente != null) && 
				(viaggioCorrente.getSoloGPS() != null) && 
				(viaggioCorrente.getSoloGPS() == true)){
			nascondiRiga(ActivityResourceIds.tableRow3, ActivityResourceIds.tableRow3Line);
		}
	}

	/**
	 * The separator is hidden only if the row itself was found.
	 */
	private void nascondiRiga(int tableRowId, int tablelineRowId){
		TableRow row = (TableRow)findViewById(tableRowId);
		if (row != null){
			row.setVisibility(View.GONE);
			View view = findViewById(tablelineRowId);
			if (view != null){
				view.setVisibility(View.GONE);
			}
		}
	}


	@Override
	protected void onDestroy(){
		fermaThreadAggiornamento();
		super.onDestroy();
	}	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering before the stop means no further service messages reach this activity
		// while it is paused.
		SmartControlService.unregisterHandler(handler);
		fermaThreadAggiornamento();
	}	
		
	@Override
	protected void onResume() {
		super.onResume();
		SmartControlService.registerHandler(handler);
		updateDPFDataActivity();
		avviaThreadAggiornamento();
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		avviaThreadAggiornamento();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		fermaThreadAggiornamento();
	}

	/**
	 * Called from the message handler and the lifecycle methods. It is synchronized on the
	 * activity, so the trend fields change one call at a time. It reads on the calling thread,
	 * copies every result into final locals and posts a Runnable, so views are touched only on the
	 * handler's thread. It returns silently when there is no connection.
	 */
	public synchronized void updateDPFDataActivity() {
		try {
			double livelloDPF = 0d;
			double percorrenzaKmh = 0d;
			boolean rigenerazioneInCorso = false;

			ObdDataThread deviceConnection = SmartControlActivity.deviceConnection;
			if (deviceConnection == null) return;
			try {
				Measurement measure = null;
				//LIVELLO DPF
				measure = deviceConnection.getParameter(2229293);
				// A missing or invalid level becomes 0, which the trend check below counts as a
				// fall from any positive previous level.
				if (measure != null && measure.isValid()){
					livelloDPF = measure.getValue();
				} else {
					livelloDPF = 0d;
				}
				
				//PERCORRENZA IN CORSO
				measure = deviceConnection.getParameter(2229300);
				// Unlike the other two readings, this value is used with only a null check, with
				// no isValid test.
				if (measure != null){
					percorrenzaKmh =  measure.getValue();
				}

				//RIGENERAZIONE IN CORSO
				measure = deviceConnection.getParameter(2229120);
				if (measure!= null && measure.isValid()){
					rigenerazioneInCorso = measure.evaluate();
				}
				
			} catch (Exception e) {
				Log.e(this.getClass().getCanonicalName(), e.getMessage(), e);
			}

			// Flags change only when the level differs, so an equal reading keeps the previous
			// direction: 40 then 38 sets inCalo, and a second 38 leaves it set. A non-finite value
			// on either side leaves both flags as they were, yet it still becomes
			// ultimoLivelloDPF.
			if (NumberUtil.isFiniteNumber(ultimoLivelloDPF) && (NumberUtil.isFiniteNumber(livelloDPF))) {
				if (livelloDPF < ultimoLivelloDPF) {
					inCalo = true;
					inAumento = false;
				}
				if (livelloDPF > ultimoLivelloDPF) {
					inCalo = false;
					inAumento = true;
				}
			}

			ultimoLivelloDPF = livelloDPF;
			double percorrenzaMph = UnitConverter.kmhToMph(percorrenzaKmh);
			
			final double myLivelloDPF = livelloDPF;
			final double myPercorrenza = percorrenzaMph;
			final String myPercorrenzaUnit = UnitConverter.getDistanceUnit(getApplicationContext());
			final boolean myIntasamentoInAumento = inAumento;
			final boolean myIntasamentoInCalo = inCalo;
			final boolean myRigenerazioneInCorso = rigenerazioneInCorso;
			// These two reads sit outside the inner try, so a failure here goes to the outer catch
			// and nothing is posted.
			final Long myDurataRigenerazioneDPF = deviceConnection.getDpfRegenerationDuration();
			final Double myDistanzaRigenerazioneDPF = UnitConverter.kmhToMph(deviceConnection.getDpfRegenerationDistance());
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					
					drawLivelloIntasamentoDPF.setLivelloDPF((float)myLivelloDPF);
					drawLivelloIntasamentoDPF.invalidate();
					// x == x is false only for NaN, so a NaN or negative level shows the
					// label_massima_percentuale text instead of a percentage; the bar view still
					// gets the raw value.
					if (myLivelloDPF == myLivelloDPF && (myLivelloDPF >= 0)) {
						livelloIntasamentoDPF.setText(String.format("%.1f", myLivelloDPF) + " %");
					} else {
						String label_massima_percentuale = LabelUtility.getLabel("label_massima_percentuale", getApplicationContext());
						livelloIntasamentoDPF.setText(label_massima_percentuale);
					}
					//percorrenza
					if (myPercorrenza == myPercorrenza){
						valorePercorenza.setText(String.format("%.2f", myPercorrenza) + " " + myPercorrenzaUnit);
					}

					// The Runnable can run after fermaThreadAggiornamento has nulled the thread,
					// hence the check.
					if (threadAggiornamentoStatoPDF != null){
						threadAggiornamentoStatoPDF.setFillDPF(myIntasamentoInAumento);
						threadAggiornamentoStatoPDF.setCleanDPF(myIntasamentoInCalo);
					}
					if (myRigenerazioneInCorso) {
						imgRigenerazioneDPFInCorso.setImageDrawable(icOn);
						rigenerazioneInCorsoText.setText("On");
						rigenerazioneInCorsoText.setTextColor(Color.RED);
					} else {
						imgRigenerazioneDPFInCorso.setImageDrawable(icOff);
						rigenerazioneInCorsoText.setText("Off");
						rigenerazioneInCorsoText.setTextColor(Color.WHITE);
					}
					if (myDurataRigenerazioneDPF != null) {
						// The duration is split as milliseconds: 125000 gives 125 % 60 = 5 s and 2
						// min, shown as 02:05. Minutes are not wrapped, so 3,600,000 shows 60:00.
						int rigenerazioneSec = (int) (myDurataRigenerazioneDPF / 1000 % 60);
						int rigenerazioneMin = (int) (myDurataRigenerazioneDPF / 60000);
						durataRigenerazioneInCorso.setText(String.format(String.format("%02d:%02d", rigenerazioneMin,
								rigenerazioneSec)));
					}
					if (	(myDistanzaRigenerazioneDPF != null) &&
							(myDistanzaRigenerazioneDPF > 0)	){
						distanzaRigenerazioneInCorso.setText(String.format("%.1f ",
								myDistanzaRigenerazioneDPF)+ myPercorrenzaUnit);
					}
	
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "updateDPFDataActivity: si è verificato l'errore " + e.getMessage(), e);
		}
	}
		
}
