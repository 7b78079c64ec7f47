/*
 * Turns event messages from the OBD data side into changes on whichever activity is current:
 * navigation, popups, voice and sound cues, and the status bar of connection icon, profile/trip
 * text, driving-style and consumption faces, direction indicator and fuel range. One shared
 * instance comes from getInstance, which rebinds the activity and resources and re-reads the view
 * references on each later call. handleMessage reads an EventType from the message bundle and
 * branches on it, but only while SmartControlActivity.deviceConnection is set. Two static caches
 * keep the style and consumption icons from being redrawn unless the value changes. A lock taken
 * when a popup opens is released only in closeDialog.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.elredex.sound.NumberUtil;
import it.elredex.sound.ScreenUtil;
import it.elredex.sound.StringTable;
import it.elredex.elm327.ProtocolState;
import it.elredex.model.Measurement;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.Raw;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.activity.preferenze.PreferenzeActivity;
import it.elredex.smartcontrol.activity.profili.ModificaProfiloAutoActivity;
import it.elredex.smartcontrol.activity.rifornimenti.RifornimentiActivity;
import it.elredex.smartcontrol.bo.ConsumoClassifier;
import it.elredex.smartcontrol.bo.ConsumoLevel;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.dao.EventoApplicativoViaggio;
import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.SosteDistributori;
import it.elredex.smartcontrol.dao.Stations;
import it.elredex.smartcontrol.dao.TipoEventoApplicativo;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.DrivingMode;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.HudDialog;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.PreferenceUtil;
import it.elredex.smartcontrol.utility.TtsSpeaker;
import it.elredex.smartcontrol.utility.UnitConverter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Timer;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Handler whose view fields are refreshed by initViews every time the bound activity changes, so
 * any field can be null when the current layout lacks that view; every use below checks for null
 * first or depends on a related check.
 */
public class SCEventHandler extends Handler {

	/**
	 * Last driving mode and consumption level drawn. They are static and survive across
	 * activities, so setActivity clears them to force a redraw on the new views.
	 */
	private static DrivingMode										lastDrivingMode							= null;
	private static ConsumoLevel										lastConsumoLevel						= null;
	/**
	 * Single shared instance, created on the first getInstance call and rebound on every call
	 * after that.
	 */
	private static SCEventHandler									instance;
	protected Activity												activity;
	protected Resources												resources;
	protected ImageButton											obdiiStatusButton;
	protected ImageButton											obdiiButton;
	protected ImageButton											consumoButton;
	protected ImageButton											stileGuidaButton;
	protected TextView												obdiiInterfaceText;
	protected TextView												profiloText;
	protected TextView												durataText;
	protected ImageButton											consumoFaceButton;
	protected ImageButton											direzioneButton;
	protected ImageButton											autonomiaButton;
	protected TextView												autonomiaText;

	/**
	 * Status LED drawables. They are loaded once, from the Resources passed to the first
	 * getInstance call, and reused afterwards even when the resources are replaced.
	 */
	private static Drawable											iconOk;
	private static Drawable											iconKo;
	private static Drawable											iconIdle;
	private static Drawable											iconVerify;
	private static Drawable											iconWait;

	/**
	 * The one message popup that can be open at a time. showMessagePopup builds a new one only
	 * while this is null, and closeDialog always resets it to null.
	 */
	Dialog															dialog;
	private Timer													dialogTimer;
	/**
	 * Set to true when the fuel-station stop question is shown.
	 */
	boolean															sostaPending							= false;
	private Date													timestamp								= null;

	/**
	 * Label templates read once in the constructor. MessageFormat later fills in the Bluetooth
	 * device name, and for the countdown templates also the seconds left.
	 */
	private String													tentativoMsg							= null;
	private String													fallitaMsg								= null;
	private String													countdownMsg							= null;
	private String													bluetoothDisattivoMsg					= null;
	private String													obdiiApertaMsg							= null;
	private String													motoreSpentoMsg							= null;
	private String													motoreSpentoCountdownMsg				= null;

	/**
	 * Held from the start of showMessagePopup until closeDialog's finally block releases it.
	 */
	Lock															lock									= new ReentrantLock();

	/**
	 * Loads every label before initViews, because initViews calls updateStatusIcons, which formats
	 * fallitaMsg and can use the other templates.
	 */
	public SCEventHandler(Activity activity, Resources resources) {
		this.activity = activity;
		this.resources = resources;
		this.tentativoMsg = LabelUtility.getLabel("label_tentativo_connessione_msg", activity);
		this.fallitaMsg = LabelUtility.getLabel("label_connessione_fallita_attendere_msg", activity);
		this.countdownMsg = LabelUtility.getLabel("label_connessione_fallita_countdown_msg", activity);
		this.bluetoothDisattivoMsg = LabelUtility.getLabel("label_connessione_bluetooth_disattivo_msg", activity);
		this.obdiiApertaMsg = LabelUtility.getLabel("label_connessione_obdii_aperta_msg", activity);
		this.motoreSpentoMsg = LabelUtility.getLabel("label_connessione_obdii_aperta_motore_spento_msg", activity);
		this.motoreSpentoCountdownMsg = LabelUtility.getLabel("label_connessione_obdii_aperta_motore_spento_count_down_msg", activity);

		initViews();
	}

	/**
	 * Synchronized so concurrent first calls cannot create two instances. A later call goes
	 * through setActivity, which re-runs initViews and clears the icon caches for the new
	 * activity.
	 */
	public static synchronized SCEventHandler getInstance(Activity activity, Resources resources) {
		if (instance == null) {
			instance = new SCEventHandler(activity, resources);
			iconOk = resources.getDrawable(Drawable2.ic_status_ok);
			iconKo = resources.getDrawable(Drawable2.ic_status_ko);
			iconIdle = resources.getDrawable(Drawable2.ic_status_idle);
			iconVerify = resources.getDrawable(Drawable2.ic_status_verify);
			iconWait = resources.getDrawable(Drawable2.ic_status_wait);
		} else {
			instance.setActivity(activity);
			instance.setResources(resources);
		}
		return instance;

	}

	/**
	 * The device-id comparison only writes a log line and has no effect on the result. The factor
	 * is read as a Double from a static no-argument method. Any failure, including a null or
	 * non-Double result, leaves the factor at -1.0, so the result is the negated value. With a
	 * factor of 1.5 and a value of 7 the product is 10.5, and the int cast truncates it to 10.
	 * initViews calls this and ignores the return value.
	 */
	public static int scaleByConfiguredFactor(int value, Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (LicenseUtil.computeDeviceId(context).equals(preferences.getString("deviceId", ""))) {
			Log.i("SCEventHandler", "OK");
		}
		Object[] args = new Object[0];
		Class[] argsClazz = new Class[0];
		double factor = -1.0;
		try {
			// the factor comes from a static method looked up by name
			factor = (Double) invokeStaticMethod(StringTable.getString(5), StringTable.getString(37), args, argsClazz);
		} catch (Exception ex) {}
		// The int cast truncates toward zero, and a negative factor gives a negative result.
		return (int) (factor * value);
	}

	/**
	 * Class.forName followed by getMethod finds only public methods with exactly these parameter
	 * types. The null receiver works for static methods, and each reflection failure reaches the
	 * caller as its checked exception.
	 */
	public static Object invokeStaticMethod(String className, String methodName, Object[] args, Class[] argsClazz)
			throws ClassNotFoundException, IllegalAccessException,
			NoSuchMethodException, InvocationTargetException {
		Class<?> clazz = Class.forName(className);
		Method method = clazz.getMethod(methodName, argsClazz);
		Object result = method.invoke(null, args);
		return result;
	}

	/**
	 * Locking on the activity class keeps two callers from building refuelling intents at the same
	 * moment. The fuel level extra is added only when it is known.
	 */
	void openRefuelingActivity(Long idRifornimentoOra, Long stationFk, Double livello) {
		synchronized (RifornimentiActivity.class) {
			Intent intent = new Intent(this.activity, RifornimentiActivity.class);
			intent.putExtra("rifornimentoId", idRifornimentoOra);
			intent.putExtra("stationId", stationFk);
			intent.putExtra("inserimentoRifornimento", Boolean.TRUE);
			if (livello != null) {
				intent.putExtra("key_livello_prima_rifornimento", livello);
			}
			// NEW_TASK allows the start from a non-activity context, and CLEAR_TOP removes any
			// activities stacked above an existing RifornimentiActivity instead of adding another
			// one.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			this.activity.startActivity(intent);
		}
	}

	/**
	 * Opens the profile editor only when no car profile is active and liveMonitorPending was
	 * false. The flag then stays true, so repeated new-car events do nothing until that public
	 * static flag is cleared.
	 */
	private synchronized void openProfileEditor(String vin) {
		synchronized (ModificaProfiloAutoActivity.class) {
			ProfiloAutoBO profiloAutoBO = new ProfiloAutoBO();
			ProfiloAuto profiloAuto = profiloAutoBO.getActiveProfiloAuto();
			boolean previousLiveMonitor = ModificaProfiloAutoActivity.liveMonitorPending;
			Intent intent = new Intent(this.activity, ModificaProfiloAutoActivity.class);
			if (previousLiveMonitor == false && profiloAuto == null) {
				ModificaProfiloAutoActivity.liveMonitorPending = true;
				intent.putExtra("vin", vin);
				intent.putExtra("apriSpiegazione", Boolean.TRUE);
				// Request code 0 is the code the bound activity receives in onActivityResult when
				// the editor returns.
				this.activity.startActivityForResult(intent, 0);
			}
		}
	}

	/**
	 * Saves the HUD preference, reads it back only to log it, finishes the current activity and
	 * starts the live monitor, which then picks up the new setting.
	 */
	private void setHeadUp(boolean hudOn) {
		PreferenceUtil.putBoolean(this.activity.getApplicationContext(), "hud_on", hudOn);
		Boolean flag = PreferenceUtil.getBoolean(this.activity.getApplicationContext(), "hud_on");
		Log.d("SCEventHandler", "headUp dopo hudOn=" + flag.booleanValue());
		this.activity.finish();

		this.startLiveMonitor();
	}

	/**
	 * Any exception from locking is swallowed, so the caller continues whether or not it got the
	 * lock.
	 */
	private void lock() {
		try {
			this.lock.lock();
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * ReentrantLock.unlock throws IllegalMonitorStateException when the calling thread does not
	 * hold the lock. That exception is swallowed here, so closeDialog can run even when no popup
	 * lock was taken.
	 */
	private void unlock() {
		try {
			this.lock.unlock();
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * Request code 1 is shared with openHome, so result handling cannot tell these two launches
	 * apart by code alone.
	 */
	private void openPreferences() {
		Intent intent = new Intent(activity, PreferenzeActivity.class);
		activity.startActivityForResult(intent, 1);
	}

	private void openHome() {
		Intent intent = new Intent(activity, HomeActivity.class);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * Starts LiveMonitorActivity on top of the current activity, exactly as startLiveMonitor does.
	 */
	final void showLiveMonitor(){
		Intent newActivity = new Intent(this.activity, LiveMonitorActivity.class);
		this.activity.startActivity(newActivity);
		return;

	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Rebinding re-reads the views from the new layout. Clearing both icon caches and the cached
	 * status text makes the next update redraw everything on the new views.
	 */
	public void setActivity(Activity activity) {
		this.activity = activity;
		this.initViews();
		lastConsumoLevel=null;
		TextViewHelper.currentText=null;
		lastDrivingMode=null;
	}

	public void setResources(Resources resources) {
		this.resources = resources;
	}

	/**
	 * Takes the popup lock first; closeDialog is where it is released. No popup is built while one
	 * is already open or while the connection is a simulation. The optional flag name selects the
	 * per-message voice setting that the toggle icons switch.
	 */
	protected void showMessagePopup(EventoApplicativoViaggio evento, String msg, String nomeFlagAbilitazione) {
		this.lock();
		Log.d("SCEventHandler", "visualizzaPopupMessaggio: testo=" + msg + " nomeFlagAbilitazione=" + nomeFlagAbilitazione);
		// True only when a connection exists and reports itself as a simulation.
		boolean offEngine=((SmartControlActivity.deviceConnection!=null) && SmartControlActivity.deviceConnection.isSimulation());
		try {
			if (this.dialog == null && !offEngine) {
				this.dialog = new HudDialog(this.activity);
				this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				this.dialog.setContentView(Layout.message_dialog);
				String descrizioneTipoEvento = evento.getTipoEventoApplicativo().getDescrizioneTipoEvento();
				// The voice toggle icons appear only when voice messages are on globally and the
				// per-message flag has a stored value. If reading is on, the disable icon is
				// shown; otherwise the enable icon is shown.
				Boolean attivaPopupMessaggi = ImpostazioniUtil.getBooleanValue("popup_messaggi_vocali_attivo");
				if (attivaPopupMessaggi != null && attivaPopupMessaggi) {
					Boolean vocalReading = ImpostazioniUtil.getBooleanValue(nomeFlagAbilitazione);
					ImageView imageDisattEn = (ImageView) this.dialog.findViewById(ActivityResourceIds.imageDisattivaLettura);
					ImageView imageAttEn = (ImageView) this.dialog.findViewById(ActivityResourceIds.imageAttivaLettura);
					if (vocalReading != null) {
						TtsDisableClickListener disableReadingListener = new TtsDisableClickListener(this, nomeFlagAbilitazione, dialog,
								imageDisattEn, imageAttEn);
						TtsEnableClickListener enableReadingListener = new TtsEnableClickListener(this, nomeFlagAbilitazione, dialog, imageDisattEn,
								imageAttEn);
						imageDisattEn.setOnClickListener(disableReadingListener);
						imageAttEn.setOnClickListener(enableReadingListener);
						if (vocalReading) {
							imageDisattEn.setVisibility(View.VISIBLE);
						} else {
							imageAttEn.setVisibility(View.VISIBLE);
						}
					}
				}

				// the event description may be the name of a string resource
				try {
					// When the description matches a public StringIds field, that field's resource
					// id is read statically and the localised string replaces the description. For
					// any other text the exception is ignored and the raw description becomes the
					// title.
					int msgId = StringIds.class.getField(descrizioneTipoEvento).getInt(null);
					descrizioneTipoEvento = activity.getString(msgId);
				} catch (Exception ex) {}
				TextView title = (TextView) this.dialog.findViewById(ActivityResourceIds.title);
				title.setText(descrizioneTipoEvento);
				TextView text = (TextView) this.dialog.findViewById(ActivityResourceIds.text);
				text.setText(msg);
				ImageView icon = (ImageView) this.dialog.findViewById(ActivityResourceIds.image);

				// Picks the icon from the event type key. Types outside 1 to 22 keep the layout's
				// default image. A null key fails on unboxing and is caught below, which closes
				// the dialog.
				if (evento.getTipoEventoApplicativoFk() == 1L) {
					icon.setImageResource(Drawable2.begin_trip);
				} else if (evento.getTipoEventoApplicativoFk() == 2L) {
					icon.setImageResource(Drawable2.end_trip);
				} else if (evento.getTipoEventoApplicativoFk() == 4L) {
					icon.setImageResource(Drawable2.cronometro);
				} else if (evento.getTipoEventoApplicativoFk() == 3L) {
					icon.setImageResource(Drawable2.icona_distributore);
				} else if (evento.getTipoEventoApplicativoFk() == 5L) {
					icon.setImageResource(Drawable2.info);
				} else if (evento.getTipoEventoApplicativoFk() == 6L) {
					icon.setImageResource(Drawable2.riserva_carburante);
				} else if (evento.getTipoEventoApplicativoFk() == 7L) {
					icon.setImageResource(Drawable2.potenza_max);
				} else if (evento.getTipoEventoApplicativoFk() == 8L) {
					icon.setImageResource(Drawable2.coppia_massima);
				} else if(evento.getTipoEventoApplicativoFk()==9L) {
					icon.setImageResource(Drawable2.warning);
				} else if (evento.getTipoEventoApplicativoFk() == 10L) {
					icon.setImageResource(Drawable2.consumo_pessimo);
				} else if (evento.getTipoEventoApplicativoFk() == 11L) {
					icon.setImageResource(Drawable2.consumo_mediocre);
				} else if (evento.getTipoEventoApplicativoFk() == 12L) {
					icon.setImageResource(Drawable2.consumo_buono);
				} else if (evento.getTipoEventoApplicativoFk() == 13L) {
					icon.setImageResource(Drawable2.consumo_ottimo);
				} else if (evento.getTipoEventoApplicativoFk() == 14L) {
					icon.setImageResource(Drawable2.consumo_super);
				} else if (evento.getTipoEventoApplicativoFk() == 15L) {
					icon.setImageResource(Drawable2.info);
				} else if (evento.getTipoEventoApplicativoFk() == 16L) {
					icon.setImageResource(Drawable2.potenza_max);
				} else if (evento.getTipoEventoApplicativoFk() == 17L) {
					icon.setImageResource(Drawable2.potenza_max);
				} else if (evento.getTipoEventoApplicativoFk() == 18L || evento.getTipoEventoApplicativoFk() == 19L) {
					icon.setImageResource(Drawable2.ic_tab_dpf);
				} else if (evento.getTipoEventoApplicativoFk() == 20L) {
					icon.setImageResource(Drawable2.modalita_sportiva);
				} else if (evento.getTipoEventoApplicativoFk() == 21L) {
					icon.setImageResource(Drawable2.modalita_regular);
				} else if (evento.getTipoEventoApplicativoFk() == 22L) {
					icon.setImageResource(Drawable2.modalita_eco);
				}
				Button dialogButtonOK = (Button) this.dialog.findViewById(ActivityResourceIds.dialogButtonOK);
				dialogButtonOK.setOnClickListener(new DialogDismissClickListener(this, dialog, evento));

				// A finishing activity cannot show a dialog, so closeDialog is called instead;
				// that clears the half-built dialog and releases the lock.
				if (!this.activity.isFinishing()) {
					this.dialog.show();
					TextView textViewTimeToClose = (TextView) this.dialog.findViewById(ActivityResourceIds.textTimeToClose);
					// Defaults to 5. A stored value such as "8" gives 8, or 16 for type 6, which
					// doubles it. Text that does not parse keeps 5, and type 6 is then not doubled
					// because the doubling sits after the parse.
					int timeOut = 5;
					String timeOutString = ImpostazioniUtil.getValue("time_out_popup_msg");
					if (timeOutString != null) {
						try {
							timeOut = Integer.parseInt(timeOutString);
							if (evento.getTipoEventoApplicativoFk() == 6L) {
								timeOut = timeOut * 2;
							}
						} catch (Exception e) {
							Log.d("SCEventHandler", "durante la lettura del parametro time out popup si è verificato l'errore:" + e.getMessage());
						}
					}

					// A fresh Timer runs the countdown task at once. The task receives the timer,
					// dialog, event and countdown label, so closing the popup on timeout is
					// handled there.
					Timer timer = new Timer();
					CountdownTask task = new CountdownTask(this, timeOut, timer, this.dialog, evento, textViewTimeToClose);
					timer.schedule(task, 0L);
				} else {
					// Clears the half-built dialog and releases the lock taken at the start of
					// this method.
					this.closeDialog();
				}
			}

		} catch (Exception e) {
			// Any failure while building or showing the popup also goes through closeDialog, so
			// the dialog field and the lock do not stay taken.
			Log.d("SCEventHandler", "durante l'apertura della dialog si è verificato l'errore:" + e.getMessage());
			this.closeDialog();
		}

	}

	public Resources getResources() {
		return resources;
	}

	/**
	 * Starts LiveMonitorActivity on top of the current activity and does not finish the current
	 * one.
	 */
	protected void startLiveMonitor() {
		Intent myActivity = new Intent(this.activity, LiveMonitorActivity.class);
		this.activity.startActivity(myActivity);
	}

	/**
	 * Views are looked up only when the layout has the OBD interface label. For activities without
	 * it, the fields keep whatever the previous activity set.
	 */
	protected void initViews() {
		if (this.activity.findViewById(ActivityResourceIds.obdiiInterfaceTextView) != null) {
			this.obdiiStatusButton = (ImageButton) this.activity.findViewById(ActivityResourceIds.im_button_obdiiInterface_status);
			this.obdiiButton = (ImageButton) this.activity.findViewById(ActivityResourceIds.im_button_obdiiInterface);
			this.obdiiInterfaceText = (TextView) this.activity.findViewById(ActivityResourceIds.obdiiInterfaceTextView);
			this.profiloText = (TextView) this.activity.findViewById(ActivityResourceIds.nomeProfiloAutoCollegatoTextView);
			this.durataText = (TextView) this.activity.findViewById(ActivityResourceIds.durataViaggioTextView);
			this.direzioneButton = (ImageButton) this.activity.findViewById(ActivityResourceIds.im_button_indicatore_direzione);
			this.consumoButton = (ImageButton) this.activity.findViewById(ActivityResourceIds.im_button_faccina_consumo);
			if(this.consumoButton!=null) {
				this.consumoButton.setOnClickListener(new ShowInfoClickListener(this));
			}
			this.stileGuidaButton = (ImageButton) this.activity.findViewById(ActivityResourceIds.im_button_stile_guida);
			if(this.stileGuidaButton!=null) {
				this.stileGuidaButton.setOnClickListener(new ShowDetailClickListener(this));
			}
			// Reads the same view id as consumoButton, so both fields point at one view.
			this.consumoFaceButton = (ImageButton) this.activity.findViewById(ActivityResourceIds.im_button_faccina_consumo);
			this.autonomiaButton = (ImageButton) this.activity.findViewById(ActivityResourceIds.im_button_autonomia);
			this.autonomiaText = (TextView) this.activity.findViewById(ActivityResourceIds.automoniaTextView);
			this.updateStatusIcons();
			// The return value is discarded here.
			scaleByConfiguredFactor(10,this.activity);
		}
	}


	/**
	 * Updates the status text and LED only while a connection object exists and the OBD link is
	 * not active. The interface-type icon below is updated in every case where the label view
	 * exists.
	 */
	protected void updateStatusIcons() {
		if (SmartControlActivity.deviceConnection != null) {
				if(!SmartControlActivity.deviceConnection.isObdActive()) {
				ProtocolState protocolState=ObdDeviceManager.getDevice().getState();

				// KO is shown for every protocol state except not set, initialised and initialised
				// with the engine off.
				if (this.obdiiStatusButton != null && !ProtocolState.nonValorizzato.equals(protocolState)
						&& !ProtocolState.inizializzazioneTerminataConSuccesso.equals(protocolState)
						&& !ProtocolState.inizializzazioneTerminataConSuccessoMotoreSpento.equals(protocolState)) {
					this.obdiiStatusButton.setImageDrawable(iconKo);
				}

				if (this.consumoButton != null) {
					this.consumoButton.setVisibility(View.GONE);
				}
				if (this.stileGuidaButton != null) {
					this.stileGuidaButton.setVisibility(View.GONE);
				}
				if (this.autonomiaButton != null) {
					this.autonomiaButton.setVisibility(View.GONE);
				}
				if (this.autonomiaText != null) {
					this.autonomiaText.setVisibility(View.GONE);
				}
				if (this.profiloText != null) {
					this.profiloText.setVisibility(View.VISIBLE);
				}

				if (this.durataText != null) {
					this.durataText.setVisibility(View.GONE);
				}
				// Clears the status text before the message for the current state is chosen.
				String profilo = "";
				TextViewHelper.updateCachedText(profilo, this.profiloText);

				String bluetoothDeviceName = LabelUtility.getBluetoothDeviceName();
				Date timeoutStart = SmartControlActivity.deviceConnection.retryStart;
				Date timeoutEnd = SmartControlActivity.deviceConnection.retryEnd;
				// The message is chosen by overriding in order: generic failure; empty for the
				// not-set state; "OK !!!" on success; engine-off text; Bluetooth-disabled text
				// when the interface is not Wi-Fi and Bluetooth is missing or off; and last, a
				// countdown when a retry window is set.
				String msg = MessageFormat.format(fallitaMsg, bluetoothDeviceName);
				// This case and the success case depend on the LED button being present, but the
				// engine-off case does not.
				if (this.obdiiStatusButton != null && ProtocolState.nonValorizzato.equals(protocolState)) {
					msg = "";
				}
				if(this.obdiiStatusButton!=null && ProtocolState.inizializzazioneTerminataConSuccesso.equals(protocolState) ){
					this.obdiiStatusButton.setImageDrawable(iconOk);
					msg = "OK !!!";
				}
				if(ProtocolState.inizializzazioneTerminataConSuccessoMotoreSpento.equals(protocolState)){
					msg = MessageFormat.format(motoreSpentoMsg, bluetoothDeviceName);
					if(this.obdiiStatusButton!=null) {
						this.obdiiStatusButton.setImageDrawable(iconVerify);
					}

				}
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (ImpostazioniUtil.isNotWifiObd()) {
					if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
						msg = this.bluetoothDisattivoMsg;
					}
				}
				// The countdown replaces the message only while the retry end lies in the future.
				// For example, an end 42.9 s ahead gives 42 after integer division. At 0 or below,
				// the message chosen earlier is kept. The countdown is skipped when Bluetooth is
				// required but off, so the Bluetooth-disabled message stays.
				if (timeoutStart != null && timeoutEnd != null) {
					if (!ImpostazioniUtil.isNotWifiObd() || bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
						Date now = new Date();
						// seconds left before the next connection attempt
						long endTime = ((timeoutEnd.getTime() - now.getTime()) / 1000);
						if (endTime > 0) {
							msg = MessageFormat.format(countdownMsg, bluetoothDeviceName, endTime);
							// With the engine off the LED keeps the verify icon set earlier.
							// Otherwise a pending retry forces KO.
							if(ProtocolState.inizializzazioneTerminataConSuccessoMotoreSpento.equals(protocolState)) {
								msg = MessageFormat.format(motoreSpentoCountdownMsg, bluetoothDeviceName, endTime);
							}else {
								if(obdiiStatusButton!=null) {
									this.obdiiStatusButton.setImageDrawable(iconKo);
								}
							}
						}
						TextViewHelper.updateCachedText(msg, this.profiloText);
					} else {
						TextViewHelper.updateCachedText(msg, this.profiloText);
					}

				} else {
					TextViewHelper.updateCachedText(msg, this.profiloText);

				}
			}
		}

		if(this.obdiiInterfaceText!=null) {
			// icon of the configured interface type
			switch(ObdDeviceManager.getDeviceType()) {
			// Device types 1, 3, 4 and 5 each have their own icon and clear the label text. Any
			// other type leaves both unchanged. obdiiButton is assumed to be present whenever the
			// label is.
			case 1: {
				this.obdiiInterfaceText.setText("");
				this.obdiiButton.setImageDrawable(this.resources.getDrawable(Drawable2.ic_fake_if));
				break;
			}
			case 3: {
				this.obdiiInterfaceText.setText("");
				this.obdiiButton.setImageDrawable(this.resources.getDrawable(Drawable2.icona_tcp));
				break;
			}
			case 4: {
				this.obdiiInterfaceText.setText("");
				this.obdiiButton.setImageDrawable(this.resources.getDrawable(Drawable2.icona_bluetooth));
				break;
			}
			case 5:{
				this.obdiiInterfaceText.setText("");
				this.obdiiButton.setImageDrawable(this.resources.getDrawable(Drawable2.ic_gps));
				break;
			}default:{
				break;
			}
			}

		}

	}

	/**
	 * Dismisses only a dialog that is still showing and cancels the dialog timer if one is set.
	 * The finally block always clears the dialog field and releases the lock, even when dismiss
	 * throws, so the next popup can be built.
	 */
	public void closeDialog() {
			try {
				if(this.dialog!=null) {
					if(this.dialog.isShowing()) {
						if(this.dialogTimer!=null) {
							dialogTimer.cancel();
							dialogTimer=null;
						}
						this.dialog.dismiss();
					}
				}
			}catch(Exception ex) {
				Log.d("SCEventHandler", "durante chiudiDialogOpen si è verificato l'errore:" + ex.getMessage());
			}finally{
				this.dialog=null;
				this.unlock();
			}
	}

	/**
	 * Runs on the handler's looper thread. The event type is read from the "evento" bundle entry.
	 * A missing entry, or any other failure in a branch, throws and is only logged by the outer
	 * catch. Branches that set msgTxt to non-blank text have it written into the status text at
	 * the end.
	 */
	@Override
	public void handleMessage(Message msg) {

		try {
			String msgTxt = "";
			Stations s = null;
			String nomeFlag = null;
			if (SmartControlActivity.deviceConnection != null) {
				Bundle bundle = msg.getData();
				EventType evento = (EventType) bundle.getSerializable("evento");
				ObdDataThread deviceConnection = SmartControlActivity.deviceConnection;
				if (evento.equals(EventType.HeadUpAttiva)) {
					setHeadUp(true);
				} else if (evento.equals(EventType.HeadUpDisattiva)) {
					setHeadUp(false);
				} else if (evento.equals(EventType.BloccaSchermo)) {
					// The preferences screen is opened first. Thread.sleep then blocks this
					// handler's thread for two seconds before the screen is allowed to turn off
					// and is switched off.
					this.openPreferences();
					try {
						Thread.sleep(2000);
					} catch (Exception ex) {
						Log.e("SCEventHandler", "handleMessage: si è verificato l'errore " + ex.getMessage(), ex);
					}
					ScreenUtil.allowScreenOff(activity);
					ScreenUtil.turnOffDisplay(activity);
				} else if (evento.equals(EventType.SbloccaSchermo)) {
					this.openHome();
				} else if (evento.equals(EventType.FineViaggio)) {
					// The live monitor may be the bound activity itself or its parent, when the
					// bound activity is hosted inside it. Trip end returns to home only from
					// there, and not in simulation.
					boolean isLiveMonitor = (this.activity instanceof LiveMonitorActivity) || (this.activity != null && this.activity.getParent() instanceof LiveMonitorActivity);
					if(isLiveMonitor && deviceConnection!=null && !deviceConnection.isSimulation()) {
					Intent newActivity = new Intent(this.activity, HomeActivity.class);
					this.activity.startActivity(newActivity);
					}

				} else if (evento.equals(EventType.NuovoViaggio)) {
					// A new trip switches to the live monitor only from the home screen and not in
					// simulation.
					boolean isHomeMonitor = (this.activity instanceof HomeActivity);
					if(isHomeMonitor && deviceConnection!=null && !deviceConnection.isSimulation()) {
						Intent newActivity = new Intent(this.activity, LiveMonitorActivity.class);
						this.activity.startActivity(newActivity);
					}
				}else if (evento.equals(EventType.ProblemaDiConnessioneRilevato)) {
					try {
						Log.e("SCEventHandler", "handleMessage: ProblemaDiConnessioneRilevato");
						// Shows the report dialog and then resets the failed-connection counter,
						// so the same run of failures does not raise this event again straight
						// away.
						HomeActivity.showReportDialog(this.activity, true);
						if (SmartControlActivity.deviceConnection != null) {
							SmartControlActivity.deviceConnection.resetFailedConnections();
						}
					} catch (Exception ex) {
						Log.e("SCEventHandler", "Si è verificato l'errore " + ex.getMessage());
					}
					msgTxt = "";
				} else if (evento.equals(EventType.VivavoceBleutoothRilevato)) {
					final String POSITIVE_BUTTON_MESSAGE = LabelUtility.getLabel("label_positive_button", this.activity);
					final String NEGATIVE_BUTTON_MESSAGE = LabelUtility.getLabel("label_negative_button", this.activity);

					String bludoothVivavoceMessage = LabelUtility.getLabel("label_abilitare_vivavoce_bluetooth", this.activity);
					String titoloAbilitaBluetoothVivavoce = LabelUtility.getLabel("label_titolo_abilitare_vivavoce_bluetooth", this.activity);
					// The dialog is not cancelable, so the user must pick a button. The preference
					// records that the hands-free question has already been asked.
					AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
					builder.setMessage(bludoothVivavoceMessage).setTitle(titoloAbilitaBluetoothVivavoce).setCancelable(false)
							.setPositiveButton(POSITIVE_BUTTON_MESSAGE, new BluetoothEnableListener(this))
							.setNegativeButton(NEGATIVE_BUTTON_MESSAGE, new CancelDialogOwnerListener(this));
					AlertDialog alert = builder.create();
					alert.show();
					DialogUtil.styleDialog(alert);
					PreferenceUtil.putBoolean(this.activity, "richiesta_attivazione_vivavoce_bluetooth", true);
				} // richiesta di attivare il bluetooth
				else if (evento.equals(EventType.NuovoEventoApplicativo)) {
					// For an application event: plays a sound cue for types 4, 6, 7 and 8;
					// optionally speaks the type description followed by the event text; and
					// optionally shows the popup. A Boolean setting that is missing throws on
					// unboxing and is caught below, which skips the rest of this event's handling.
					EventoApplicativoViaggio evento_applicativo = (EventoApplicativoViaggio) bundle.getSerializable("eventoApplicativoViaggio");
					if (evento_applicativo != null) {
						try {
							String descrizione = evento_applicativo.getDescrizione();
							String descrizioneEventoMessaggio = "";
							// Type 4 events have no type description.
							if (evento_applicativo.getTipoEventoApplicativoFk() == 4L) {
								descrizioneEventoMessaggio = "";
							} else {
								descrizioneEventoMessaggio = evento_applicativo.getTipoEventoApplicativo().getDescrizioneTipoEvento();
							}
							try {
								descrizioneEventoMessaggio = LabelUtility.getLabel(descrizioneEventoMessaggio, activity);
							} catch (Exception ex) {
								Log.e("SCEventHandler", "Si è verificato l'errore " + ex.getMessage());
							}
							ImpostazioniUtil impostazioniUtil = new ImpostazioniUtil();
							boolean attivaVivavoce = impostazioniUtil.validate("suoni_vivavoce_bluetooth");
							// Type 4 plays its click only when the performance sound setting is
							// on. Types 7 and 8 always play a click. With hands-free audio
							// enabled, the delayed click variant is used.
							if (evento_applicativo.getTipoEventoApplicativoFk() == 4L) {
								if (ImpostazioniUtil.getBooleanValue("riproduci_suono_prestazioni")) {
									if (attivaVivavoce) {
										TtsSpeaker.warmUpWithStream(this.activity, Raw.click_con_ritardo);
									} else {
										TtsSpeaker.warmUpWithStream(this.activity, Raw.click);
									}
								}
							}
							if (evento_applicativo.getTipoEventoApplicativoFk() == 6L) {
								if (ImpostazioniUtil.getBooleanValue("riproduci_suono_carburante_quasi_finito")) {
									TtsSpeaker.warmUpWithStream(this.activity, Raw.fuel_alert);
								}
							}
							if (evento_applicativo.getTipoEventoApplicativoFk() == 7L
									|| evento_applicativo.getTipoEventoApplicativoFk() == 8L) {
								if (attivaVivavoce) {
									TtsSpeaker.warmUpWithStream(this.activity, Raw.click_con_ritardo);
								} else {
									TtsSpeaker.warmUpWithStream(this.activity, Raw.click);
								}

							}
							if (ImpostazioniUtil.getBooleanValue("popup_messaggi_vocali_attivo")) {
								String testoParlato = descrizioneEventoMessaggio + " " + descrizione;

								// Messages are read aloud by default. The per-message flag can
								// turn that off, and the flag name also becomes the voice toggle
								// passed to the popup.
								boolean leggiMessaggio = true;
								if (evento_applicativo.getTipoEventoApplicativoFk() == 4L) {
									MisuraPrestazione misura = (MisuraPrestazione) bundle.getSerializable("misuraPrestazioneEventoApplicativo");

									if (misura != null) {
										// The measurement's configuration description becomes a
										// flag name, for example "label_obd_speed" becomes
										// "label_leggi_misura_speed". Both OBD and GPS prefixes
										// map to the same flag family.
										nomeFlag = misura.getConfigurazioneMisura().getDescrizione();
										// lettura del flag
										nomeFlag = nomeFlag.replace("label_obd", "label_leggi_misura");
										nomeFlag = nomeFlag.replace("label_gps", "label_leggi_misura");
										Boolean attivaPopupMessaggi = ImpostazioniUtil.getBooleanValue(nomeFlag);
										if (attivaPopupMessaggi != null) {
											leggiMessaggio = attivaPopupMessaggi;
										}

									}
								} else {
									TipoEventoApplicativo tipoEvento = evento_applicativo.getTipoEventoApplicativo();
									if (tipoEvento != null) {
										nomeFlag = tipoEvento.getDescrizioneTipoEvento();
										// For example, "label_tipo_evento_x" becomes
										// "label_leggi_msg_x". Every consumption event type shares
										// the single flag "label_leggi_msg_consumi".
										nomeFlag = nomeFlag.replaceAll("label_tipo_evento", "label_leggi_msg");
										if (tipoEvento.getDescrizioneTipoEvento().contains("label_tipo_evento_consumo")) {
											nomeFlag = "label_leggi_msg_consumi";
										}
										Boolean attivaPopupMessaggi = ImpostazioniUtil.getBooleanValue(nomeFlag);
										if (attivaPopupMessaggi != null) {
											leggiMessaggio = attivaPopupMessaggi;
										}
									}
								}
								if (leggiMessaggio) {
									// Speech is available only from the two activity types that
									// offer speakOut. Other activities stay silent.
									if (this.activity instanceof BaseActivity) {
										((BaseActivity) this.activity).speakOut(testoParlato);
									} else if (this.activity instanceof SmartControlTabActivity) {
										((SmartControlTabActivity) this.activity).speakOut(testoParlato);
									}

								}
							}
							boolean attivaPopupMessaggi = ImpostazioniUtil.getBooleanValue("popup_messaggi_attivo");
							evento_applicativo.getTipoEventoApplicativoFk().longValue();
							if (attivaPopupMessaggi) {
								this.showMessagePopup(evento_applicativo, descrizione, nomeFlag);
							}
						} catch (Exception ex) {
							Log.e("SCEventHandler", "Si è verificato l'errore " + ex.getMessage());
						}
					} // end if
				} else if (evento.equals(EventType.RifornimentoRilevato)) {
					// no action for this event
				}

				else if (evento.equals(EventType.SostaDistributoreRilevata)) {
					// The station key and the fuel level before refuelling come from the bundle.
					// When the key is present, a stop row linking the trip's profile, the trip,
					// the station and the current time is inserted before the question is asked.
					Long stationFk = (Long) bundle.getSerializable("stazione_pk");
					Double livello2 = (Double) bundle.getSerializable("key_livello_prima_rifornimento");
					if (stationFk != null) {
						s = SmartControlService.getDaoSession().getStationsDao().load(stationFk);
						Viaggio viaggio = SmartControlActivity.deviceConnection.getViaggio();
						SosteDistributori sosta = new SosteDistributori();
						sosta.setProfiloAuto(viaggio.getProfiloAuto());
						sosta.setViaggio(viaggio);
						sosta.setStationFk(stationFk);
						sosta.setTsRegistrazione(new Date());
						SmartControlService.getDaoSession().getSosteDistributoriDao().insert(sosta);
					}

					try {
						// With no station key, s is still null here. The dereference throws, the
						// exception is logged and no question is shown.
						String dialogMessage = MessageFormat.format(LabelUtility.getLabel("template_domanda_sosta_distributore", this.activity),
								s.getName(), s.getAddress());
						Long stationPk = s.getId();
						this.sostaPending = true;

						AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
						// The android "no" label is on the positive button, wired to
						// ResetDialogFlagListener. The "yes" label is on the negative button,
						// wired to ConfirmDialogListener, which receives the station and fuel
						// level. Keep each label with its listener when editing.
						builder.setMessage(dialogMessage).setCancelable(false).setPositiveButton(android.R.string.no, new ResetDialogFlagListener(this))
								.setNegativeButton(android.R.string.yes, new ConfirmDialogListener(this, stationPk, livello2));
						AlertDialog alert = builder.create();
						alert.show();
						DialogUtil.styleDialog(alert);
					} catch (Exception ex) {
						Log.e("SCEventHandler", "Si è verificato l'errore " + ex.getMessage());
						msgTxt = "";
					}

				} else if (evento.equals(EventType.ConnessioneOBDIIAvviataMotoreSpento)) {
					// Refreshes the status first, then the idle LED replaces whatever icon the
					// refresh chose.
					this.updateStatusIcons();
					if (this.obdiiStatusButton != null) {
						this.obdiiStatusButton.setImageDrawable(iconIdle);
					}
				}
				else if (evento.equals(EventType.ConnessioneOBDIIAvviata)) {
					// During a trip the status bar is left alone. Otherwise the LED shows wait and
					// the "interface opened" text replaces the status.
					if(deviceConnection==null || deviceConnection.isTripInProgress()){
						msgTxt="";
					}
					else {
						this.updateStatusIcons();
						if (this.obdiiStatusButton != null) {
							this.obdiiStatusButton.setImageDrawable(iconWait);
						}
						msgTxt=MessageFormat.format(this.obdiiApertaMsg, new Object[0]);
						TextViewHelper.updateCachedText(msgTxt, this.profiloText);
					}

				} else if (evento.equals(EventType.IFOBDNonAttiva)) {
					if(deviceConnection==null || deviceConnection.isTripInProgress()){
						msgTxt="";
					}
					else {
						this.updateStatusIcons();
					}

				} else if (evento.equals(EventType.IFOBDAttiva)) {
					// Both branches leave the text empty. Only the LED changes, to OK, in every
					// case.
					if(deviceConnection==null || deviceConnection.isTripInProgress()){
						msgTxt="";
					}
					else {
						msgTxt="";
					}
					if (this.obdiiStatusButton != null) {
						this.obdiiStatusButton.setImageDrawable(iconOk);
					}
				} else if (evento.equals(EventType.SpengiLed)) {
					if (this.obdiiStatusButton != null) {
						this.obdiiStatusButton.setImageDrawable(iconIdle);
						msgTxt="";
					}
				} else if (evento.equals(EventType.IFOBDIdle)) {
					this.updateStatusIcons();
					if (this.obdiiStatusButton != null) {
						this.obdiiStatusButton.setImageDrawable(iconIdle);
						msgTxt="";
					}
				} else if (evento.equals(EventType.IFOBDTentivoConnessione)) {
					// The "connecting to" text appears only outside a trip, but the verify LED is
					// set in every case.
					if(deviceConnection==null || deviceConnection.isTripInProgress()){
						msgTxt="";
					}
					else {
						this.updateStatusIcons();
						String bluetoothDeviceName = LabelUtility.getBluetoothDeviceName();
						msgTxt = MessageFormat.format(this.tentativoMsg, bluetoothDeviceName);
					}
					if (this.obdiiStatusButton != null) {
						Log.d("SCEventHandler", "im_obdiiInterfaceStatus.setImageDrawable(icStatusVerify)");
						this.obdiiStatusButton.setImageDrawable(iconVerify);
					}
				} else if (evento.equals(EventType.ProfiloAutoCollegato)) {
					// The status bar is updated only when the profile label, duration label and
					// direction button are all present; otherwise nothing changes. A null profile
					// name hides the trip widgets and clears the text.
					String profilo = bundle.getString("nomeProfilo");
					if (this.profiloText != null && durataText != null && this.direzioneButton != null) {
						if (profilo != null) {
							if (SmartControlActivity.deviceConnection != null) {
								Viaggio viaggioCollegato = SmartControlActivity.deviceConnection.getViaggio();

								if (viaggioCollegato != null) {
									this.profiloText.setVisibility(View.GONE);
									this.durataText.setVisibility(View.VISIBLE);
									Date fineViaggio = viaggioCollegato.getTsFineViaggio();
									if (fineViaggio == null) {
										fineViaggio = new Date();
									}

									// A trip still running is measured up to now. The minutes are
									// truncated: 150000 ms gives 2, and anything under one minute
									// shows no duration. The label text is used as a String.format
									// pattern with the minutes as its argument.
									long differenza = fineViaggio.getTime() - viaggioCollegato.getTsInizioViaggio().getTime();
									int durataMinuti = (int) (differenza / (60 * 1000));
									String durataMessaggio = "";
									if (durataMinuti > 0) {
										durataMessaggio = String.format(" " + LabelUtility.getLabel("label_in_viaggio_da", this.activity), durataMinuti);
										profilo += " | " + durataMessaggio; 
									}

									// In landscape the duration line becomes profile, duration and
									// average consumption. Consumption uses one decimal in the
									// default locale, so 5.84 gives 5.8 or 5,8, and " --- " is
									// kept when the value is not finite.
									if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
										if (durataMessaggio != null && !durataMessaggio.isEmpty() && viaggioCollegato != null) {
											String profiloAutoScelto = viaggioCollegato.getProfiloAuto().getNomeProfilo();
											String consumo = " --- ";
											if (durataMinuti > 0) {
												double consumoMedioViaggio = UnitConverter.applyTripCorrection(viaggioCollegato.getConsumoMedioCalcolato());
												if (NumberUtil.isFiniteNumber(consumoMedioViaggio)) {
													String consumoTxt = UnitConverter.getConsumptionUnitLabel();
													consumo = String.format("%.1f", consumoMedioViaggio) + " " + consumoTxt;
												}
											}
											durataMessaggio = profiloAutoScelto + "  |  " + durataMessaggio + "  |  " + consumo + " ";
										}
									}
									this.durataText.setText(durataMessaggio);
								} else {
									this.profiloText.setVisibility(View.VISIBLE);
									this.durataText.setVisibility(View.GONE);

								}
							}

							Boolean attivaComandiVolante = ImpostazioniUtil.getBooleanValue("attiva_comandi_al_volante");
							if (attivaComandiVolante != null && attivaComandiVolante) {
								if (activity instanceof SmartControlTabActivity) {
									// steering wheel swipe command: 2 goes forward, 1 goes back
									Measurement mAvanti = deviceConnection.getParameter(10066224);
									// The steering-wheel reading is written back as 0 and pushed
									// into the snapshot after a swipe, so the same reading does
									// not trigger the swipe again on the next update.
									if(mAvanti!=null && mAvanti.isValid() && mAvanti.getValue()==2){
										((SmartControlTabActivity) activity).right2left(null);
										mAvanti.setValue(0);
										deviceConnection.updateSnapshot(mAvanti, false);
									}else if(mAvanti!=null && mAvanti.isValid() && (mAvanti.getValue()==1)) {
										((SmartControlTabActivity) activity).left2right(null);
										mAvanti.setValue(0);
										deviceConnection.updateSnapshot(mAvanti, false);
									}
									
								}
							}

							// aggiornamento stato frecce
							Measurement directionIndicator = SmartControlActivity.deviceConnection.getParameter(10066200);
							if (directionIndicator != null && directionIndicator.getDescription() != null) {
								// Spaces are removed and the character at index 2 chooses the
								// arrow. For example, "01 61 00" becomes "016100", whose index-2
								// character is "6", giving right. Strings shorter than 4
								// characters leave the icon unchanged. The sound plays on every
								// update while the arrow stays on.
								String directionBeans = directionIndicator.getDescription().replaceAll(" ", "");
								boolean attivaSuoni = ImpostazioniUtil.getBooleanValue("riproduci_suono_indicatori_di_direzione");
								if (directionBeans.length() >= 4) {
									String direzione = directionBeans.substring(2, 3);
									if (direzione.equals("6")) {
										this.direzioneButton.setImageDrawable(this.resources.getDrawable(Drawable2.indicatore_direzione_destra));
										if (attivaSuoni) {
											TtsSpeaker.warmUpWithStream(this.activity, Raw.indicatore_destro);
										}
									} else if (direzione.equals("A")) {
										this.direzioneButton.setImageDrawable(this.resources.getDrawable(Drawable2.indicatore_direzione_sinistra));
										if (attivaSuoni) {
											TtsSpeaker.warmUpWithStream(this.activity, Raw.indicatore_sinistro);
										}
									} else {
										this.direzioneButton.setImageDrawable(this.resources.getDrawable(Drawable2.indicatore_direzione_blank));
									}
								}

							}

							// aggiornamento stile di guida
							Viaggio viaggioCollegato = SmartControlActivity.deviceConnection.getViaggio();

							// The faces appear only once the trip has an average consumption and
							// has covered at least ObdDataThread.scaleFactor kilometres. The level
							// is classified from the trip average against the connection's average
							// consumption.
							if (viaggioCollegato != null && viaggioCollegato.getConsumoMedioCalcolato() != null
									&& viaggioCollegato.getKmPercorsiTotali() >= ObdDataThread.scaleFactor) {
								if (this.consumoButton != null) {
									this.consumoButton.setVisibility(View.VISIBLE);
								}
								if (this.stileGuidaButton != null) {
									this.stileGuidaButton.setVisibility(View.VISIBLE);
								}
								double consumoMedio = viaggioCollegato.getConsumoMedioCalcolato();
								ConsumoLevel consumoLevel = new ConsumoClassifier().classifyConsumo(consumoMedio,
										SmartControlActivity.deviceConnection.getAverageConsumption());

								if (this.stileGuidaButton != null) {
									DrivingMode drivingMode = SmartControlActivity.deviceConnection.getDrivingMode();
									// The style icon is redrawn only when the mode differs from
									// the cached one. A mode outside the three handled ones
									// updates the cache but leaves the icon unchanged.
									if (lastDrivingMode == null || !lastDrivingMode.equals(drivingMode)) {
										lastDrivingMode = drivingMode;
										 if (DrivingMode.Normale.equals(drivingMode)) {
										 this.stileGuidaButton.setImageDrawable(this.resources.getDrawable(Drawable2.modalita_regular));
										 } else if (DrivingMode.Eco.equals(drivingMode)) {
										 this.stileGuidaButton.setImageDrawable(this.resources.getDrawable(Drawable2.modalita_eco));
										 } else if (DrivingMode.Sportivo.equals(drivingMode)) {
										 this.stileGuidaButton.setImageDrawable(this.resources.getDrawable(Drawable2.modalita_sportiva));
										 }
									}
								}

								// The consumption face is likewise redrawn only when the level
								// changes. setActivity clears the cache so a new layout gets it
								// drawn again.
								if (lastConsumoLevel == null || !lastConsumoLevel.equals(consumoLevel)) {
									lastConsumoLevel = consumoLevel;
									if (ConsumoLevel.consumoPessimo.equals(consumoLevel)) {
										if (this.consumoButton != null) {
											this.consumoButton.setImageDrawable(this.resources.getDrawable(Drawable2.consumo_pessimo));
										}
									} else if (ConsumoLevel.consumoMediocre.equals(consumoLevel)) {
										if (this.consumoButton != null) {
											this.consumoButton.setImageDrawable(this.resources.getDrawable(Drawable2.consumo_mediocre));
										}
									} else if (ConsumoLevel.consumoBuono.equals(consumoLevel)) {
										if (this.consumoButton != null) {
											this.consumoButton.setImageDrawable(this.resources.getDrawable(Drawable2.consumo_buono));
										}
									} else if (ConsumoLevel.consumoOttimo.equals(consumoLevel)) {
										if (this.consumoButton != null) {
											this.consumoButton.setImageDrawable(this.resources.getDrawable(Drawable2.consumo_ottimo));
										}
									} else if (ConsumoLevel.consumoSuper.equals(consumoLevel)) {
										this.consumoButton.setImageDrawable(this.resources.getDrawable(Drawable2.consumo_super));
									}
								}
								// In simulation both faces are hidden again right after being
								// updated.
								if(ObdDeviceManager.isSimulated()) {
									this.consumoButton.setVisibility(View.GONE);
									this.stileGuidaButton.setVisibility(View.GONE);
								}
							}

							if (this.autonomiaButton != null) {
								this.autonomiaButton.setVisibility(View.VISIBLE);
							}
							if (this.autonomiaText != null) {
								this.autonomiaText.setVisibility(View.VISIBLE);
								//aggiunta autonomia carburante
								Measurement mFuelLevel = deviceConnection.getParameter(10066180);
								// the self-comparison skips NaN values
								if(mFuelLevel!=null && mFuelLevel.getValue()==mFuelLevel.getValue() ) {
									
									// The fuel level in litres is turned into a range text by
									// LabelUtility. Without a usable level, the maximum-range
									// label and the distance unit are shown in the WhiteSmoke
									// colour.
									double litri=mFuelLevel.getValue();
									LabelUtility.showFuelRange(this.autonomiaText, null, this.getResources(), litri, this.activity);
								}
								else {
									this.autonomiaText.setTextColor(this.getResources().getColor(ColorIds.WhiteSmoke));
									this.autonomiaText.setText(LabelUtility.getLabel("livello_massimo_autonomia_carburante", this.activity)+UnitConverter.getDistanceUnit(activity));
								}
								
							}

							// The profile name, possibly with " | duration" appended above,
							// becomes the status text at the end.
							msgTxt = profilo;
						} else {
							if (this.consumoButton != null) {
								this.consumoButton.setVisibility(View.GONE);
							}
							if (this.stileGuidaButton != null) {
								this.stileGuidaButton.setVisibility(View.GONE);
							}
							if (this.autonomiaButton != null) {
								this.autonomiaButton.setVisibility(View.GONE);
							}
							if (this.autonomiaText != null) {
								this.autonomiaText.setVisibility(View.GONE);

							}
							msgTxt = "";
						}
					} else {
						msgTxt = "";
					}
				} else if (evento.equals(EventType.NuovaAutoCollegata)) {
					// Hides the trip widgets while the new car has no profile, then tries to open
					// the profile editor for its VIN.
					String vin = bundle.getString("vin");
					if (this.profiloText != null) {
						if (this.consumoButton != null) {
							this.consumoButton.setVisibility(View.GONE);
						}
						if (this.stileGuidaButton != null) {
							this.stileGuidaButton.setVisibility(View.GONE);
						}
						if (this.autonomiaButton != null) {
							this.autonomiaButton.setVisibility(View.GONE);
						}
						if (this.autonomiaText != null) {
							this.autonomiaText.setVisibility(View.GONE);
						}

					}
					this.openProfileEditor(vin);
					msgTxt = "";
				} else if (evento.equals(EventType.RiduciApplicazioneAdIcona)) {
					// Launching the home screen as a new task sends the app to the background
					// without finishing the current activity.
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(startMain);
				}

			}
			// Blank text never replaces the status line, so events that leave msgTxt empty keep
			// whatever text is already shown.
			if (!msgTxt.trim().isEmpty() ) {
				
				TextViewHelper.updateCachedText(msgTxt, this.profiloText);
			}
		} catch (Exception ex) {
			Log.d("SCEventHandler", "handleMessage: si è verificato l'errore " + ex.getMessage());
		}
	}

}
