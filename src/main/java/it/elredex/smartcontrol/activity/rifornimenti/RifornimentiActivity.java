/*
 * Hosts the refuelling section as a three-tab screen: refuel history, adding a refuel, and
 * searching fuel stations. onCreate runs the device check, initialises the handler, builds the
 * tabs and title, then shows the paid-feature dialog. onResume refreshes the menu buttons. The
 * starting tab is history unless a boolean intent extra selects another one. Export support in the
 * parent class gets its CSV text from RifornimentiRepository and its file prefix from
 * getPrefixCsvName, and any result returned to this activity closes it.
 */
package it.elredex.smartcontrol.activity.rifornimenti;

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
import it.elredex.smartcontrol.activity.storico.StoricoRifornimentiActivity;
import it.elredex.smartcontrol.bo.RifornimentiRepository;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;

import java.lang.reflect.InvocationTargetException;

public class RifornimentiActivity extends SmartControlTabActivity {

	static final String logTag = "RifornimentiActivity";
	public static final int TAB_INDEX_STORICO_RIFORNIMENTI = 0;
	public static final int TAB_INDEX_INSERIMENTO_RIFORNIMENTO = 1;
	public static final int TAB_INDEX_RICERCA_DISTRIBUTORI = 2;

	/**
	 * Compares the computed device id with the stored "deviceId" preference, which reads as an
	 * empty string when absent, and only logs on a match. It then multiplies mainValue by a double
	 * obtained through invocaStaticMethod.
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
			// The class and method names come from StringTable entries 5 and 37, and the call
			// takes no arguments. Any failure is swallowed and val stays -1, including a missing
			// class, a non-Double result or a null return.
			val = (Double) invocaStaticMethod(StringTable.getString(5), StringTable.getString(37), x, c);
		} catch (Exception e) {
		}

		// The product is truncated toward zero. With mainValue 23, a result of 1.5 gives 34, while
		// the fallback -1 gives -23.
		return (int) (mainValue * val);

	}

	/**
	 * Looks up a public method by name and exact parameter types and invokes it with a null
	 * receiver, so it only works for static methods. Lookup and invocation errors are thrown to
	 * the caller.
	 */
	public static Object invocaStaticMethod(String className, String methodName, Object[] parameters,
			Class[] parameterTypes) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		return Class.forName(className).getMethod(methodName, parameterTypes).invoke(null, parameters);
	}

	private void initMainLayout() {
		int selectedTabIndex = TAB_INDEX_STORICO_RIFORNIMENTI;
		// The layout is set before getTabHost so the tabs are added to the host declared in
		// Layout.rifornimenti.
		setContentView(Layout.rifornimenti);
		Resources res = getResources(); // Resource object to get Drawables
		tabHost = getTabHost(); // The activity TabHost
		// Each tab's index matches one of the TAB_INDEX constants, which the extras below use to
		// pick the starting tab.
		createTab(TAB_INDEX_STORICO_RIFORNIMENTI, "StoricoRifornimentiActivity",
				LabelUtility.getLabel("label_rifornimenti", getApplicationContext()),
				res.getDrawable(Drawable2.ic_storico_rifornimenti), StoricoRifornimentiActivity.class);

		createTab(TAB_INDEX_INSERIMENTO_RIFORNIMENTO, "InserimentoRifornimentoActivity",
				LabelUtility.getLabel("label_agg_rifornimento", getApplicationContext()), res.getDrawable(Drawable2.add),
				InserimentoRifornimentoActivity.class);

		createTab(TAB_INDEX_RICERCA_DISTRIBUTORI, "RicercaDistributoriActivity",
				LabelUtility.getLabel("label_ricerca_distributori", getApplicationContext()),
				res.getDrawable(Drawable2.ic_elenco_distributori), RicercaDistributoriActivity.class);

		// Without extras the history tab stays selected, and a missing or false flag leaves the
		// current choice unchanged.
		if (getIntent().getExtras() != null) {
			// handle tabs
			Boolean inserimentoRifornimento = (Boolean) getIntent().getExtras().get("inserimentoRifornimento");
			if (inserimentoRifornimento != null && inserimentoRifornimento) {
				selectedTabIndex = TAB_INDEX_INSERIMENTO_RIFORNIMENTO;
			}
			Boolean ricercaDistributore = (Boolean) getIntent().getExtras().get("ricercaDistributore");
			// Checked after the insertion flag, so when both extras are true the station-search
			// tab wins.
			if (ricercaDistributore != null && ricercaDistributore) {
				selectedTabIndex = TAB_INDEX_RICERCA_DISTRIBUTORI;
			}
		}
		initGesturTab(selectedTabIndex, this);

		// vari
		initStatusBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes regardless of request code, result code or returned data.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scaleByDeviceFactor(23, this);
		inzializzaHandler();
		initMainLayout();

		// icona della finestra principale
		setTitleActivity("button_rifornimenti", Drawable2.ic_rifornimenti);

		// The dialog text key depends on whether LicenseUtil reports that a purchase is available.
		String msg = LicenseUtil.purchaseAvailable ? "label_limitazione_free_edition_rifornimenti_update_enable"
				: "label_limitazione_free_edition_rifornimenti";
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
		RifornimentiRepository handler = new RifornimentiRepository();
		// RifornimentiRepository builds the refuel history as CSV text for the export.
		return handler.buildHistoryCsv(activity);
	}

	@Override
	protected String getPrefixCsvName() {
		// Prefix used for the exported CSV file name.
		return "refuel_";
	}

}
