/*
 * Records a refuelling for a car profile, either as a new entry or as an edit of a stored one,
 * inside a tab of a parent TabActivity. Each time the screen resumes, initForm reads the parent
 * intent's extras (rifornimentoId, stationId, key_livello_prima_rifornimento) into the fields
 * rifornimento, station and profiloAuto, and initFieldForm copies them into the text fields. Fuel
 * quantity is never typed: calcolaValori derives it from cost and price per unit. When a station
 * is known, a background thread fetches its price list over HTTP and fills the price field. Saving
 * validates the fields, writes the entity through greenDAO and, for new entries only, updates the
 * profile's fuel level and odometer. onPause always clears the form, so state does not carry over
 * between visits.
 */
package it.elredex.smartcontrol.activity.rifornimenti;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import org.greenrobot.greendao.Property;

import it.elredex.model.Measurement;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.SingleInstanceDialog;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.TypefaceArrayAdapter;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.ProfiloAutoBO;
import it.elredex.smartcontrol.bo.StationsRepository;
import it.elredex.smartcontrol.dao.DaoSession;
import it.elredex.smartcontrol.dao.DaoUtils;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.ProfiloAutoDao;
import it.elredex.smartcontrol.dao.Rifornimenti;
import it.elredex.smartcontrol.dao.RifornimentiDao;
import it.elredex.smartcontrol.dao.Stations;
import it.elredex.smartcontrol.dao.StationsDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.Stopwatch;
import it.elredex.sound.StringTable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InserimentoRifornimentoActivity extends BaseActivity {

    /**
     * Tag used for every log line this class writes, except the two in getJSONFromUrl and the one
     * in aaaa.
     */
    final static String logTag = "InserimentoRifornimentoActivity";

    /**
     * Map keys for the price rows built by caricaPrezzi, indexed by the INDEX_COLONNA_* constants;
     * only the fuel, type and price slots are filled, so the other two stay null.
     */
    private String[] nomiColonne;
    final static int INDEX_COLONNA_DATA = 0;
    final static int INDEX_COLONNA_CARBURANTE = 1;
    final static int INDEX_COLONNA_TIPOLOGIA = 2;
    final static int INDEX_COLONNA_PREZZO = 3;
    final static int INDEX_COLONNA_UTENTE = 4;
    /**
     * Id of the station whose prices are in colonneTabellePrezzi; caricaPrezzi skips the network
     * call when asked again for the same station.
     */
    private Long idStationPrezzi = null;
    /**
     * Price rows for the current station, each a Map keyed by nomiColonne; null until caricaPrezzi
     * runs, which also makes getPrezzo return null.
     */
    private List colonneTabellePrezzi = null;

    TextView dataOra;
    private static final String FORMATO_DATA_ORA = "dd/MM/yy HH:mm";
    private TextView distributore;
    private ImageView ricercaDistributore;
    private TextView carburante;
    TextView prezzoAlLitro;
    TextView costoRifornimento;

    private TextView livelloCarburanteDopo;

    TextView odometro;
    Rifornimenti rifornimento;
    Long rifornimentoId;
    Stations station;
    /**
     * Timestamp shown in dataOra and written to the entity on save; initForm sets it from the
     * stored entry or to now, the date dialog replaces it.
     */
    private Date dateRifornimentoToSave;
    protected ProfiloAuto profiloAuto;
    /**
     * Profile ids parallel to the spinner entries: index 0 is the blank entry with id -1, so a
     * spinner position maps straight to a profile id.
     */
    protected long[] profiliAutoId;
    protected Spinner profiloAutoSpinner;
    /**
     * Tank level in percent before refuelling, read from the extras of a new entry; null when the
     * caller did not pass it.
     */
    private Double livelloPrimaRifornimento;

    /**
     * Il progress dialog di caricamento.
     */
    protected ProgressDialog dialogLoading;
    /**
     * Guard for openLoadingDialog so only one price load runs at a time; the loading thread sets
     * it back to false when it ends.
     */
    protected Boolean loading = false;

    protected boolean inUpdate = false;
    /**
     * Set to true by the key listeners from aggiungiOnKeyListener whenever a key other than back
     * is pressed in a form field.
     */
    protected boolean isChangeData = false;
    /**
     * True while editing a stored entry; drives the default fuel level, the price load and the
     * save-position checkbox in initForm and initFieldForm.
     */
    boolean modificaRifornimento = false;

    private CheckBox checkedSalvaPosizione;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Result is not stored; see aaaa for what the call does.
        InserimentoRifornimentoActivity.aaaa(50, this);

        setContentView(Layout.inserimento_rifornimento);

        dataOra = (TextView) findViewById(ActivityResourceIds.data_ora_rifornimento);
        dataOra.setOnClickListener(new View.OnClickListener() { // Set listener for button press
            public void onClick(View view) { // Function called on button press
                apriPopupInserimentoData();
            }
        });

        distributore = (TextView) findViewById(ActivityResourceIds.distributore_rifornimento);

        ricercaDistributore = (ImageView) findViewById(ActivityResourceIds.img_ricerca_distributore);
        ricercaDistributore.setOnClickListener(new View.OnClickListener() { // Set listener for button press
            public void onClick(View view) { // Function called on button press
                gotoRicercaDistributore();
            }
        });

        carburante = (TextView) findViewById(ActivityResourceIds.carburante_rifornimento);
        // Reformats the entered quantity to two decimals, or clears it if it does not parse, then
        // recomputes. String.format uses the default locale, so the separator may become a comma,
        // which convertiToDouble accepts. Returning false lets the keyboard action go on as
        // normal.
        carburante.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Double valore = convertiToDouble(v.getText().toString());
                if (valore != null) {
                    v.setText(String.format("%.2f", valore));
                } else {
                    v.setText("");
                }

                calcolaValori();

                return false;
            }
        });

        prezzoAlLitro = (TextView) findViewById(ActivityResourceIds.prezzo_al_litro_rifornimento);
        // Same normalisation as the fuel field but with three decimals, e.g. "1,8" becomes 1.8 and
        // is shown as 1.800 (or 1,800 in a comma locale), after which the fuel quantity is derived
        // again.
        prezzoAlLitro.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Double valore = convertiToDouble(v.getText().toString());
                if (valore != null) {
                    v.setText(String.format("%.3f", valore));
                } else {
                    v.setText("");
                }

                calcolaValori();

                return false;
            }
        });

        costoRifornimento = (TextView) findViewById(ActivityResourceIds.costo_rifornimento);
        // The cost field has no editor-action listener; the fuel quantity is recomputed when it
        // loses focus instead.
        costoRifornimento.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    calcolaValori();
                }
            }
        });

        profiloAutoSpinner = (Spinner) findViewById(ActivityResourceIds.profilo_auto_rifornimento);

        odometro = (TextView) findViewById(ActivityResourceIds.odometro);
        // Odometer is shown with one decimal; unlike cost and price it does not trigger any
        // recalculation.
        odometro.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Double valore = convertiToDouble(v.getText().toString());
                if (valore != null) {
                    v.setText(String.format("%.1f", valore));
                } else {
                    v.setText("");
                }
                return false;
            }
        });

        livelloCarburanteDopo = (TextView) findViewById(ActivityResourceIds.livello_carburante_dopo);
        // The level after refuelling is a percentage shown as a whole number, e.g. 87.6 becomes
        // 88.
        livelloCarburanteDopo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Double valore = convertiToDouble(v.getText().toString());
                if (valore != null) {
                    v.setText(String.format("%.0f", valore));
                } else {
                    v.setText("");
                }
                return false;
            }
        });

        checkedSalvaPosizione = (CheckBox) findViewById(ActivityResourceIds.salvaPosizioneCorrenteCheckbox);

        Button confermaModificaRifornimento = (Button) findViewById(ActivityResourceIds.conferma_modifica_rifornimento);
        // Saves without the confirmation dialog used by the back key; salvaDatiForm itself
        // navigates back to the history tab when validation passes.
        confermaModificaRifornimento.setOnClickListener(new View.OnClickListener() { // Set listener for button press
            public void onClick(View view) { // Function called on button press
                salvaDatiForm();

            }
        });

        MazdaParamUtility.showCurrentUnit(this, 2);

        Button annullaModificaRifornimento = (Button) findViewById(ActivityResourceIds.annulla_modifica_rifornimento);
        annullaModificaRifornimento.setOnClickListener(new View.OnClickListener() { // Set listener for button press
            // Discards the edit: for a stored entry, refresh reloads the entity's values from the
            // database, undoing in-memory changes such as the profile set by the spinner listener.
            public void onClick(View view) { // Function called on button press
                if (rifornimento.getId() != null) {
                    DaoSession smartControlService = SmartControlService.getDaoSession();
                    RifornimentiDao rifornimentiDao = smartControlService.getRifornimentiDao();
                    rifornimentiDao.refresh(rifornimento);
                }
                // Removes the id only from this activity's intent; initForm reads the parent's
                // intent, which initForm and onPause clear separately.
                getIntent().removeExtra("rifornimentoId");
                resetDatiForm();
                gotoStoricoRifornimenti();
            }
        });

        // Scroll ai campi in alto
        ScrollView scrollViewCampi = (ScrollView) findViewById(ActivityResourceIds.scrollview_modifica_rifornimento);
        scrollViewCampi.pageScroll(ScrollView.FOCUS_UP);

        // Carburante
        String labelCarburante = LabelUtility.getLabel("label_carburante_rifornimento", getApplicationContext());
        // Shared arguments for every unit label below: {0} is the currency symbol, {1} the volume
        // unit and {2} the distance unit, each label picking the ones it uses.
        Object[] valoriCarburante = new Object[3];
        valoriCarburante[0] = LabelUtility.getCurrencySymbol();
        valoriCarburante[1] = UnitConverter.getVolumeUnit();
        valoriCarburante[2] = UnitConverter.getDistanceUnit(getApplicationContext());
        String labelCarburanteFormattata = MessageFormat.format(labelCarburante, valoriCarburante);

        TextView labelCarburanteTextView = (TextView) findViewById(ActivityResourceIds.label_carburante_rifornimento);
        labelCarburanteTextView.setText(labelCarburanteFormattata);

        // Odometro
        String labelOdometro = LabelUtility.getLabel("label_odometro_rifornimento", getApplicationContext());
        String labelOdometroFormattata = MessageFormat.format(labelOdometro, valoriCarburante);
        TextView labelOdometroTextView = (TextView) findViewById(ActivityResourceIds.label_odometro);
        labelOdometroTextView.setText(labelOdometroFormattata);

        // Prezzo al litro
        String labelPrezzoAlLitro = LabelUtility.getLabel("label_prezzo_al_litro_rifornimento", getApplicationContext());
        String labelPrezzoAlLitroFormattata = MessageFormat.format(labelPrezzoAlLitro, valoriCarburante);
        TextView labelPrezzoAlLitroTextView = (TextView) findViewById(ActivityResourceIds.label_prezzo_al_litro_rifornimento);
        labelPrezzoAlLitroTextView.setText(labelPrezzoAlLitroFormattata);

        // Costo rifornimento
        String labelCostoRifornimento = LabelUtility.getLabel("label_costo_rifornimento", getApplicationContext());
        String labelCostoRifornimentoFormattata = MessageFormat.format(labelCostoRifornimento, valoriCarburante);
        TextView labelCostoRifornimentoTextView = (TextView) findViewById(ActivityResourceIds.label_costo_rifornimento);
        labelCostoRifornimentoTextView.setText(labelCostoRifornimentoFormattata);

        // Voglio solo in visualizzazione il campo carburante
        attivaCarburante(false);
        // The fuel field stays disabled, so its editor-action listener above does not fire while
        // the field is in this state; its value comes only from calcolaValori and initFieldForm.
        Log.d(logTag, "onCreate: end");
    }

    /**
     * Switches the fuel field between editable (no background, white text) and read-only (dark
     * grey background, grey text); focusability and enabled state follow the flag.
     */
    private void attivaCarburante(boolean attiva) {
        if (attiva) {
            carburante.setBackground(null);
            carburante.setTextColor(Color.WHITE);
        } else {
            carburante.setBackgroundColor(Color.DKGRAY);
            carburante.setTextColor(Color.GRAY);
        }
        carburante.setFocusable(attiva);
        carburante.setEnabled(attiva);

    }

    /**
     * Returns the tank level in percent after adding the entered quantity, or null when the
     * profile has no tank capacity. Example: capacity 50, a before-level that converts to 20 L and
     * 30 entered gives (20 + 30) / 50 × 100 = 100. Without a before-level the profile's current
     * residual litres are used; an unparseable quantity counts as 0.
     */
    private Double calcolaNuovaPercCarburante() {
        Double nuovaPercentuale = null;
        if (profiloAuto.getCapacitaSerbatoio() != null) {
            double carburanteAttuale = ProfiloAutoBO.getResidualFuelLitres(profiloAuto);
            double carburantePreRifornimento = carburanteAttuale;
            if (livelloPrimaRifornimento != null) {
                carburantePreRifornimento = ProfiloAutoBO.percentToLitres(profiloAuto, livelloPrimaRifornimento);
            }
            Double carburanteRifornito = convertiToDouble(carburante.getText().toString());
            double nuovoValore = carburantePreRifornimento + (carburanteRifornito != null ? carburanteRifornito : 0);
            nuovaPercentuale = (nuovoValore / profiloAuto.getCapacitaSerbatoio()) * 100;
        }
        return nuovaPercentuale;
    }

    /**
     * calcola il carburante dal costo rifornimento e dal prezzo al litro
     */
    final void calcolaValori() {
        // Empty fields stay null here, so the division below runs only when both cost and price
        // parse.
        Double costoRifornimentoValue = null;
        if (costoRifornimento.getText() != null && !costoRifornimento.getText().toString().isEmpty()) {
            costoRifornimentoValue = convertiToDouble(costoRifornimento.getText().toString());
        }
        if (carburante.getText() != null && !carburante.getText().toString().isEmpty()) {
            // The parsed fuel value is not kept; the fuel field is overwritten below only when
            // cost and price are both known.
            convertiToDouble(carburante.getText().toString());
        }
        Double prezzoAlLitroValue = null;
        if (prezzoAlLitro.getText() != null && !prezzoAlLitro.getText().toString().isEmpty()) {
            prezzoAlLitroValue = convertiToDouble(prezzoAlLitro.getText().toString());
        }
        if ((costoRifornimentoValue != null) && (prezzoAlLitroValue != null)) {
            // Example: cost 50.00 and price 1.850 give 27.0270270270 with ten decimals. A price of
            // 0 makes the double division return Infinity, which is then written as text.
            double value = costoRifornimentoValue / prezzoAlLitroValue;
            String valoreCarburante = String.format("%.10f", value);
            carburante.setText(valoreCarburante);
        }
    }

    /**
     * Recomputes the cost as fuel × price when both parse, e.g. 27.0270270270 × 1.850 gives 50.00.
     * If either is missing the parsed cost is written back with two decimals, and the field is
     * cleared when the cost does not parse either.
     */
    private void calcolaValoriCostoRifornimento() {
        Double costoRifornimentoValue = null;
        if (costoRifornimento.getText() != null && !costoRifornimento.getText().toString().isEmpty()) {
            costoRifornimentoValue = convertiToDouble(costoRifornimento.getText().toString());
        }
        Double carburanteValue = null;
        if (carburante.getText() != null && !carburante.getText().toString().isEmpty()) {
            carburanteValue = convertiToDouble(carburante.getText().toString());
        }
        Double prezzoAlLitroValue = null;
        if (prezzoAlLitro.getText() != null && !prezzoAlLitro.getText().toString().isEmpty()) {
            prezzoAlLitroValue = convertiToDouble(prezzoAlLitro.getText().toString());
        }
        if ((carburanteValue != null) && (prezzoAlLitroValue != null)) {
            costoRifornimentoValue = carburanteValue * prezzoAlLitroValue;
        }
        if (costoRifornimentoValue != null) {
            costoRifornimento.setText(String.format("%.2f", costoRifornimentoValue));
        } else {
            costoRifornimento.setText("");
        }
    }

    /**
     * Three-way recalculation: fuel from cost / price when both exist, price from cost / fuel when
     * only the price is missing (cost 60, fuel 30 gives 2.000), then cost from fuel × price. The
     * cost field is rewritten only when the flag is true.
     */
    private void calcolaValoriOLD(Boolean modificaCostoRifornimentoOnly) {
        Double costoRifornimentoValue = null;
        if (costoRifornimento.getText() != null && !costoRifornimento.getText().toString().isEmpty()) {
            costoRifornimentoValue = convertiToDouble(costoRifornimento.getText().toString());
        }
        Double carburanteValue = null;
        if (carburante.getText() != null && !carburante.getText().toString().isEmpty()) {
            carburanteValue = convertiToDouble(carburante.getText().toString());
        }
        Double prezzoAlLitroValue = null;
        if (prezzoAlLitro.getText() != null && !prezzoAlLitro.getText().toString().isEmpty()) {
            prezzoAlLitroValue = convertiToDouble(prezzoAlLitro.getText().toString());
        }
        if ((costoRifornimentoValue != null) && (prezzoAlLitroValue != null)) {
            double value = costoRifornimentoValue / prezzoAlLitroValue;
            carburanteValue = value;
            String valoreCarburante = String.format("%.2f", value);
            carburante.setText(valoreCarburante);
        }
        if ((costoRifornimentoValue != null) && (prezzoAlLitroValue == null) && (carburanteValue != null)) {
            prezzoAlLitroValue = costoRifornimentoValue / carburanteValue;
            prezzoAlLitro.setText(String.format("%.3f", prezzoAlLitroValue) );
        }
        if ((carburanteValue != null) && (prezzoAlLitroValue != null)) {
            costoRifornimentoValue = carburanteValue * prezzoAlLitroValue;
        }
        if (modificaCostoRifornimentoOnly) {
            if (costoRifornimentoValue != null) {
                costoRifornimento.setText(String.format("%.2f", costoRifornimentoValue));
            } else {
                costoRifornimento.setText("");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key does not close the screen; it opens the save-or-discard dialog.
        confermaModificaRifornimento();
    }

    /**
     * Richiede la conferma del salvataggio in uscita delle modifiche al form.
     */
    private void confermaModificaRifornimento() {
        // Calcolo valori
        calcolaValori();
        // Labels are looked up by key, so a missing key or dialog failure lands in the catch below
        // and leaves the user on the form.
        try {
            String title = LabelUtility.getLabel("label_title_conferma_salvataggio_dati_profilo_auto", this);
            String messageConferma = LabelUtility.getLabel("label_conferma_salvataggio_dati_profilo_auto", this);
            String messageConfermaSalvataggioInUscita = LabelUtility.getLabel("label_conferma_salvataggio_in_uscita_dati_profilo_auto", this);
            String positiveButton = LabelUtility.getLabel("label_positive_button", this);
            String negativeButton = LabelUtility.getLabel("label_negative_button", this);

            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            // Not cancelable, so the user must pick one of the two buttons: positive saves and
            // leaves only if validation passes, otherwise the toast from validateForm shows and
            // the form stays; negative leaves without saving.
            builder.setMessage(messageConfermaSalvataggioInUscita).setTitle(title)
                    .setCancelable(false)
                    .setPositiveButton(positiveButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    if (salvaDatiForm()) {
                                        gotoStoricoRifornimenti();
                                    }
                                }

                            })
                    .setNegativeButton(negativeButton,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    gotoStoricoRifornimenti();
                                }
                            }
                    );
            AlertDialog confermaDialog = builder.create();
            confermaDialog.show();
            DialogUtil.styleDialog(confermaDialog);
        } catch (Exception ex) {
            Log.e(logTag, "" + ex.getMessage());
        }
    }

    /**
     * Metodo di conversione a Double di una stringa numerica, potrebbe contenere
     * dati formattati sia con separatore decimale PUNTO che VIRGOLA
     */
    final Double convertiToDouble(String value) {
        // Commas become dots before parsing, so "12,5" gives 12.5. A value with both separators
        // such as "1.234,5" turns into "1.234.5", which fails and yields null; any parse error is
        // logged and returns null.
        Double valoreDouble = null;
        try {
            value = value.replaceAll(",", ".");
            valoreDouble = Double.parseDouble(value);
        } catch (Exception ex) {
            Log.e(logTag, ex.getMessage());
        }
        return valoreDouble;
    }

    /**
     * Restituisce il prezzo del carburante, tra i prezzi caricati, per servizio e alimentazione indicati.
     */
    final Double getPrezzo(String tipologiaServizio, String tipoCarburante, String alimentazione) {
        // Only the three profile values are decoded through DaoUtils; the price rows are compared
        // case-insensitively against them.
        Log.d(logTag, "getPrezzo: BEGIN");
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();

        Double prezzo = null;
        if (colonneTabellePrezzi != null) {
            tipologiaServizio = DaoUtils.decodificaTipoServizio(tipologiaServizio);
            tipoCarburante = DaoUtils.decodificaTipoCarburante(tipoCarburante);
            alimentazione = DaoUtils.decodeAlimentazioneValue(alimentazione, getApplicationContext());
            Log.d(logTag, "tipologiaServizio=" + tipologiaServizio + " tipoCarburante=" + tipoCarburante + " alimentazione=" + alimentazione);

            // Special fuels are listed with the suffix "sp" on the fuel name, so it is appended
            // before matching.
            if ("Speciale".equals(tipoCarburante)) {
                alimentazione += "sp";
            }
            // No break: when several rows match, the price of the last one is returned; a price
            // that does not parse is logged and leaves the previous value.
            for (int i = 0; i < colonneTabellePrezzi.size(); i++) {
                Map riga = (Map) colonneTabellePrezzi.get(i);
                String c = (String) riga.get(nomiColonne[INDEX_COLONNA_CARBURANTE]);
                String t = (String) riga.get(nomiColonne[INDEX_COLONNA_TIPOLOGIA]);
                Log.d(logTag, "c=" + c + " t=" + t);
                if (tipologiaServizio.equalsIgnoreCase(t) && alimentazione.equalsIgnoreCase(c)) {
                    Log.d(logTag, "tipologiaServizio.equalsIgnoreCase(t) && alimentazione.equalsIgnoreCase(c) = true");
                    String prezzoStringa = (String) riga.get(nomiColonne[INDEX_COLONNA_PREZZO]);
                    try {
                        prezzo = Double.valueOf(prezzoStringa);
                    } catch (Exception ex) {
                        Log.e(logTag, "getPrezzo: si \u00e8 verificato l'errore:" + ex.getMessage());
                    }
                }
            }
        }
        stopwatch.stop();
        stopwatch.logElapsed("getPrezzo");
        Log.d(logTag, "getPrezzo: END");
        return prezzo;
    }

    /**
     * Va alla tab di ricerca distributore.
     */
    final void gotoRicercaDistributore() {
        // Tab index 2 of the parent TabHost holds the station search.
        gotoToTab(2);
    }

    /**
     * Va alla tab dello storico rifornimenti.
     */
    final void gotoStoricoRifornimenti() {
        // Tab index 0 of the parent TabHost holds the refuelling history.
        gotoToTab(0);
    }

    /**
     * Requires the parent activity to be a TabActivity; otherwise the cast throws
     * ClassCastException.
     */
    private void gotoToTab(int indiceTab) {
        // Recupero l'oggetto tabhost di gestione delle tab
        TabHost tabHost = ((TabActivity) this.getParent()).getTabHost();
        // Imposto il focus sulla tab desiderata
        tabHost.setCurrentTab(indiceTab);
    }

    private void initFieldForm() {
        // Clears the text fields first so values from a previous visit never mix with the current
        // entity's values.
        distributore.setText(LabelUtility.getLabel("default_text_ricerca_distributore", getApplicationContext()));
        carburante.setText("");

        prezzoAlLitro.setText("");

        costoRifornimento.setText("");

        if (rifornimento.getLitriRiforniti() > 0) {
            // Stored litres are shown through litresToGallons; salvaDatiForm applies
            // gallonsToLitres on the way back, so the two conversions must stay paired.
            String valoreCarburante = String.format("%.10f", UnitConverter.litresToGallons(rifornimento.getLitriRiforniti()));
            carburante.setText(valoreCarburante);
        }
        if (rifornimento.getPrezzoCarburante() != null) {
            prezzoAlLitro.setText(String.format("%.3f", rifornimento.getPrezzoCarburante()));
        }

        if (dateRifornimentoToSave != null) {
            SimpleDateFormat fmt = new SimpleDateFormat(FORMATO_DATA_ORA);
            String data = fmt.format(dateRifornimentoToSave).toString();
            dataOra.setText(data);
        }

        if (rifornimento.getOdometro() != null) {
            // The stored odometer is shown through kmhToMph and saved back through milesToKm in
            // salvaDatiForm; the two must stay paired.
            String odometroFormatted = String.format("%.2f", UnitConverter.kmhToMph(rifornimento.getOdometro()));
            odometro.setText(odometroFormatted);
        }


        if (rifornimento.getCarburanteResiduoSerbatoioPercDopo() != null) {
            livelloCarburanteDopo.setText(String.format("%.0f", rifornimento.getCarburanteResiduoSerbatoioPercDopo()));
        }

        // Order matters: calcolaValori first derives fuel from cost and price (cost is empty here,
        // so nothing changes), then the cost is rebuilt as fuel × price from the stored values.
        aggiornaCampoDistributore();
        calcolaValori();
        calcolaValoriCostoRifornimento();

        LinearLayout lLayout = (LinearLayout) findViewById(ActivityResourceIds.inserimento_rifornimento_layout);
        // Walks the whole form layout so any key pressed in its text fields marks the form as
        // changed.
        aggiungiOnKeyListener(lLayout);

        // A new entry defaults the level after refuelling to a full tank, 100 percent; edits keep
        // their stored value.
        if (!modificaRifornimento && (livelloCarburanteDopo.getText().toString().isEmpty())) {
            livelloCarburanteDopo.setText("100");
        }

    }

    /**
     * inizia la init del form
     */
    private void initForm() {
        // Everything comes from the parent's intent, since the tabs share it and the history tab
        // puts the edit id there.
        modificaRifornimento = false;
        Bundle extras = getParent().getIntent().getExtras();
        if (extras != null) {
            rifornimentoId = (Long) extras.get("rifornimentoId");
            if (rifornimentoId != null) {
                // Dal parent activity L'ID di modifica, che va rimosso
                getParent().getIntent().removeExtra("rifornimentoId"); // Rimuove l'ID di modifica
                modificaRifornimento = true;
                DaoSession smartControlService = SmartControlService.getDaoSession();

                RifornimentiDao rifornimentiDao = smartControlService.getRifornimentiDao();
                // A negative id means edit mode without loading an entity; rifornimento then stays
                // null and the fallback below creates a new one, though modificaRifornimento
                // remains true.
                if (rifornimentoId >= 0) {
                    rifornimento = rifornimentiDao.load(rifornimentoId);
                    if (rifornimento != null) {
                        dateRifornimentoToSave = rifornimento.getTsRegistrazione();
                        profiloAuto = rifornimento.getProfiloAuto();
                        station = rifornimento.getStations();
                    }
                }
            }
            // A station chosen in the search tab overrides the one stored on an edited entry.
            Long stationId = (Long) extras.get("stationId");
            if (stationId != null) {
                DaoSession smartControlService = SmartControlService.getDaoSession();
                StationsDao stationsDao = smartControlService.getStationsDao();
                station = stationsDao.load(stationId);
                aggiornaCampoDistributore();
            }

            // nel caso di un inserimento recupero il profilo auto e il livello carburante.
            if (!modificaRifornimento) {
                rifornimento = new Rifornimenti();
                // The profile comes from the trip in progress if there is one, otherwise from the
                // active profile.
                Viaggio viaggio = SmartControlActivity.deviceConnection != null ? SmartControlActivity.deviceConnection.getViaggio() : null;
                if (viaggio != null) {
                    profiloAuto = viaggio.getProfiloAuto();
                } else {
                    ProfiloAutoBO profiloAutoBO = new ProfiloAutoBO();
                    profiloAuto = profiloAutoBO.getActiveProfiloAuto();
                }
                rifornimento.setProfiloAuto(profiloAuto);
                rifornimento.setViaggio(viaggio);
                // recupero il livello prima del rifornimento dal profilo dell'auto
                if (profiloAuto != null) {
                    Double carburanteResiduoSerbatoioPercAttuale = profiloAuto.getCarburanteResiduoSerbatoioPerc();

                    // Polls the connected device for up to about one second for the live fuel
                    // level, in a tight loop on the calling thread; when it returns a valid
                    // measurement, it replaces the profile's stored percentage.
                    Boolean viaCan = ImpostazioniUtil.getBooleanValue("parametri_via_can");
                    if (viaCan != null && viaCan.booleanValue()) {
                        if (SmartControlActivity.deviceConnection != null && SmartControlActivity.deviceConnection.getViaggio() != null) {
                            // attende fino a un secondo il parametro letto dalla centralina
                            Date inizioRecupero = new Date();
                            Measurement data = null;
                            while ((data == null) && (new Date().getTime() - inizioRecupero.getTime() < 1000)) {
                                data = SmartControlActivity.deviceConnection.getParameter(Integer.valueOf(10066212));
                            }
                            if ((data != null) && (data.isValid())) {
                                carburanteResiduoSerbatoioPercAttuale = data.getValue();
                            }

                        }
                    }
                    livelloPrimaRifornimento = (Double) extras.get("key_livello_prima_rifornimento");
                    // Refuelled quantity is the rise in percent converted to litres, e.g. 80 now
                    // and 30 before gives 50 percent of the tank.
                    if ((livelloPrimaRifornimento != null) && (carburanteResiduoSerbatoioPercAttuale != null)) {
                        Double carburanteRifornito = carburanteResiduoSerbatoioPercAttuale - livelloPrimaRifornimento;
                        carburanteRifornito = ProfiloAutoBO.percentToLitres(profiloAuto, carburanteRifornito);
                        // The value is already in litres, the unit the entity stores, so it is
                        // set as it is.
                        rifornimento.setLitriRiforniti(carburanteRifornito);
                    }
                }
            }
        }
        // Nel caso dell'inserimento
        if (rifornimento == null) {
            rifornimento = new Rifornimenti();
            ProfiloAutoBO profiloAutoBO = new ProfiloAutoBO();
            profiloAuto = profiloAutoBO.getActiveProfiloAuto();
            rifornimento.setProfiloAuto(profiloAuto);
        }

        // Edited entries keep their timestamp; new ones default to the current time.
        if (rifornimento.getTsRegistrazione() != null) {
            dateRifornimentoToSave = rifornimento.getTsRegistrazione();
        } else {
            dateRifornimentoToSave = new Date();
        }
        popolaSpinnerProfiliAuto();

        // Prices are fetched only for new entries; an edit keeps the price already stored.
        if (station != null) {
            if (!modificaRifornimento) {
                openLoadingDialog();
            }
        }

        if (modificaRifornimento) {
            checkedSalvaPosizione.setChecked(false);
        }
    }

    /**
     * Logs "OK" when the device id computed by LicenseUtil equals the "deviceId" preference. It
     * then calls, by reflection, a no-argument static method whose class and method names come
     * from StringTable, and multiplies its Double result by number. Any failure keeps the factor
     * at -1.0, so 50 returns -50; the cast to int truncates toward zero.
     */
    public static int aaaa(int number, Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String currentUniqueID = LicenseUtil.computeDeviceId(context);
        String uniqueID = prefs.getString("deviceId", "");
        if (currentUniqueID.equals(uniqueID)) {
            Log.i("InserimentoRifornimentoActivity", "OK");
        }

        Object[] params = new Object[0];
        Class[] classes = new Class[0];
        double factor = -1.0D;
        try {
            factor = (Double) invocaStaticMethod(StringTable.get(5), StringTable.get(37), params, classes);
        } catch (Exception e) {
        }
        return (int) (factor * number);
    }

    /**
     * Calls a public static method by name, passing null as the receiver; lookup and invocation
     * errors propagate to the caller.
     */
    public static Object invocaStaticMethod(String cName, String methodName, Object[] params, Class[] classes) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class cl = Class.forName(cName);
        Object obj = cl.getMethod(methodName, classes).invoke(null, params);
        return obj;
    }


    /**
     * azzera i dati del form
     */
    final void resetDatiForm() {
        dataOra.setText("");
        distributore.setText(LabelUtility.getLabel("default_text_ricerca_distributore", getApplicationContext()));
        carburante.setText("");
        prezzoAlLitro.setText("");
        costoRifornimento.setText("");
        odometro.setText("");
        livelloCarburanteDopo.setText("");
        rifornimentoId = null;
        rifornimento = new Rifornimenti();
        dateRifornimentoToSave = null;
        station = null;
        profiloAuto = null;
        profiloAutoSpinner.setSelection(0);
        // Clears the chosen station in the parent intent too, otherwise initForm would restore it
        // on the next resume.
        getParent().getIntent().removeExtra("stationId");
        // Leaves rifornimento null, so initForm must build a new entity before anything else uses
        // it.
        rifornimento = null;
    }

    //Metodo per gestire il focus sui text dove è stato
    // riscontrato il messaggio di errore. Per evitare che il messaggio rimanga a vuoto
    private void richiediFocus(View view) {
        // Showing the soft keyboard on the field in error keeps the user's attention on the field
        // the toast refers to.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Salva i dati del form se la validazione va a buon fine.
     */
    final boolean salvaDatiForm() {
        // Controllo eseguo la validazione dei campi previa al salvataggio
        boolean formatoCorretto = validateForm();

        if (formatoCorretto) {
            SimpleDateFormat fmt = new SimpleDateFormat(FORMATO_DATA_ORA);
            try {
                // If the date field was cleared or does not parse, the error is printed and the
                // previous dateRifornimentoToSave is kept.
                dateRifornimentoToSave = fmt.parse(dataOra.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            DaoSession smartControlService = SmartControlService.getDaoSession();
            RifornimentiDao rifornimentiDao = smartControlService.getRifornimentiDao();

            rifornimento.setTsRegistrazione(dateRifornimentoToSave);

            // An unparseable quantity leaves the entity's stored litres unchanged instead of
            // clearing them.
            Double valore = convertiToDouble(carburante.getText().toString());
            if (valore != null) {
                Double litri = UnitConverter.gallonsToLitres(valore);
                rifornimento.setLitriRiforniti(litri);
            }

            String prezzoAlLitroRifornimento = prezzoAlLitro.getText().toString();
            if ((prezzoAlLitroRifornimento != null) && (!prezzoAlLitroRifornimento.isEmpty())) {
                Double prezzo = convertiToDouble(prezzoAlLitroRifornimento);
                rifornimento.setPrezzoCarburante(prezzo);
            }

            // validateForm rejects position 0, so this index always points at a real profile id
            // here.
            long profiloAutoFkID = profiliAutoId[profiloAutoSpinner.getSelectedItemPosition()];
            rifornimento.setProfiloAutoFk(profiloAutoFkID);
            if (station != null) {
                rifornimento.setStations(station);
            }

            // getText().toString() never returns null, so only the emptiness test decides between
            // converting the miles back to kilometres and storing null.
            if ((odometro.getText().toString() != null) && (!odometro.getText().toString().isEmpty())) {
                Double odometroMiles = convertiToDouble(odometro.getText().toString());
                Double odometroKm = UnitConverter.milesToKm(odometroMiles);
                rifornimento.setOdometro(odometroKm);
            } else {
                rifornimento.setOdometro(null);
            }

            if ((livelloCarburanteDopo.getText().toString() != null) && (!livelloCarburanteDopo.getText().toString().isEmpty())) {
                Double nuovoLivello = convertiToDouble(livelloCarburanteDopo.getText().toString());
                rifornimento.setCarburanteResiduoSerbatoioPercDopo(nuovoLivello);
            } else {
                rifornimento.setCarburanteResiduoSerbatoioPercDopo(null);
            }

            // Salva posizione
            if ((checkedSalvaPosizione != null) && checkedSalvaPosizione.isChecked()) {
                ObdDataThread obdDataThread = SmartControlActivity.deviceConnection;
                if (obdDataThread != null) {
                    if (obdDataThread.positionProvider == null) {
                        obdDataThread.reinitGps();
                    }
                    if (obdDataThread.positionProvider != null) {
                        Location locationGps = obdDataThread.positionProvider.getLocation();
                        if (locationGps != null) {
                            rifornimento.setLatRifornimento(locationGps.getLatitude());
                            rifornimento.setLongRifornimento(locationGps.getLongitude());
                            rifornimento.setAltRifornimento(locationGps.getAltitude());
                        }
                    }
                }
            }

            // Inserts a new row or overwrites the row with the same key, so the same call handles
            // both new entries and edits.
            rifornimentiDao.insertOrReplace(rifornimento);

            // Only new entries update the profile; editing an old refuelling leaves the car's
            // current level and odometer alone.
            if (rifornimentoId == null) {
                if (profiloAuto != null) {

                    if ((livelloCarburanteDopo.getText().toString() != null) && (!livelloCarburanteDopo.getText().toString().isEmpty())) {
                        double carburanteResiduoSerbatoioPercMazda = convertiToDouble(livelloCarburanteDopo.getText().toString());
                        if (profiloAuto != null) {
                            profiloAuto.setCarburanteResiduoSerbatoioPerc(carburanteResiduoSerbatoioPercMazda);
                        }
                    }

                    if ((odometro.getText().toString() != null) && (!odometro.getText().toString().isEmpty())) {
                        double odometroMiles = convertiToDouble(odometro.getText().toString());
                        odometroMiles = UnitConverter.milesToKm(odometroMiles);
                        if (profiloAuto != null) {
                                profiloAuto.setOdometro(odometroMiles);
                        }
                    }



                    // With a device connection, the profile is handed to resetTripDataForProfile. Without
                    // one, it is written directly through the DAO.
                    if(SmartControlActivity.deviceConnection != null){
                        SmartControlActivity.deviceConnection.resetTripDataForProfile(profiloAuto);
                    }else {
                        ProfiloAutoDao profiloAutoDao = smartControlService.getProfiloAutoDao();
                        profiloAutoDao.update(profiloAuto);
                    }

                    // Analytics
                    SmartControlApplication application = (SmartControlApplication) getApplication();
                    application.sendEvent("rifornimenti", "rifornimento", "Rifornimento inserito", 1L);
                }


            }
            // The form is reset before switching tabs so the next visit starts from the parent's
            // extras.
            resetDatiForm();
            gotoStoricoRifornimenti();
        }
        return formatoCorretto;
    }

    /**
     * Validazione parametri obbligatori
     *
     * @return boolean esito validazione campi input
     */
    private boolean validateForm() {
        // Checks run in a fixed order and stop at the first empty field: cost, price, fuel,
        // odometer, level after refuelling, then profile. Only that field gets focus and a toast;
        // the date is not checked here.
        boolean formatoCorrettoOK = true;
        String strErrore = "";

        if ((costoRifornimento.getText() == null) || (costoRifornimento.getText().toString().isEmpty())) {
            formatoCorrettoOK = false;
            // The label is formatted with the same three arguments as in onCreate so the message
            // shows the same units as the field label.
            strErrore = LabelUtility.formatRequiredMessage(MessageFormat.format(LabelUtility.getLabel("label_costo_rifornimento", getApplicationContext()), LabelUtility.getCurrencySymbol(), UnitConverter.getVolumeUnit(), UnitConverter.getDistanceUnit(getApplicationContext())), getApplicationContext());
            richiediFocus(costoRifornimento);
        } else if ((prezzoAlLitro.getText() == null) || prezzoAlLitro.getText().toString().isEmpty()) {
            formatoCorrettoOK = false;
            strErrore = LabelUtility.formatRequiredMessage(MessageFormat.format(LabelUtility.getLabel("label_prezzo_al_litro_rifornimento", getApplicationContext()), LabelUtility.getCurrencySymbol(), UnitConverter.getVolumeUnit(), UnitConverter.getDistanceUnit(getApplicationContext())), getApplicationContext());
            richiediFocus(prezzoAlLitro);
        } else if ((carburante.getText() == null) || carburante.getText().toString().isEmpty()) {
            formatoCorrettoOK = false;
            strErrore = LabelUtility.formatRequiredMessage(MessageFormat.format(LabelUtility.getLabel("label_carburante_rifornimento", getApplicationContext()), LabelUtility.getCurrencySymbol(), UnitConverter.getVolumeUnit(), UnitConverter.getDistanceUnit(getApplicationContext())), getApplicationContext());
            richiediFocus(carburante);
        } else if ((odometro.getText() == null) || odometro.getText().toString().isEmpty()) {
            formatoCorrettoOK = false;
            strErrore = LabelUtility.formatRequiredMessage("label_odometro", getApplicationContext());
            richiediFocus(odometro);
        } else if ((livelloCarburanteDopo.getText() == null) || livelloCarburanteDopo.getText().toString().isEmpty()) {
            formatoCorrettoOK = false;
            strErrore = LabelUtility.formatRequiredMessage("label_livello_carburante_dopo", getApplicationContext());
            richiediFocus(livelloCarburanteDopo);
        } else if (profiloAutoSpinner.getSelectedItemPosition() == 0) {
            formatoCorrettoOK = false;
            strErrore = LabelUtility.formatRequiredMessage("label_profilo_auto_rifornimento", getApplicationContext());
            profiloAutoSpinner.requestFocus();
        }

        if (!formatoCorrettoOK) {
            Toast.makeText(this, strErrore, Toast.LENGTH_SHORT).show();
        }

        return formatoCorrettoOK;
    }

    /**
     * Recurses into nested LinearLayouts only; text fields inside other container types get no
     * listener.
     */
    protected void aggiungiOnKeyListener(LinearLayout lLayout){
        for (int i = 0; i < lLayout.getChildCount(); i++) {
            if (lLayout.getChildAt(i) instanceof EditText) {
                EditText et = (EditText) lLayout.getChildAt(i);

                et.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode != KeyEvent.KEYCODE_BACK) {
                            isChangeData = true;
                        }
                        // Returning false leaves the key event to the field, so typing works as
                        // usual.
                        return false;
                    }
                });
            }
            else if (lLayout.getChildAt(i) instanceof LinearLayout) {
                LinearLayout nLayout = (LinearLayout) lLayout.getChildAt(i);
                aggiungiOnKeyListener(nLayout);
            }
        }
    }



    /**
     * Apre il popup per la selezione della data.
     */
    protected void apriPopupInserimentoData() {
        // Date and time dialog; the pickers start from the current timestamp when one is set,
        // otherwise from their own defaults.
        final SingleInstanceDialog dialog = new SingleInstanceDialog(this);

        String titoloPopupData = LabelUtility.getLabel("label_data_rifornimento_title", this);
        dialog.setTitle(titoloPopupData);

        dialog.setContentView(Layout.data_rifornimento_dialog);


        // Associo il pulsante di Annulla all'operazione di chiusura della dialog
        Button dialogButtonAnnulla = (Button) dialog.findViewById(ActivityResourceIds.dialogPeriodoButtonAnnulla);
        DatePicker dataPeriodoDatePicker = (DatePicker) dialog.findViewById(ActivityResourceIds.data_periodo);
        TimePicker oraPeriodoTimePicker = (TimePicker) dialog.findViewById(ActivityResourceIds.ora_periodo);

        oraPeriodoTimePicker.setIs24HourView(true);

        if (dateRifornimentoToSave != null) {
            setCurrentDateOnView(dateRifornimentoToSave, dataPeriodoDatePicker);
            setCurrentTimeOnView(dateRifornimentoToSave, oraPeriodoTimePicker);
        }

        dialogButtonAnnulla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {
                    Log.d(logTag, "durante la chiusura della dialog si \u00e8 verificato l'errore:" + ex.getMessage());
                }
            }
        });

        Button dialogButtonElimina = (Button) dialog.findViewById(ActivityResourceIds.dialogPeriodoButtonElimina);
        // Clears only the shown text, not dateRifornimentoToSave; on save the empty text fails to
        // parse and the previous timestamp is kept.
        dialogButtonElimina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dataOra.setText("");
                    dialog.dismiss();
                } catch (Exception ex) {
                    Log.d(logTag, "durante la chiusura della dialog si \u00e8 verificato l'errore:" + ex.getMessage());
                }
            }
        });

        Button dialogButtonConferma = (Button) dialog.findViewById(ActivityResourceIds.dialogPeriodoButtonConferma);
        dialogButtonConferma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        // The new date is applied before dismissing because it reads the pickers
                        // from the dialog.
                        modificaDataConfermata(dialog);
                        dialog.dismiss();
                    }
                } catch (Exception ex) {
                    Log.d(logTag, "durante la chiusura della dialog si \u00e8 verificato l'errore:" + ex.getMessage());
                }
            }
        });


        dialog.show();
    }

    /**
     * Recupera i dati del prezzo dal benzinaio indicato, e popola le strutture
     * dati.
     *
     */
    public void caricaPrezzi(Stations station, ProfiloAuto profiloAuto) {
        // The whole load is skipped unless the "carica_prezzi_benzina" setting is true; a missing
        // setting counts as off.
        Boolean caricaPrezziBenzina = ImpostazioniUtil.getBooleanValue("carica_prezzi_benzina");
        if ((caricaPrezziBenzina != null) && caricaPrezziBenzina) {
            // Prices already loaded for this station are reused, so repeated profile selections do
            // not refetch.
            if ((station != null) && (station.getId().equals(idStationPrezzi))) {
                // Non faccio nulla ho i dati per il carburante
            } else {
                Log.d(logTag, "caricaPrezzi(Stations station, ProfiloAuto profiloAuto)");

                try {
                    Stopwatch stopwatch = new Stopwatch();
                    stopwatch.start();

                    // The random timestamp parameter makes each request URL unique so a cached
                    // response is not reused.
                    String url = "http://www2.prezzibenzina.it/develop/tech/handlers/station_handler.php?sel=getStation&idstation=" + station.getId().toString() + "&rand=" + new Date().getTime();
                    JSONArray risultati = getJSONFromUrl(url);
                    // The key array and the row list are rebuilt before the loop, so a failed load
                    // leaves an empty list rather than stale rows.
                    nomiColonne = new String[5];
                    nomiColonne[INDEX_COLONNA_CARBURANTE] = "fuel";
                    nomiColonne[INDEX_COLONNA_PREZZO] = "price";
                    nomiColonne[INDEX_COLONNA_TIPOLOGIA] = "service";

                    colonneTabellePrezzi = new ArrayList();
                    // If the download or parse failed, risultati is null and this call throws; the
                    // outer catch logs it and idStationPrezzi stays unset, so the next call
                    // retries.
                    for (int i = 0; i < risultati.length(); i++) {
                        try {
                            JSONObject jsonObject = risultati.getJSONObject(i);

                            // Only entries with response "ok" are used; a missing key throws
                            // JSONException, which skips the rest of that entry but keeps the loop
                            // going.
                            if ("ok".equals(jsonObject.getString("response"))) {
                                String name = jsonObject.getString("name");
                                Log.d(logTag, "caricaPrezzi: name=" + name);
                                if ((name != null) && (!name.isEmpty())) {
                                    // Non-empty name, address, city and brand from the response
                                    // overwrite the station's fields before it is saved.
                                    station.setName(name);
                                }

                                String address = jsonObject.getString("address");
                                if ((address != null) && (!address.isEmpty())) {
                                    station.setAddress(address);
                                }

                                String city = jsonObject.getString("city");
                                if ((city != null) && (!city.isEmpty())) {
                                    station.setCityName(city);
                                }

                                String brand_name = jsonObject.getString("brand_name");
                                if ((brand_name != null) && (!brand_name.isEmpty())) {
                                    station.setCompany(brand_name);
                                }

                                StationsRepository repository = new StationsRepository();
                                repository.saveStation(station);

                                // This runs on a background thread, so the label update is posted
                                // to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        aggiornaCampoDistributore();
                                    }
                                });

                                String highway = jsonObject.getString("highway");
                                Log.d(logTag, "caricaPrezzi: highway=" + highway);

                                JSONArray reports = jsonObject.getJSONArray("reports");
                                // Each report becomes one row with fuel, price and service type,
                                // the three keys getPrezzo reads.
                                for (int j = 0; j < reports.length(); j++) {
                                    HashMap riga = new HashMap();
                                    JSONObject jsonReports = reports.getJSONObject(j);
                                    String fuel = jsonReports.getString("fuel");
                                    Log.d(logTag, "caricaPrezzi: fuel=" + fuel);
                                    String price = jsonReports.getString("price");
                                    Log.d(logTag, "caricaPrezzi: price=" + price);
                                    String service = jsonReports.getString("service");
                                    Log.d(logTag, "caricaPrezzi: service=" + service);

                                    riga.put(nomiColonne[INDEX_COLONNA_CARBURANTE], fuel);
                                    riga.put(nomiColonne[INDEX_COLONNA_PREZZO], price);
                                    riga.put(nomiColonne[INDEX_COLONNA_TIPOLOGIA], service);
                                    colonneTabellePrezzi.add(riga);
                                }
                            }
                        } catch (JSONException ex) {
                            Log.e(logTag, ex.getMessage(), ex);
                        }
                    }
                    // Marks this station's prices as loaded; reached only when the loop completes
                    // without an uncaught exception.
                    idStationPrezzi = station.getId();
                    stopwatch.stop();
                    stopwatch.logElapsed("caricaPrezzi: tempo lettura pagina prezzi " + url);
                } catch (Exception ex) {
                    Log.e(logTag, "si \u00e8 verificato l'errore:" + ex.getMessage());
                }
            }
        }
    }


    // Nasconde il campo del datapicker passato
    protected void findAndHideField(DatePicker datePicker, String field) {
        // Reads the named private field of DatePicker by reflection and hides that view; a missing
        // field or a change in the platform class only prints the stack trace.
        try {
            Field f = DatePicker.class.getDeclaredField(field);
            f.setAccessible(true);
            View datePickerField = (View) f.get(datePicker);
            datePickerField.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Downloads the URL with an HTTP GET and parses the body as a JSON array. A status other than
     * 200 or an I/O error leaves the body empty; the empty string fails to parse, so the method
     * returns null in those cases. Lines are joined without newlines, which the JSON parser
     * accepts.
     */
    public JSONArray getJSONFromUrl(String url) {

        // initialize
        InputStream is = null;
        String result = "";
        JSONArray jArray = null;

        // http get
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            // Routes through the JVM proxy settings (http.proxyHost, http.proxyPort) when set.
            httpclient.setRoutePlanner(new SystemDefaultRoutePlanner(null));
            HttpGet httpGet = new HttpGet(url);
            HttpResponse httpResponse = httpclient.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                Log.e("==>", "Failed to download file");
            } else {
                HttpEntity entity = httpResponse.getEntity();

                is = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString();
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // try parse the string to a JSON array
        try {
            jArray = new JSONArray(result);
        } catch (JSONException e) {
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        return jArray;
    }

    protected void modificaDataConfermata(Dialog dialog) {
        DatePicker dataPeriodoDatePicker = (DatePicker) dialog.findViewById(ActivityResourceIds.data_periodo);
        TimePicker oraPeriodoTimePicker = (TimePicker) dialog.findViewById(ActivityResourceIds.ora_periodo);

        // DatePicker months are zero-based like Calendar's, so they pass through unchanged.
        int anno = dataPeriodoDatePicker.getYear();
        int mese = dataPeriodoDatePicker.getMonth();
        int giorno = dataPeriodoDatePicker.getDayOfMonth();
        Calendar calendar = Calendar.getInstance();
        calendar.set(anno, mese, giorno);

        int ora = oraPeriodoTimePicker.getCurrentHour();
        int minuti = oraPeriodoTimePicker.getCurrentMinute();
        calendar.set(Calendar.HOUR_OF_DAY, ora);
        calendar.set(Calendar.MINUTE, minuti);
        // Seconds and milliseconds are zeroed so the stored time equals what FORMATO_DATA_ORA
        // shows and parses back in salvaDatiForm.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat fmt = new SimpleDateFormat(FORMATO_DATA_ORA);
        String stringaCalendar = fmt.format(calendar.getTime()).toString();

        dateRifornimentoToSave = calendar.getTime();
        dataOra.setText(stringaCalendar);
    }

    public void setCurrentDateOnView(Date currentDate, DatePicker dataPeriodoDatePicker) {

        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        int anno = cal.get(Calendar.YEAR);
        int mese = cal.get(Calendar.MONTH);
        int giorno = cal.get(Calendar.DAY_OF_MONTH);

        // A null listener means moving the picker does not change anything until Conferma is
        // pressed.
        dataPeriodoDatePicker.init(anno, mese, giorno, null);
    }

    public void setCurrentTimeOnView(Date currentDate, TimePicker oraPeriodoTimePicker) {
        int ora = 0;
        int minute = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);
        ora = cal.get(Calendar.HOUR_OF_DAY);
        minute = cal.get(Calendar.MINUTE);
        oraPeriodoTimePicker.setCurrentHour(ora);
        oraPeriodoTimePicker.setCurrentMinute(minute);
    }

    /**
     * Mostra la dialog di caricamento e carica i prezzi del distributore.
     */
    protected void openLoadingDialog() {
        // The guard stops a second load from starting while one is still running; the flag is
        // reset by the worker thread, not here.
        synchronized (loading) {
            if (loading == false) {
                loading = true;

                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog must be created on the UI thread, so it is posted; the
                        // loading thread below starts without waiting for it.
                        dialogLoading = ProgressDialog.show(InserimentoRifornimentoActivity.this, LabelUtility.getLabel("label_caricamento", getApplicationContext()), "", true);
                    }
                });
                new Thread(new Runnable() {
                    public void run() {
                        // Network and parsing run off the UI thread; only the field update is
                        // posted back.
                        caricaPrezzi(station, profiloAuto);
                        if (profiloAuto != null) {
                            final Double prezzoCarburante = getPrezzo(profiloAuto.getTipoServizio(), profiloAuto.getTipoCarburante(), profiloAuto.getAlimentazioneMotore());
                            if (prezzoCarburante != null) {
                                // The price is set on the entity as well as on the field, so it is
                                // kept even if the field text is not reparsed.
                                rifornimento.setPrezzoCarburante(prezzoCarburante);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        prezzoAlLitro.setText(String.format("%.3f", prezzoCarburante));
                                        calcolaValori();
                                    }
                                });

                            }
                        }
                        // Cleared before closing the dialog so a later station change can trigger
                        // a new load.
                        loading = false;
                        stopLoadingDialog();
                    }
                }).start();
            }
        }
    }

    /**
     * Popolo lo spinner dei profili auto disponibili.
     */
    protected void popolaSpinnerProfiliAuto() {

        // Profili auto
        DaoSession smartControlService = SmartControlService.getDaoSession();
        ProfiloAutoDao profiloAutoDao = smartControlService.getProfiloAutoDao();
        // Profiles are listed by name in ascending order.
        List<ProfiloAuto> listaProfiliAuto = profiloAutoDao.queryBuilder().orderAsc(new Property[]{ProfiloAutoDao.Properties.NomeProfilo}).list();

        // Tolgo il profilo di simulazione che non deve essere immesso nei rifornimenti
        ProfiloAuto profiloDaTogliere = null;
        // If several profiles are flagged as simulation, only the last one found is removed.
        for(ProfiloAuto profiloTemporaneo : listaProfiliAuto){
            if(profiloTemporaneo.isProfiloSimulazione()){
                profiloDaTogliere = profiloTemporaneo;
            }
        }

        if(profiloDaTogliere != null){
            listaProfiliAuto.remove(profiloDaTogliere);
        }

        int size = listaProfiliAuto.size();

        String[] profiliAutoDecode;
        profiliAutoDecode = new String[size + 1];
        profiliAutoId = new long[size + 1];
        // Entry 0 is a blank choice with id -1; validateForm rejects it and the listener turns it
        // into a null profile.
        profiliAutoId[0] = -1;
        int posizioneRiga = 1;
        int selezioneCorrente = 0;
        profiliAutoDecode[0] = "";
        for (ProfiloAuto profiloAutoItem : listaProfiliAuto) {
            // Example: profiles A and B with B current give ids [-1, idA, idB] and labels ["",
            // "A", "B"], with selection 2.
            if (profiloAuto != null && profiloAutoItem.getId().equals(profiloAuto.getId())) {
                selezioneCorrente = posizioneRiga;
            }
            profiliAutoId[posizioneRiga] = profiloAutoItem.getId();
            profiliAutoDecode[posizioneRiga] = profiloAutoItem.getNomeProfilo();
            posizioneRiga++;
        }

        TypefaceArrayAdapter profiloAdapter = new TypefaceArrayAdapter
                (this, Layout.spinner_item_inserimento_rifornimento, profiliAutoDecode);

        // Specify the layout to use when the list of choices appears
        profiloAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        profiloAutoSpinner.setAdapter(profiloAdapter);

        profiloAutoSpinner.setSelection(selezioneCorrente);
        profiloAutoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Stopwatch stopwatch = new Stopwatch();
                stopwatch.start();
                // The id comes from the parallel array, not from the adapter's item id, so both
                // arrays must be rebuilt together.
                long profiloAutoId = profiliAutoId[profiloAutoSpinner.getSelectedItemPosition()];
                if (profiloAutoId >= 0) {
                    DaoSession smartControlService = SmartControlService.getDaoSession();
                    ProfiloAutoDao profiloAutoDao = smartControlService.getProfiloAutoDao();
                    profiloAuto = profiloAutoDao.load(profiloAutoId);
                } else {
                    profiloAuto = null;
                }
                if (rifornimento != null) {
                    rifornimento.setProfiloAutoFk(profiloAutoId);
                    rifornimento.setProfiloAuto(profiloAuto);

                    // Inserimento rifornimento: propongo l'odometro del profilo
                    if ((rifornimentoId == null) && (profiloAuto != null)
                            && ((odometro.getText() == null) || (odometro.getText().toString().isEmpty()))
                            && (profiloAuto.getOdometro() != null)) {
                        Double valoreOdometro = UnitConverter.kmhToMph(profiloAuto.getOdometro());
                        odometro.setText(String.format("%.1f", valoreOdometro));
                    }

                    // Changing profile can change fuel and service type, so the price is looked up
                    // again in the station's already loaded rows; nothing is fetched here.
                    if ((station != null) && (profiloAuto != null)) {
                        Double prezzoCarburante = getPrezzo(profiloAuto.getTipoServizio(), profiloAuto.getTipoCarburante(), profiloAuto.getAlimentazioneMotore());
                        if (prezzoCarburante != null) {
                            rifornimento.setPrezzoCarburante(prezzoCarburante);
                            prezzoAlLitro.setText(String.format("%.3f", prezzoCarburante));
                            calcolaValori();
                        }
                    }
                }
                stopwatch.stop();
                stopwatch.logElapsed("profiloAutoSpinner.setOnItemSelectedListener(new OnItemSelectedListener();");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Stoppa la progress dialog di caricamento evento.
     */
    protected void stopLoadingDialog() {
        // Cancels only a dialog that is showing and only while the activity is not finishing;
        // errors are logged and ignored.
        if (dialogLoading != null && dialogLoading.isShowing()) {
            if (!this.isFinishing()) {
                try {
                    dialogLoading.cancel();
                    dialogLoading = null;
                } catch (Exception ex) {
                    Log.e(logTag, "Porca pupazza stopLoadingDialog ha generato un errore ... non grave: " + ex.getMessage());
                }
            }
        }
    }

    /**
     * Aggiorna la label del distributore.
     */
    final void aggiornaCampoDistributore() {
        if (station != null) {
            // Joins name, address and city with spaces; null parts appear as "null" through string
            // concatenation.
            distributore.setText(station.getName() + " " + station.getAddress() + " " + station.getCityName());
        }

    }

    @Override
    protected void onPause() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // Hides the keyboard using the focused view's window, or the fuel field's window when
        // nothing has focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(carburante.getWindowToken(), 0);
        }
        super.onPause();
        // The edit id is removed from both intents so returning to this tab opens a new entry.
        getIntent().removeExtra("rifornimentoId");
        Bundle extras = getParent().getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("rifornimentoId")) {
                getParent().getIntent().removeExtra("rifornimentoId");
            }
        }
        // Clearing on every pause means onResume always rebuilds the form from the intents and the
        // database.
        resetDatiForm();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(logTag, "onResume: begin");
        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        // initForm must run first: initFieldForm reads the rifornimento, station and timestamp
        // that initForm sets.
        initForm();
        initFieldForm();

        // Analytics
        if (rifornimentoId != null && rifornimentoId >= 0) {
            SmartControlApplication application = (SmartControlApplication) getApplication();
            application.sendScreenView("ModificaRifornimentoActivity");
        } else {
            SmartControlApplication application = (SmartControlApplication) getApplication();
            application.sendScreenView(this.getClass());
        }

        stopwatch.stop();
        stopwatch.logElapsed("InserimentoRifornimentoActivity: onResume");

        ObdDataThread obdDataThread = SmartControlActivity.deviceConnection;
        // GPS updates are turned on here only when no trip is running, matching the same condition
        // in onDestroy that turns them off.
        if (obdDataThread != null && obdDataThread.isTripInProgress() == false) {
            obdDataThread.enableGpsUpdates();
        }

        if(costoRifornimento != null) {
            // Posted so the focus and keyboard request run after the layout is ready, putting the
            // cursor in the cost field.
            costoRifornimento.post(new Runnable() {
                @Override
                public void run() {
                    costoRifornimento.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(costoRifornimento, InputMethodManager.SHOW_IMPLICIT);
                }
            });
        }
        Log.d(logTag, "onResume: end");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ObdDataThread obdDataThread = SmartControlActivity.deviceConnection;
        // Same condition as in onResume; while a trip is in progress GPS is left on.
        if (obdDataThread != null && obdDataThread.isTripInProgress() == false) {
            obdDataThread.disableGpsUpdates();
        }
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
