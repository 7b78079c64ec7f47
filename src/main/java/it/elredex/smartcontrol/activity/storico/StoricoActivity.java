/*
 * Hosts the history section as four tabs for trips, measures, stops and messages, always opening
 * on the trips tab. onCreate runs the device check and handler setup, sets the layout, builds the
 * tabs, status bar and title, then shows the paid-feature dialog. onResume refreshes the menu
 * buttons. Export support in the parent class takes its CSV text from TripManager and its file
 * prefix from getPrefixCsvName, and any result returned to this activity closes it.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import it.elredex.sound.StringTable;
import it.elredex.smartcontrol.activity.events.SmartControlTabActivity;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;

import java.lang.reflect.InvocationTargetException;

public class StoricoActivity extends SmartControlTabActivity {

	static final String logTag = "StoricoActivity";

	/**
	 * Logs when the computed device id equals the stored "deviceId" preference. It then scales
	 * mainValue by a double from a no-argument static method named by StringTable entries 5 and
	 * 37. Any exception leaves the factor at -1. With mainValue 50 and a factor of 0.5 the result
	 * is 25.
	 */
	public static int scaleByDeviceFactor(int mainValue, Context mainActivity) {
		// Leggo l'id del device
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mainActivity);
		if (LicenseUtil.computeDeviceId(mainActivity).equals(preference.getString("deviceId", ""))) {
			Log.i(logTag, "OK");
		}

		Object[] x = new Object[0];
		Class[] c = new Class[0];
		double val = -1;
		try {
			val = (Double) invocaStaticMethod(StringTable.getString(5), StringTable.getString(37), x, c);
		} catch (Exception e) {
		}

		return (int) (mainValue * val);

	}

	/**
	 * Works only for public static methods, since getMethod sees public members and invoke gets a
	 * null receiver.
	 */
	public static Object invocaStaticMethod(String className, String methodName, Object[] parameters,
			Class[] parameterTypes) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		return Class.forName(className).getMethod(methodName, parameterTypes).invoke(null, parameters);
	}

	private void initMainLayout() {

		// The content view is already set by onCreate, so the tab host comes from Layout.storico.
		Resources res = getResources(); // Resource object to get Drawables
		tabHost = getTabHost(); // The activity TabHost
		// Tab indices 0 to 3 are fixed here, and selectTab below refers to them by number.
		createTab(0, "StoricoViaggiActivity",
				LabelUtility.getLabel("label_viaggi", getApplicationContext()), res.getDrawable(Drawable2.storico_viaggi),
				StoricoViaggiActivity.class);
		createTab(1, "StoricoMisureActivity",
				LabelUtility.getLabel("label_misure", getApplicationContext()), res.getDrawable(Drawable2.ic_misure), StoricoMisureActivity.class);

		createTab(2, "StoricoSosteActivity",
				LabelUtility.getLabel("label_soste", getApplicationContext()), res.getDrawable(Drawable2.ic_soste),
				StoricoSosteActivity.class);

		createTab(3, "StoricoMessaggiActivity", LabelUtility.getLabel("label_messaggi", getApplicationContext()),
				res.getDrawable(Drawable2.info),
				StoricoMessaggiActivity.class);

		// No intent extra is read, so the trips tab is always the first one shown.
		int selectTab = 0;

		initGesturTab(selectTab, this);

		// vari
		initStatusBar();
		setTitleActivity("button_storico", Drawable2.icona_storico);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes on any returned result, whatever the codes.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scaleByDeviceFactor(50, this);
		inzializzaHandler();
		// Must come before initMainLayout, which reads the tab host from this layout.
		setContentView(Layout.storico);
		initMainLayout();
		// The message key depends on whether LicenseUtil reports that a purchase is available.
		String msg = LicenseUtil.purchaseAvailable ? "label_limitazione_free_edition_storico_update_enable"
				: "label_limitazione_free_edition_storico";
		LicenseUtil.showPaidFeatureDialog(msg, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		aggiornaPulsantiMenu();
	}

	@Override
	protected String getCSVDataString(Activity activity) {
		TripManager handler = new TripManager();
		// TripManager builds the CSV text for the trips export.
		return handler.exportToCsv(activity);
	}

	@Override
	protected String getPrefixCsvName() {
		return "trips_";
	}

}
