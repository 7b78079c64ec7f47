/*
 * Lets the user search fuel stations by name, city and, optionally, distance from a chosen
 * position, then lists the results in a table inside a tabbed parent. Once a search runs,
 * ricaricaListaRisultati resolves the search position from the position spinner through
 * determinaPosizioneRicerca and queries StationsRepository. visualizzaListaRisultati then builds
 * one row per station from the shared stations list. The location, searchAborted and
 * troppiElementi fields carry state between those two steps. Tapping a row opens a detail dialog,
 * and the action button passes the station id back to the parent TabActivity.
 */
package it.elredex.smartcontrol.activity.rifornimenti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.SingleInstanceDialog;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.storico.StoricoBaseActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.RifornimentiRepository;
import it.elredex.smartcontrol.bo.StationsRepository;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.Stations;
import it.elredex.smartcontrol.dao.entity.StationsEstesa;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.StringTable;

import java.util.ArrayList;
import java.util.List;

public class RicercaDistributoriActivity extends RicercaBaseActivity {

	private static final String	TAG	= "RicercaDistributoriActivity";
	private String name;
	private String city;

	/**
	 * Set when a search returns more than 1000 stations; visualizzaListaRisultati shows a warning
	 * and clears it, so the warning appears once per search.
	 */
	private boolean troppiElementi;

	/**
	 * Only named in local variables inside determinaPosizioneRicerca; the search itself branches
	 * on the SPINNER_TIPO_POSIZIONE_* positions below.
	 */
	enum TipologiaPosizioneRicerca {
		nessunaPosizione, posizioneCorrente, ultimaPosizioneRegistrata, posizioneUltimoRifornimento
	};

	/**
	 * Item positions of the position-type spinner; the spinner entries must stay in this order for
	 * determinaPosizioneRicerca and onResume to pick the right source.
	 */
	public static final int	SPINNER_TIPO_POSIZIONE_NESSUNA_POSIZIONE			= 0;
	public static final int	SPINNER_TIPO_POSIZIONE_CORRENTE						= 1;
	public static final int	SPINNER_TIPO_POSIZIONE_ULTIMA_POSIZIONE				= 2;
	public static final int	SPINNER_TIPO_POSIZIONE_POSIZIONE_ULTIMO_RIFORNIMENTO	= 3;

	/**
	 * Search centre chosen by determinaPosizioneRicerca; null means the search is not limited by
	 * distance.
	 */
	private Location			location;
	// fattore di conversione del raggio selezionato in gradi
	private double				radiusFactor						= 0.03731;

	/**
	 * Reset at the start of each search and set when the chosen position source has no location,
	 * which skips the repository query.
	 */
	private boolean				searchAborted						= false;

	TextView					nomeDistributoreRircerca, cittaDistributoreRircerca;
	/**
	 * Raw list written by ricaricaListaRisultati and read by visualizzaListaRisultati and the row
	 * click handlers; its elements are used as StationsEstesa and as Stations.
	 */
	List						stations;
	Spinner						raggioSpinner, tipologiaPosizioneRicercaSpinner;

	/**
	 * When false, the action column shows a blank icon and gets no click listener, so a station
	 * cannot be picked from the list.
	 */
	private boolean				colonnaSelezionaVisible				= true;

	/**
	 * Logs only when the stored "deviceId" preference equals the computed device id; a mismatch
	 * changes nothing here.
	 */
	public static int computeScaledValue(int initValue, Context context) {

		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

		final String sharedId = sharedPreferences.getString("deviceId", "");
		final String deviceId = LicenseUtil.computeDeviceId(context);

		if(deviceId.equals(sharedId)) {
			Log.i(TAG, "OK");
		}

		// If the reflective call throws, or its result is not a Double, tmp stays -1, so for
		// initValue 50 the result is -50 instead of a scaled value.
		double tmp = -1;
		try {
			// Class and method names come from StringTable entries; the method is static and takes
			// no arguments.
			tmp = (double) invocaStaticMethod(StringTable.getString(5), StringTable.getString(37), new Object[0],
					new Class[0]);
		} catch (final Exception e) {
		}
		// Truncates toward zero, e.g. 50 * 0.75 = 37.5 gives 37.
		final int retValue = (int) (initValue * tmp);
		return retValue;
	}

	/**
	 * Posted to the handler so the dialog is built on the UI thread's message queue. Confirming
	 * resets the position spinner to "no position", and its listener then hides the radius spinner
	 * and clears the results.
	 */
	private void apriPopMsgPosizioneNonConosciuta(final String propertyNameMessage) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				final AlertDialog.Builder builder = new AlertDialog.Builder(RicercaDistributoriActivity.this);
				String messaggio = LabelUtility.getLabel(propertyNameMessage, RicercaDistributoriActivity.this);
				builder.setMessage(messaggio)
						.setCancelable(false)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {
								dialog.cancel();
								tipologiaPosizioneRicercaSpinner.setSelection(SPINNER_TIPO_POSIZIONE_NESSUNA_POSIZIONE);
							}
						});

				final AlertDialog alert = builder.create();
				alert.show();
				DialogUtil.styleDialog(alert);
			}
		});
	}

	/**
	 * Resolves location from the spinner position: 1 uses the live position provider, 2 the latest
	 * trip location, 3 the location of the last refuelling station. For positions 1 to 3, a null
	 * location sets searchAborted and shows the "position unknown" popup.
	 */
	private void determinaPosizioneRicerca() {

		if(tipologiaPosizioneRicercaSpinner != null) {

			final int tipologiaPosizioneKey = (int) tipologiaPosizioneRicercaSpinner.getSelectedItemPosition();
			// Cleared first, so position 0 ("no position"), or a source that returns nothing,
			// always leaves no distance limit.
			location = null;
			switch(tipologiaPosizioneKey) {
			case SPINNER_TIPO_POSIZIONE_NESSUNA_POSIZIONE:
				final TipologiaPosizioneRicerca nessunaPosizione = TipologiaPosizioneRicerca.nessunaPosizione;
				break;
			case SPINNER_TIPO_POSIZIONE_CORRENTE:
				final TipologiaPosizioneRicerca posizioneCorrente = TipologiaPosizioneRicerca.posizioneCorrente;
				// The position provider may not exist yet; that case falls through to the null
				// check and aborts the search.
				if(SmartControlActivity.deviceConnection.positionProvider != null) {
					location = SmartControlActivity.deviceConnection.positionProvider.getLocation();
				}
				if(location == null) {
					searchAborted = true;
					apriPopMsgPosizioneNonConosciuta("label_posizione_sconosciuta_ricerca_distributore");
				}
				break;
			case SPINNER_TIPO_POSIZIONE_ULTIMA_POSIZIONE:
				final TipologiaPosizioneRicerca posizioneUltimoRifornimento = TipologiaPosizioneRicerca.posizioneUltimoRifornimento;
				TripManager tripManager = new TripManager();
				location = tripManager.getLatestLocation();
				if(location == null) {
					searchAborted = true;
					apriPopMsgPosizioneNonConosciuta("label_posizione_sconosciuta_ricerca_distributore");
				}
				break;
			case SPINNER_TIPO_POSIZIONE_POSIZIONE_ULTIMO_RIFORNIMENTO:
				final TipologiaPosizioneRicerca ultimaPosizioneRegistrata = TipologiaPosizioneRicerca.ultimaPosizioneRegistrata;
				RifornimentiRepository rifornimentiRepository = new RifornimentiRepository();
				location = rifornimentiRepository.getStationLocation();
				if(location == null) {
					searchAborted = true;
					apriPopMsgPosizioneNonConosciuta("label_posizione_sconosciuta_ricerca_distributore");
				}
				break;
			}
		}

	}

	/**
	 * Assumes the activity is a tab inside a TabActivity. The id is left as an extra on the
	 * parent's intent so the tab at index 1 can read it after the switch.
	 */
	final void distributoreSelezionato(final Long stationId) {
		final TabActivity parentTabActivity = (TabActivity) getParent();
		parentTabActivity.getIntent().putExtra("stationId", stationId);
		final TabHost tabHost = parentTabActivity.getTabHost();
		if(tabHost != null) {
			tabHost.setCurrentTab(1);
		}
	}

	/**
	 * Looks up a public static method by name and parameter types and calls it with a null
	 * receiver. Any failure, including ClassNotFoundException or the InvocationTargetException
	 * that wraps the callee's own exception, is rethrown unchanged.
	 */
	public static Object invocaStaticMethod(final String fullClassName, final String MethodName, final Object[] args, final Class[] parameterTypes) {
		try {
			return Class.forName(fullClassName).getMethod(MethodName, parameterTypes).invoke(null, args);
		} catch (final Throwable t) {
			throw propagate(t);
		}
	}

	/**
	 * Rethrows a checked Throwable without declaring it by casting to an inferred unchecked type.
	 * It never actually returns; the RuntimeException return type only lets callers write "throw
	 * propagate(t)" so the compiler sees the branch end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException propagate(final Throwable e) throws T {
		throw (T) e;
	}

	/**
	 * Shows a single-instance detail dialog for a station and logs a screen view. The given row is
	 * expected to be highlighted already and gets its normal background back when the dialog is
	 * dismissed.
	 */
	protected void apriPopupDettaglioDistributore(final Stations myStation, final TableRow row) {

		SmartControlApplication application = (SmartControlApplication) getApplication();
		application.sendScreenView("DettaglioDistributoreDialog");
		final SingleInstanceDialog dialog = new SingleInstanceDialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(Layout.dettaglio_distributore_dialog);
		// With a null station the dialog still opens, with its fields left as laid out and no map
		// action.
		if(myStation != null) {

			EditText editText = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioNomeDistributore);
			editText.setText(myStation.getName());

			editText = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioIndirizzoDistributore);
			editText.setText(myStation.getAddress());

			editText = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioCittaDistributore);
			editText.setText(myStation.getCityName());

			editText = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioCapDistributore);
			editText.setText(myStation.getZip());

			editText = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioTelefonoDistributore);
			editText.setText(myStation.getPhone());

			editText = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioOrariDistributore);
			editText.setText(myStation.getOrari());

			editText = (EditText) dialog.findViewById(ActivityResourceIds.editTextDettaglioCompagniaDistributore);
			editText.setText(myStation.getCompany());

			final ImageView mappaStazione = (ImageView) dialog.findViewById(ActivityResourceIds.img_mappa_sosta);

			final Double latitude = myStation.getLatitude();

			final Double longitudine = myStation.getLongitude();

			final String descrizioneDistributore = myStation.getName() + " \n" + myStation.getAddress() + " \n" + myStation.getCityName() + " \n"
					+ myStation.getCompany() + " \n";
			// The map image becomes clickable only when both coordinates are present; it opens an
			// ACTION_VIEW intent on a geo URI labelled with name, address, city and company.
			if((latitude != null) && (longitudine != null)) {
				mappaStazione.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						final String geoUri = LabelUtility.buildGeoUri(latitude, longitudine, descrizioneDistributore);
						final Intent geoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
						startActivity(geoIntent);
					}
				});
			}
		}

		final Button dialogButton = (Button) dialog.findViewById(ActivityResourceIds.dialogDettaglioPeriodoButtonConferma);
		dialogButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				try {
					// The dismiss is wrapped because the dialog may already be gone; failures are
					// only logged.
					if((dialog != null) && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (final Exception e) {
					Log.d(TAG, "durante la chiusura della dialog si è verificato l'errore:" + e.getMessage());
				}
			}
		});

		dialog.show();

		// Registered after show(), which still works because it only fires on a later dismiss.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(final DialogInterface r) {
				row.setBackgroundColor(getResources().getColor(StoricoBaseActivity.BackGroundColorTable));
			}
		});

	}

	@Override
	public String getTAG() {
		return TAG;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Its return value is not kept here.
		computeScaledValue(50, this);
		Log.d("RicercaDistributoriActivity onCreate", "begin");
		setContentView(Layout.ricerca_distributori);

		nomeDistributoreRircerca = (TextView) findViewById(ActivityResourceIds.nomeDistribureFiltro);
		cittaDistributoreRircerca = (TextView) findViewById(ActivityResourceIds.cittaDistribureFiltro);

		raggioSpinner = (Spinner) findViewById(ActivityResourceIds.spinnerRaggio);
		// Any change of radius goes through filtroModificato from the base class.
		raggioSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
				filtroModificato();
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});

		tlRisultati = (TableLayout) findViewById(ActivityResourceIds.tableLayoutMisureTop);

		// inizializza la pagina.
		initActivity();

		final Button resetFiltro = (Button) findViewById(ActivityResourceIds.reset_filtro_viaggi);
		resetFiltro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				RicercaDistributoriActivity.this.hideKeybord(nomeDistributoreRircerca);
				RicercaDistributoriActivity.this.hideKeybord(cittaDistributoreRircerca);
				resetFiltro();
			}
		});

		final Button applicaFiltro = (Button) findViewById(ActivityResourceIds.applica_filtro_viaggi);
		applicaFiltro.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				RicercaDistributoriActivity.this.hideKeybord(nomeDistributoreRircerca);
				RicercaDistributoriActivity.this.hideKeybord(cittaDistributoreRircerca);
				updateData();
			}
		});

		tipologiaPosizioneRicercaSpinner = (Spinner) findViewById(ActivityResourceIds.spinnerTipoPosizioneRicerca);
		// Changing the position type always resets the radius to its first entry (5) and clears
		// the table. The radius spinner is hidden only for "no position", where distance has no
		// meaning.
		tipologiaPosizioneRicercaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
				raggioSpinner.setSelection(0);
				switch(arg2) {
				case SPINNER_TIPO_POSIZIONE_NESSUNA_POSIZIONE:
					raggioSpinner.setVisibility(View.INVISIBLE);
					break;
				default:
					raggioSpinner.setVisibility(View.VISIBLE);
					break;
				}

				cancellaRisultati();

			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});

		// Refreshes the results when a NuovoViaggio event arrives, and ignores other event types.
		// A missing "evento" extra throws inside the try and is only logged.
		handler = new Handler() {

			@Override
			public void handleMessage(final Message msgFromServer) {
				try {
					// aggiorna i risultati all'evento NuovoViaggio
					final Bundle data = msgFromServer.getData();
					final EventType myEvent = (EventType) data.getSerializable("evento");
					if(myEvent.equals(EventType.NuovoViaggio)) {
						// Locks the Handler instance; inUpdate stops a nested refresh if one is
						// triggered while updateData is still running.
						synchronized (this) {
							if(inUpdate == false) {
								inUpdate = true;
								updateData();
								inUpdate = false;
							}
						}
					}

				} catch (final Exception ex) {
					Log.e(TAG, "si è verificato l'errore " + ex.getMessage(), ex);
				}
			}
		};

		Log.d("RicercaDistributoriActivity onCreate", "end");

	}

	/**
	 * Picks a default position source on each resume. It uses the current position when OBD is
	 * active, otherwise the latest trip location, otherwise the last refuelling location, and
	 * keeps the previous choice if none of these exist.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(SmartControlActivity.deviceConnection.isObdActive()) {
			tipologiaPosizioneRicercaSpinner.setSelection(SPINNER_TIPO_POSIZIONE_CORRENTE);
		}else {
			TripManager tripManager = new TripManager();
			Location latestLocation = tripManager.getLatestLocation();
			if (latestLocation != null)
				tipologiaPosizioneRicercaSpinner.setSelection(SPINNER_TIPO_POSIZIONE_ULTIMA_POSIZIONE);
			else {
				RifornimentiRepository rifornimentiRepository = new RifornimentiRepository();
				Location stationLocation = rifornimentiRepository.getStationLocation();
				if (stationLocation != null)
					tipologiaPosizioneRicercaSpinner
							.setSelection(SPINNER_TIPO_POSIZIONE_POSIZIONE_ULTIMO_RIFORNIMENTO);
			}
		}
		// The loading dialog opens only when something other than the first spinner item ends up
		// selected.
		final long itemSelected = tipologiaPosizioneRicercaSpinner.getSelectedItemId();
		if(itemSelected != 0) {
			openLoadingDialog();
		}

	}

	/**
	 * Setting the spinner to "no position" also triggers its listener, which hides the radius
	 * spinner and clears the results.
	 */
	@Override
	protected void resetFiltro() {
		super.resetFiltro();
		nomeDistributoreRircerca.setText("");
		cittaDistributoreRircerca.setText("");
		location = null;
		tipologiaPosizioneRicercaSpinner.setSelection(SPINNER_TIPO_POSIZIONE_NESSUNA_POSIZIONE);

	}

	/**
	 * Effettua la ricerca dei dati in base alle selezioni effettuare.
	 */
	@Override
	protected void ricaricaListaRisultati() {

		// The position indexes placesLevel directly, so the radius spinner must have at most five
		// entries, in this order.
		int selezioneRaggio = (int) raggioSpinner.getSelectedItemPosition();

		final double[] placesLevel = { 5, 10, 15, 30, 50 };

		// Despite the name, this is the selected radius level, not a record count. Example: level
		// 30 gives 30 * (0.03731 / 5) ≈ 0.2239 passed as the search radius, and level 5 gives
		// 0.03731.
		final double quantitaMassimaRecord = placesLevel[selezioneRaggio];
		searchAborted = false;
		determinaPosizioneRicerca();
		name = nomeDistributoreRircerca.getText().toString();
		city = cittaDistributoreRircerca.getText().toString();
		// Replaced with an empty list first, so an aborted search shows the "no results" row
		// instead of the previous results.
		stations = new ArrayList();
		if(!searchAborted) {
			StationsRepository tripManager = new StationsRepository();
			stations = tripManager.searchStations(
					name, city, location, quantitaMassimaRecord * (radiusFactor / 5));
			// The full result list is still kept and displayed; only the warning flag is raised.
			if(stations.size()>1000){
				troppiElementi = true;
			}
		}

	}

	/**
	 * Rebuilds the table from stations, with six columns per row: name, company, address,
	 * district, distance and an action button. After the rows come an empty totals row or a "no
	 * results" row, then the too-many-results warning if needed.
	 */
	@Override
	protected void visualizzaListaRisultati() {
		if(tlRisultati != null) {

			cancellaRisultati();

			final TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT);
			rowParams.setMargins(1, 1, 0, 1);
			if(stations.size() != 0) {

				int riga = 0;
				for (StationsEstesa myStation : (List<StationsEstesa>) stations) {
					final TableRow row = new TableRow(getApplicationContext());
					row.setBackgroundColor(getResources().getColor(StoricoBaseActivity.BackGroundColorTable));

					// NOME DISTRIBUTORE
					TextView noteNomeDistributore = new TextView(getApplicationContext());
					String nome = myStation.getName();
					// Names are cut to 22 characters by LabelUtility so the first column stays
					// narrow.
					nome = LabelUtility.truncate(nome, 22);
					noteNomeDistributore.setText(nome);
					noteNomeDistributore = setAttributeTestoRisultati(noteNomeDistributore, ActivityResourceIds.editTextLabelColonnaNomeDistributore, riga);
					row.addView(noteNomeDistributore, rowParams);

					// PRODUTTORE
					TextView produttoreDistributore = new TextView(getApplicationContext());
					String produttore = myStation.getCompany();
					produttoreDistributore.setText(produttore);
					produttoreDistributore = setAttributeTestoRisultati(produttoreDistributore, ActivityResourceIds.editTextLabelColonnaProduttore, riga);
					row.addView(produttoreDistributore, rowParams);

					// INDIRIZZO
					TextView indirizzoDistributore = new TextView(getApplicationContext());
					String indirizzo = myStation.getAddress();
					indirizzoDistributore.setText(indirizzo);
					indirizzoDistributore = setAttributeTestoRisultati(indirizzoDistributore, ActivityResourceIds.editTextLabelColonnaIndirizzoDistributore, riga);
					row.addView(indirizzoDistributore, rowParams);

					// CITTA
					TextView cittaDistributore = new TextView(getApplicationContext());
					// The city column shows the station's district, not its city name.
					nome = myStation.getDistrict();
					cittaDistributore.setText(nome);
					cittaDistributore = setAttributeTestoRisultati(cittaDistributore, ActivityResourceIds.editTextLabelColonnaCittaDistributore, riga);
					row.addView(cittaDistributore, rowParams);

					// DISTANZA
					String quantità = " -- ";
					// A negative distance means none was computed (e.g. a search without position)
					// and is shown as " -- "; otherwise one decimal is shown, formatted with the
					// default locale.
					if(myStation.getDistanza() >= 0) {
						quantità = String.format("%.1f", myStation.getDistanza());
					}

					TextView distanzaDistributore = new TextView(getApplicationContext());
					distanzaDistributore.setText(quantità);
					distanzaDistributore = setAttributeTestoRisultati(distanzaDistributore, ActivityResourceIds.editTextLabelColonnaDistanzaDistributore, riga);
					row.addView(distanzaDistributore, rowParams);

					ImageButton azioniDistributore = new ImageButton(getApplicationContext());
					final Long id = myStation.getId();
					azioniDistributore = setAttributeRisultati(azioniDistributore, ActivityResourceIds.editTextLabelColonnaAzioniDistributore, riga);
					if(!colonnaSelezionaVisible) {
						azioniDistributore.setImageDrawable(getResources().getDrawable(Drawable2.blank_24_24));
					} else {
						azioniDistributore.setImageDrawable(getResources().getDrawable(Drawable2.select_item));
						azioniDistributore.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View v) {
								RicercaDistributoriActivity.this.distributoreSelezionato(id);
							}
						});
					}
					row.addView(azioniDistributore, rowParams);
					// The station id stored as the row tag is what the click handler uses to find
					// the station again.
					row.setTag(myStation.getId());

					row.setLongClickable(true);
					// Highlights the row and opens the detail dialog; the dialog's dismiss
					// listener restores the normal colour.
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {

							row.setBackgroundColor(getResources().getColor(StoricoBaseActivity.BackGroundRowSelected));
							final Long stationId = (Long) v.getTag();

							Stations myStation = null;
							// Searches the current stations list at click time, keeping the last
							// id match. If nothing matches, the dialog opens with a null station.
							for (final Stations station : (List<Stations>) stations) {
								if(station.getId().equals(stationId)) {
									myStation = station;
								}
							}
							if(v != null) {
								apriPopupDettaglioDistributore(myStation, row);
							}
						}
					});

					tlRisultati.addView(row);
					riga++;
				}

				// Six matches the number of columns added to each row above.
				aggiungiTotaliVuoti(rowParams, 6);

			} else {
				aggiungiRigaRisulatiNonTrovati(rowParams, 6);
				aggiungiTotaliVuoti(rowParams, 6);
			}

			tlRisultati.invalidate();

		}

		// Shown even when the table layout is missing, since the flag is set by the search, not by
		// the table.
		if(troppiElementi){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			String messaggio = LabelUtility.getLabel("label_troppi_elementi_ricerca_distributore", this);
			builder.setMessage(messaggio)
					.setCancelable(false)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							dialog.cancel();
						}
					});

			final AlertDialog alert11 = builder.create();
			alert11.show();
			DialogUtil.styleDialog(alert11);
			troppiElementi = false;
		}

	}

}
