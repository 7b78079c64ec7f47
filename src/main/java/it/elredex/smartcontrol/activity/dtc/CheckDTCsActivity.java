/*
 * Reads stored (mode 03), pending (mode 07) and permanent (mode 0A) trouble codes from the OBD
 * connection. It records new codes against the car profile and closes open records that a scan no
 * longer reports. checkDTCs pauses the shared data thread while it reads and posts every view
 * change through runOnUiThread, so it is built to run off the UI thread. onResume calls
 * startLoading, which shows a dialog and starts a DtcRefreshWorker thread; restartLoading does the
 * same with DtcClearWorker, and the progressDialog field gates both. The panel helpers switch
 * fixed views of the check_dtcs layout between VISIBLE and GONE.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import it.elredex.sound.SignatureUtil;
import it.elredex.sound.StringTable;
import it.elredex.sound.StringUtil;
import it.elredex.obd.ObdDataSource;
import it.elredex.elm327.Elm327ServiceImpl;
import it.elredex.elm327.ProtocolState;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.DTCManager;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.dao.DTC;
import it.elredex.smartcontrol.dao.DTCDao;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckDTCsActivity extends DtcHistoryActivity {

	/**
	 * Set to true by startLoading and restartLoading just before their worker threads start.
	 */
	protected boolean loading = false;
	protected boolean busy = false;


	/**
	 * While true, checkDTCs skips decoding the simulated presence flags; checkDTCs sets it back to
	 * false after each pass that reaches the reads.
	 */
	boolean cancelled = false;

	/**
	 * storedDtcs receives both mode 03 and mode 07 results, so the closing step counts a code as
	 * present if either mode reported it; permanentDtcs receives only mode 0A results. Both are
	 * replaced with new lists on each scan where at least one mode answers.
	 */
	List<DTC> storedDtcs;
	List permanentDtcs;

	protected ProgressDialog progressDialog;


	/**
	 * Logs "OK" when the device id computed now matches the one saved under "deviceId" in the
	 * default preferences; the result does not depend on that match. It then calls a static
	 * no-argument method whose class and method names come from StringTable entries 5 and 37, and
	 * multiplies value by the Double it returns. Any failure keeps the factor at -1.0, so value 23
	 * (0x17) gives -23.
	 */
	public static int computeScaledValue(int value, Context context) {
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (LicenseUtil.computeDeviceId(context).equals(defaultSharedPreferences.getString("deviceId", ""))) {
			Log.i("CheckDTCsActivity", "OK");
		}
		Object[] args = new Object[0];
		Class[] parameterTypes = new Class[0];
		double factor = -1.0;
		try {
			factor = (Double) invokeStatic(StringTable.get(5), StringTable.get(37), args, parameterTypes);
		} catch (Exception e) {
			// on failure the default factor is kept
		}
		return (int) (factor * value);
	}

	/**
	 * Looks up a public static method with Class.forName and getMethod and invokes it with a null
	 * receiver. Lookup errors propagate, and an exception thrown by the target arrives wrapped in
	 * InvocationTargetException.
	 */
	public static Object invokeStatic(String className, String methodName, Object[] args, Class[] parameterTypes) throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		return Class.forName(className).getMethod(methodName, parameterTypes).invoke(null, args);
	}

	/**
	 * When the license reports the free version, switches the parent tab host back to its first
	 * tab and returns true. The parent must be a TabActivity or the cast throws.
	 */
	boolean checkAndShowFirstTab(Activity activity) {
		boolean isFreeVersion = LicenseUtil.isFreeVersion(activity);
		if (isFreeVersion) {
			((TabActivity) this.getParent()).getTabHost().setCurrentTab(0);
		}

		return isFreeVersion;
	}


	/**
	 * Reads the stored, pending and permanent DTCs from the device, saves the new ones
	 * and closes the open ones that are no longer reported.
	 */
	final void checkDTCs() {
		try {
			String codiceErrore = null;

			ObdDataSource device = ObdDeviceManager.getDevice();
			DTCDao dtcDao = SmartControlService.getDaoSession().getDTCDao();
			DTCManager manager = new DTCManager();

			ObdDataThread thread = SmartControlActivity.deviceConnection;

			// Without a connection, only the layout runnable is posted; nothing is read or
			// written.
			if (thread == null) {

				runOnUiThread(new DtcLayoutRunnable(this, this));

				return;
			}

			// Reading goes ahead only after a successful protocol initialization, with engine on
			// or off, or while a trip is running. Any other state gets the same layout update as
			// having no connection.
			if (!ProtocolState.inizializzazioneTerminataConSuccessoMotoreSpento.equals(thread.getProtocolState()) && !ProtocolState.inizializzazioneTerminataConSuccesso.equals(thread.getProtocolState()) && !thread.isTripInProgress()) {
				runOnUiThread(new DtcLayoutRunnable(this, this));

				return;
			}


			List<String> storedTroubleCodes = null;
			List<String> pendingTroubleCodes = null;
			List<String> permanentTroubleCodes = null;


			try {
				// The data thread stays paused for the whole read. The finally block below
				// unpauses it on every exit from this try, including the early return when no mode
				// answers.
				thread.setPaused(true);

				Thread.sleep(3000);

				Viaggio currentTrip = thread.getViaggio();
				ProfiloAuto profiloAuto = null;

				// Codes go to the running trip's profile, or to the active profile when there is
				// no trip.
				if (currentTrip != null) {
					profiloAuto = currentTrip.getProfiloAuto();
				} else {
					ProfiloAutoBO bo = new ProfiloAutoBO();

					profiloAuto = bo.getActiveProfiloAuto();
				}

				// In simulation, the three characters of the padded rpm force the service's three
				// presence flags: first stored, second pending, third permanent, each true only
				// for "1". For example, rpm 101 gives "101", so stored and permanent are forced on
				// and pending off. A decode failure is only logged.
				if (SignatureUtil.signatureAccepted && Elm327ServiceImpl.simulateTroubleCodes) {
					try {
						String monitor = StringUtil.padLeft((int) thread.getRpm(), 3);

						// se si verifica un problema si continua senza questa
						// lettura
						// per non bloccare l'esecuzione e permettere di
						// continuare
						if (!cancelled) {
							try {
								boolean milOn = (monitor.substring(0, 1).equals("1"));
								boolean milBlinking = (monitor.substring(1, 2).equals("1"));

								boolean referto = (monitor.substring(2, 3).equals("1"));
								Elm327ServiceImpl.storedDtcPresent = milOn;
								Elm327ServiceImpl.pendingDtcPresent = milBlinking;
								Elm327ServiceImpl.permanentDtcPresent = referto;

							} catch (Exception e) {
								Log.d("CheckDTCsActivity", "checkDTCs: durante la decodifica delle forzature si è verificato l'errore " + e.getMessage());
							}
						}
					} catch (Exception e) {
						Log.e("CheckDTCsActivity", "durante la gestione delle forztaure per i DTCs si è verificato l'errore " + e.getMessage(), e);
					}
				}

				// Each mode has its own try, so a failing request leaves only that list null while
				// the other modes are still read.
				try {
					storedTroubleCodes = device.readDtcs();
				} catch (Exception e) {
					Log.d("CheckDTCsActivity", "getTroubleCodesMode3 si è verificato l'errore " + e.getMessage());
				}


				try {
					pendingTroubleCodes = device.readPendingDtcs();
				} catch (Exception e) {
					Log.d("CheckDTCsActivity", "getTroubleCodesMode7 si è verificato l'errore " + e.getMessage());
				}

				try {

					permanentTroubleCodes = device.readPermanentDtcs();// 0a
				} catch (Exception e) {
					Log.d("CheckDTCsActivity", "getTroubleCodesMode0A si è verificato l'errore " + e.getMessage());
				}

				Elm327ServiceImpl.troubleCodesCleared = false;
				cancelled = false;

				// null means the read failed and an empty list means no codes. Only when all three
				// reads failed is the scan unanswered, and then nothing is saved or closed.
				if (storedTroubleCodes == null && pendingTroubleCodes == null && permanentTroubleCodes == null) {
					runOnUiThread(new DtcCheckRunnable(this, this));
					return;
				}

				storedDtcs = new ArrayList<DTC>();
				permanentDtcs = new ArrayList<DTC>();

				boolean mode03 = false;

				if (storedTroubleCodes != null && !storedTroubleCodes.isEmpty()) {
					for (Iterator iterator = storedTroubleCodes.iterator(); iterator.hasNext(); ) {

						codiceErrore = (String) iterator.next();

						// A code already open for this profile and mode gets Long.MAX_VALUE as its
						// id and is not written, so repeating a scan shows it without creating a
						// second record. A new code is inserted. Both kinds are added to the
						// display list, and the pending and permanent loops below follow the same
						// rule.
						mode03 = manager.hasOpenDTC(profiloAuto, codiceErrore, "03");

						DTC result = new DTC();

						if (mode03) {
							result.setId(Long.MAX_VALUE);
						}
						result.setTsRegistrazione(new Date());
						result.setCodiceErrore(codiceErrore);

						result.setMode("03");

						result.setProfiloAuto(profiloAuto);
						result.setViaggio(currentTrip);

						if (!mode03) {
							dtcDao.insertOrReplace(result);
						}
						storedDtcs.add(result);
					}

					runOnUiThread(new DtcSyncRunnable(this));
				}

				// per i dtc pendenti ignoro i duplicati
				if (pendingTroubleCodes != null && !pendingTroubleCodes.isEmpty()) {
					for (Iterator iterator = pendingTroubleCodes.iterator(); iterator.hasNext(); ) {

						codiceErrore = (String) iterator.next();

						mode03 = manager.hasOpenDTC(profiloAuto, codiceErrore, "07");

						DTC result = new DTC();

						if (mode03) {
							result.setId(Long.MAX_VALUE);
						}
						result.setTsRegistrazione(new Date());
						result.setCodiceErrore(codiceErrore);
						result.setMode("07");
						result.setProfiloAuto(profiloAuto);
						result.setViaggio(currentTrip);

						if (!mode03) {
							dtcDao.insertOrReplace(result);
						}
						storedDtcs.add(result);
					}

					runOnUiThread(new DtcUpdateRunnable(this));
				}


				if (permanentTroubleCodes != null && !permanentTroubleCodes.isEmpty()) {
					for (Iterator iterator = permanentTroubleCodes.iterator(); iterator.hasNext(); ) {

						codiceErrore = (String) iterator.next();

						mode03 = manager.hasOpenDTC(profiloAuto, codiceErrore, "0A");

						DTC result = new DTC();

						if (mode03) {
							result.setId(Long.MAX_VALUE);
						}
						result.setTsRegistrazione(new Date());
						result.setCodiceErrore(codiceErrore);
						result.setMode("0A");
						result.setProfiloAuto(profiloAuto);
						result.setViaggio(currentTrip);

						if (!mode03) {
							dtcDao.insertOrReplace(result);
						}
						permanentDtcs.add(result);
					}

					runOnUiThread(new DtcRedrawRunnable(this));
				}

				// Closing runs only when both the stored and pending reads succeeded, so a failed
				// read never closes records. Codes match by text alone: with an open mode 03
				// record for P0300, a scan returning no stored codes but pending [P0300] leaves it
				// open. Two empty lists close every open 03 and 07 record of the profile.
				if (storedTroubleCodes != null && pendingTroubleCodes != null) {
					// faccio in modo da chiudere i DTC non più presenti
					Map m = new HashMap();
					for (DTC dTC : (List<DTC>) storedDtcs) {
						m.put(dTC.getCodiceErrore(), Boolean.TRUE);
					}

					List<DTC> opentDtcs = manager.getOpenDTCs(profiloAuto, null, "03");
					opentDtcs.addAll(manager.getOpenDTCs(profiloAuto, null, "07"));

					for (DTC dTC : opentDtcs) {
						if (!m.containsKey(dTC.getCodiceErrore())) {
							dTC.setTsFineRegistrazione(new Date());
							manager.save(dTC);
						}
					}

				}

				// Permanent records are matched only against the 0A results; a successful but
				// empty 0A read closes all of them.
				if (permanentTroubleCodes != null) {
					// faccio in modo da chiudere i DTC peramenti non più
					// presenti
					Map m = new HashMap();
					for (DTC dTC : (List<DTC>) permanentDtcs) {
						m.put(dTC.getCodiceErrore(), Boolean.TRUE);
					}

					List<DTC> opentDtcs = manager.getOpenDTCs(profiloAuto, null, "0A");

					for (DTC dTC : opentDtcs) {
						if (!m.containsKey(dTC.getCodiceErrore())) {
							dTC.setTsFineRegistrazione(new Date());
							manager.save(dTC);
						}
					}

				}

			} catch (Exception e) {
				// Any other failure is logged and the rest of the scan is dropped; records already
				// saved stay saved.
				Log.e("CheckDTCsActivity", "durante la lettura dei DTCs si è verificato l'errore " + e.getMessage(), e);
			} finally {
				thread.setPaused(false);
			}

		} catch (Exception e) {
			Log.e("CheckDTCsActivity", "checkDTCs si è verificato l'errore " + e.getMessage());
		}
	}

	/**
	 * Clearing is offered only with a connection and the engine stopped (rpm 0), unless
	 * trouble-code simulation is on; otherwise an explanation is shown instead. Because the
	 * confirmation dialog is not cancelable, it closes only through its two buttons:
	 * ClearCancelListener for yes, CancelDialogListener for no.
	 */
	final void askClearDtcs() {
		try {
			ObdDataThread thread = SmartControlActivity.deviceConnection;
			if (thread == null || (thread.getRpm() != 0 && !Elm327ServiceImpl.simulateTroubleCodes)) {

				LabelUtility.showExplanationTitled(this, "label_spiegazione_motore_spento_clear_dtcs", "label_title_spiegazione_motore_spento_clear_dtcs");
				return;
			}

			String title = LabelUtility.getLabel("label_title_clear_dtcs", this);
			String message = LabelUtility.getLabel("label_msg_conferma_clear_dtcs", this);
			String positiveButton = LabelUtility.getLabel("label_positive_button", this);
			String negativeButton = LabelUtility.getLabel("label_negative_button", this);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(positiveButton, new ClearCancelListener(this)).setNegativeButton(negativeButton, new CancelDialogListener(this));
			AlertDialog alert = builder.create();
			alert.show();

			DialogUtil.styleDialog(alert);

		} catch (Exception e) {
			Log.e("CheckDTCsActivity", "si e' verificato l'errore " + e.getMessage());
		}
	}

	final void showClearPanel() {
		LinearLayout layout = findViewById(ActivityResourceIds.panelClearDtcs);

		layout.setVisibility(View.VISIBLE);

	}

	final void showPermanentPanel() {
		LinearLayout layout = findViewById(ActivityResourceIds.panelDtcsPermanent);

		layout.setVisibility(View.VISIBLE);

	}


	final void hidePermanentPanel() {
		LinearLayout layout = findViewById(ActivityResourceIds.panelDtcsPermanent);

		layout.setVisibility(View.GONE);

	}


	final void hideClearPanel() {
		LinearLayout layout = findViewById(ActivityResourceIds.panelClearDtcs);

		layout.setVisibility(View.GONE);

	}

	final void showNotConnectedPanel() {
		LinearLayout layout = findViewById(ActivityResourceIds.panelStoricoDTCsNonConnesso);

		layout.setVisibility(View.VISIBLE);
	}

	final void hideNotConnectedPanel() {
		LinearLayout layout = findViewById(ActivityResourceIds.panelStoricoDTCsNonConnesso);

		layout.setVisibility(View.GONE);
	}

	final void hideLoadingLabel() {
		TextView tv = findViewById(ActivityResourceIds.labelCheckDTCsLoading);

		tv.setVisibility(View.GONE);
	}

	final void showDtcList() {
		ListView listView = findViewById(ActivityResourceIds.ListViewDtcs);
		listView.setVisibility(View.VISIBLE);
	}

	final void hideDtcList() {
		ListView listView = findViewById(ActivityResourceIds.ListViewDtcs);
		listView.setVisibility(View.GONE);
	}

	/**
	 * Shows the empty-results panel, its label and the check button together; hideEmptyResults
	 * reverts the same three views.
	 */
	final void showEmptyResults() {
		LinearLayout layout = findViewById(ActivityResourceIds.panelStoricoDTCsRisultatiVuoti);
		layout.setVisibility(View.VISIBLE);

		TextView emptyLabel = findViewById(ActivityResourceIds.labelStoricoDTCsVuoto);
		emptyLabel.setVisibility(View.VISIBLE);

		Button btn = findViewById(ActivityResourceIds.checkOkImg);
		btn.setVisibility(View.VISIBLE);

	}

	final void hideEmptyResults() {
		LinearLayout layout = findViewById(ActivityResourceIds.panelStoricoDTCsRisultatiVuoti);
		layout.setVisibility(View.GONE);

		TextView emptyLabel = findViewById(ActivityResourceIds.labelStoricoDTCsVuoto);
		emptyLabel.setVisibility(View.GONE);

		Button btn = findViewById(ActivityResourceIds.checkOkImg);
		btn.setVisibility(View.GONE);

	}

	/**
	 * Does nothing while a dialog is held. Otherwise it shows the loading dialog on the UI thread
	 * and starts DtcRefreshWorker on a new thread.
	 */
	protected void startLoading() {
		if (this.progressDialog == null) {
			loading = true;

			runOnUiThread(new ShowLoadingDialogRunnable(this));
			Runnable runnable = new DtcRefreshWorker(this, this);

			new Thread(runnable).start();
		}
	}

	/**
	 * Same guard as startLoading, but it shows the clearing dialog and runs DtcClearWorker.
	 */
	protected void restartLoading() {
		if (this.progressDialog == null) {
			loading = true;

			runOnUiThread(new ShowClearingDialogRunnable(this));
			Runnable runnable = new DtcClearWorker(this, this);

			new Thread(runnable).start();
		}
	}

	/**
	 * Cancels only a dialog that is still showing, and only while the activity is not finishing.
	 * The field goes back to null only after a successful cancel; a dialog left in place keeps
	 * startLoading and restartLoading from doing anything.
	 */
	protected void stopLoadingDialog() {
		Log.d("CheckDTCsActivity", "stopLoadingDialog: BEGIN)");
		if (this.progressDialog != null && this.progressDialog.isShowing() && !isFinishing()) {

			try {
				Log.d("CheckDTCsActivity", "stopLoadingDialog: eseguo il cancel della dialog)");
				this.progressDialog.cancel();

				this.progressDialog = null;
			} catch (Exception e) {
				Log.e("CheckDTCsActivity", "Porca pupazza stopLoadingDialog ha generato un errore ... non grave: " + e.getMessage());
			}

		}

		Log.d("CheckDTCsActivity", "stopLoadingDialog: END)");
	}

	// /////////////////////////////////////////////////////////////////
	// EVENTS
	// /////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		computeScaledValue(0x17, this);

		setContentView(Layout.check_dtcs);

		String res = LabelUtility.getLabel("label_check_dtcs", this).toUpperCase();

		this.setTitle(res);

		listView = (ListView) findViewById(ActivityResourceIds.ListViewDtcs);

		scrollView = (ScrollView) findViewById(ActivityResourceIds.scroll);
		Button button = (Button) findViewById(ActivityResourceIds.checkDTCsRiprova);
		button.setOnClickListener(new DtcActionClickListener(this));

		Button clearDTCs = (Button) findViewById(ActivityResourceIds.clearDTCs);
		clearDTCs.setOnClickListener(new DtcRetryClickListener(this));

		// The handler is created here but is registered with the service only between onResume and
		// onPause.
		this.handler = new DtcEventHandler(this);

		resizeListView(listView);
	}

	@Override
	protected void onPause() {
		// Undoes what onResume set up: unregisters the handler and turns simulation off on the
		// data thread.
		super.onPause();
		if (handler != null) {
			SmartControlService.unregisterHandler(handler);
		}
		ObdDataThread thread = SmartControlActivity.deviceConnection;
		if (thread != null) {
			thread.setSimulation(false);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		SmartControlApplication application = (SmartControlApplication) getApplication();
		application.sendScreenView(getClass());

		if (handler != null) {
			SmartControlService.registerHandler(handler);
		}

		ObdDataThread thread = SmartControlActivity.deviceConnection;
		// Simulation is on only while this screen is in front. startLoading then runs a scan on
		// every resume, unless a dialog is still held.
		if (thread != null) {
			thread.setSimulation(true);
		}

		startLoading();
	}

}
