/*
 * Shared state and helpers for history screens that filter records by a date range and a car
 * profile and list them in a TableLayout. Dialog and spinner edits only change fields and redraw
 * the date texts; filtroModificato then clears the table, and results come back only when
 * updateViaggi runs ricaricaListaRisultati on a worker thread and then visualizzaListaRisultati on
 * the UI thread. The loading flag allows one reload at a time and keeps the progress dialog open
 * between the two steps. Subclasses set the view fields, the handler and tlRisultati; the table
 * helpers color cells by row parity and size them from header views found by id.
 */
package it.elredex.smartcontrol.activity.storico;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.SingleInstanceDialog;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.bo.ConsumoClassifier;
import it.elredex.smartcontrol.bo.ConsumoLevel;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.ProfiloAutoDao;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.LabelUtility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Base of the history tabs: the common date and profile filter, the result table helpers and the
 * reload of the results off the UI thread behind a progress dialog.
 */
public abstract class StoricoBaseActivity extends BaseActivity {

	/**
	 * Color resource ids, turned into colors through getResources().getColor; Risultati and
	 * RisultatiDispari alternate by row parity.
	 */
	public static final int BackGroundColorTable = ColorIds.ToriumGray;
	public static final int BackGroundRowSelected = ColorIds.MyBlueByTorium;
	public static final int BackGroundColorRisultati = ColorIds.GrayDarwSC;
	public static final int BackGroundColorRisultatiDispari = ColorIds.Black;

	/**
	 * Registered with SmartControlService in onResume and removed in onPause, so service messages
	 * arrive only while the screen is in the foreground; a subclass must assign it before
	 * onResume.
	 */
	protected Handler handler;

	/**
	 * Set and cleared by NewTripHandler around its call to updateViaggi.
	 */
	protected boolean inUpdate = false;

	/**
	 * True from the start of updateViaggi until the UI-thread step finishes; volatile so a read on
	 * any thread sees the latest write.
	 */
	protected volatile boolean loading = false;

	/**
	 * Null when no dialog is open; stopLoadingDialog sets it back to null.
	 */
	protected ProgressDialog dialogLoading;

	protected TableLayout tlRisultati;

	protected EditText valoreDataOraIniziale;

	protected EditText valoreDataOraFinale;

	protected Spinner profiloAutoSpinner;

	/**
	 * Parallel to the spinner entries: index 0 holds -1 for "all", index i holds the id of entry
	 * i.
	 */
	protected long[] profiliAutoId;

	/**
	 * Null means no profile filter.
	 */
	protected ProfiloAuto profiloAuto;

	/**
	 * A null bound leaves that side of the range open.
	 */
	protected Date tsDataInizio;

	protected Date tsDataFine;

	/**
	 * When true, the start bound counts only by its time of day and shows as HH:mm;
	 * filtroFineSoloSoloOra does the same for the end bound.
	 */
	protected boolean filtroInizioSoloSoloOra = false;

	protected boolean filtroFineSoloSoloOra = false;

	public abstract String getTAG();

	/**
	 * Reads the results; runs on a worker thread, so it must not touch views.
	 */
	protected abstract void ricaricaListaRisultati();

	/**
	 * Draws the results read by ricaricaListaRisultati; runs on the UI thread.
	 */
	protected abstract void visualizzaListaRisultati();

	/**
	 * Set-up hook the tabs call once their layout is set.
	 */
	public void initActivity() {
	}

	/**
	 * Default range of the filter: the last month.
	 */
	protected void initFiltro() {
		// Used for the default range of a screen; impostaMeseOdierno takes the number of months.
		impostaMeseOdierno(1);
	}

	/**
	 * Sets the range from today's date less the given months, at midnight, to no end, so new
	 * records always fall inside.
	 */
	protected void impostaMeseOdierno(int mesi) {
		Calendar cal = Calendar.getInstance();
		// Calendar.add clamps the day: on 31 March, minus one month gives the last day of
		// February. Example: 15 March 14:30 with mesi 1 becomes 15 February 00:00:00.000.
		cal.add(Calendar.MONTH, -mesi);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		setDataInizio(cal.getTime());
		setDataFine(null);
		setFiltroInizioSoloSoloOra(false);
		setFiltroFineSoloSoloOra(false);
		// Only the date texts change here: the table is not cleared and no reload starts.
		aggiornaCampiData();
	}

	@Override
	protected void onResume() {
		// Registration follows super.onResume, and removal follows super.onPause.
		super.onResume();
		// mi assicuro di ricevere i messaggi ...
		SmartControlService.registerHandler(handler);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SmartControlService.unregisterHandler(handler);
	}

	/**
	 * Clears both bounds, their time-only flags and the profile, then clears the table through
	 * filtroModificato; nothing reloads until updateViaggi.
	 */
	protected void resetFiltro() {
		setDataInizio(null);
		setDataFine(null);
		setFiltroInizioSoloSoloOra(false);
		setFiltroFineSoloSoloOra(false);
		aggiornaCampiData();
		profiloAuto = null;
		if (profiloAutoSpinner != null) {
			// Position 0 is the "all" entry, matching profiloAuto null.
			profiloAutoSpinner.setSelection(0);
		}
		// dispatcho l'evento
		filtroModificato();
	}

	// cambiamento a seguito dell'utilizzo dell'interfaccia grafica:
	// semplicemente faccio scomparire i risultati
	protected void filtroModificato() {
		// Subclasses may override; this default only empties the table and starts no reload.
		cancellaRisultati();
	}

	/**
	 * Reloads the results behind a progress dialog; a request while a load runs is dropped.
	 */
	public void updateViaggi() {
		if (loading) {
			return;
		}
		// The flag is set before the dialog and the thread, so a second call made meanwhile
		// returns at once.
		loading = true;
		try {
			// If the dialog cannot be shown, the error is logged and the load still runs.
			dialogLoading = ProgressDialog.show(this, LabelUtility.getLabel("label_caricamento", getApplicationContext()), "", true);
		} catch (Exception e) {
			Log.e(getTAG(), "updateViaggi: " + e.getMessage());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ricaricaListaRisultati();
				} catch (Exception e) {
					Log.e(getTAG(), "ricaricaListaRisultati: " + e.getMessage(), e);
				}
				// Posted even when ricaricaListaRisultati threw, so visualizzaListaRisultati
				// always runs, on whatever data the worker left.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							visualizzaListaRisultati();
						} catch (Exception e) {
							Log.e(getTAG(), "visualizzaListaRisultati: " + e.getMessage(), e);
						} finally {
							// Cleared in finally, so a throwing visualizzaListaRisultati does not
							// block later reloads.
							loading = false;
							stopLoadingDialog();
						}
					}
				});
			}
		}).start();
	}

	protected void stopLoadingDialog() {
		if (dialogLoading != null) {
			try {
				// Cancels only a dialog that is showing while the activity is not finishing; any
				// failure is logged.
				if (dialogLoading.isShowing() && !isFinishing()) {
					dialogLoading.cancel();
				}
			} catch (Exception e) {
				Log.e(getTAG(), "stopLoadingDialog: " + e.getMessage());
			}
			// Reset in every case, so a second call does nothing.
			dialogLoading = null;
		}
	}

	/**
	 * Fills the profile filter: "all" at position 0, then the profiles by name; a selection only
	 * sets profiloAuto, the search runs on apply.
	 */
	protected void popolaSpinnerProfiliAuto() {
		ProfiloAutoDao profiloAutoDao = SmartControlService.getDaoSession().getProfiloAutoDao();
		// Profiles come sorted by NomeProfilo ascending, which fixes the spinner order.
		List<ProfiloAuto> listaProfiliAuto = profiloAutoDao.queryBuilder().orderAsc(ProfiloAutoDao.Properties.NomeProfilo).list();

		String[] profiliAutoDecode = new String[listaProfiliAuto.size() + 1];
		// Both arrays have one slot more than the profiles for the "all" entry. Example: profiles
		// A (id 7) and B (id 3) with profiloAuto id 3 give ids [-1, 7, 3] and selection 2.
		profiliAutoId = new long[listaProfiliAuto.size() + 1];
		profiliAutoId[0] = -1;
		profiliAutoDecode[0] = LabelUtility.getLabel("label_tutti", this);
		int selezioneCorrente = 0;
		int posizioneRiga = 1;
		for (ProfiloAuto profiloAutoItem : listaProfiliAuto) {
			// Ids are compared with equals; if the current profile is not in the list, the
			// selection stays at 0.
			if (profiloAuto != null && profiloAutoItem.getId().equals(profiloAuto.getId())) {
				selezioneCorrente = posizioneRiga;
			}
			profiliAutoId[posizioneRiga] = profiloAutoItem.getId();
			profiliAutoDecode[posizioneRiga] = profiloAutoItem.getNomeProfilo();
			posizioneRiga++;
		}

		TypefaceArrayAdapter profiloAdapter = new TypefaceArrayAdapter(this, android.R.layout.simple_spinner_item, profiliAutoDecode);
		profiloAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		profiloAutoSpinner.setAdapter(profiloAdapter);
		profiloAutoSpinner.setSelection(selezioneCorrente);
		profiloAutoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// The position indexes profiliAutoId; a non-negative id is loaded fresh from the
				// DAO on each selection.
				long profiloAutoId = profiliAutoId[position];
				if (profiloAutoId >= 0) {
					profiloAuto = SmartControlService.getDaoSession().getProfiloAutoDao().load(profiloAutoId);
				} else {
					profiloAuto = null;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Same as popolaSpinnerProfiliAuto.
	 */
	protected void inzializzaSpinnerProfilo() {
		popolaSpinnerProfiliAuto();
	}

	/**
	 * Opens the date dialog of one bound of the range: "only time" keeps the hour for any day,
	 * Elimina clears the bound.
	 */
	protected void apriPopupDatePeriodo(final boolean inizio) {
		// inizio picks the bound the dialog edits: true for the start, false for the end. Annulla
		// changes nothing, Elimina clears the bound, Conferma stores the pickers' value.
		final SingleInstanceDialog dialog = new SingleInstanceDialog(this);
		dialog.setContentView(Layout.data_periodo_dialog);

		final DatePicker dataPeriodoDatePicker = (DatePicker) dialog.findViewById(ActivityResourceIds.data_periodo);
		final TimePicker oraPeriodoTimePicker = (TimePicker) dialog.findViewById(ActivityResourceIds.ora_periodo);
		final CheckBox soloOraCheckBox = (CheckBox) dialog.findViewById(ActivityResourceIds.check_solo_ora);
		oraPeriodoTimePicker.setIs24HourView(true);

		Date corrente = inizio ? tsDataInizio : tsDataFine;
		// With no current bound, the pickers keep the values the layout gives them.
		if (corrente != null) {
			Calendar cal = Calendar.getInstance();
			cal.setTime(corrente);
			// Calendar months are zero-based like DatePicker's, so the month passes through
			// unchanged.
			dataPeriodoDatePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
			oraPeriodoTimePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			oraPeriodoTimePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		}
		// The checkbox starts from the time-only flag of the bound being edited.
		soloOraCheckBox.setChecked(inizio ? filtroInizioSoloSoloOra : filtroFineSoloSoloOra);

		((Button) dialog.findViewById(ActivityResourceIds.dialogPeriodoButtonAnnulla)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		((Button) dialog.findViewById(ActivityResourceIds.dialogPeriodoButtonElimina)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing a bound also resets its time-only flag, so a later bound starts from a
				// full date and time.
				if (inizio) {
					setDataInizio(null);
					setFiltroInizioSoloSoloOra(false);
				} else {
					setDataFine(null);
					setFiltroFineSoloSoloOra(false);
				}
				// Texts are updated and the table cleared before the dialog closes; no reload
				// starts here.
				aggiornaCampiData();
				filtroModificato();
				dialog.dismiss();
			}
		});

		((Button) dialog.findViewById(ActivityResourceIds.dialogPeriodoButtonConferma)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(dataPeriodoDatePicker.getYear(), dataPeriodoDatePicker.getMonth(), dataPeriodoDatePicker.getDayOfMonth(),
						oraPeriodoTimePicker.getCurrentHour(), oraPeriodoTimePicker.getCurrentMinute(), 0);
				// Seconds and milliseconds are zeroed, so a bound set to 10:05 means exactly
				// 10:05:00.000.
				calendar.set(Calendar.MILLISECOND, 0);
				if (inizio) {
					setDataInizio(calendar.getTime());
					setFiltroInizioSoloSoloOra(soloOraCheckBox.isChecked());
				} else {
					setDataFine(calendar.getTime());
					setFiltroFineSoloSoloOra(soloOraCheckBox.isChecked());
				}
				aggiornaCampiData();
				filtroModificato();
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Shows each bound as date and time, or as the time alone when only the time counts.
	 */
	private void aggiornaCampiData() {
		// Null checks let a screen without one of these fields still use the filter.
		if (valoreDataOraIniziale != null) {
			valoreDataOraIniziale.setText(testoData(tsDataInizio, filtroInizioSoloSoloOra));
		}
		if (valoreDataOraFinale != null) {
			valoreDataOraFinale.setText(testoData(tsDataFine, filtroFineSoloSoloOra));
		}
	}

	private String testoData(Date data, boolean soloOra) {
		if (data == null) {
			return "";
		}
		// Null gives an empty field; time-only shows e.g. "09:05"; otherwise
		// LabelUtility.formatDateTime formats it.
		return soloOra ? new SimpleDateFormat("HH:mm").format(data) : LabelUtility.formatDateTime(data);
	}

	public Date getDataInizio() {
		return tsDataInizio;
	}

	public void setDataInizio(Date tsDataInizio) {
		this.tsDataInizio = tsDataInizio;
	}

	public Date getDataFine() {
		return tsDataFine;
	}

	public void setDataFine(Date tsDataFine) {
		this.tsDataFine = tsDataFine;
	}

	public void setFiltroInizioSoloSoloOra(boolean filtroInizioSoloSoloOra) {
		this.filtroInizioSoloSoloOra = filtroInizioSoloSoloOra;
	}

	public void setFiltroFineSoloSoloOra(boolean filtroFineSoloSoloOra) {
		this.filtroFineSoloSoloOra = filtroFineSoloSoloOra;
	}

	/**
	 * Text for a consumption (km per litre) against the expected one; with no values, the legend
	 * of the levels.
	 */
	protected String getConsumptionDescription(Double consumoMedio, Double consumoMedioAtteso) {
		// Either value missing returns the legend label instead of a level.
		if (consumoMedio == null || consumoMedioAtteso == null) {
			return LabelUtility.getLabel("label_legenda_livelli_consumo", this);
		}
		ConsumoLevel livello = new ConsumoClassifier().classifyConsumo(consumoMedio, consumoMedioAtteso);
		// Chooses the label key from the classifier's level; a level matching none of the four
		// named ones, including null, gives label_consumo_super.
		String chiave = ConsumoLevel.consumoPessimo.equals(livello) ? "label_consumo_pessimo"
				: ConsumoLevel.consumoMediocre.equals(livello) ? "label_consumo_mediocre"
				: ConsumoLevel.consumoBuono.equals(livello) ? "label_consumo_buono"
				: ConsumoLevel.consumoOttimo.equals(livello) ? "label_consumo_ottimo" : "label_consumo_super";
		return LabelUtility.getLabel(chiave, this);
	}

	public void hideKeybord(View view) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the given view's window token, so the view must be attached to a window.
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	protected void cancellaRisultati() {
		// A screen without a results table is skipped.
		if (tlRisultati != null) {
			tlRisultati.removeAllViews();
			tlRisultati.invalidate();
		}
	}

	/**
	 * Adds one full-width row saying nothing was found; colSpan must cover all columns of the
	 * table.
	 */
	protected void aggiungiRigaRisulatiNonTrovati(TableRow.LayoutParams labelParameters, int colSpan) {
		TableRow tableRow = new TableRow(getApplicationContext());
		tableRow.setBackgroundColor(getResources().getColor(BackGroundColorTable));

		TextView label = new TextView(getApplicationContext());
		label.setText(getText(StringIds.label_nessun_elemento_trovato));
		// Styled as an odd row, then the next lines override the padding, text size and
		// background, so this call has to come first.
		label = setAttributeTestoRisultati(label, ActivityResourceIds.editTextLabelColonnaDataOraStorico, 1);
		label.setPadding(12, 12, 12, 12);
		label.setTextSize(15);
		label.setGravity(Gravity.LEFT);
		label.setBackgroundColor(getResources().getColor(BackGroundColorRisultati));
		TableRow.LayoutParams customParameters = new TableRow.LayoutParams();
		// span must equal the column count so the single cell fills the row; the 1-pixel margins
		// let the table background show as a border.
		customParameters.span = colSpan;
		customParameters.setMargins(1, 1, 1, 1);
		tableRow.addView(label, customParameters);

		// Unlike cancellaRisultati, tlRisultati is not checked here and must already be set.
		tlRisultati.addView(tableRow);
	}

	/**
	 * Adds an empty totals row: one cell styled by setAttributeTestoTotali with text size 14,
	 * spanning colSpan columns.
	 */
	protected void aggiungiTotaliVuoti(TableRow.LayoutParams labelParameters, int colSpan) {
		TableRow tableRow = new TableRow(getApplicationContext());
		tableRow.setBackgroundColor(getResources().getColor(BackGroundColorTable));

		TextView label = new TextView(getApplicationContext());
		label.setText("");
		label = setAttributeTestoTotali(label, ActivityResourceIds.editTextLabelColonnaDataOraStorico, 14);
		TableRow.LayoutParams customParameters = new TableRow.LayoutParams();
		customParameters.span = colSpan;
		customParameters.setMargins(1, 1, 1, 1);
		tableRow.addView(label, customParameters);

		tlRisultati.addView(tableRow);
	}

	protected ImageButton setAttributeButtonRisultati(ImageButton button, int layoutId, int modulo) {
		// A non-negative modulo colors by parity (3 gives the odd color, 4 the other); a negative
		// one uses the dark_button drawable.
		if (modulo >= 0) {
			if (modulo % 2 == 1) {
				// Barra dispari
				button.setBackgroundColor(getResources().getColor(BackGroundColorRisultatiDispari));
			} else {
				button.setBackgroundColor(getResources().getColor(BackGroundColorRisultati));
			}
		} else {
			button.setBackgroundResource(Drawable2.dark_button);
		}
		// Sizes the button like the header cell with layoutId when that view exists in this
		// layout.
		TextView risultatoAdapter = (TextView) findViewById(layoutId);
		if (risultatoAdapter != null) {
			// The header's size is 0 until it has been laid out, so an early call gives a 0 by 0
			// button.
			button.setLayoutParams(new AbsoluteLayout.LayoutParams(risultatoAdapter.getWidth(), risultatoAdapter.getHeight(), 0, 0));
		}
		return button;
	}

	protected <T extends TextView> T setAttributeTestoRisultati(T view, int layoutId, int modulo) {
		// In Java -1 % 2 is -1, not 1, so a negative odd modulo takes the even-row colors.
		view.setPadding(1, 1, 1, 1);
		// Alternates colors by row parity: odd rows light blue text, even rows white smoke.
		if (modulo % 2 == 1) {
			view.setTextColor(getResources().getColor(ColorIds.LightBlue));
			view.setBackgroundColor(getResources().getColor(BackGroundColorRisultatiDispari));
		} else {
			view.setTextColor(getResources().getColor(ColorIds.WhiteSmoke));
			view.setBackgroundColor(getResources().getColor(BackGroundColorRisultati));
		}
		view.setGravity(Gravity.CENTER);
		view.setTextSize(13);
		TextView risultatoAdapter = (TextView) findViewById(layoutId);
		if (risultatoAdapter != null) {
			// Cells are 2 pixels wider and taller than the header with layoutId; before layout the
			// header is 0, so the cell becomes 2 by 2.
			view.setWidth(risultatoAdapter.getWidth() + 2);
			view.setHeight(risultatoAdapter.getHeight() + 2);
		}
		return view;
	}

	protected <T extends TextView> T setAttributeTestoTotali(T view, int layoutId, int width) {
		view.setPadding(1, 1, 1, 1);
		view.setTextColor(getResources().getColor(ColorIds.Wheat));
		view.setGravity(Gravity.CENTER);
		// The third argument sets the text size, not the width.
		view.setTextSize(width);
		view.setBackgroundResource(Drawable2.dark_button);

		TextView risultatoAdapter = (TextView) findViewById(layoutId);
		if (risultatoAdapter != null) {
			// Totals cells add 1 pixel to the header size, not 2 as result cells do.
			view.setWidth(risultatoAdapter.getWidth() + 1);
			view.setHeight(risultatoAdapter.getHeight() + 1);
		}
		return view;
	}

	/**
	 * Compares time of day only, ignoring the date; zero-padded "HH:mm" text sorts like the times.
	 */
	protected boolean timeIsBeforeEqual(Date dateToTest, Date dataLimiteA) {
		// A new SimpleDateFormat each call avoids sharing one, since SimpleDateFormat is not
		// thread-safe. Seconds are dropped: 10:05:59 against 10:05:00 counts as equal and returns
		// true. 23:59 against 00:10 returns false, because only the time of day is compared.
		DateFormat formatooraH_M = new SimpleDateFormat("HH:mm");
		return formatooraH_M.format(dateToTest).compareTo(formatooraH_M.format(dataLimiteA)) <= 0;
	}

	protected boolean timeIsAfterEqual(Date dateToTest, Date dataLimiteDa) {
		// Mirror of timeIsBeforeEqual using the default time zone: 08:00 against 07:30 is true,
		// 07:29 against 07:30 is false.
		DateFormat formatooraH_M = new SimpleDateFormat("HH:mm");
		return formatooraH_M.format(dateToTest).compareTo(formatooraH_M.format(dataLimiteDa)) >= 0;
	}
}
