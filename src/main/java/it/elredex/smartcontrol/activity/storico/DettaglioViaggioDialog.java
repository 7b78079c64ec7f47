/*
 * Shows the detail of one trip as a dialog tied to a StoricoViaggiActivity, with an options menu
 * offering simulation or deletion. Deletion goes through a confirmation alert. It then removes the
 * trip's events, measures and stops, detaches its refuels, deletes the trip row and asks the
 * activity to reload its list. Simulation switches the OBD layer to a simulated device bound to
 * this trip and starts LiveMonitorActivity from the owning activity. The menu actions need the
 * activity and trip that only the three-argument constructor sets.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import it.elredex.sound.StringTable;
import it.elredex.smartcontrol.activity.SingleInstanceDialog;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.MenuItem2;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.bo.RifornimentiRepository;
import it.elredex.smartcontrol.bo.SosteDistributoriRepository;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.bo.PerformanceMeasureManager;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.data.SimulatedObdProvider;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;

import java.lang.reflect.InvocationTargetException;

public class DettaglioViaggioDialog extends SingleInstanceDialog {

	/**
	 * Owning activity, which supplies the menu inflater and alert context, starts the monitor and
	 * reloads the trip list after a deletion.
	 */
	StoricoViaggiActivity mActivity;

	Viaggio viaggio;
	private Menu mMenu;

	private static final String TAG = "DettaglioViaggioDialog";

	/**
	 * Leaves mActivity and viaggio null, so the menu actions cannot work on an instance built this
	 * way. It also runs the device check with a base value of 1000.
	 */
	public DettaglioViaggioDialog(Context context) {
		super(context);
		scaleByRuntimeFactor(1000, context);
	}

	public DettaglioViaggioDialog(Context context, StoricoViaggiActivity activity, Viaggio viaggio) {
		super(context);
		mActivity = activity;
		this.viaggio = viaggio;
		// viaggio must not be null, since its id is read here.
		Log.d(TAG, "DettaglioViaggioDialog: " + viaggio.getId());
	}

	/**
	 * Logs on a device-id match with the stored preference, then scales mainValue by the double
	 * returned reflectively. On any failure the factor stays -1, so 1000 becomes -1000.
	 */
	public static int scaleByRuntimeFactor(int mainValue, Context mainActivity) {
		// Leggo l'id del device
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(mainActivity);
		if (LicenseUtil.computeDeviceId(mainActivity).equals(preference.getString("deviceId", ""))) {
			Log.i(TAG, "OK");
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

	private void apriConfermaCancellazioneDialog() {
		try {
			String label = "label_conferma_cancellazione_dati_viaggio";
			String labelMessage = LabelUtility.getLabel(label, mActivity);

			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			// Not cancellable, so the alert closes only through its buttons. The positive button
			// carries the platform "no" label and only closes both dialogs. The negative one
			// carries "yes" and performs the deletion.
			builder.setMessage(labelMessage).setCancelable(false)
					.setPositiveButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							DettaglioViaggioDialog.this.dismiss();
						}
					}).setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// The detail dialog is dismissed before deleting, and updateViaggi
							// runs last so the reloaded list no longer holds the trip.
							DettaglioViaggioDialog.this.dismiss();
							cancellaDatiViaggio(viaggio);
							dialog.cancel();
							DettaglioViaggioDialog.this.dismiss();
							mActivity.updateViaggi();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			DialogUtil.styleDialog(alert);
		} catch (Exception e) {
			// Errors while building or showing the alert are only logged at debug level.
			Log.d(TAG, "durante la chiusura della dialog si è verificato l'errore:" + e.getMessage());
		}
	}

	public static Object invocaStaticMethod(String className, String methodName, Object[] parameters,
			Class[] parameterTypes) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		return Class.forName(className).getMethod(methodName, parameterTypes).invoke(null, parameters);
	}

	/**
	 * Dependent records are cleared first and the trip row last, by its id. Refuels are detached
	 * from the trip rather than deleted.
	 */
	protected void cancellaDatiViaggio(Viaggio viaggio) {
		Log.d(TAG, "cancello i dati del viaggio con id: " + viaggio.getId());

		// cancello eventi
		TripEventManager handlerEventi = new TripEventManager(mActivity);
		handlerEventi.deleteTripEvents(viaggio);
		// cancello le misure
		PerformanceMeasureManager handlerMisure = new PerformanceMeasureManager();
		handlerMisure.deleteMeasuresOfTrip(viaggio);

		// cancello soste
		SosteDistributoriRepository handlerSoste = new SosteDistributoriRepository();
		handlerSoste.deleteByTrip(viaggio);

		// cancello i rifornimenti
		RifornimentiRepository handlerRifornimenti = new RifornimentiRepository();
		handlerRifornimenti.detachFromTrip(viaggio);

		// cancello il viaggio
		TripManager handlerViaggi = new TripManager();
		handlerViaggi.deleteTrip(viaggio.getId());

		Log.d(TAG, "dati cancellati del viaggio con id: " + viaggio.getId());
	}

	public void goToVisualizzaSimula(Long idViaggio) {
		dismiss();
		ObdDeviceManager.getDevice().getBatteryVoltage();
		// Static field of SimulatedObdProvider. It is set before the device type is switched to 1
		// and before the monitor starts.
		SimulatedObdProvider.viaggioId = idViaggio;
		ObdDeviceManager.setDeviceType(1);
		Intent intent = new Intent(mActivity, LiveMonitorActivity.class);
		intent.putExtra("idViaggio", idViaggio);

		// Started from the owning activity with request code 0, so the result goes to that
		// activity, not to this dialog.
		mActivity.startActivityForResult(intent, 0);
	}

	// -------------
	// MENU
	// -------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = mActivity.getMenuInflater();
		// Uses the activity's inflater to fill the dialog's menu.
		inflater.inflate(MenuItem2.menu_dettaglio_viaggio, menu);
		mMenu = menu;
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int id = item.getItemId();
		// Both actions then fall through to the superclass call, as do unknown item ids.
		if (id == ActivityResourceIds.MENU_SIMULA_VIAGGIO) {
			goToVisualizzaSimula(viaggio.getId());
		} else if (id == ActivityResourceIds.MENU_CANCELLA_VIAGGIO) {
			apriConfermaCancellazioneDialog();
		}
		return super.onMenuItemSelected(featureId, item);
	}

}
