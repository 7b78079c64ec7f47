/*
 * Shows the user's stored trips as a table and lets them filter, inspect and delete them. Filters
 * are a date range whose bounds may be time-of-day only, a car profile, start and destination
 * text, a road type and an optional start/end location pair taken from the launching intent.
 * ricaricaListaRisultati queries TripManager and narrows the list in memory.
 * visualizzaListaRisultati then draws one row per trip plus a totals row, using fields shared
 * between the two passes. Tapping a row opens a detail dialog whose buttons delete the trip, show
 * its route, replay it or re-filter on its day, and tapping the totals row opens period
 * statistics.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import it.elredex.sound.SignatureUtil;
import it.elredex.sound.StringTable;
import it.elredex.sound.StringUtil;
import it.elredex.smartcontrol.activity.MyTextView;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.SingleInstanceDialog;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.activity.livemonitor.PercorsiActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.PerformanceMeasureManager;
import it.elredex.smartcontrol.bo.PidRegistratiBO;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.bo.RifornimentiRepository;
import it.elredex.smartcontrol.bo.SosteDistributoriRepository;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.AddressComponents;
import it.elredex.smartcontrol.dao.Rifornimenti;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.entity.ViaggioBase;
import it.elredex.smartcontrol.data.DrivingMode;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.data.SimulatedObdProvider;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.IconUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.UnitDisplayUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Inherits the date-filter fields (tsDataInizio, tsDataFine and the time-only flags), profiloAuto,
 * tlRisultati and the row-styling helpers. This class supplies the trip query and the table
 * rendering on top of them.
 */
public class StoricoViaggiActivity extends StoricoBaseActivity {
	private static final String TAG = "StoricoViaggiActivity";
	
	/**
	 * 
	 * Verifica il deviceId memorizzato nelle preferenze e restituisce m moltiplicato
	 * per il valore ottenuto invocando per riflessione un metodo statico.
	 * 
	 */
	public static int aaaa(int m, Context context){
		// The stored id is compared with a freshly computed one, but the comparison only decides
		// whether to log; the returned value does not depend on it.
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String deviceIdStored = defaultSharedPreferences.getString("deviceId", "");
		
		if( LicenseUtil.computeDeviceId(context).equals(deviceIdStored)){
			Log.i("StoricoViaggiActivity","OK");
		}
		
		Object[] argObjects = new Object[]{};
		Class[] argClasses = new Class[]{};
		// k stays -1 when the reflective lookup or call throws, since the catch is empty; with m =
		// 21 the method then returns -21. The class and method names come from StringTable by
		// index, and the target must be a public static no-argument method returning a Double.
		double k = -1.d;
		try {
			String a = StringTable.getString(5);
			String b = StringTable.getString(37);
			k = (Double) invocaStaticMethod(a, b, argObjects, argClasses);
		} catch (Exception e) {
		}
		// The int cast truncates toward zero, e.g. k = 1.5 and m = 21 give 31.
		return (int) (k * m);
	}
	/**
	 * 
	 * Questo metodo permette di invocare un metodo statico di una classe utilizzando come parametri i tipi specificati nell'array e come parametri, referenziati
	 * per nome.
	 * Ad esempio invocaStaticMethod('x.y.z.NomeClasse','metodo1',[11,12,"ciao"],[Integer.class,Integer.class,String.class]);
	 * 
	 */
	public static Object invocaStaticMethod(String className, String methodName, Object[] argObjects,
			Class[] argClasses) {
		try {
			// Null is passed as the receiver because the target is static, and getMethod finds
			// only public methods whose parameter types exactly match argClasses. Every failure
			// reaches the catch: a missing class or method, or the target's own exception wrapped
			// in InvocationTargetException.
			return Class.forName(className).getMethod(methodName, argClasses).invoke(null, argObjects);
		} catch (Throwable t) {
			// sneakyThrow never returns; writing throw in front only tells the compiler this path
			// ends, so no return statement is needed after the catch.
			throw sneakyThrow(t);
		}
	}

	// rilancia l'eccezione originale senza dichiararla
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original Throwable, checked or not,
		// propagates unchanged. The call site infers T as RuntimeException and needs no throws
		// clause.
		throw (T) thrown;
	}
	
	/**
	 * Free-text start and destination filters; their text goes to TripManager.findTrips in
	 * ricaricaListaRisultati, and resetFiltro empties both.
	 */
	EditText etPartenza;
	EditText etDestinazione;

	/**
	 * Current trip list, replaced by ricaricaListaRisultati and read by visualizzaListaRisultati
	 * and apriPopupTotaliViaggi. A reload must therefore precede a redraw for new filters to show;
	 * its elements are iterated as Viaggio.
	 */
	private List viaggi;

	/**
	 * Mirrors tipologiaStrada in the filter icon: null shows the disabled-filter drawable, and
	 * each of the three road types shows its own drawable.
	 */
	private void aggiornaIconaTilogiaStrada() {
		ImageView imgTipologia = (ImageView) findViewById(ActivityResourceIds.img_tipologia_strada_filtro);
		if (tipologiaStrada == null) {
			imgTipologia.setImageDrawable(getResources().getDrawable(Drawable2.disable_filtro_strada));
		} else if (tipologiaStrada == ViaggioBase.TipologiaStrada.urbana) {
			imgTipologia.setImageDrawable(getResources().getDrawable(Drawable2.strada_urbana));
		} else if (tipologiaStrada == ViaggioBase.TipologiaStrada.extraurbana) {
			imgTipologia.setImageDrawable(getResources().getDrawable(Drawable2.strada_extraurbana));
		} else if (tipologiaStrada == ViaggioBase.TipologiaStrada.autostrada) {
			imgTipologia.setImageDrawable(getResources().getDrawable(Drawable2.autostrada));
		}
	}

	/**
	 * Each location marker is visible only while its location filter is set, and GONE otherwise so
	 * it takes no space in the layout.
	 */
	private void aggiornaIconeLocationFiltro() {
		ImageView imgPartenza = (ImageView) findViewById(ActivityResourceIds.imageViewPartenza);
		imgPartenza.setVisibility(locationInizio != null ? View.VISIBLE : View.GONE);

		ImageView imgArrivo = (ImageView) findViewById(ActivityResourceIds.imageViewArrivo);
		imgArrivo.setVisibility(locationFine != null ? View.VISIBLE : View.GONE);
	}

	/**
	 * Builds the totals row appended after all trip rows, reading totaleKm, tempoTotale and
	 * consumoTotale that visualizzaListaRisultati has just summed, so it must run after that loop.
	 * cellParams is the shared cell layout and is used here only for the consumption button.
	 */
	private void aggiungiTotali(TableRow.LayoutParams cellParams) {

		TableRow tableRow = new TableRow(getApplicationContext());
		tableRow.setBackgroundColor(getResources().getColor(BackGroundColorTable));

		OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a selected car profile there is no reference consumption to compare
				// with, so the tap does nothing.
				if( profiloAuto != null ){
					TripManager tripManager = new TripManager();
					Viaggio aggregatedTripViaggio = tripManager.getAggregatedTrip(profiloAuto);
					
					double consumoMedioAtteso = aggregatedTripViaggio.getConsumoMedioCalcolato();
					AlertDialog.Builder dialogAlert = new AlertDialog.Builder(myActivity);
					// consumoTotale holds litres summed per trip, so this yields km per litre: 300
					// km over 20 litres gives 15.
					double consumoMedio = totaleKm / consumoTotale;
					String messaggio = LabelUtility.getLabel("messaggio_consumo_medio_densita_variabile", myActivity);
					String descrizione = getConsumptionDescription(consumoMedio, consumoMedioAtteso);
					descrizione += " "+messaggio;
					// Both averages pass through the profile's consumption correction before
					// formatting, so the dialog shows them in the display unit rather than raw km
					// per litre.
					String consumoMedioAtteso_formatted = String.format("%.1f", UnitConverter.applyConsumptionCorrection(profiloAuto, consumoMedioAtteso));
					String consumoMedio_formatted = String.format("%.1f", UnitConverter.applyConsumptionCorrection(profiloAuto, consumoMedio));
					String consumoMedioAttesoLabel = LabelUtility.getLabel("label_consumo_medio_atteso", myActivity);
					descrizione +="\nRif. "+consumoMedioAttesoLabel +": "+consumoMedioAtteso_formatted +" "+LabelUtility.getDefaultUnit();
					String consumoMedioLabel = LabelUtility.getLabel("label_consumo_storico", myActivity);
					descrizione +="\n"+consumoMedioLabel +": "+consumoMedio_formatted +" "+LabelUtility.getDefaultUnit();
					dialogAlert.setMessage(descrizione)
							.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
					AlertDialog createDescrizione = dialogAlert.create();
					createDescrizione.show();
				}

			}
		};

		MyTextView tagText;
		tagText = new MyTextView(getApplicationContext());
		tagText.setText(LabelUtility.getLabel("label_totale_viaggi", this));
		tagText = (MyTextView) setAttributeTestoTotali(tagText,
				ActivityResourceIds.editTextLabelColonnaDataOraStorico, 14);
		TableRow.LayoutParams params = new TableRow.LayoutParams();
		// The label spans two columns, covering the date and address cells of trip rows, so the
		// next cells line up under the duration and distance headers.
		params.span = 2;
		params.setMargins(1, 1, 1, 1);
		tableRow.addView(tagText, params);

		String minuti;
		// tempoTotale is in milliseconds; 5,400,000 ms gives 90, and integer division drops the
		// leftover seconds.
		minuti = String.format("%d", (int) (tempoTotale / 1000 / 60));
		tagText = new MyTextView(getApplicationContext());
		tagText.setText(minuti);
		tagText = (MyTextView) setAttributeTestoTotali(tagText,
				ActivityResourceIds.editTextLabelColonnaDurataStorico, 14);
		params = new TableRow.LayoutParams();
		params.span = 1;
		params.setMargins(1, 0, 1, 1);
		params.gravity = Gravity.CENTER;
		tableRow.addView(tagText, params);

		tagText = new MyTextView(getApplicationContext());
		tagText.setText(String.format("%.0f", UnitConverter.kmhToMph(totaleKm)));
		tagText = (MyTextView) setAttributeTestoTotali(tagText,
				ActivityResourceIds.editTextLabelColonnaDistanzaStorico, 14);
		params = new TableRow.LayoutParams();
		params.span = 1;
		params.setMargins(1, 0, 1, 1);
		params.gravity = Gravity.CENTER;
		tableRow.addView(tagText, params);

		ImageButton faccinaButton = new ImageButton(getApplicationContext());
		// The icon compares the period's km per litre with the profile's aggregated trip average
		// via IconUtil; without a profile a blank image fills the cell.
		if( profiloAuto != null ){
			double consumoMedio = totaleKm / consumoTotale;
			TripManager tripManager = new TripManager();
			Viaggio aggregatedTripViaggio = tripManager.getAggregatedTrip(profiloAuto);
			double consumoMedioAtteso = aggregatedTripViaggio.getConsumoMedioCalcolato();
			faccinaButton.setImageResource(IconUtil.getConsumptionIcon(consumoMedio, consumoMedioAtteso));
		} else {
			faccinaButton.setImageResource(Drawable2.blank_24_24);
		}
		faccinaButton = (ImageButton) setAttributeButtonRisultati(faccinaButton,
				ActivityResourceIds.editTextLabelColonnaConsumoStorico, -1);
		
		// A tap on the smiley opens the consumption comparison alert; a tap on the rest of the
		// totals row opens the totals popup.
		faccinaButton.setOnClickListener(clickListener);

		tableRow.addView(faccinaButton, cellParams);

		tagText = new MyTextView(getApplicationContext());
		tagText.setText("");
		tagText = (MyTextView) setAttributeTestoTotali(tagText,
				ActivityResourceIds.editTextLabelColonnaProfiloViaggio, 14);
		params = new TableRow.LayoutParams();
		// Spans the two trailing columns, leaving the profile column empty in the totals row.
		params.span = 2;
		params.setMargins(1, 0, 1, 1);
		tableRow.addView(tagText, params);

		// The tag -1 marks the totals row, while trip rows carry their trip id as tag.
		tableRow.setTag(new Long(-1));
		tableRow.setLongClickable(true);
		tableRow.setOnClickListener(new TripTotalsClickListener(this));
		tlRisultati.addView(tableRow);
		
		// The driving-style column is optional; when its header is visible an extra blank cell is
		// appended so the totals row also covers it. The row is already in tlRisultati at this
		// point, so the cell is added to a displayed row, and tag and listener are set again with
		// the same values.
		MyTextView colonnaStileDiGuidTag = (MyTextView) findViewById(ActivityResourceIds.editTextLabelColonnaStileDiGuidaStorico);
		
		if( colonnaStileDiGuidTag != null && colonnaStileDiGuidTag.getVisibility() != View.GONE ){
			tagText = new MyTextView(getApplicationContext());
			tagText.setText("");
			tagText = (MyTextView) setAttributeTestoTotali(tagText,
					ActivityResourceIds.editTextLabelColonnaStileDiGuidaStorico, 14);
			params = new TableRow.LayoutParams();
			params.span = 2;
			params.setMargins(1, 0, 1, 1);
			tableRow.addView(tagText, params);

			tableRow.setTag(new Long(-1));
			tableRow.setLongClickable(true);
			tableRow.setOnClickListener(new TripTotalsClickListener(this));
		}

	}

	/**
	 * Asks before deleting a trip; the framework's "no" text is on the positive button and "yes"
	 * on the negative one, so only the negative callback deletes. After deletion the list is
	 * reloaded and redrawn, then the detail dialog closes. setCancelable(false) keeps the back key
	 * from dismissing the question.
	 */
	final void apriConfermaCancellazioneDialog(final Viaggio viaggio, final Dialog dettaglioDialog) {

		try {

			String messaggio = LabelUtility.getLabel("label_conferma_cancellazione_dati_viaggio", this);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(messaggio).setCancelable(false)
					.setPositiveButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancellaDatiViaggio(viaggio);
							ricaricaListaRisultati();
							visualizzaListaRisultati();
							dettaglioDialog.dismiss();
						}
					});

			AlertDialog alert = alertDialogBuilder.create();
			alert.show();
			DialogUtil.styleDialog(alert);

		} catch (Exception e) {
			Log.d(TAG, "durante la chiusura della dialog si è verificato l'errore:" + e.getMessage());
		}
	}

	/**
	 * Picks the locality, else the third-level administrative area, else an empty string, then
	 * truncates it. With a limit of 15, a 20-character name becomes its first 15 characters plus
	 * "...", 18 in all, while a name of exactly 15 is kept whole.
	 */
	private String getDescrizioneIndirizzo(AddressComponents addressComponentsFineViaggio, int maxIndirizzoLenghth) {

		String indirizzo = "";
		if (addressComponentsFineViaggio.getLocality() != null) {
			indirizzo = addressComponentsFineViaggio.getLocality();
		} else if (addressComponentsFineViaggio.getAdministrativeAreaLevel3() != null) {
			indirizzo = addressComponentsFineViaggio.getAdministrativeAreaLevel3();
		}
		if (indirizzo.length() > maxIndirizzoLenghth) {
			indirizzo = indirizzo.substring(0, maxIndirizzoLenghth) + "...";
		}
		return indirizzo;
	}

	/**
	 * On confirmation, narrows the date filter to the calendar day on which the trip started and
	 * reloads the table. Clearing both time-only flags makes the query use the full dates.
	 */
	final void goToVisualizzaAltriViaggi(final Viaggio viaggio, final Dialog dettaglioDialog) {
		try {
			String messaggio = LabelUtility.getLabel("label_conferma_ricerca_viaggi_simili", this);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(messaggio).setCancelable(false)
					.setPositiveButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Midnight is reached through HOUR and AM_PM rather than HOUR_OF_DAY,
							// and hour 0 AM resolves to 00:00. A trip started at 14:37 thus gives
							// bounds from 00:00:00.000 to 23:59:59.000 of that day.
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(viaggio.getTsInizioViaggio().getTime());
							cal.set(Calendar.MINUTE, 0);
							cal.set(Calendar.AM_PM, Calendar.AM);
							cal.set(Calendar.HOUR, 0);
							cal.set(Calendar.SECOND, 0);
							cal.set(Calendar.MILLISECOND, 0);
							java.util.Date inizioGiorno = new java.util.Date();
							inizioGiorno.setTime(cal.getTimeInMillis());

							cal.setTimeInMillis(viaggio.getTsInizioViaggio().getTime());
							cal.set(Calendar.HOUR_OF_DAY, 23);
							cal.set(Calendar.MINUTE, 59);
							cal.set(Calendar.SECOND, 59);
							cal.set(Calendar.MILLISECOND, 0);
							java.util.Date fineGiorno = new java.util.Date();
							fineGiorno.setTime(cal.getTimeInMillis());

							// The confirmation and the detail dialog are both closed before the
							// filter changes and the table is rebuilt.
							dialog.cancel();
							dettaglioDialog.dismiss();

							setDataInizio(inizioGiorno);
							setDataFine(fineGiorno);
							{
								setFiltroInizioSoloSoloOra(false);
								setFiltroFineSoloSoloOra(false);
								// The visible date fields are refreshed from the new bounds so the
								// filter bar matches what ricaricaListaRisultati will query.
								valoreDataOraIniziale.setText(LabelUtility.formatDateTime(getDataInizio()));
								valoreDataOraFinale.setText(LabelUtility.formatDateTime(getDataFine()));
								ricaricaListaRisultati();
								visualizzaListaRisultati();
							}
						}
					});

			AlertDialog alert = alertDialogBuilder.create();
			alert.show();
			DialogUtil.styleDialog(alert);
		} catch (Exception e) {
			Log.e(TAG, "goToVisualizzaAltriViaggi: si è verificato l'errore " + e.getMessage(), e);
		}
	}

	/**
	 * Works like goToVisualizzaAltriViaggi, but the day comes from the trip's end timestamp, so a
	 * trip ending after midnight selects the following day.
	 */
	final void goToVisualizzaAltriViaggiRitorno(final Viaggio viaggio, final Dialog dettaglioDialog) {
		try {
			String messaggio = LabelUtility.getLabel("label_conferma_ricerca_viaggi_simili_ritorno", this);

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setMessage(messaggio).setCancelable(false)
					.setPositiveButton(android.R.string.no, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					}).setNegativeButton(android.R.string.yes, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Calendar cal = Calendar.getInstance();
							cal.setTimeInMillis(viaggio.getTsFineViaggio().getTime());
							cal.set(Calendar.MINUTE, 0);
							cal.set(Calendar.AM_PM, Calendar.AM);
							cal.set(Calendar.HOUR, 0);
							cal.set(Calendar.SECOND, 0);
							cal.set(Calendar.MILLISECOND, 0);
							java.util.Date inizioGiorno = new java.util.Date();
							inizioGiorno.setTime(cal.getTimeInMillis());

							cal.setTimeInMillis(viaggio.getTsFineViaggio().getTime());
							cal.set(Calendar.HOUR_OF_DAY, 23);
							cal.set(Calendar.MINUTE, 59);
							cal.set(Calendar.SECOND, 59);
							cal.set(Calendar.MILLISECOND, 0);
							java.util.Date fineGiorno = new java.util.Date();
							fineGiorno.setTime(cal.getTimeInMillis());

							dialog.cancel();
							dettaglioDialog.dismiss();

							setDataInizio(inizioGiorno);
							setDataFine(fineGiorno);
							{
								setFiltroInizioSoloSoloOra(false);
								setFiltroFineSoloSoloOra(false);
								valoreDataOraIniziale.setText(LabelUtility.formatDateTime(getDataInizio()));
								valoreDataOraFinale.setText(LabelUtility.formatDateTime(getDataFine()));
								ricaricaListaRisultati();
								visualizzaListaRisultati();
							}
						}
					});

			AlertDialog alert = alertDialogBuilder.create();
			alert.show();
			DialogUtil.styleDialog(alert);
		} catch (Exception e) {
			Log.e(TAG, "goToVisualizzaAltriViaggiRitorno: si è verificato l'errore " + e.getMessage(), e);
		}
	}

	/**
	 * Opens the route screen for a trip, passing the id as the idViaggio extra with request code
	 * 0.
	 */
	final void goToVisualizzaPercorso(Long id) {

		Intent nextScreen = new Intent(this, PercorsiActivity.class);
		nextScreen.putExtra("idViaggio", id);
		startActivityForResult(nextScreen, 0);
	}

	/**
	 * Attaches a tap that shows the address above the coordinates at five decimals, e.g.
	 * "45.12346, 9.87654". Boxing the primitive arguments always gives non-null Doubles, so the
	 * inner check always passes; callers test for missing coordinates before calling, and
	 * idImmagine is not read.
	 */
	private void linkDettaglioMappa(ImageView imgMappa, final String indirizzo, double latitudine, double longitudine,
			final int idImmagine) {
		final Double lat = latitudine;
		final Double lng = longitudine;
		if (lat != null && lng != null) {
			imgMappa.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myActivity);
					alertDialogBuilder.setMessage(indirizzo + "\n" + String.format("%.5f, %.5f", lat, lng))
							.setCancelable(true);
					AlertDialog alert = alertDialogBuilder.create();
					alert.show();
					DialogUtil.styleDialog(alert);
				}
			});
		}
	}

	/**
	 * Road-type filter, where null means none. The picker in onCreate sets it, resetFiltro clears
	 * it, and ricaricaListaRisultati passes it to findTrips.
	 */
	ViaggioBase.TipologiaStrada tipologiaStrada = null;

	/**
	 * Gives anonymous listeners a reference to the activity, since this inside them refers to the
	 * listener.
	 */
	final Activity myActivity = this;

	/**
	 * Builds and shows the detail dialog for one trip. It fills dates, addresses, distance,
	 * road-type shares, speed, consumption, cost, start-and-stop data and driving style, then
	 * wires the action buttons. Any exception is logged and may leave the dialog unshown. tableRow
	 * is the tapped list row, whose long-click flag is restored on dismiss.
	 */
	protected void apriPopupDettaglioViaggio(final Viaggio viaggio, TableRow tableRow) {
		try {

			((SmartControlApplication) getApplication()).sendScreenView("DettaglioViaggioDialog");

			final Dialog dettaglioDialog = new DettaglioViaggioDialog(this, this, viaggio);
			dettaglioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dettaglioDialog.setContentView(Layout.dettaglio_viaggio_dialog);

			Button buttonSimula = (Button) dettaglioDialog.findViewById(ActivityResourceIds.dialogDettaglioViaggioButtonSimula);
			// The simulate button becomes visible only when SignatureUtil has accepted the
			// signature; its listener is attached further down in either case.
			if (buttonSimula != null && SignatureUtil.signatureAccepted == true) {
				buttonSimula.setVisibility(View.VISIBLE);
			}

			if (viaggio.getTsInizioViaggio() != null) {
				((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioDataOraInizioViaggio)).setText(LabelUtility.formatDateTime(viaggio.getTsInizioViaggio()));
			}
			if (viaggio.getAddressComponentsInizioViaggio() != null) {
				((MyTextView) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioIndirizzoPartenzaViaggio))
						.setText(viaggio.getIndirizzoInizioViaggio());
			}
			ImageView imgMappaPartenza = ((ImageView) dettaglioDialog.findViewById(ActivityResourceIds.img_mappa_partenza));
			// Without both start coordinates the map icon is made INVISIBLE rather than GONE, so
			// it keeps its place in the layout.
			if (viaggio.getLatInizioViaggio() != null && viaggio.getLongInizioViaggio() != null) {
				linkDettaglioMappa(imgMappaPartenza, viaggio.getIndirizzoInizioViaggio(), viaggio.getLatInizioViaggio(), viaggio.getLongInizioViaggio(), ActivityResourceIds.img_mappa_partenza);
			} else {
				imgMappaPartenza.setVisibility(View.INVISIBLE);
			}
			ImageView imgMappaArrivo = ((ImageView) dettaglioDialog.findViewById(ActivityResourceIds.img_mappa_arrivo));
			if (viaggio.getLatFineViaggio() != null && viaggio.getLongFineViaggio() != null) {
				linkDettaglioMappa(imgMappaArrivo, viaggio.getIndirizzoFineViaggio(), viaggio.getLatFineViaggio(), viaggio.getLongFineViaggio(), ActivityResourceIds.img_mappa_arrivo);
			} else {
				imgMappaArrivo.setVisibility(View.INVISIBLE);
			}

			// End date and elapsed time are shown only for trips that have an end timestamp.
			if (viaggio.getTsFineViaggio() != null) {
				((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioDataOraFineViaggio)).setText(LabelUtility.formatDateTime(viaggio.getTsFineViaggio()));
				((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioDurataViaggio)).setText(LabelUtility.formatElapsed(
						viaggio.getTsInizioViaggio(), viaggio.getTsFineViaggio()));
			}

			Double tempoVeicoloFermo = viaggio.getTempoVeicoloFermo();
			if (tempoVeicoloFermo != null) {
				// tempoVeicoloFermo is in seconds: 125 gives minutes 2 and seconds 5, shown as
				// "02m:05s".
				int secondi = (int) (tempoVeicoloFermo % 60);
				int minuti = (int) (tempoVeicoloFermo / 60);

				String durataFermata = String.format(String.format("%02dm:%02ds  ", minuti, secondi));

				((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioDurataFermataViaggio)).setText(durataFermata);
			}

			if (viaggio.getAddressComponentsFineViaggio() != null) {
				((MyTextView) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioIndirizzoArrivoViaggio)).setText(viaggio
						.getIndirizzoFineViaggio());
			}
			if (viaggio.getKmPercorsiTotali() != null) {
				((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioSpazioPercorsoViaggio)).setText(String.format(
						"%.1f",
						it.elredex.smartcontrol.utility.UnitConverter.kmhToMph(viaggio
								.getKmPercorsiTotali()))
						+ " "
						+ LabelUtility.getDistanceUnit(getApplicationContext()));

				if (viaggio.getKmPercorsiAutostrada() != null) {
					// Each share is taken of the trip's total distance, e.g. 30 km of motorway out
					// of 120 km gives 25 %. A share is shown only when its km value exists.
					double percentuale = 100 * (viaggio.getKmPercorsiAutostrada() / viaggio.getKmPercorsiTotali());
					((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioPercAutostradaViaggio))
							.setText(String.format("%.0f", percentuale) + " " + LabelUtility.getPercentSymbol());
				}

				if (viaggio.getKmPercorsiExtraurbano() != null) {
					double percentuale = 100 * (viaggio.getKmPercorsiExtraurbano() / viaggio.getKmPercorsiTotali());
					((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioPercExtraurbanoViaggio))
							.setText(String.format("%.0f", percentuale) + " " + LabelUtility.getPercentSymbol());
				}

				if (viaggio.getKmPercorsiUrbano() != null) {
					double percentuale = 100 * (viaggio.getKmPercorsiUrbano() / viaggio.getKmPercorsiTotali());
					((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioPercUrbanoViaggio))
							.setText(String.format("%.0f", percentuale) + " " + LabelUtility.getPercentSymbol());
				}
			}

			if (viaggio.getTsInizioViaggio() != null && viaggio.getTsFineViaggio() != null) {
				if (viaggio.getKmPercorsiTotali() != null) {
					// Milliseconds are turned into hours: 5,400,000 ms is 1.5 h, so 90 km gives 60
					// per hour before the unit conversion.
					double durataOre = (((viaggio.getTsFineViaggio().getTime()) - (viaggio.getTsInizioViaggio().getTime())) / 1000.d) / 3600.d;
					double kmPerOra = viaggio.getKmPercorsiTotali() / durataOre;
					((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioVelocitaMedia)).setText(String.format("%.1f",
							UnitConverter.kmToMiles(kmPerOra))
							+ " " + LabelUtility.getSpeedUnit());
				}
			}

			// A missing or zero trip average falls back to the profile's expected consumption, so
			// the field and the consumption icon below still get a value.
			Double consumoMedioCalcolato = viaggio.getConsumoMedioCalcolato();
			if (consumoMedioCalcolato == null || consumoMedioCalcolato == 0) {
				consumoMedioCalcolato = viaggio.getProfiloAuto().getConsumoMedioAtteso();
			}
			
			if( consumoMedioCalcolato != null && consumoMedioCalcolato != 0 ){
				((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoMedioViaggio)).setText(String.format("%.1f",
						UnitConverter.applyConsumptionCorrection(viaggio.getProfiloAuto(), consumoMedioCalcolato))
						+ " " + LabelUtility.getDefaultUnit());

				// Per-road-type consumption is shown only for trips not flagged GPS-only, and each
				// figure only when it is above zero.
				if (viaggio.getSoloGPS() == null || viaggio.getSoloGPS() == false) {

					if (viaggio.getConsumoKmPercorsiAutostrada() != null && viaggio.getConsumoKmPercorsiAutostrada() > 0) {
						((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoMedioAutostradaViaggio))
								.setText(String.format("%.1f", UnitConverter.applyConsumptionCorrection(viaggio.getProfiloAuto(), viaggio.getConsumoKmPercorsiAutostrada()))
										+ " "
									+ LabelUtility.getDefaultUnit());
					}

					if (viaggio.getConsumoKmPercorsiExtraurbano() != null && viaggio.getConsumoKmPercorsiExtraurbano() > 0) {
						((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoMedioExtraurbanoViaggio))
								.setText(String.format("%.1f", UnitConverter.applyConsumptionCorrection(viaggio.getProfiloAuto(),
										viaggio.getConsumoKmPercorsiExtraurbano()))
										+ " "
										+ LabelUtility.getDefaultUnit());
					}

					if (viaggio.getConsumoKmPercorsiUrbano() != null && viaggio.getConsumoKmPercorsiUrbano() > 0) {
						((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoMedioUrbanoViaggio))
								.setText(String.format("%.1f",
										UnitConverter.applyConsumptionCorrection(viaggio.getProfiloAuto(), viaggio.getConsumoKmPercorsiUrbano()))
										+ " "
										+ LabelUtility.getDefaultUnit());
					}

				}
				// The TripManager cost is scaled by the profile's correction divisor when both
				// exist; a null cost leaves the cost field untouched.
				TripManager tripManager = new TripManager();
				Double tripCost = tripManager.getTripCost(viaggio);
				
				Double consumptionCorrectionDivisor = UnitConverter.getConsumptionCorrectionDivisor(viaggio.getProfiloAuto());
				if( consumptionCorrectionDivisor != null && tripCost != null ){
					tripCost *= consumptionCorrectionDivisor;					
				}
				
				if (tripCost != null) {
					((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioCostoViaggio)).setText(String.format("%.2f "
							+ LabelUtility.getCurrencySymbol(), tripCost));
				}
				
				// Start-and-stop time counts only when it is positive and not above the total
				// stopped time: 90 s with 125 s stopped is shown, while 200 s is not.
				Boolean startAndStop = viaggio.getProfiloAuto().getStartAndStop();
				if( startAndStop != null && startAndStop ){
					Double tempoStartAndStop = viaggio.getTempoStartAndStop();
					if( tempoStartAndStop != null ){
						long tempoStartAndStop_ = (long) tempoStartAndStop.doubleValue();
						if( tempoStartAndStop_ > 0 && tempoVeicoloFermo != null && tempoStartAndStop_ <= tempoVeicoloFermo.longValue() ){
							int secondi = (int) (tempoStartAndStop_ % 60);
							int minuti = (int) (tempoStartAndStop_ / 60);
							
							// The fuel estimated for the engine-off time is priced with the
							// refuelling the repository finds for this profile at the trip's start
							// date; without one, the cost shows " -- ".
							double fuelUsed = tripManager.estimateFuelUsed(viaggio,tempoStartAndStop_);
							String fuelLabel = String.format("%.3f", UnitConverter.litresToGallons(fuelUsed))+" "+UnitConverter.getVolumeUnit();
							
							String consumoLabel = " -- ";
							RifornimentiRepository rifornimentiRepository = new RifornimentiRepository();
							Rifornimenti rifornimento = rifornimentiRepository.findByProfileAndDate(viaggio.getProfiloAuto(), viaggio.getTsInizioViaggio());
							if( rifornimento != null && rifornimento.getPrezzoCarburante() != null ){
								Double prezzoCarburante = rifornimento.getPrezzoCarburante();
								double consumo = UnitConverter.litresToGallons(fuelUsed) * prezzoCarburante;
								consumoLabel = String.format("%.2f"+LabelUtility.getCurrencySymbol(), consumo);				
							}

							String elapsedLabel = String.format(String.format("%02dm:%02ds  "+fuelLabel+"  "+consumoLabel, minuti, secondi));
							
							EditText dettaglioStartAndStop = (EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioStartAndStop);
							dettaglioStartAndStop.setText(elapsedLabel);
						}
					}
				}

			}

			// GPS-only trips swap the type icon for the GPS drawable and show the
			// label_dati_solo_gps text.
			if (viaggio.getSoloGPS() != null && viaggio.getSoloGPS() ) {
				ImageView typeImg = (ImageView) dettaglioDialog.findViewById(ActivityResourceIds.img_tipologia_viaggio);
				if (typeImg != null) {
					typeImg.setImageResource(Drawable2.ic_gps_32);
				}

				MyTextView typeText = (MyTextView) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioTipologiaViaggio);
				if (typeText != null) {
					typeText.setText(LabelUtility.getLabel("label_dati_solo_gps", this));
				}
			}

			ImageView imgViewCancella = (ImageView) dettaglioDialog.findViewById(ActivityResourceIds.dialogDettaglioViaggioButtonCancella);
			imgViewCancella.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					apriConfermaCancellazioneDialog(viaggio, dettaglioDialog);
				}
			});

			{
				ImageButton faccinaButton = (ImageButton) dettaglioDialog.findViewById(ActivityResourceIds.im_button_faccina_consumo);
				if( faccinaButton != null ){
					// The icon compares this trip's average with the aggregate of the profile
					// selected in the filter, not the trip's own profile. With no filter profile
					// the icon is blank.
					Double consumoMedioFiltro = profiloAuto != null ? new TripManager().getAggregatedTrip(profiloAuto).getConsumoMedioCalcolato() : null;
					if( consumoMedioFiltro != null ){
						faccinaButton.setImageResource(IconUtil.getConsumptionIcon(consumoMedioCalcolato, consumoMedioFiltro.doubleValue()));
					} else {
						faccinaButton.setImageResource(Drawable2.blank_24_24);
					}
					faccinaButton.setOnClickListener(new OnClickListener() {


						@Override
						public void onClick(View v) {
							
							String label_consumo_anomalo = LabelUtility.getLabel("label_consumo_anomalo", myActivity);

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myActivity);
							alertDialogBuilder.setMessage(label_consumo_anomalo).setCancelable(false)
									.setPositiveButton(android.R.string.no, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

							AlertDialog alert = alertDialogBuilder.create();
							alert.show();
							DialogUtil.styleDialog(alert);

						}
					});
				}
			}
			{
				// Driving-style badge: an expected km per litre is built from this trip's road mix
				// and its profile's per-type averages, and the trip's actual average is then
				// compared with it.
				ImageButton stileDiGuidaButton = (ImageButton) dettaglioDialog.findViewById(ActivityResourceIds.im_button_stile_di_guida);
				if( stileDiGuidaButton != null ){
					TripManager tripManager_ = new TripManager();
					Viaggio aggregatedTripViaggio = tripManager_.getAggregatedTrip(viaggio.getProfiloAuto());
					
					// i confronti di un valore con se stesso escludono i NaN
					double consumoMedioAtteso = 0;
					// Example: urban 12 at 50 %, extra-urban 18 at 30 % and motorway 16 at 20 %
					// give 6 + 5.4 + 3.2 = 14.6 km/l expected. A road type with missing values
					// adds nothing to the sum.
					if( aggregatedTripViaggio.getConsumoKmPercorsiUrbano() != null && aggregatedTripViaggio.getConsumoKmPercorsiUrbano().doubleValue() == aggregatedTripViaggio.getConsumoKmPercorsiUrbano().doubleValue() ){
						if( viaggio.getKmPercorsiUrbano() != null && viaggio.getKmPercorsiUrbano().doubleValue() == viaggio.getKmPercorsiUrbano().doubleValue() ){
							consumoMedioAtteso += aggregatedTripViaggio.getConsumoKmPercorsiUrbano() * viaggio.getPercentualePercorsoUrbano() / 100.d;
						}												
					}
					
					if( aggregatedTripViaggio.getConsumoKmPercorsiExtraurbano() != null && aggregatedTripViaggio.getConsumoKmPercorsiExtraurbano().doubleValue() == aggregatedTripViaggio.getConsumoKmPercorsiExtraurbano().doubleValue() ){
						if( viaggio.getKmPercorsiExtraurbano() != null && viaggio.getKmPercorsiExtraurbano().doubleValue() == viaggio.getKmPercorsiExtraurbano().doubleValue() ){
							consumoMedioAtteso += aggregatedTripViaggio.getConsumoKmPercorsiExtraurbano() * viaggio.getPercentualePercorsoExtraurbano() / 100.d;
						}												
					}
					
					if( aggregatedTripViaggio.getConsumoKmPercorsiAutostrada() != null && aggregatedTripViaggio.getConsumoKmPercorsiAutostrada().doubleValue() == aggregatedTripViaggio.getConsumoKmPercorsiAutostrada().doubleValue() ){
						if( viaggio.getKmPercorsiAutostrada() != null && viaggio.getKmPercorsiAutostrada().doubleValue() == viaggio.getKmPercorsiAutostrada().doubleValue() ){
							consumoMedioAtteso += aggregatedTripViaggio.getConsumoKmPercorsiAutostrada() * viaggio.getPercentualePercorsoAutostrada() / 100.d;
						}												
					}
					
					Double consumoMedioCalcolatoForStile = viaggio.getConsumoMedioCalcolato();
					DrivingMode drivingMode = null;
					if( consumoMedioCalcolatoForStile != null ){
						// More than 12.5 % above expected is Eco, more than 10 % below is
						// Sportivo, otherwise Normale. With 14.6 expected, 17 gives +2.4 > 1.825
						// (Eco) and 13 gives −1.6 < −1.46 (Sportivo). Without a trip average
						// drivingMode stays null and no style icon is set.
						double diff = consumoMedioCalcolatoForStile - consumoMedioAtteso;
						double x = consumoMedioAtteso * 0.1;
						if( diff > (consumoMedioAtteso * 0.125) ){
							drivingMode = DrivingMode.Eco;
						} else if( (diff) < -x ){
							drivingMode = DrivingMode.Sportivo;													
						} else {
							drivingMode = DrivingMode.Normale;
						}
					}
					
					String savingDescription = "";
					
					double deltaKm = 0;
					if( consumoMedioCalcolatoForStile != null && viaggio.getKmPercorsiTotali() != null ){
						// The difference in litres over the trip distance: 100 km at 14.6 and at
						// 17 km/l need 6.85 and 5.88 litres, a delta of 0.97. Without an actual
						// average the value stays 0.
						deltaKm = Math.abs( (viaggio.getKmPercorsiTotali()/consumoMedioAtteso) - (viaggio.getKmPercorsiTotali()/consumoMedioCalcolatoForStile) );
					}
					
					Double consumptionCorrectionDivisor = UnitConverter.getConsumptionCorrectionDivisor(viaggio.getProfiloAuto());
					if( consumptionCorrectionDivisor != null ){
						deltaKm *= consumptionCorrectionDivisor;					
					}
					
					String vantaggio = String.format("%.2fl", deltaKm);

					RifornimentiRepository  rifornimentiRepository = new RifornimentiRepository();
					Rifornimenti rifornimento = rifornimentiRepository.findByProfileAndDate(viaggio.getProfiloAuto(), viaggio.getTsInizioViaggio());
					if( rifornimento != null ){
						Double prezzoCarburante = rifornimento.getPrezzoCarburante();
						if( prezzoCarburante != null ){
							// The litre delta is priced with the refuelling found for the trip's
							// start date; without a refuelling or a price, the money text stays
							// empty.
							double d = deltaKm*prezzoCarburante;
							savingDescription = String.format("%.2f", d)+LabelUtility.getCurrencySymbol();					
						}				
					}
					
					if( DrivingMode.Normale.equals(drivingMode) ){						
						stileDiGuidaButton.setImageDrawable(getResources().getDrawable(Drawable2.modalita_regular));
					} else if( DrivingMode.Eco.equals(drivingMode) ){
						// Eco and Sportivo show the same litre and money figures, prefixed as a
						// saving or as a waste; Normale shows only its icon.
						String prefix = LabelUtility.getLabel("label_risparmio", this)+" ";
						((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoDescrizioneStileDiGuida)).setText(prefix+vantaggio+" - "+savingDescription);
						stileDiGuidaButton.setImageDrawable(getResources().getDrawable(Drawable2.modalita_eco));
					} else if( DrivingMode.Sportivo.equals(drivingMode) ){
						String prefix = LabelUtility.getLabel("label_spreco", this)+" ";
						((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoDescrizioneStileDiGuida)).setText(prefix+vantaggio+" - "+savingDescription);
						stileDiGuidaButton.setImageDrawable(getResources().getDrawable(Drawable2.modalita_sportiva));
					} 
					stileDiGuidaButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
										
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myActivity);
							// The tap shows the base class's consumption description, called with
							// no values.
							alertDialogBuilder.setMessage(getConsumptionDescription(null,null)).setCancelable(false)
									.setPositiveButton(android.R.string.no, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

							AlertDialog alert = alertDialogBuilder.create();
							alert.show();
							DialogUtil.styleDialog(alert);
							
						}
					});
				}
			}

			// When the profile has no start-and-stop, its row is hidden and tableRow now points to
			// that row. The dismiss listener below therefore re-enables long click on it instead
			// of on the list row.
			if( viaggio.getProfiloAuto().getStartAndStop() == null || ! viaggio.getProfiloAuto().getStartAndStop() ){
				TableRow tableRow_ = (TableRow) dettaglioDialog.findViewById(ActivityResourceIds.tableRowStartAndStop);
				tableRow_.setVisibility(View.GONE);
				tableRow = tableRow_;
			}
			
			// All three road-type icons share this one listener, which shows the road-type legend.
			OnClickListener clickListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myActivity);
					alertDialogBuilder.setMessage(LabelUtility.getLabel("label_legenda_consumo_con_tipo_strada", myActivity)).setCancelable(true);
					AlertDialog alert = alertDialogBuilder.create();
					alert.show();
					DialogUtil.styleDialog(alert);
				}
			};
			ImageView stradaUrbanoImageButton = (ImageView) dettaglioDialog.findViewById(ActivityResourceIds.img_tipo_strada_urbano);
			if( stradaUrbanoImageButton != null ){
				stradaUrbanoImageButton.setOnClickListener(clickListener);
			}
			
			ImageView stradaExtraurbanoImageButton = (ImageView) dettaglioDialog.findViewById(ActivityResourceIds.img_tipo_strada_extraurbano);
			if( stradaExtraurbanoImageButton != null ){
				stradaExtraurbanoImageButton.setOnClickListener(clickListener);				
			}
			
			ImageView stradaAutostradaImageButton = (ImageView) dettaglioDialog.findViewById(ActivityResourceIds.img_tipo_strada_autostrada);
			if( stradaAutostradaImageButton != null ){
				stradaAutostradaImageButton.setOnClickListener(clickListener);
			}
			
			// The confirm control may be a Button or an ImageView in the layout. Each block casts
			// to one of the two types, and the cast that does not match throws ClassCastException,
			// which its empty catch absorbs.
			try {
				Button okButton = (Button) dettaglioDialog.findViewById(ActivityResourceIds.dialogDettaglioPeriodoButtonConferma);
				okButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dettaglioDialog.dismiss();
					}
				});
			} catch (Exception e) {
			}

			try {
				ImageView okButton = (ImageView) dettaglioDialog.findViewById(ActivityResourceIds.dialogDettaglioPeriodoButtonConferma);
				okButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dettaglioDialog.dismiss();
					}
				});
			} catch (Exception e) {
			}
						
			{

				// The two tab buttons switch between the second and third data tables, turning the
				// pressed button dark grey and the other white.
				final Button page1Button = (Button) dettaglioDialog.findViewById(ActivityResourceIds.dettaglioViaggioPage1Button);
				final Button page2Button = (Button) dettaglioDialog.findViewById(ActivityResourceIds.dettaglioViaggioPage2Button);

				page1Button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						page2Button.setBackgroundResource(android.R.color.white);						
						page1Button.setBackgroundResource(android.R.color.darker_gray);
						
						dettaglioDialog.findViewById(ActivityResourceIds.idDataDettaglioTable3).setVisibility(View.GONE);
						dettaglioDialog.findViewById(ActivityResourceIds.idDataDettaglioTable2).setVisibility(View.VISIBLE);

					}
				});
				page2Button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						page1Button.setBackgroundResource(android.R.color.white);
						page2Button.setBackgroundResource(android.R.color.darker_gray);
						
						dettaglioDialog.findViewById(ActivityResourceIds.idDataDettaglioTable2).setVisibility(View.GONE);
						dettaglioDialog.findViewById(ActivityResourceIds.idDataDettaglioTable3).setVisibility(View.VISIBLE);

					}
				});
			}

			Button simulaButton = (Button) dettaglioDialog.findViewById(ActivityResourceIds.dialogDettaglioViaggioButtonSimula);
			final Long viaggioId = viaggio.getId();
			simulaButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goToVisualizzaSimula(viaggioId);
				}
			});

			ImageView percorsoButton = (ImageView) dettaglioDialog.findViewById(ActivityResourceIds.dialogDettaglioViaggioButtonPercorso);
			// The route button is hidden when the OBD device reports a calibration id, and again
			// below when every coordinate is missing or zero.
			if( ObdDeviceManager.getDevice().getCalibrationId() != null ){
				percorsoButton.setVisibility(View.INVISIBLE);
			}
			
			if( viaggio != null ){
				new PidRegistratiBO();
				// A coordinate counts only when it is non-null and not 0, so a trip stored with
				// 0,0 at both ends offers no route.
				boolean esciste = (viaggio.getLongInizioViaggio() != null && (viaggio.getLongInizioViaggio() != 0d)) || (viaggio.getLatInizioViaggio() != null && (viaggio.getLatInizioViaggio() != 0d));
				esciste = esciste || (viaggio.getLongFineViaggio() != null && (viaggio.getLongFineViaggio() != 0d)) || (viaggio.getLatFineViaggio() != null && (viaggio.getLatFineViaggio() != 0d));
				if( !esciste ){
					percorsoButton.setVisibility(View.INVISIBLE);
				}
				
			}

			percorsoButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goToVisualizzaPercorso(viaggioId);
				}
			});
			ImageView altriViaggiButton = (ImageView) dettaglioDialog.findViewById(ActivityResourceIds.dialogDettaglioViaggioButtonAltriViaggi);
			// The similar-trip buttons are hidden only when all four coordinates are null; zero
			// values keep them visible.
			if( viaggio.getLatFineViaggio() == null && viaggio.getLongFineViaggio() == null && viaggio.getLatInizioViaggio() == null && viaggio.getLongInizioViaggio() == null ){
				altriViaggiButton.setVisibility(View.INVISIBLE);
			}
			
			altriViaggiButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goToVisualizzaAltriViaggi(viaggio, dettaglioDialog);
				}
			});

			ImageView altriViaggiRitornoButton = (ImageView) dettaglioDialog
					.findViewById(ActivityResourceIds.dialogDettaglioViaggioButtonAltriViaggiRitorno);
			if( viaggio.getLatFineViaggio() == null && viaggio.getLongFineViaggio() == null && viaggio.getLatInizioViaggio() == null && viaggio.getLongInizioViaggio() == null ){
				altriViaggiRitornoButton.setVisibility(View.INVISIBLE);
			}
		
			altriViaggiRitornoButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					goToVisualizzaAltriViaggiRitorno(viaggio, dettaglioDialog);
				}
			});

			dettaglioDialog.show();

			// Copied into a final local so the dismiss listener can capture it.
			final TableRow rigaSelezionata = tableRow;
			dettaglioDialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					rigaSelezionata.setLongClickable(true);
				}
			});

		} catch (Exception e) {
			Log.e(TAG, "si è verificato l'errore " + e.getMessage(), e);
		}
	}

	/**
	 * Computes statistics over every trip in viaggi and shows them in a dialog. They cover total
	 * and mean duration, distance, road-type shares, average speed, overall and per-road-type km
	 * per litre, total and mean cost, start-and-stop time with fuel and cost, and stopped time. An
	 * error in one trip skips the rest of that trip's sums; any other exception leaves the dialog
	 * unshown.
	 */
	protected void apriPopupTotaliViaggi() {

		try {
			((SmartControlApplication) getApplication()).sendScreenView("StatisticheViaggiDialog");

			Dialog dettaglioDialog = new SingleInstanceDialog(this);
			dettaglioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dettaglioDialog.setContentView(Layout.dettaglio_totali_viaggi_dialog);

			long tempoStartAndStop = 0l;
			double consumoStartAndStopConvertedLiters = 0;
			double costoStartAndStop = 0;			

			SmartControlService.getDaoSession().getViaggioDao();

			RifornimentiRepository rifornimentiRepository = new RifornimentiRepository();
			
			TripManager tripManager = new TripManager();
			
			long fermataStart = 0;
			double costoViaggiTotalePrimaDelloSconto = 0;
			// Ends as the last non-null trip in the list; its profile supplies the consumption
			// correction for every average shown.
			Viaggio maxViaggio = null;
			double totalKm = 0;
			
			double consumoAutostrada = 0d;
			double consumoAutostradaKm = 0d;
			double liter_autostrada = 0;
			
			double consumoExtraurbano = 0d;
			double consumoExtraurbanoKm = 0d;
			double liter_extraurbano = 0;
			
			double consumoUrbano = 0d;
			double consumoUrbanoKm = 0d;
			double liter_urbano = 0;

			double consumoTotale = 0d;
			double consumoTotaleKm = 0d;
			double totalLiters = 0d;
			
			double totalKmPercorsiAutostrada = 0;
			double totalKmPercorsiExtraurbano = 0;
			double totalKmPercorsiUrbano = 0;
			long totalDuration = 0;
			
			for (Iterator<Viaggio> iterator = viaggi.iterator(); iterator.hasNext();) {
				Viaggio dettaglioViaggio = iterator.next();
				if (dettaglioViaggio != null) {
					maxViaggio = dettaglioViaggio;
				}

				try {

					Double costoViaggio = tripManager.getTripCost(dettaglioViaggio);

					Double correctionDivisor = UnitConverter.getConsumptionCorrectionDivisor(dettaglioViaggio.getProfiloAuto());
					if( correctionDivisor != null && costoViaggio != null ){
						// A null cost is left unscaled and adds nothing to the total below.
						costoViaggio *= correctionDivisor;
					}
					
					// Same fallback as in the detail dialog: a missing or zero average is replaced
					// by the profile's expected value.
					Double consumoMedioCalcolato = dettaglioViaggio.getConsumoMedioCalcolato();
					if( consumoMedioCalcolato == null || consumoMedioCalcolato == 0.0 ){
						consumoMedioCalcolato = dettaglioViaggio.getProfiloAuto().getConsumoMedioAtteso();
					}					

					if (costoViaggio != null && costoViaggio != 0 ) {
						costoViaggiTotalePrimaDelloSconto += costoViaggio;
					}

					if (dettaglioViaggio.getKmPercorsiTotali() != null) {

						totalKm += dettaglioViaggio.getKmPercorsiTotali();
						
						if( consumoMedioCalcolato != null ){
							// The litres sum is what the overall average uses, so longer trips
							// weigh more. 100 km at 20 and 60 km at 10 km/l give 5 + 6 = 11 litres
							// and 160 / 11 ≈ 14.5 km/l, where a plain mean would give 15.
							consumoTotale += (consumoMedioCalcolato * dettaglioViaggio.getKmPercorsiTotali());
							consumoTotaleKm += dettaglioViaggio.getKmPercorsiTotali();					
							if( dettaglioViaggio.getKmPercorsiTotali() != null && consumoMedioCalcolato != 0 ){
								totalLiters += dettaglioViaggio.getKmPercorsiTotali() / consumoMedioCalcolato;
							}					
						}

						// Litres are accumulated separately for motorway, extra-urban and urban,
						// skipping a zero average so that no division by zero occurs.
						if( dettaglioViaggio.getConsumoKmPercorsiAutostrada() != null ){
							if( dettaglioViaggio.getKmPercorsiAutostrada() != null ){
								consumoAutostrada += dettaglioViaggio.getConsumoKmPercorsiAutostrada()*dettaglioViaggio.getKmPercorsiAutostrada();
								consumoAutostradaKm += dettaglioViaggio.getKmPercorsiAutostrada();
							}
							if( dettaglioViaggio.getKmPercorsiAutostrada() != null && dettaglioViaggio.getConsumoKmPercorsiAutostrada() != 0 ){
								liter_autostrada += dettaglioViaggio.getKmPercorsiAutostrada() / dettaglioViaggio.getConsumoKmPercorsiAutostrada();
							}
						}
						if( dettaglioViaggio.getConsumoKmPercorsiExtraurbano() != null ){						
							if( dettaglioViaggio.getKmPercorsiExtraurbano() != null ){
								consumoExtraurbano += dettaglioViaggio.getConsumoKmPercorsiExtraurbano()*dettaglioViaggio.getKmPercorsiExtraurbano();
								consumoExtraurbanoKm += dettaglioViaggio.getKmPercorsiExtraurbano();
							}
							if( dettaglioViaggio.getKmPercorsiExtraurbano() != null && dettaglioViaggio.getConsumoKmPercorsiExtraurbano() != 0 ){
								liter_extraurbano += dettaglioViaggio.getKmPercorsiExtraurbano() / dettaglioViaggio.getConsumoKmPercorsiExtraurbano();
							}
						}
						
						if( dettaglioViaggio.getConsumoKmPercorsiUrbano() != null ){						
							if( dettaglioViaggio.getKmPercorsiUrbano() != null ){
								consumoUrbano += dettaglioViaggio.getConsumoKmPercorsiUrbano()*dettaglioViaggio.getKmPercorsiUrbano();
								consumoUrbanoKm += dettaglioViaggio.getKmPercorsiUrbano();
							}
							if( dettaglioViaggio.getKmPercorsiUrbano() != null && dettaglioViaggio.getConsumoKmPercorsiUrbano() != 0 ){
								liter_urbano += dettaglioViaggio.getKmPercorsiUrbano() / dettaglioViaggio.getConsumoKmPercorsiUrbano();
							}
						}						
					}
					
					// These per-type distances are summed for every trip, even one lacking a total
					// or a per-type average, and they are the numerators of the per-type averages
					// below.
					if (dettaglioViaggio.getKmPercorsiAutostrada() != null) {
						totalKmPercorsiAutostrada += dettaglioViaggio.getKmPercorsiAutostrada();
					}
					if (dettaglioViaggio.getKmPercorsiExtraurbano() != null) {
						totalKmPercorsiExtraurbano += dettaglioViaggio.getKmPercorsiExtraurbano();
					}
					if (dettaglioViaggio.getKmPercorsiUrbano() != null) {
						totalKmPercorsiUrbano += dettaglioViaggio.getKmPercorsiUrbano();
					}

					if( dettaglioViaggio.getTsFineViaggio() != null && dettaglioViaggio.getTsInizioViaggio() != null  ){
						totalDuration += (dettaglioViaggio.getTsFineViaggio().getTime() - dettaglioViaggio.getTsInizioViaggio().getTime());
					}

					// Same start-and-stop rule as the detail dialog: the trip's time must be
					// positive and not exceed its stopped time. Fuel is summed in litres and
					// priced through the refuelling found for each trip's start date.
					Boolean startAndStop = dettaglioViaggio.getProfiloAuto().getStartAndStop();
					if( startAndStop != null && startAndStop ){
						Double tempoStartAndStop_ = dettaglioViaggio.getTempoStartAndStop();
						if( tempoStartAndStop_ != null ){
							long tempoStartAndStopViaggio = (long) tempoStartAndStop_.doubleValue();
							Double tempoVeicoloFermo = dettaglioViaggio.getTempoVeicoloFermo();
							if( tempoStartAndStopViaggio > 0 && tempoVeicoloFermo != null && tempoStartAndStopViaggio <= tempoVeicoloFermo.longValue() ){
								tempoStartAndStop += tempoStartAndStopViaggio;
								
								double consumo = tripManager.estimateFuelUsed(dettaglioViaggio, tempoStartAndStopViaggio);
								consumoStartAndStopConvertedLiters += consumo;

								Rifornimenti rifornimento = rifornimentiRepository.findByProfileAndDate(dettaglioViaggio.getProfiloAuto(), dettaglioViaggio.getTsInizioViaggio());
								if( rifornimento != null && rifornimento.getPrezzoCarburante() != null ){
									Double prezzoCarburante = rifornimento.getPrezzoCarburante();
									costoStartAndStop += UnitConverter.litresToGallons(consumo) * prezzoCarburante;					
								}								
							}
						}
					}
					if( dettaglioViaggio.getTempoVeicoloFermo() != null ){
						fermataStart += dettaglioViaggio.getTempoVeicoloFermo();
					}
				} catch (Exception e) {

				}
			}

			{
				// Distance over litres gives km per litre; dividing doubles by zero litres yields
				// Infinity or NaN rather than throwing.
				double consumoTotaleMed = totalKm / totalLiters;
				double consumoTotaleKmMed = totalKmPercorsiAutostrada / liter_autostrada;
				double consumoTotaleEXKmMed = totalKmPercorsiExtraurbano / liter_extraurbano;
				double consumoTotaleURKmMed = totalKmPercorsiUrbano / liter_urbano;

				{
					EditText durataPercorsoEditText = (EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioDurataViaggio);

					String durataViaggio = LabelUtility.formatDuration(totalDuration);

					durataPercorsoEditText.setText(durataViaggio);					

				}
				EditText distanzaEditText = (EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioSpazioPercorsoViaggio);
				distanzaEditText.setText(String.format("%.1f",
						it.elredex.smartcontrol.utility.UnitConverter.kmhToMph(totalKm))
						+ " " + LabelUtility.getDistanceUnit(getApplicationContext()));				

				// Shares use the grand total, e.g. 40 km of motorway out of 160 km gives 25 %.
				// They are skipped when no distance was summed.
				if( totalKm > 0 ){
					EditText texPercAut = ((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioPercAutostradaViaggio));
					texPercAut.setText(String.format("%.0f", totalKmPercorsiAutostrada/totalKm*100d) + " " + LabelUtility.getPercentSymbol());
					
					EditText texPercExTurb = ((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioPercExtraurbanoViaggio));
					texPercExTurb.setText(String.format("%.0f", totalKmPercorsiExtraurbano/totalKm*100d) + " " + LabelUtility.getPercentSymbol());
					
					EditText texPercUrbano = ((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioPercUrbanoViaggio));
					texPercUrbano.setText(String.format("%.0f", totalKmPercorsiUrbano/totalKm*100d) + " " + LabelUtility.getPercentSymbol());
					
				}
				
				// totalDuration is in milliseconds: 7,200,000 ms is 2 h, so 160 km gives 80 per
				// hour before the unit conversion.
				double durataOre = (totalDuration / 1000.d) / 3600.d;
				if( durataOre > 0 ){
					EditText texVelMed = ((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioVelocitaMedia));
					texVelMed.setText(String.format("%.1f",UnitConverter.kmToMiles(totalKm/durataOre)) + " " + LabelUtility.getSpeedUnit());
				}
				
				if( consumoTotaleKm > 0 && consumoTotaleMed > 0 ){
					((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoMedioViaggio)).setText(String.format("%.1f",
							UnitConverter.applyConsumptionCorrection(maxViaggio.getProfiloAuto(), consumoTotaleMed))
							+ " " + LabelUtility.getDefaultUnit());
				}

				if( consumoAutostradaKm > 0 && consumoTotaleKmMed > 0 ){
					((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoMedioAutostradaViaggio)).setText(String.format("%.1f",
							UnitConverter.applyConsumptionCorrection(maxViaggio.getProfiloAuto(), consumoTotaleKmMed))
							+ " " + LabelUtility.getDefaultUnit());
				}
				
				if( consumoExtraurbanoKm > 0 && consumoTotaleEXKmMed > 0 ){
					((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoMedioExtraurbanoViaggio)).setText(String.format("%.1f",
							UnitConverter.applyConsumptionCorrection(maxViaggio.getProfiloAuto(), consumoTotaleEXKmMed))
							+ " " + LabelUtility.getDefaultUnit());
				}
				
				if( consumoUrbanoKm > 0 && consumoTotaleURKmMed > 0 ){
					((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioConsumoMedioUrbanoViaggio)).setText(String.format("%.1f",
							UnitConverter.applyConsumptionCorrection(maxViaggio.getProfiloAuto(), consumoTotaleURKmMed))
							+ " " + LabelUtility.getDefaultUnit());
				}
				
				{
					if (costoViaggiTotalePrimaDelloSconto > 0 ) {
						EditText costoPercorsoViaggioEditText = ((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioCostoViaggio));
	
						costoPercorsoViaggioEditText.setText(String.format("%.2f " + LabelUtility.getCurrencySymbol(), costoViaggiTotalePrimaDelloSconto
								));
	
						// The mean cost divides by every trip in the list, including trips without
						// a cost: 30 over 4 trips gives 7.50.
						double medioPercorsoViaggio = (double) costoViaggiTotalePrimaDelloSconto / (double) viaggi.size();
	
						EditText medioPercorsoViaggioEditText = ((EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioMedioViaggio));
	
						medioPercorsoViaggioEditText.setText(String.format("%.2f " + LabelUtility.getCurrencySymbol(), medioPercorsoViaggio
								));
					}					
				}

				{
					EditText numeroViaggiEditText = (EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioNumeroViaggi);

					numeroViaggiEditText.setText(String.valueOf(viaggi.size()));
				}

				{
					EditText durataPercorsoEditText = (EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioDurataViaggioSingolo);

					// The mean duration is the integer millisecond quotient of the total over the
					// trip count.
					String durataViaggio = LabelUtility.formatDuration(totalDuration/viaggi.size());

					durataPercorsoEditText.setText(durataViaggio);
				}

				{
					if( tempoStartAndStop > 0 ){
						// Seconds are split as in the detail dialog, so 125 s gives "02m:05s",
						// followed by litres at three decimals and the cost.
						int secondi = (int) (tempoStartAndStop % 60);
						int minuti = (int) (tempoStartAndStop / 60);

						String consumoStr = String.format("%.3fl", consumoStartAndStopConvertedLiters);
						String costStr = String.format("%.2f"+LabelUtility.getCurrencySymbol(), costoStartAndStop);
						String testo = String.format(String.format("%02dm:%02ds  "+consumoStr+"  "+costStr, minuti, secondi));

						EditText editText = (EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioStartAndStop);
						editText.setText(testo);					
					}
					
				}

				{
					 // fermataStart sums stopped seconds; the compound += on a long truncates the
					 // running sum after each addition.
					 if( fermataStart > 0 ){
						 int secondi = (int) (fermataStart % 60);
							int minuti = (int) (fermataStart / 60);

							String testo = String.format(String.format("%02dm:%02ds", minuti, secondi));

							EditText editText = (EditText) dettaglioDialog.findViewById(ActivityResourceIds.editTextDettaglioFermata);
							editText.setText(testo);
					 }
				}
			}

			{
				Button okButton = (Button) dettaglioDialog.findViewById(ActivityResourceIds.dialogDettaglioPeriodoButtonConferma);
				final Dialog popupDialog = dettaglioDialog;
				okButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						popupDialog.dismiss();
					}
				});
			}

			{

				OnClickListener clickListener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myActivity);
						alertDialogBuilder.setMessage(LabelUtility.getLabel("label_legenda_consumo_con_tipo_strada", myActivity)).setCancelable(true);
						AlertDialog alert = alertDialogBuilder.create();
						alert.show();
						DialogUtil.styleDialog(alert);
					}
				};
				
				ImageView stradaUrbanoImageButton = (ImageView) dettaglioDialog.findViewById(ActivityResourceIds.img_tipo_strada_urbano);
				if( stradaUrbanoImageButton != null ){
					stradaUrbanoImageButton.setOnClickListener(clickListener);
				}
				
				ImageView stradaExtraurbanoImageButton = (ImageView) dettaglioDialog.findViewById(ActivityResourceIds.img_tipo_strada_extraurbano);
				if( stradaExtraurbanoImageButton != null ){
					stradaExtraurbanoImageButton.setOnClickListener(clickListener);				
				}
				
				ImageView stradaAutostradaImageButton = (ImageView) dettaglioDialog.findViewById(ActivityResourceIds.img_tipo_strada_autostrada);
				if( stradaAutostradaImageButton != null ){
					stradaAutostradaImageButton.setOnClickListener(clickListener);
				}				
				
				ImageButton faccinaButton = (ImageButton) dettaglioDialog.findViewById(ActivityResourceIds.im_button_faccina_consumo);
				// Without a filter profile the icon is blank and has no tap action.
				if( profiloAuto != null ){
					// Uses the same km-per-litre figure as the overall average above.
					double consumoMedio = totalKm / totalLiters;
					Viaggio aggregatedTripViaggio = tripManager.getAggregatedTrip(profiloAuto);
					double consumoMedioAtteso = aggregatedTripViaggio.getConsumoMedioCalcolato();
					faccinaButton.setImageResource(IconUtil.getConsumptionIcon(consumoMedio, consumoMedioAtteso));					
					faccinaButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							
							String label_consumo_anomalo = LabelUtility.getLabel("label_consumo_anomalo", myActivity);

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(myActivity);
							alertDialogBuilder.setMessage(label_consumo_anomalo).setCancelable(false)
									.setPositiveButton(android.R.string.no, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});

							AlertDialog alert = alertDialogBuilder.create();
							alert.show();
							DialogUtil.styleDialog(alert);
							
						}
					});
					
				} else {
					faccinaButton.setImageResource(Drawable2.blank_24_24);
				}

			}
			dettaglioDialog.show();
			return;
		} catch (Exception e) {
		}

	}

	/**
	 * Deletes a trip together with what refers to it. Events, performance measures and fuel-stop
	 * records are deleted, while refuellings are only detached so they survive. The trip itself is
	 * removed last; any exception propagates to the caller.
	 */
	protected void cancellaDatiViaggio(final Viaggio viaggio) {

		Log.d(TAG, "cancello i dati del viaggio con id: " + viaggio.getId());

		TripEventManager tripEventManager = new TripEventManager(this);
		tripEventManager.deleteTripEvents(viaggio);

		PerformanceMeasureManager performanceMeasureManager = new PerformanceMeasureManager();
		performanceMeasureManager.deleteMeasuresOfTrip(viaggio);

		SosteDistributoriRepository sosteDistributoriRepository = new SosteDistributoriRepository();
		sosteDistributoriRepository.deleteByTrip(viaggio);

		RifornimentiRepository rifornimentiRepository = new RifornimentiRepository();
		rifornimentiRepository.detachFromTrip(viaggio);

		TripManager tripManager = new TripManager();
		tripManager.deleteTrip(viaggio.getId().longValue());

		Log.d(TAG, "dati cancellati del viaggio con id: " + viaggio.getId());
	}

	@Override
	public String getTAG() {
		return TAG;
	}

	/**
	 * Starts a replay of a stored trip. It stores the id in SimulatedObdProvider's static field,
	 * sets the device type to 1 and opens the live monitor with the id as the idViaggio extra.
	 * These static settings remain after the monitor closes.
	 */
	public void goToVisualizzaSimula(Long viaggioId) {
		
		ObdDeviceManager.getDevice().getBatteryVoltage();
		SimulatedObdProvider.viaggioId = viaggioId;
		ObdDeviceManager.setDeviceType(1);
		Intent nextScreen = new Intent(this, LiveMonitorActivity.class);
		nextScreen.putExtra("idViaggio", viaggioId);
		startActivityForResult(nextScreen, 0);			

	}

	/**
	 * With both location filters set, the date range is left untouched; otherwise
	 * impostaMeseOdierno(3) presets it.
	 */
	@Override
	protected void initFiltro() {
		if (locationInizio != null && locationFine != null) {
		} else {
			impostaMeseOdierno(3);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		aaaa(21, this);
		try {
			Log.d(TAG + " onCreate", "begin");

			setContentView(Layout.storico_viaggi);

			// tlRisultati must be assigned before any rendering, since visualizzaListaRisultati
			// draws nothing while it is null.
			tlRisultati = (TableLayout) findViewById(ActivityResourceIds.tableLayoutMisureTop);

			initActivity();

			valoreDataOraIniziale = (EditText) findViewById(ActivityResourceIds.valoreDataOraIniziale);
			valoreDataOraIniziale.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					apriPopupDatePeriodo(true);
				}
			});

			valoreDataOraFinale = (EditText) findViewById(ActivityResourceIds.valoreDataOraFinale);
			valoreDataOraFinale.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					apriPopupDatePeriodo(false);
				}
			});

			etPartenza = ((EditText) findViewById(ActivityResourceIds.partenzaFiltroStorico));

			etDestinazione = ((EditText) findViewById(ActivityResourceIds.destinazioneFiltroStorico));

			// The spinner must be assigned before popolaSpinnerProfiliAuto fills it.
			profiloAutoSpinner = ((Spinner) findViewById(ActivityResourceIds.spinnerProfiloAuto));

			popolaSpinnerProfiliAuto();

			{
				((Button) findViewById(ActivityResourceIds.reset_filtro_viaggi)).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						resetFiltro();
					}
				});
			}

			((TextView) findViewById(ActivityResourceIds.editTextLabelColonnaDistanzaStorico)).setText(StringUtil.capitalize(UnitConverter.getDistanceUnit(getApplicationContext())));

			OnClickListener legendListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(myActivity);
					dialog.setMessage(LabelUtility.getLabel("label_legenda_consumo_con_tipo_strada", myActivity))
							.setTitle(LabelUtility.getLabel("menu_report_legenda", myActivity)).setCancelable(true);
					AlertDialog alert = dialog.create();
					alert.show();
				}
			};
			ImageView legendIcon = (ImageView) findViewById(ActivityResourceIds.img_legenda_tipologia_strada);
			if( legendIcon != null ){
				legendIcon.setOnClickListener(legendListener);
			}

			((Button) findViewById(ActivityResourceIds.applica_filtro_viaggi)).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					updateViaggi();
				}
			});

			// Any message sent to this handler repopulates the profile spinner, and errors there
			// are ignored.
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					try {
						popolaSpinnerProfiliAuto();
					} catch (Exception e) {
					}
				}
			};

			final ImageView imgTipologia = ((ImageView) findViewById(ActivityResourceIds.img_tipologia_strada_filtro));

			imgTipologia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The picker labels are the enum names. selezionata stays -1 when no filter is
					// set, so no item is pre-checked.
					final ViaggioBase.TipologiaStrada[] tipologie = new ViaggioBase.TipologiaStrada[] {
							ViaggioBase.TipologiaStrada.autostrada, ViaggioBase.TipologiaStrada.extraurbana,
							ViaggioBase.TipologiaStrada.urbana };
					String[] etichette = new String[tipologie.length];
					int selezionata = -1;
					for (int i = 0; i < tipologie.length; i++) {
						etichette[i] = tipologie[i].name();
						if (tipologie[i] == tipologiaStrada) {
							selezionata = i;
						}
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
					builder.setTitle(LabelUtility.getLabel("label_seleziona_filtro_tipo_strada", myActivity))
							.setSingleChoiceItems(etichette, selezionata, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									tipologiaStrada = tipologie[which];
									dialog.dismiss();
								}
							})
							.setNegativeButton(LabelUtility.getLabel("label_reset_filtro", myActivity), new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									tipologiaStrada = null;
									dialog.dismiss();
								}
							});

					final AlertDialog filtroTipologiaStradaDialog = builder.create();

					// Runs on every dismissal, whether by choosing, by resetting or by backing
					// out, so the icon and the table refresh each time.
					filtroTipologiaStradaDialog.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							aggiornaIconaTilogiaStrada();
							updateViaggi();
						}
					});

					filtroTipologiaStradaDialog.show();
				}
			});

			UnitDisplayUtility.showCurrentUnit(this, 2);

			// The extras are read from the parent activity's intent, so this activity expects to
			// run embedded in a parent.
			Intent intentIniziale = getParent().getIntent();
			
			Bundle extras = intentIniziale.getExtras();
			if( extras != null ){
				
				locationInizio = (Location) extras.get("locationInizio");
				locationFine = (Location) extras.get("locationFine");
				
				// Only a complete pair activates the location filter. resetFiltro clears both
				// fields along with the other filters, so they are read from the extras again
				// afterwards.
				if( locationInizio != null && locationFine != null ){
					resetFiltro();
					
					locationInizio = (Location) extras.get("locationInizio");
					locationFine = (Location) extras.get("locationFine");	
					
					aggiornaIconeLocationFiltro();
				}				
			}
			
			// Runs after the extras are read so that initFiltro sees the location pair and skips
			// the date preset.
			initFiltro();
			updateViaggi();

		} catch (Exception e) {
			Log.e("StoricoBaseActivity", "onCreate: si e' verificato l'errore " + e.getMessage(), e);
		}
		Log.d(TAG + " onCreate", "end");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		((SmartControlApplication) getApplication()).sendScreenView(getClass());

		// The keyboard is hidden for both text filters on every resume.
		hideKeybord(etPartenza);
		hideKeybord(etDestinazione);

	}

	private Location locationInizio;
	private Location locationFine;
	
	/**
	 * Extends the base reset with the text, location and road-type filters, then refreshes both
	 * filter icons so they match the cleared state.
	 */
	@Override
	protected void resetFiltro() {
		super.resetFiltro();

		etPartenza.setText("");
		etDestinazione.setText("");
		
		locationInizio = null;
		locationFine = null;
		
		tipologiaStrada = null;
		aggiornaIconeLocationFiltro();
		aggiornaIconaTilogiaStrada();
	}

	/**
	 * Queries trips for the current filters, then narrows the list in memory by time of day and by
	 * start/end location.
	 */
	@Override
	protected void ricaricaListaRisultati() {

		String partenza = etPartenza != null ? etPartenza.getText().toString() : null;
		String destinazione = etDestinazione != null ? etDestinazione.getText().toString() : null;

		TripManager tripManager = new TripManager();
		java.util.Date dataInizio = null;
		// A bound flagged as time-only sends no date to the query; its hour is checked in the pass
		// below instead.
		if( ! filtroInizioSoloSoloOra ){
			dataInizio = tsDataInizio;
		}
		java.util.Date dataFine = null;
		if( ! filtroFineSoloSoloOra ){
			dataFine = tsDataFine;
		}		
		viaggi = tripManager.findTrips(dataInizio, dataFine, profiloAuto, partenza, destinazione, tipologiaStrada);

		// This pass drops trips without an end timestamp, and both bounds are compared with the
		// trip's start. For example, time-only bounds of 07:00 and 09:00 keep a trip started at
		// 08:15 on any day.
		if( filtroInizioSoloSoloOra || filtroFineSoloSoloOra ){
			List filtered = new ArrayList();
			for( Iterator<Viaggio> i = viaggi.iterator();i.hasNext();  ){
				Viaggio viaggio = i.next();
				if( viaggio.getTsFineViaggio() != null ){
					if( tsDataInizio != null  ){
						if( viaggio.getTsInizioViaggio() != null ){
							if( filtroInizioSoloSoloOra ){					
								if( ! timeIsBeforeEqual(tsDataInizio,viaggio.getTsInizioViaggio())  ){
									continue;
								}
							}	
						}
					}
					if( tsDataFine != null  ){
						if( viaggio.getTsInizioViaggio() != null ){							
							if( filtroFineSoloSoloOra ){					
								if( !timeIsAfterEqual(tsDataFine, viaggio.getTsInizioViaggio())){
									continue;
								}				
							}							
						}
					}
					filtered.add(viaggio);
				}
			}
			viaggi = filtered;
		}

		if( locationInizio != null && locationFine != null ){
			List filtered = new ArrayList();						
			for( Iterator<Viaggio> i = viaggi.iterator(); i.hasNext(); ){
				Viaggio viaggio = i.next();
				if( viaggio.getLatInizioViaggio() != null && viaggio.getLongInizioViaggio() != null && viaggio.getLatFineViaggio() != null && viaggio.getLongFineViaggio() != null ){
					Location startLocation = new Location("gps");
					startLocation.setLatitude(viaggio.getLatInizioViaggio());
					startLocation.setLongitude(viaggio.getLongInizioViaggio());
					
					Location endLocation = new Location("gps");
					endLocation.setLatitude(viaggio.getLatFineViaggio());
					endLocation.setLongitude(viaggio.getLongFineViaggio());
					
					// The tolerance in degrees is 0.03731 / 5 / 1000 × 15 = 0.00011193, times 6 =
					// 0.00067158. Latitude and longitude must both differ by less than this at the
					// start and at the end, and trips missing any coordinate are left out.
					double deltaLatitudine = 0.03731 / 5d / 1000d * 15d;
					deltaLatitudine *= (3*2);
					
					if( Math.abs(startLocation.getLatitude() - locationInizio.getLatitude()) < deltaLatitudine && Math.abs(startLocation.getLongitude() - locationInizio.getLongitude()) < deltaLatitudine ){
						if( Math.abs(endLocation.getLatitude() - locationFine.getLatitude()) < deltaLatitudine && Math.abs(endLocation.getLongitude() - locationFine.getLongitude()) < deltaLatitudine ){
							filtered.add(viaggio);					
						}
					}
					
				}
			}
			viaggi = filtered;
			
		}
		
		return;

	}

	/**
	 * Totals filled by visualizzaListaRisultati for aggiungiTotali: km, milliseconds, and litres
	 * derived as km over km per litre.
	 */
	double totaleKm = 0;
	long tempoTotale = 0;
	double consumoTotale = 0;

	/**
	 * Redraws the table from viaggi: it clears the old rows, then adds placeholder rows when the
	 * list is empty, or one row per trip followed by the totals row. The totals are zeroed first
	 * so a redraw does not add onto the previous sums.
	 */
	@Override
	protected void visualizzaListaRisultati() {

		totaleKm = 0;
		tempoTotale = 0;
		consumoTotale = 0;

		int rows = 0;
		long ore = 0;
		long minuti = 0;

		TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT,
				1.0f);

		if (tlRisultati != null) {
			cancellaRisultati();
			TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.FILL_PARENT);

			cellParams.setMargins(1, 1, 1, 1);

			int righe = viaggi.size();
			if (righe == 0) {

				aggiungiRigaRisulatiNonTrovati(cellParams, 7);
				aggiungiTotaliVuoti(cellParams, 7);
			} else {

				// Caches each profile's aggregated average for this redraw, so the consumption
				// column calls getAggregatedTrip once per profile id.
				Map<Long, Double> avarageConsumoPerProfilo = new HashMap<Long, Double>(); 				
				
				for (Iterator<Viaggio> iterator = viaggi.iterator(); iterator.hasNext();) {

					final Viaggio dettaglioViaggio = iterator.next();

					TableRow tableRow = new TableRow(getApplicationContext());
					final TableRow tableRowFinal = tableRow;

					OnClickListener clickListener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							apriPopupDettaglioViaggio(dettaglioViaggio, tableRowFinal);
						}
					};

					Date tsFineViaggio = dettaglioViaggio.getTsFineViaggio();

					String minutiTesto = "--";
					if (tsFineViaggio != null) {

						// Hours are taken modulo 24 and folded into minutes, so a trip of 1 h 25 m
						// shows 85. Trips without an end show "--".
						ore = ((tsFineViaggio.getTime() - dettaglioViaggio.getTsInizioViaggio().getTime()) / 3600000) % 24;
						minuti = ((tsFineViaggio.getTime() - dettaglioViaggio.getTsInizioViaggio().getTime()) / 60000) % 60;
						long secondi = ((tsFineViaggio.getTime() - dettaglioViaggio.getTsInizioViaggio().getTime()) / 1000) % 60;

						minuti = minuti + (ore * 60);
						minutiTesto = String.format("%d", minuti, secondi);
					}

					tableRow.setBackgroundColor(getResources().getColor(BackGroundColorTable));
					MyTextView valueText;

					// aggiungo il testo della data e ora di inizio viaggio

					SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
					// Start shown as two-digit day, month and year, then 24-hour hours and
					// minutes.
					String data = df.format(dettaglioViaggio.getTsInizioViaggio()) + " ";
					df = new SimpleDateFormat("HH:mm");
					data = data + df.format(dettaglioViaggio.getTsInizioViaggio());

					valueText = new MyTextView(getApplicationContext());
					valueText.setText(data);
					valueText = (MyTextView) setAttributeTestoRisultati(valueText, ActivityResourceIds.editTextLabelColonnaDataOraStorico, rows);
					tableRow.addView(valueText, cellParams);

					valueText = new MyTextView(getApplicationContext());

					// One cell holds both ends as "start -> end", each truncated to 15 characters;
					// a missing address becomes three spaces.
					MyTextView indirizzoInizioViaggioView = valueText;

					String indirizzo = "   ";
					AddressComponents addressComponentsInizioViaggio = dettaglioViaggio.getAddressComponentsInizioViaggio();
					if (addressComponentsInizioViaggio != null) {

						indirizzo = getDescrizioneIndirizzo(addressComponentsInizioViaggio, 15);

					}
					indirizzo += " -> ";

					indirizzoInizioViaggioView.setText(indirizzo);

					AddressComponents addressComponentsFineViaggio = dettaglioViaggio.getAddressComponentsFineViaggio();

					indirizzo = "   ";
					if (addressComponentsFineViaggio != null) {
						indirizzo = getDescrizioneIndirizzo(addressComponentsFineViaggio, 15);

					}

					indirizzoInizioViaggioView.setText(indirizzoInizioViaggioView.getText().toString() + indirizzo);

					indirizzoInizioViaggioView = (MyTextView) setAttributeTestoRisultati(indirizzoInizioViaggioView,
							ActivityResourceIds.editTextLabelColonnaDestinazioneStorico, rows);
					tableRow.addView(indirizzoInizioViaggioView, cellParams);

					// aggiungo il testo della durata del viaggio
					valueText = new MyTextView(getApplicationContext());
					valueText.setText(minutiTesto);
					valueText = (MyTextView) setAttributeTestoRisultati(valueText, ActivityResourceIds.editTextLabelColonnaDurataStorico, rows);
					tableRow.addView(valueText, cellParams);

					// aggiungo il testo dei chilometri o miglia percorsi
					MyTextView viewColunnDistanza = (MyTextView) findViewById(ActivityResourceIds.editTextLabelColonnaDistanzaStorico);

					// Each optional column gets a cell only while its header is visible, which
					// keeps the cells aligned with the headers.
					if (viewColunnDistanza != null && viewColunnDistanza.getVisibility() != View.GONE) {
						valueText = new MyTextView(getApplicationContext());
						if (dettaglioViaggio.getKmPercorsiTotali() != null) {
							valueText.setText(String.format("%.0f", UnitConverter.kmhToMph(dettaglioViaggio.getKmPercorsiTotali())));
						} else {
							valueText.setText("--");
						}
						valueText = (MyTextView) setAttributeTestoRisultati(valueText, ActivityResourceIds.editTextLabelColonnaDistanzaStorico, rows);
						tableRow.addView(valueText, cellParams);
					}	
					
					ImageButton faccinaButton = new ImageButton(getApplicationContext());
					
					MyTextView colonnaConsumo = (MyTextView) findViewById(ActivityResourceIds.editTextLabelColonnaConsumoStorico);
					
					if (colonnaConsumo != null && colonnaConsumo.getVisibility() != View.GONE) {
						
						Double consumoMedioCalcolato = dettaglioViaggio.getConsumoMedioCalcolato();
											
						Double consumoMedioCalcoloProfilo = avarageConsumoPerProfilo.get(dettaglioViaggio.getProfiloAuto().getId());
						if( consumoMedioCalcoloProfilo == null ){				
							TripManager tripManager_ = new TripManager();
							Viaggio aggregatedTripViaggio = tripManager_.getAggregatedTrip(dettaglioViaggio.getProfiloAuto());
							consumoMedioCalcoloProfilo = aggregatedTripViaggio.getConsumoMedioCalcolato();
							avarageConsumoPerProfilo.put(dettaglioViaggio.getProfiloAuto().getId(),consumoMedioCalcoloProfilo);
						}
						faccinaButton.setImageResource(IconUtil.getConsumptionIcon(consumoMedioCalcolato,consumoMedioCalcoloProfilo));
						
						faccinaButton = (ImageButton) setAttributeButtonRisultati(faccinaButton, ActivityResourceIds.editTextLabelColonnaConsumoStorico, rows);

						// Every cell shares the row's listener, so a tap anywhere on the row opens
						// this trip's detail dialog.
						faccinaButton.setOnClickListener(clickListener);
						tableRow.addView(faccinaButton, cellParams);						
					} 
					
					MyTextView viewColunnaTipologiaStrada = (MyTextView) findViewById(ActivityResourceIds.editTextLabelColonnaStileDiGuidaStorico);
										
					if (viewColunnaTipologiaStrada != null && viewColunnaTipologiaStrada.getVisibility() != View.GONE) {
						
						// Same classification as the detail dialog: expected km per litre from
						// this trip's road mix, then Eco above +12.5 %, Sportivo below −10 %,
						// otherwise Normale. Here getAggregatedTrip is called for each trip rather
						// than read from the cache.
						DrivingMode drivingMode = null;
						
						Viaggio aggregatedTripViaggio = new TripManager().getAggregatedTrip(dettaglioViaggio.getProfiloAuto());
						// i confronti di un valore con se stesso escludono i NaN
						double consumoMedioAtteso = 0;
						if( aggregatedTripViaggio.getConsumoKmPercorsiUrbano() != null && aggregatedTripViaggio.getConsumoKmPercorsiUrbano().doubleValue() == aggregatedTripViaggio.getConsumoKmPercorsiUrbano().doubleValue() ){
							if( dettaglioViaggio.getKmPercorsiUrbano() != null && dettaglioViaggio.getKmPercorsiUrbano().doubleValue() == dettaglioViaggio.getKmPercorsiUrbano().doubleValue() ){
								consumoMedioAtteso += aggregatedTripViaggio.getConsumoKmPercorsiUrbano() * dettaglioViaggio.getPercentualePercorsoUrbano() / 100.d;
							}												
						}
						
						if( aggregatedTripViaggio.getConsumoKmPercorsiExtraurbano() != null && aggregatedTripViaggio.getConsumoKmPercorsiExtraurbano().doubleValue() == aggregatedTripViaggio.getConsumoKmPercorsiExtraurbano().doubleValue() ){
							if( dettaglioViaggio.getKmPercorsiExtraurbano() != null && dettaglioViaggio.getKmPercorsiExtraurbano().doubleValue() == dettaglioViaggio.getKmPercorsiExtraurbano().doubleValue() ){
								consumoMedioAtteso += aggregatedTripViaggio.getConsumoKmPercorsiExtraurbano() * dettaglioViaggio.getPercentualePercorsoExtraurbano() / 100.d;
							}												
						}
						
						if( aggregatedTripViaggio.getConsumoKmPercorsiAutostrada() != null && aggregatedTripViaggio.getConsumoKmPercorsiAutostrada().doubleValue() == aggregatedTripViaggio.getConsumoKmPercorsiAutostrada().doubleValue() ){
							if( dettaglioViaggio.getKmPercorsiAutostrada() != null && dettaglioViaggio.getKmPercorsiAutostrada().doubleValue() == dettaglioViaggio.getKmPercorsiAutostrada().doubleValue() ){
								consumoMedioAtteso += aggregatedTripViaggio.getConsumoKmPercorsiAutostrada() * dettaglioViaggio.getPercentualePercorsoAutostrada() / 100.d;
							}												
						}
						
						Double consumoMedioCalcolato = dettaglioViaggio.getConsumoMedioCalcolato();
						if( consumoMedioCalcolato != null ){
							double diff = consumoMedioCalcolato - consumoMedioAtteso;
							double x = consumoMedioAtteso * 0.1;
							if( diff > (consumoMedioAtteso * 0.125) ){
								drivingMode = DrivingMode.Eco;
							} else if( (diff) < -x ){
								drivingMode = DrivingMode.Sportivo;													
							} else {
								drivingMode = DrivingMode.Normale;
							}
						}
						
						ImageButton peddaleButton = new ImageButton(getApplicationContext());
						peddaleButton = (ImageButton) setAttributeButtonRisultati(peddaleButton, ActivityResourceIds.editTextLabelColonnaTipologiaStradaStorico, rows);
						peddaleButton.setOnClickListener(clickListener);
						tableRow.addView(peddaleButton, cellParams);
						
						if( DrivingMode.Normale.equals(drivingMode) ){						
							peddaleButton.setImageDrawable(getResources().getDrawable(Drawable2.modalita_regular));
						} else if( DrivingMode.Eco.equals(drivingMode) ){
							peddaleButton.setImageDrawable(getResources().getDrawable(Drawable2.modalita_eco));
						} else if( DrivingMode.Sportivo.equals(drivingMode) ){
							peddaleButton.setImageDrawable(getResources().getDrawable(Drawable2.modalita_sportiva));
						} 						
						
					}
					
					MyTextView colonnaTipologiaStrada = ((MyTextView)findViewById(ActivityResourceIds.editTextLabelColonnaTipologiaStradaStorico));
					
					if (colonnaTipologiaStrada != null && colonnaTipologiaStrada.getVisibility() != View.GONE) {					
												
						faccinaButton = new ImageButton(getApplicationContext());
						
						// The icon shows the trip's main road type, chosen through IconUtil.
						ViaggioBase.TipologiaStrada tipologiaStradaPercorenzaPrincipale = dettaglioViaggio.getTipologiaStradaPercorenzaPrincipale();						
						faccinaButton.setImageResource(IconUtil.getRoadTypeIcon(tipologiaStradaPercorenzaPrincipale));
						
						faccinaButton = (ImageButton) setAttributeButtonRisultati(faccinaButton, ActivityResourceIds.editTextLabelColonnaTipologiaStradaStorico, rows);

						faccinaButton.setOnClickListener(clickListener);
						tableRow.addView(faccinaButton, cellParams);						
					} 
					
					MyTextView colonnaProfiloViaggio = ((MyTextView)findViewById(ActivityResourceIds.editTextLabelColonnaProfiloViaggio));

					if( colonnaProfiloViaggio != null && colonnaProfiloViaggio.getVisibility() != View.GONE ){
						MyTextView textView = new MyTextView(getApplicationContext());
						
						textView.setText(dettaglioViaggio.getProfiloAuto().getNomeProfilo());
						textView = (MyTextView) setAttributeTestoRisultati(textView, ActivityResourceIds.editTextLabelColonnaProfiloViaggio, rows);
						tableRow.addView(textView, cellParams);
					}

					// The trip id as tag marks a trip row, while the totals row uses -1.
					tableRow.setTag(dettaglioViaggio.getId());
					tableRow.setLongClickable(true);

					tableRow.setOnClickListener(clickListener);

					tlRisultati.addView(tableRow, rowParams);
					rows++;

					if (dettaglioViaggio.getKmPercorsiTotali() != null) {

						totaleKm += dettaglioViaggio.getKmPercorsiTotali();
					}
					// Both the average and the km value are checked before dividing.
					if( dettaglioViaggio.getConsumoMedioCalcolato() != null && dettaglioViaggio.getKmPercorsiTotali() != null ){
						// Litres are added as km over km per litre, e.g. 120 km at 15 gives 8.
						consumoTotale += (dettaglioViaggio.getKmPercorsiTotali() / dettaglioViaggio.getConsumoMedioCalcolato());
					}

					if (dettaglioViaggio.getTsFineViaggio() != null && dettaglioViaggio.getTsInizioViaggio() != null) {
						// Adds the trip's duration in milliseconds, which aggiungiTotali later
						// turns into minutes.
						tempoTotale += (dettaglioViaggio.getTsFineViaggio().getTime() - dettaglioViaggio.getTsInizioViaggio().getTime());
					}
				}

				// Runs after the loop, so the totals row reads the fully summed fields.
				aggiungiTotali(cellParams);
			}
			tlRisultati.invalidate();
		}
	}

}
