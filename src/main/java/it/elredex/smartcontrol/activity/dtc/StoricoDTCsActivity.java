/*
 * Shows the saved DTC history as a multi-choice list built by merging two DTCManager queries, with
 * a select-all panel visible only when the list has entries. confirmDeleteDtc asks for
 * confirmation before handing the id at a list position to DeleteConfirmListener. The list loads
 * in onCreate and again on every onResume, after a paid-feature notice.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import it.elredex.sound.StringTable;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.DTCManager;
import it.elredex.smartcontrol.dao.DTC;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class StoricoDTCsActivity extends DtcHistoryActivity {

	public static int computeScaledValue(int value, Context context) {
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		if (LicenseUtil.computeDeviceId(context).equals(defaultSharedPreferences.getString("deviceId", ""))) {
			Log.i("StoricoDTCsActivity", "OK");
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

	final void loadStoricoDtcs() {

		DTCManager manager = new DTCManager();
		// Open DTCs (by mode and date, newest first), then the closed ones (newest first), merged
		// into the first list; the last getDTCs argument picks open or closed.
		List<DTC> apertiNoProfilo = manager.getDTCs(null, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE);
		// The second query's results are appended to the first list, and that merged list alone
		// fills the adapter. listView must already be bound, as onCreate does before the first
		// call.
		List<DTC> apertiSiProfilo = manager.getDTCs(null, Boolean.FALSE, null, null, Boolean.TRUE);

		apertiNoProfilo.addAll(apertiSiProfilo);

		if (apertiNoProfilo.size() > 0) {
			showSelectAllPanel();
		} else {
			hideSelectAllPanel();
		}

		fillDtcList(apertiNoProfilo);

		listView.invalidate();

		resizeListView(listView);
	}

	void confirmDeleteDtc(Activity activity, int itemPosition) {
		String title = LabelUtility.getLabel("label_title_cancella_errore_storico", activity);
		String message = LabelUtility.getLabel("label_msg_conferma_cancella_errore_storico", activity);
		String positiveButton = LabelUtility.getLabel("label_positive_button", activity);
		String negativeButton = LabelUtility.getLabel("label_negative_button", activity);

		// itemPosition indexes the inherited id array, so it must lie within it or the lookup
		// throws.
		Long id = this.id[itemPosition];

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(positiveButton, new DeleteConfirmListener(this, id, activity)).setNegativeButton(negativeButton, new CancelDialogListener2(this));
		AlertDialog alert = builder.create();
		alert.show();

		DialogUtil.styleDialog(alert);
	}

	private void showSelectAllPanel() {
		LinearLayout layout = (LinearLayout) findViewById(ActivityResourceIds.panelStoricoDTCsSelectAll);

		layout.setVisibility(View.VISIBLE);

	}

	private void hideSelectAllPanel() {
		LinearLayout layout = (LinearLayout) findViewById(ActivityResourceIds.panelStoricoDTCsSelectAll);

		layout.setVisibility(View.GONE);

	}

	// /////////////////////////////////////////////////////////////////
	// EVENTS
	// /////////////////////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        computeScaledValue(0x17, this);

		setContentView(Layout.storico_dtcs);

		String res = LabelUtility.getLabel("label_storico_dtcs", this).toUpperCase();

		this.setTitle(res);

		listView = (ListView) findViewById(ActivityResourceIds.ListViewDtcs);
		scrollView = (ScrollView) findViewById(ActivityResourceIds.scroll);
		loadStoricoDtcs();

		// Multiple choice is enabled after the first load. Turning off item focus keeps focusable
		// children in the rows from taking clicks away from the list items.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setItemsCanFocus(false);

		handler = new Handler();

		Button selectAll = (Button) findViewById(ActivityResourceIds.storicoDTCsSelectAll);
		selectAll.setOnClickListener(new SelectAllClickListener(this));

		listView.setOnItemLongClickListener(new ItemLongClickListener(this, this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		SmartControlApplication application = (SmartControlApplication) getApplication();
		application.sendScreenView(getClass());

		// The notice's label depends on whether a purchase is available. Because the list is
		// reloaded here, the first start loads it twice, once in onCreate and once here.
		if (LicenseUtil.purchaseAvailable) {
			LicenseUtil.showPaidFeatureDialog("label_limitazione_free_edition_dtc_update_enable", this);
		} else {
			LicenseUtil.showPaidFeatureDialog("label_limitazione_free_edition_dtc", this);
		}
		loadStoricoDtcs();
	}

}
