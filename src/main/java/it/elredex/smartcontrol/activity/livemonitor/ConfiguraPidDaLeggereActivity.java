package it.elredex.smartcontrol.activity.livemonitor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import it.elredex.obd.ObdDataSource;
import it.elredex.model.Measurement;
import it.elredex.pid.filter.PlayServicesVersions;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.AppThemeIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.bo.ParametriDaLeggereStore;
import it.elredex.smartcontrol.dao.ParametriDaLeggere;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.MazdaParamUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfiguraPidDaLeggereActivity extends BaseActivity  {

	static final String TAG = "ConfiguraPidDaLeggereActivity";

	ListView listView;
	String items[] = {};

	ArrayList parametriSupportatiList = new ArrayList();
	ArrayList parametriSupportatiObjList = new ArrayList();

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever screen this activity started, its return closes this one too.
		finish();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(Layout.livemonitor_pid_configurati);

		String titolo = LabelUtility.getLabel("label_title_configura_pids",this).toUpperCase();
		this.setTitle(titolo);

		listView = (ListView) findViewById(ActivityResourceIds.ListViewIdPidSupportati);
		final boolean isFreeMode = LicenseUtil.isFreeVersion(this);
		try {
			final ObdDataSource obd = ObdDeviceManager.getDevice();
			// Keys are sorted so the list order, and with it every row position used below, stays
			// stable between visits.
			Set<Integer> chiaviPid = obd.getLiveData().keySet();
			ArrayList<Integer> listaChiavi = new ArrayList<Integer>();
			listaChiavi.addAll(chiaviPid);
			Collections.sort(listaChiavi);

			MazdaParamUtility.showCurrentUnit(this, 2);

			if (SmartControlActivity.deviceConnection != null) {

				Map pidsSupportati = SmartControlActivity.deviceConnection.getMonitoredPids();

				// la controllo con quello che è supportato sulla mia centralina
				for (Integer chiave : listaChiavi) {
					Measurement parametro = obd.getFormula(chiave);
					// controllo che oltre ad avere il nome, sia un pid valido e supportato
					boolean free = obd.isPidEnabled(chiave);

					// This filter must stay identical to the ones in the two selection loops
					// below: a row's index is counted only for entries passing it, so any
					// difference shifts which rows get checked.
					if (!parametro.isExtended()) {
						if (parametro.isSampled() || obd.getPidSupport(chiave) ||
								PlayServicesVersions.isAboveThreshold(chiave) || PlayServicesVersions.isWithinRange(chiave)) {
							String label = LabelUtility.getLabel(parametro.getScope(), getApplicationContext());
							// if the label is not traslatable then we must show the technical name
							if (label == null || label.isEmpty()) {
								// With no translated label, the parameter's category is shown
								// instead.
								label = parametro.getCategory();
							}
							if (isFreeMode && !free) {
								label = label + " (PRO)";
							} // end if
							boolean isMazdaParamUt = MazdaParamUtility.isMazdaParamNonStandard();
							// Only entries passing this test get a row; parametriSupportatiList
							// and parametriSupportatiObjList are filled together, so row i and
							// parameter i always match.
							if (!PlayServicesVersions.isStandardCode(chiave) && (isMazdaParamUt || !PlayServicesVersions.isKnownCode(chiave))) {
								parametriSupportatiList.add(label);
								parametriSupportatiObjList.add(parametro);
							} // end if
						} // end if
					} // end if
				} // end for
				items = (String[]) parametriSupportatiList.toArray(new String[parametriSupportatiList.size()]);
				listView.setAdapter(new TypefaceArrayAdapter(this,
						android.R.layout.simple_list_item_checked, items, 90));
				listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

				// Abilitare i pid salvati
				int index = 0;
				ParametriDaLeggereStore store = new ParametriDaLeggereStore();
				List<ParametriDaLeggere> daLeggere = store.getParametriDaLeggere();

				// An empty store means nothing has been saved yet, so the starting selection comes
				// from what the device connection already monitors.
				if (daLeggere.size() != 0) {
					Map<Integer, Boolean> parametriDaLeggere = new HashMap<Integer, Boolean>();
					for (ParametriDaLeggere pdl : daLeggere) {
						Log.d(TAG, "onCreate: pdl.getPid()=" + pdl.getPid());
						parametriDaLeggere.put(pdl.getPid().intValue(), Boolean.TRUE);
					}

					// Marks rows whose code is among the saved PIDs; index counts only entries
					// that pass the same filter used when the rows were built.
					for (Measurement p : (ArrayList<Measurement>) parametriSupportatiObjList) {
						int codice = p.getCode();
						if (!p.isExtended()) {
							if (p.isSampled() || obd.getPidSupport(codice) ||
									PlayServicesVersions.isAboveThreshold(codice) || PlayServicesVersions.isWithinRange(codice)) {
								if (parametriDaLeggere.containsKey(codice)) {
									listView.setItemChecked(index, true);
								}
								index++;
							} // end if
						} // end if
					} // end for
				} else { // primo giro in cui non ho configurato ancora alcun PID da leggere
					// default valori già letti
					// io leggo per default solo quelli che effettivamente sono monitorati
					// let's select the already set PIDs at startup.

					ObdDataThread ct = SmartControlActivity.deviceConnection;
					if (ct != null) {
						Map old = ct.getMonitoredPids();

						for (Measurement p : (ArrayList<Measurement>) parametriSupportatiObjList) {
							int codice = p.getCode();
							if (!p.isExtended()) {
								if (p.isSampled() || obd.getPidSupport(codice) ||
										PlayServicesVersions.isAboveThreshold(codice) || PlayServicesVersions.isWithinRange(codice)) {
									// On first use a row is preselected only if it is already
									// monitored and is either supported by the connection or falls
									// in the extra code ranges.
									if ((pidsSupportati.containsKey(codice) || PlayServicesVersions.isAboveThreshold(codice)
											|| PlayServicesVersions.isWithinRange(codice)) &&
											old.containsKey(codice)) {
										listView.setItemChecked(index, true);
									} // end if
									index++;
								} // end if
							} // end if
						} // end for
					} // end if
				} // end if

				// Never read afterwards; the click handler uses the field directly.
				final ArrayList parametri = parametriSupportatiObjList;
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id){
						Log.d(TAG, "onItemClick: position=" + position);
						if (LicenseUtil.isFreeVersion(ConfiguraPidDaLeggereActivity.this)) {
							// Position 0 is never checked here, so a free edition can keep the
							// first row selected even if it is not enabled.
							if (position > 0 && position < parametriSupportatiObjList.size()) {
								Measurement p = (Measurement) parametriSupportatiObjList.get(position);
								ObdDataSource obd = ObdDeviceManager.getDevice();
								if (p != null && obd != null && p.getCode() != null) {
									boolean isPidFree = false;
									try {
										isPidFree = obd.isPidEnabled(p.getCode());
									} catch (Exception ex) {
										Log.e(TAG, "onCreate: durante la isPidFree si è verificato l'errore " + ex.getMessage(), ex);
									} // end try
									// A locked parameter is unchecked at once and the paid-feature
									// dialog is shown; with purchases available, the message key
									// gets the "_update_enable" suffix.
									if (!isPidFree) { // se non è libero deseleziono
										listView.setItemChecked(position, false);
                                        String msg = "label_limitazione_free_edition_parametri_mode1_extra";
                                        if (LicenseUtil.purchaseAvailable) {
											msg += "_update_enable";
                                        } // end if
										ConfiguraPidDaLeggereActivity.this.setTheme(AppThemeIds.myTheme);
										LicenseUtil.showPaidFeatureDialog(msg, ConfiguraPidDaLeggereActivity.this);
									} // end if
								}
							} // end if
						} // end if

						// At least one row must stay checked: if this click unchecked the last
						// one, it is checked again.
						if (listView.getCheckedItemCount() == 0) { // non è mai possibile non selezionare almeno uno in configPidDaLeggere
							listView.setItemChecked(position, true);
						} // end if
					} // end onItemClick method
				});
			} // end if deviceConnection != null
		} catch (Exception ex) {
			// Any error while building the list is only logged, leaving the screen partly filled.
			Log.e(TAG, "onCreate: si è verificato l'errore " + ex.getMessage(), ex);
		} // end try catch
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// trasformare i pid selezionati in una lista di ParametriDaLeggere da passare allo store
		int itemSelected = listView.getCheckedItemCount();
		try {
			// With nothing checked the store is left untouched, so the earlier selection survives.
			if (itemSelected > 0) {
				List<ParametriDaLeggere> daLeggere = new ArrayList<ParametriDaLeggere>();
				SparseBooleanArray checked = listView.getCheckedItemPositions();
				int size = parametriSupportatiObjList.size();
				for (int i = 0; i < size; i++) {
					// Checked positions map straight to parametriSupportatiObjList indexes, which
					// is why rows and objects have to be added together.
					if (checked.get(i)) {
						Measurement p = (Measurement) parametriSupportatiObjList.get(i);
						if (p != null) {
							Log.d(TAG, "onDestroy: p.getPid()=" + p.getCode());
							ParametriDaLeggere parametro = new ParametriDaLeggere();
							parametro.setPid(p.getCode());
							daLeggere.add(parametro);
						} // end if
					} // end if
				} // end for

				// Salvo le pid configurate nello store
				ParametriDaLeggereStore store = new ParametriDaLeggereStore();
				// The new selection is saved before monitoring restarts, so the restart can pick
				// it up.
				store.saveParametriDaLeggere(daLeggere);

				if (SmartControlActivity.deviceConnection != null) {
					SmartControlActivity.deviceConnection.initDefaultMonitoredParams();
				} // end if
			} // end if
		}catch (Exception ex) {
			// Save or restart errors are only logged, so closing the screen never fails because of
			// them.
			Log.e(TAG, "si e' verificato l'errore " + ex.getMessage());
		}
	} // end destroy method





}
