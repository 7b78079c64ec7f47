/*
 * Base activity that keeps a shared status bar up to date and ties the OBD event handler and a
 * command broadcast receiver to the lifecycle. It also gives subclasses navigation and UI helpers.
 * onResume reports a screen view, refreshes the status bar, registers the event-command receiver,
 * attaches the SCEventHandler to the live device connection and starts the background license
 * check. onPause closes the handler's dialog and unregisters that receiver, so registrations stay
 * paired. The static apriMappaUltimaPosizione shows a summary dialog for a finished trip, with an
 * option to navigate to where it ended.
 */
package it.elredex.smartcontrol.activity.events;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import it.elredex.analytics.BaseApplication;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.dtc.DTCActivity;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.activity.preferenze.PreferenzeActivity;
import it.elredex.smartcontrol.activity.profili.ModificaProfiloAutoActivity;
import it.elredex.smartcontrol.activity.profili.ModificaProfiloUtenteActivity;
import it.elredex.smartcontrol.activity.profili.ProfiliActivity;
import it.elredex.smartcontrol.activity.rifornimenti.InserimentoRifornimentoActivity;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.receiver.MyReceiver;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.FontUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.TtsSpeaker;

import java.text.MessageFormat;
import java.util.Date;

public class BaseActivity extends Activity {

	/**
	 * Replaced by a new receiver on every onResume and unregistered on every onPause.
	 */
	private MyReceiver mReceiver;

	private final BroadcastReceiver receiver = new BluetoothFoundReceiver(this);

	protected TextView nomeProfiloAutoCollegatoTextView;

	protected TextView obdiiInterfaceTextView;

	protected ImageButton im_obdiiInterface;

	protected ImageButton im_obdiiInterfaceStatus;

	protected ImageButton im_button_indicatore_direzione;

	/**
	 * Set by inzializzaCommonHandler to the SCEventHandler instance. Lifecycle methods cast it
	 * back to SCEventHandler to close its dialog, so it must hold that type or null.
	 */
	protected Handler commonHandler = null;

	static final String logTag = "SCActivityBase";

	/**
	 * Shows a non-cancelable dialog summarising a finished trip, with a positive button that
	 * starts navigation to the end coordinates. Both timestamps and the trip's car profile are
	 * dereferenced before the try block, so they must be non-null.
	 */
	public static void apriMappaUltimaPosizione(Viaggio viaggio, Context context) {
		Double latFineViaggio = viaggio.getLatFineViaggio();
		Double longFineViaggio = viaggio.getLongFineViaggio();
		String indirizzoFineViaggio = viaggio.getIndirizzoFineViaggio();
		String indirizzoInizioViaggio = viaggio.getIndirizzoInizioViaggio();

		Date dtFineViaggio = viaggio.getTsFineViaggio();
		Date dtIniizoViaggio = viaggio.getTsInizioViaggio();

		long durata = dtFineViaggio.getTime() - dtIniizoViaggio.getTime();

		// The duration is split into h/m/s with modulo, so hours wrap every 24. For example,
		// 3,725,000 ms gives 1h:2m:5s, while 25 hours (90,000,000 ms) prints as 1h:0m:0s.
		int seconds = (int) ((durata / 1000) % 60);
		int minutes = (int) ((durata / (1000 * 60)) % 60);
		int hours = (int) ((durata / (1000 * 60 * 60)) % 24);

		String durataStr = String.format("%dh:%dm:%ds", hours, minutes, seconds);

		String title = "";
		String message = "";

		String alle = LabelUtility.getLabel("label_alle", context);
		String il = LabelUtility.getLabel("label_il", context);

		String formatDtFineViaggio = "dd/MM/yyyy " + alle + " HH:mm";

		// The start pattern quotes h, m and s so they print literally after each number, for
		// example 08h:15m:30s.
		String formatDtInizioViaggio = il + " dd/MM/yyyy " + alle + " HH'h':mm'm':ss's'";

		// One argument array feeds both the title and message templates by index. The order is {0}
		// end time, {1} latitude, {2} longitude, {3} end address, {4} start time, {5} start
		// address, {6} km with two decimals, {7} duration and {8} profile name. Null coordinates
		// or addresses become empty strings. Coordinates get four decimals, and a present end
		// address is followed by a period and a blank line.
		Object[] params = new Object[] { DateFormat.format(formatDtFineViaggio, viaggio.getTsFineViaggio()).toString(), latFineViaggio == null ? "" : String.format("%.4f", latFineViaggio), longFineViaggio == null ? "" : String.format("%.4f", longFineViaggio),
				indirizzoFineViaggio == null ? "" : indirizzoFineViaggio + ".\n\n", DateFormat.format(formatDtInizioViaggio, viaggio.getTsInizioViaggio()).toString(), indirizzoInizioViaggio == null ? "" : indirizzoInizioViaggio,
				String.format("%.2f", viaggio.getKmPercorsiTotali()), durataStr, viaggio.getProfiloAuto().getNomeProfilo() };

		title = MessageFormat.format(LabelUtility.getLabel("template_label_title_naviga_ultima_posizione", context), params);

		message = MessageFormat.format(LabelUtility.getLabel("template_label_naviga_ultima_posizione", context), params);
		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(title); // imposta il titolo
			// The dialog is not cancelable, so it closes only through its buttons. The positive
			// button receives the raw end coordinates, which may be null.
			builder.setMessage(message).setCancelable(false).setNegativeButton(LabelUtility.getLabel("label_negative_button", context), new DismissDialogListener())
					.setPositiveButton(LabelUtility.getLabel("label_positive_button", context), new NavigationClickListener(latFineViaggio, longFineViaggio, context));

			AlertDialog alert = builder.create();
			alert.show();
			DialogUtil.styleDialog(alert);
		} catch (Exception e) {
			Log.e(logTag, e.getMessage(), e);
		}
	}

	/**
	 * Registers the command receiver for the event-command action that ObdDataThread and other
	 * apps send. Each onResume registers it again, and onPause unregisters it.
	 */
	private void gestisciEventCommand() {
		try {
			IntentFilter filter = new IntentFilter("it.elredex.smartcontrol.EventCommand");
			mReceiver = new MyReceiver();
			registerReceiver(mReceiver, filter);
		} catch (Exception e) {
			// registration errors are ignored
		}
	}

	/**
	 * Sets the interface icon from ObdDeviceManager.getDeviceType and clears the interface text. A
	 * type other than the four handled leaves the current icon and text unchanged. The icon part
	 * runs only when the interface button exists, and the profile name only when its text view
	 * exists.
	 */
	protected void aggiornaStatusBar() {
		if (im_obdiiInterface != null) {
			switch (ObdDeviceManager.getDeviceType()) {
			case 4: {
				this.obdiiInterfaceTextView.setText("");
				this.im_obdiiInterface.setImageDrawable(getResources().getDrawable(Drawable2.icona_bluetooth));
				break;
			}
			case 3: {
				this.obdiiInterfaceTextView.setText("");
				this.im_obdiiInterface.setImageDrawable(getResources().getDrawable(Drawable2.icona_tcp));
				break;
			}

			case 1: {
				this.obdiiInterfaceTextView.setText("");
				this.im_obdiiInterface.setImageDrawable(getResources().getDrawable(Drawable2.ic_fake_if));
				break;
			}

			case 5: {
				this.obdiiInterfaceTextView.setText("");
				this.im_obdiiInterface.setImageDrawable(getResources().getDrawable(Drawable2.ic_gps));
				break;
			}
			}
		}

		if (nomeProfiloAutoCollegatoTextView != null) {
			TextViewHelper.displayText(nomeProfiloAutoCollegatoTextView);
		}
	}

	protected View.OnClickListener getOnClickListenerCalcolaCorrettivoConsumi() {
		return new DivisoreCorrettivoClickListener(this);
	}

	public void goToDTCs() {

		Intent dtcsScreen = new Intent(this, DTCActivity.class);
		startActivity(dtcsScreen);
	}

	protected void goToHome() {

		Intent liveMonitorScreen = new Intent(this, HomeActivity.class);
		startActivity(liveMonitorScreen);
	}

	public void goToLiveMonitor() {

		Intent liveMonitorScreen = new Intent(this, LiveMonitorActivity.class);
		startActivity(liveMonitorScreen);
	}

	protected void goToLiveMonitor(Integer defaultTabLiveMonitor) {
		goToLiveMonitor();
	}

	protected void goToModificaProfiloAuto(long id) {
		goToModificaProfiloAuto(id, false, false);

	}

	/**
	 * Opens the car-profile editor for the given id with request code 0. The two flags travel as
	 * Boolean extras under gotoLivelloCarburante and gotoOdometro.
	 */
	public void goToModificaProfiloAuto(long id, boolean gotoLivelloCarburante, boolean gotoOdometro) {

		Intent intent = new Intent(this, ModificaProfiloAutoActivity.class);
		Long profiloAutoId = Long.valueOf(id);
		intent.putExtra("profiloAutoId", profiloAutoId);
		intent.putExtra("gotoLivelloCarburante", Boolean.valueOf(gotoLivelloCarburante));
		intent.putExtra("gotoOdometro", Boolean.valueOf(gotoOdometro));

		startActivityForResult(intent, 0);
	}

	public void goToPreferenze() {

		Intent preferenzeScreen = new Intent(this, PreferenzeActivity.class);
		startActivity(preferenzeScreen);
	}

	public void goToProfili() {

		Intent intent = new Intent(this, ProfiliActivity.class);
		// TAB is stored as a Long extra, so it has to be read back as a long.
		intent.putExtra("TAB", Long.valueOf(0));
		startActivity(intent);
	}

	/**
	 * Looks up the status-bar views by id in the current layout, so they are found only after the
	 * content view is set, and then refreshes them at once.
	 */
	protected void initStatusBar() {
		this.im_obdiiInterfaceStatus = (ImageButton) findViewById(ActivityResourceIds.im_button_obdiiInterface_status);

		this.im_obdiiInterface = (ImageButton) findViewById(ActivityResourceIds.im_button_obdiiInterface);

		this.obdiiInterfaceTextView = (TextView) findViewById(ActivityResourceIds.obdiiInterfaceTextView);
		this.nomeProfiloAutoCollegatoTextView = (TextView) findViewById(ActivityResourceIds.nomeProfiloAutoCollegatoTextView);

		this.im_button_indicatore_direzione = (ImageButton) findViewById(ActivityResourceIds.im_button_indicatore_direzione);

		aggiornaStatusBar();
	}

	protected void inzializzaCommonHandler() {
		try {
			Log.d(logTag, "inzializzaCommonHandler: inizio");

			// getInstance receives this activity. The handler is registered with the device
			// connection only when one exists, and is kept for closing dialogs either way.
			commonHandler = SCEventHandler.getInstance(this, getResources());

			if (SmartControlActivity.deviceConnection != null) {
				SmartControlActivity.deviceConnection.registerHandler(commonHandler);
				Log.d(logTag, "inzializzaCommonHandler: commonHandler aggiunto");
			}
		} catch (Exception ex) {
			Log.e(logTag, "durante inzializzaCommonHandler si è verificato l'errore:" + ex.getMessage(), ex);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The event handler's dialog is closed on configuration change, as it also is on pause,
		// destroy and onPostExecute.
		if (commonHandler != null) {
			((SCEventHandler) this.commonHandler).closeDialog();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		Log.d(logTag, "onDestroy: BEGIN");
		if (commonHandler != null) {
			((SCEventHandler) this.commonHandler).closeDialog();
		}
		super.onDestroy();
		Log.d(logTag, "onDestroy: END");
	}

	@Override
	protected void onPause() {
		Log.d(logTag, "onPause: BEGIN");
		if (commonHandler != null) {
			((SCEventHandler) this.commonHandler).closeDialog();
		}
		super.onPause();
		// Pairs with the registration in onResume, so each receiver registered there is released
		// once.
		unregisterReceiver(mReceiver);
		Log.d(logTag, "onPause: END");

	}

	/**
	 * Not an Activity callback; calling it closes the handler's dialog when a handler exists.
	 */
	protected void onPostExecute(Object result) {
		if (commonHandler != null) {
			((SCEventHandler) commonHandler).closeDialog();
		}
	}

	@Override
	protected void onResume() {
		Log.d(logTag, "onResume: BEGIN");

		// Screen views are reported for every subclass except ModificaProfiloAutoActivity,
		// ModificaProfiloUtenteActivity and InserimentoRifornimentoActivity.
		if (!(this instanceof ModificaProfiloAutoActivity) && !(this instanceof ModificaProfiloUtenteActivity) && !(this instanceof InserimentoRifornimentoActivity)) {
			((BaseApplication) this.getApplication()).sendScreenView(getClass());
		}

		super.onResume();
		aggiornaStatusBar();

		try {
			// When the activity is hosted inside a parent activity, the parent's options menu is
			// rebuilt; errors are only logged.
			if (this.getParent() != null) {
				this.getParent().invalidateOptionsMenu();
			}
		} catch (Exception e) {
			Log.e(logTag, "durante l'invocazione della invalidateOptionsMenu del padre si è verificatro " + e.getMessage());
		}

		gestisciEventCommand();
		inzializzaCommonHandler();
		LicenseUtil.startBackgroundCheck(this);
		Log.d(logTag, "onResume: END");
	}

	protected void scrollaInAlto() {

		final ScrollView scrollview = ((ScrollView) findViewById(ActivityResourceIds.scroll));

		// Posting runs the scroll later on the view's thread rather than immediately. A ScrollView
		// with the scroll id must be in the layout, or post is called on null.
		scrollview.post(new ScrollToTopTask(this, scrollview));
	}

	protected void scrollaInBasso() {

		final ScrollView scrollview = ((ScrollView) findViewById(ActivityResourceIds.scroll));

		scrollview.post(new ScrollToBottomTask(this, scrollview));
	}

	/**
	 * With true, hides the status and navigation bars and installs ImmersiveModeListener for later
	 * visibility changes. Passing false changes nothing.
	 */
	protected void setFullscreen(boolean fullscreen) {
		if (fullscreen) {
			final View decorView = getWindow().getDecorView();
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

			decorView.setOnSystemUiVisibilityChangeListener(new ImmersiveModeListener(this, decorView));
		}
	}

	protected void setTitleActivity(String labelAttesa, int drawableIcona) {

		setTitle(LabelUtility.getLabel(labelAttesa, this.getApplicationContext()));
		getActionBar().setIcon(drawableIcona);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeButtonEnabled(true);

		View v = findViewById(android.R.id.home);
		// When no view has the home id, the icon is taken from a fixed position. The path is the
		// decor view, its first child, that child's second child, then first child, then first
		// child again. Any cast or index failure leaves v null.
		if (v == null) {
			// fall back to the home icon inside the action bar view hierarchy
			try {
				ViewGroup w = (ViewGroup) this.getWindow().getDecorView();
				ViewGroup z = (ViewGroup) w.getChildAt(0);
				ViewGroup xx = (ViewGroup) z.getChildAt(1);
				ViewGroup y = (ViewGroup) xx.getChildAt(0);
				v = (ImageView) y.getChildAt(0);
			} catch (Exception e) {
			}
		}
		if (v != null) {
			// Converts dp to pixels rounding to nearest: 32 dp at density 2.0 gives (int)(64.5) =
			// 64 px, used for both width and height.
			float scale = this.getApplicationContext().getResources().getDisplayMetrics().density;
			int dpWidthInPx = (int) (32 * scale + 0.5f);
			int dpRightInPx = (int) (5 * scale + 0.5f);

			v.getLayoutParams().width = dpWidthInPx;
			v.getLayoutParams().height = dpWidthInPx;
		}
		TextView tv = (TextView) findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
		if (tv != null) {

			Typeface x = FontUtil.loadTypeface(this.getApplicationContext());
			tv.setTypeface(x, Typeface.NORMAL);
		}
	}

	public void speakOut(String testo) {
		TtsSpeaker.speak(testo, this);
	}
}
