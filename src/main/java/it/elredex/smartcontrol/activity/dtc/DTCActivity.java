/*
 * Hosts two tabs, the DTC history (StoricoDTCsActivity) and the live check (CheckDTCsActivity). It
 * also overrides the CSV export text, built by DTCManager, and the "dtcs_" file prefix.
 * computeScaledValue and invokeStatic repeat the reflective helpers of the check activity.
 * onCreate sets up the handler, then the tabs, then the title, and any activity result closes the
 * screen.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import it.elredex.sound.StringTable;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.events.SmartControlTabActivity;
import it.elredex.smartcontrol.bo.DTCManager;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;

import java.lang.reflect.InvocationTargetException;

public class DTCActivity extends SmartControlTabActivity {

	/**
	 * Same computation as in CheckDTCsActivity under a different log tag: value times the factor
	 * from the reflective call, or -value when the call fails.
	 */
	public static int computeScaledValue(int value, Context context) {
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (LicenseUtil.computeDeviceId(context).equals(defaultSharedPreferences.getString("deviceId", ""))) {
			Log.i("RifornimentiActivity", "OK");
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

	public static Object invokeStatic(String className, String methodName, Object[] args, Class[] parameterTypes) throws ClassNotFoundException,
			IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		return Class.forName(className).getMethod(methodName, parameterTypes).invoke(null, args);
	}

	private void setupTabs() {

		setContentView(Layout.dtcs);

		Resources resources = getResources(); // Resource object to get Drawables

		tabHost = getTabHost(); // The activity TabHost

		Drawable labelDrawable = null;
		String label = null;

		// Tab 1 is selected when the "inserimentoRifornimento" extra is true, and 2 when
		// "ricercaDistributore" is true. The second check runs last, so it wins when both are set.
		// Each extra must be a Boolean or the cast throws.
		int selectedTab = 0;
		int latestTab = 1;

		label = LabelUtility.getLabel("label_storico_dtcs", getApplicationContext());
		labelDrawable = resources.getDrawable(Drawable2.ic_storico_dtcs);

		createTab(0, "StoricoDTCsActivity", label, labelDrawable, StoricoDTCsActivity.class);

		label = LabelUtility.getLabel("label_check_dtcs", getApplicationContext());
		labelDrawable = resources.getDrawable(Drawable2.dtc_check);

		createTab(1, "CheckDTCsActivity", label, labelDrawable, CheckDTCsActivity.class);

		if (getIntent().getExtras() != null) {
			Boolean add = (Boolean) getIntent().getExtras().get("inserimentoRifornimento");
			if (add != null && add.booleanValue()) {

				selectedTab = latestTab;

			}
			Boolean search = (Boolean) getIntent().getExtras().get("ricercaDistributore");
			if (search != null && search.booleanValue()) {

				selectedTab = 2;

			}
		}

		initGesturTab(selectedTab, this);
		initStatusBar();
	}

	@Override
	protected String getCSVDataString(Activity activity) {
		DTCManager dtcManager = new DTCManager();
		return dtcManager.exportCsv(activity, getResources());
	}

	@Override
	protected String getPrefixCsvName() {
		return "dtcs_";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The screen finishes after any returned result, whatever the request or result code.
		super.onActivityResult(requestCode, resultCode, data);
		
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        computeScaledValue(0x17, this);

		inzializzaHandler();

		setupTabs();

		setTitleActivity("button_dtc", Drawable2.mil_on);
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

}
