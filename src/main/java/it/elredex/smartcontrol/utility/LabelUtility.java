/*
 * Formats values, units and translated labels for display, and opens the app's legend and
 * explanation dialogs. Labels are looked up by key through getLabel, which resolves a StringIds
 * field of that name. getLabel keeps results in a static cache that is cleared when the display
 * language changes. Most other formatters build on getLabel and on UnitConverter. Legend methods
 * inflate a HudDialog layout and wire its OK button to a dismiss listener, while explanation
 * dialogs set the shared explanationOpen flag that ExplanationClickListener clears on close.
 */
package it.elredex.smartcontrol.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import it.elredex.sound.NumberUtil;
import it.elredex.sound.PreferenceUtil;
import it.elredex.smartcontrol.activity.ColorIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.StringIds;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.dao.ConfigurazioneMisura;
import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.dao.entity.ConfigurazioneMisuraBase;
import it.elredex.smartcontrol.spinner.gestori.TipoDispositivoObdSpinner;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LabelUtility {

    /**
     * Raw map from label key to resolved text, shared by all callers and valid only for the
     * language held in cachedLanguage.
     */
    static Map translationCache = new HashMap();
    /**
     * Display language of the default locale at the last successful cache write. It is null until
     * then, so the first getLabel call clears the still-empty cache.
     */
    static String cachedLanguage;

    public static String getSpeedUnit() {
        return UnitConverter.getSpeedUnit();
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds with division and modulo, so
     * 90061000 ms gives 1d:1h:1m:1s. Negative input yields negative fields because Java keeps the
     * sign of the remainder: -1500 gives 0d:0h:0m:-1s.
     */
    public static String formatDuration(long durationMillis) {
        int seconds = (int) (durationMillis / 1000 % 60);
        int minutes = (int) ((durationMillis / (1000 * 60)) % 60);
        int hours = (int) ((durationMillis / (1000 * 60 * 60)) % 24);
        int days = (int) (durationMillis / (1000 * 60 * 60 * 24));
        return "" + String.format("%dd:%dh:%dm:%ds", days, hours, minutes, seconds);
    }

    public static String getDistanceUnit(Context context) {
        return UnitConverter.getDistanceUnit(context);
    }

    /**
     * The translated description is a MessageFormat pattern whose arguments are {0} length unit,
     * {1} speed unit, {2} start value and {3} end value.
     */
    public static String formatMeasure(ConfigurazioneMisura misura, Context context) {
        String descrizione = getLabel(misura.getDescrizione(), context);
        double valoreIniziale = misura.getValoreIniziale();
        double valoreFinale = misura.getValoreFinale();
        // Speed and distance measures are converted and rounded to whole numbers with scale 0.
        // Other measures keep their raw values.
        if (misura.isMisurazioneVelocita()) {
            valoreIniziale = NumberUtil.toScaledBigDecimal(UnitConverter.kmToMiles(misura.getValoreIniziale()), 0).doubleValue();
            valoreFinale = NumberUtil.toScaledBigDecimal(UnitConverter.kmToMiles(misura.getValoreFinale()), 0).doubleValue();
        } else if (misura.isMisurazioneDistanza()) {
            valoreIniziale = NumberUtil.toScaledBigDecimal(UnitConverter.metersToYards(misura.getValoreIniziale()), 0).doubleValue();
            valoreFinale = NumberUtil.toScaledBigDecimal(UnitConverter.metersToYards(misura.getValoreFinale()), 0).doubleValue();
        }
        String valoreIniZialeAsString = String.valueOf(valoreIniziale);
        String valoreFinaleAsString = String.valueOf(valoreFinale);
        // Drops a trailing ".0" so whole values print as integers, e.g. 100.0 becomes "100".
        if (valoreIniZialeAsString.endsWith(".0")) {
            valoreIniZialeAsString = valoreIniZialeAsString.replace(".0", "");
        }
        if (valoreFinaleAsString.endsWith(".0")) {
            valoreFinaleAsString = valoreFinaleAsString.replace(".0", "");
        }
        return MessageFormat.format(descrizione, UnitConverter.getLengthUnitLabel(context), UnitConverter.getSpeedUnit(), valoreIniZialeAsString, valoreFinaleAsString);
    }

    /**
     * Builds the value text by measure type. Time becomes seconds with one decimal, and distance
     * becomes yards with one decimal plus the length unit. Any other type returns an empty string,
     * and the decimal separator follows the default locale.
     */
    public static String formatPerformance(MisuraPrestazione prestazione, Context context) {
        String value = "";
        if (ConfigurazioneMisuraBase.TipologiaGrandezzaDaMisurare.Tempo.equals(prestazione.getConfigurazioneMisura().getTipologiaGrandezzaDaMisurare())) {
            value += String.format("%.1f", prestazione.getTempoImpiegato()) + " " + getLabel("label_secondi", context);
        } else if (ConfigurazioneMisuraBase.TipologiaGrandezzaDaMisurare.Distanza.equals(prestazione.getConfigurazioneMisura().getTipologiaGrandezzaDaMisurare())) {
            // The travelled distance is multiplied by 1000 before being passed to metersToYards.
            Double yards = UnitConverter.metersToYards(prestazione.getDistanzaPercorsa() * 1000);
            value += String.format("%.1f", yards) + " " + UnitConverter.getLengthUnitLabel(context);
        }
        return value;
    }

    public static String buildGeoUri(Double latitudine, Double longitudine, String address) {
        // Produces a geo URI centred on the coordinates, with zoom level 18. Its query places the
        // address in parentheses after the coordinates, percent-encoded as a single value.
        String uri = "geo:" + latitudine + "," + longitudine;
        uri += "?q=" + Uri.encode(latitudine + "," + longitudine + "(" + address + ")");
        uri += "&z=18";
        return uri;
    }

    /**
     * Replaces each marker of the form ##name(number)## with the number, converted according to
     * the name and rounded to no decimals; text outside markers is kept. For example, "a
     * ##x(12.6)## b", whose name matches neither conversion, becomes "a 13 b". Every "##" must be
     * followed by "(value)##" with a parsable number, otherwise substring or Double.valueOf
     * throws.
     */
    public static String convertMarkers(String line) {
        if (line.contains("##")) {
            //mi aspetto che l'etichetta abbia 3 parti, ossia il testo dal ## alla prima ( il testo dalla prima ( fino alla ) e poi da ## restante
            {
                int firstIndex = line.indexOf("##");
                String parteIniziale = line.substring(0, firstIndex);
                // The first ")##" closes the current marker. The rest of the line is processed
                // recursively, so several markers in one line are all converted.
                String parteFinale = line.substring(line.indexOf(")##") + 3);
                String labelDaConvertire = line.substring(line.indexOf("##") + 2, line.indexOf(")##"));
                // Everything after the first "(" of the marker body is taken as the number.
                String valoreDaConvertire = labelDaConvertire.substring(labelDaConvertire.indexOf("(") + 1);
                Double valoreConvertito = Double.valueOf(valoreDaConvertire);
                if (labelDaConvertire.contains("convertiDistanza")) {
                    valoreConvertito = UnitConverter.kmhToMph(valoreConvertito);
                } else if (labelDaConvertire.contains("convertiVelocita")) {
                    valoreConvertito = UnitConverter.kmToMiles(valoreConvertito);
                }
                //elimino i decimali inutili
                String v = String.format("%.0f", valoreConvertito);
                return parteIniziale + v + convertMarkers(parteFinale);

            }
        }
        return line;
    }

    /**
     * Cuts text longer than size and appends " ...", so "abcdefgh" with size 5 becomes "abcde
     * ...", four characters longer than size. Text of length size or less comes back unchanged.
     */
    public static String truncate(String text, int size) {
        if (text.length() > size) {
            text = text.substring(0, size) + " ...";
        }
        return text;
    }

    /**
     * Resolves a key by reflection: the key must match a static int field of StringIds, whose
     * value is passed to context.getString. If no such field exists or the lookup fails, the key
     * itself is returned and nothing is cached, so later calls retry.
     */
    public static String getLabel(String chiave, Context context) {

        // A language change since the last cache write discards every cached text, so labels are
        // reloaded in the new language.
        if (!java.util.Locale.getDefault().getDisplayLanguage().equals(cachedLanguage)) {
            translationCache.clear();
        }
        String v = "";
        if (translationCache.containsKey(chiave)) {
            v = (String) translationCache.get(chiave);
        } else {
            try {
                int resource = StringIds.class.getField(chiave).getInt(null);
                v = context.getString(resource);
            } catch (Exception e) {
                return chiave;
            }
            try {
                // Expands the speed-unit placeholder at lookup time; a later unit change is not
                // reflected for keys already cached. The unit (a setting) is read only for texts
                // that hold the placeholder, so labels shown before the service has opened the
                // database need no settings.
                if (v.contains("@string/unitaDiMisuraVelocita")) {
                    v = v.replace("@string/unitaDiMisuraVelocita", UnitConverter.getSpeedUnit());
                }
                translationCache.put(chiave, v);
                // The language is recorded only after a successful put, which keeps it in step
                // with the cache contents.
                cachedLanguage = java.util.Locale.getDefault().getDisplayLanguage();
            } catch (Exception e) {
                //in caso di errore la label non viene messa in cache
            }
        }
        return v;

    }

    /**
     * Uses a fixed day/month/year 24-hour pattern whatever the locale.
     */
    public static String formatDateTime(Date date) {
        String value = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date).toString();
        return value;
    }
    
    public static String getRelativeTime(Date time, SimpleDateFormat formatter, Context context) {
        String value = DateUtils.getRelativeTimeSpanString(time.getTime()).toString();
        return value;
    }

    /**
     * Formats end minus start in the formatDuration layout.
     */
    public static String formatElapsed(Date start, Date end) {
        return formatDuration(end.getTime() - start.getTime());
    }

    /**
     * All legend dialogs follow the same steps: no title bar, set the layout, and bind the OK
     * button to a dismissing listener. Each is shown only if the activity is not finishing, since
     * adding a window for a finishing activity can fail.
     */
    public static void showConsumptionLegend(Activity activity) {
        Dialog dialog = new HudDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Layout.legenda_consumi_dialog);
        Button dialogButtonOK = (Button) dialog.findViewById(ActivityResourceIds.dialogButtonOK);
        dialogButtonOK.setOnClickListener(new DismissDialogListener(dialog));
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Rewrites a TextView's own text with the user's units and then expands markers; views that
     * are not found are skipped. "km/h" is replaced before "km": in the reverse order the "km"
     * inside "km/h" would be replaced first, and the speed unit would never match.
     */
    private static void translateView(Dialog dialog, int idView, Context context) {
        TextView t = (TextView) dialog.findViewById(idView);
        if (t != null) {
            String label = t.getText().toString();
            label = label.replaceAll("km/h", getSpeedUnit());
            label = label.replaceAll("km", getDistanceUnit(context));
            label = label.replaceAll("metres", UnitConverter.getLengthUnitLabel(context));
            label = convertMarkers(label);
            t.setText(label);

        }
    }

    public static void showRoadTypeLegend(Activity activity) {
        Dialog dialog = new HudDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Layout.legenda_tipologia_strada_dialog);
        translateView(dialog, ActivityResourceIds.text, activity);
        translateView(dialog, ActivityResourceIds.text12, activity);
        translateView(dialog, ActivityResourceIds.text2, activity);
        Button dialogButtonOK = (Button) dialog.findViewById(ActivityResourceIds.dialogButtonOK);
        dialogButtonOK.setOnClickListener(new CloseDialogListener(dialog));
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Shows the explanation for the key each time it is called, titled "Info", because showOnce is
     * false.
     */
    public static void showExplanation(Context c, String chiave) {
        explanationOpen = true;
        showExplanationIfNew(c, chiave, false);
    }

    /**
     * Passes showOnce as true, so the dialog appears only while the key's preference flag is
     * unset, and closing it sets the flag.
     */
    public static void showExplanationAlways(Context c, String chiave) {
        explanationOpen = true;
        showExplanationIfNew(c, chiave, true);
    }

    /**
     * Like showExplanation but titled with the translated chiaveTitolo label; the dialog is shown
     * each time.
     */
    public static void showExplanationTitled(Context c, String chiave, String chiaveTitolo) {
        String titolo = LabelUtility.getLabel(chiaveTitolo, c);
        explanationOpen = true;
        showExplanationDialog(c, chiave, false, titolo);
    }

    private static void showExplanationIfNew(final Context c, final String chiave, boolean showOnce) {
        showExplanationDialog(c, chiave, showOnce, "Info");
    }

    /**
     * Reads the "spiegazioni_gia_visualizzate_" flag only when showOnce is set; otherwise the
     * dialog opens unconditionally. The dialog is not cancelable, so it closes only through the
     * negative button, whose ExplanationClickListener stores the flag and resets explanationOpen.
     * Styling is applied after show(), and any exception is logged so no dialog appears.
     */
    private static void showExplanationDialog(final Context c, final String chiave, boolean showOnce, String titolo) {
        try {
            boolean alreadyShown = false;
            if (showOnce) {
                alreadyShown = PreferenceUtil.getBoolean(c, "spiegazioni_gia_visualizzate_" + chiave);
            }
            if (!alreadyShown) {
                AlertDialog.Builder builder = new AlertDialog.Builder(c);
                builder.setMessage(getLabel(chiave, c))
                        .setTitle(titolo)
                        .setCancelable(false)
                        .setNegativeButton(StringIds.label_chiudi, new ExplanationClickListener(showOnce, c, chiave));
                AlertDialog alert = builder.create();
                alert.show();
                DialogUtil.styleDialog(alert);
            }
        } catch (Exception e) {
            Log.e("LabelUtility", "apriDialogSpiegazione: si è verificato l'errore " + e.getMessage(), e);
        }

    }


    public static void showFuelRange(TextView txtAutonomia, TextView textView30, Resources res, double autonomiaKmH, Context context) {
        showFuelRangeDetailed(txtAutonomia, textView30, res, autonomiaKmH, context, false);
    }

    /**
     * Colours the range by thresholds on autonomiaKmH: below 25 OrangeRed, below 50 DarkOrange,
     * below 100 Orange, otherwise WhiteSmoke, so 30 gives DarkOrange. When textView30 is given,
     * the number and unit go in separate views; otherwise both share txtAutonomia.
     */
    public static void showFuelRangeDetailed(TextView txtAutonomia, TextView textView30, Resources res, double autonomiaKmH, Context context, boolean allowHigherThanThreshold) {
        if (autonomiaKmH < 25) {
            txtAutonomia.setTextColor(res.getColor(ColorIds.OrangeRed));
        } else if (autonomiaKmH < 50) {
            txtAutonomia.setTextColor(res.getColor(ColorIds.DarkOrange));
        } else if (autonomiaKmH < 100) {
            txtAutonomia.setTextColor(res.getColor(ColorIds.Orange));
        } else {
            txtAutonomia.setTextColor(res.getColor(ColorIds.WhiteSmoke));
        }

        // NaN fails every comparison above and already lands on WhiteSmoke. This branch also
        // forces WhiteSmoke for zero or negative ranges and shows the
        // livello_massimo_autonomia_carburante label in place of a number.
        if ((Double.isNaN(autonomiaKmH)) || (autonomiaKmH <= 0)) {
            txtAutonomia.setTextColor(res.getColor(ColorIds.WhiteSmoke));
            if (textView30 != null) {
                txtAutonomia.setText(LabelUtility.getLabel("livello_massimo_autonomia_carburante", context));
                textView30.setText(UnitConverter.getDistanceUnit(context));
            } else {
                txtAutonomia.setText(LabelUtility.getLabel("livello_massimo_autonomia_carburante", context) + " " + UnitConverter.getDistanceUnit(context));
            }
        } else {

            Double autonomia = UnitConverter.kmhToMph(autonomiaKmH);
            String autonomiaUnit = UnitConverter.getDistanceUnit(context);
            // The range is rounded to a whole number for display.
            String valore = String.format("%.0f", autonomia);
            if (textView30 != null) {
                txtAutonomia.setText(valore);
                textView30.setText(autonomiaUnit);
            } else {
                txtAutonomia.setText(valore + " " + autonomiaUnit);
            }
        }
    }

    public static String getPercentSymbol() {
        return "%";
    }

    public static String getDefaultUnit() {
        return UnitConverter.getConsumptionUnitLabel();
    }

    public static String formatDistance(MisuraPrestazione prestazione, Context context) {
        String value = "";
        Double yards = UnitConverter.metersToYards(prestazione.getDistanzaPercorsa() * 1000);
        value += String.format("%.1f", yards) + " " + UnitConverter.getLengthUnitLabel(context);
        return value;
    }

    /**
     * Translates the field label, then inserts it as argument {0} of the
     * template_msg_dato_obbligatorio text.
     */
    public static String formatRequiredMessage(String label, Context context) {
        label = LabelUtility.getLabel(label, context);
        String template = LabelUtility.getLabel("template_msg_dato_obbligatorio", context);
        return MessageFormat.format(template, label);
    }

    /**
     * Maps the configured temperature unit to its symbol; an unrecognised or null unit falls back
     * to °C.
     */
    public static String getTemperatureSymbol() {
        TemperatureUnit temp = UnitConverter.getTemperatureUnit();
        if (TemperatureUnit.gradiCelsius.equals(temp)) {
            return "°C";
        } else if (TemperatureUnit.gradiFaranait.equals(temp)) {
            return "°F";
        } else if (TemperatureUnit.gradiKelvin.equals(temp)) {
            return "K";
        } else {
            return "°C";
        }

    }

    /**
     * Returns the translated status label for the three recognised codes. "0A" is matched ignoring
     * case, and any other code yields an empty string.
     */
    public static String getCodeLabel(String productionCode, Context context) {
        String registeredEmission = LabelUtility.getLabel("label_codice_registrato", context);
        String pendingEmission = LabelUtility.getLabel("label_codice_pendente", context);
        String permanentEmission = LabelUtility.getLabel("label_codice_permanente", context);
        String value = "";
        if (productionCode.equals("03")) {
            value = registeredEmission;
        } else if (productionCode.equals("07")) {
            value = pendingEmission;
        } else if (productionCode.equalsIgnoreCase("0A")) {
            value = permanentEmission;
        }
        return value;
    }

    public static void showDrivingStyleLegend(Activity activity) {
        Dialog dialog = new HudDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Layout.legenda_stile_di_guida_dialog);
        Button dialogButtonOK = (Button) dialog.findViewById(ActivityResourceIds.dialogButtonOK);
        dialogButtonOK.setOnClickListener(new DismissOnClickListener(dialog));
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Symbol of the default locale's currency. Currency.getInstance throws
     * IllegalArgumentException for a locale without a supported country.
     */
    public static String getCurrencySymbol() {
        return Currency.getInstance(Locale.getDefault()).getSymbol();
    }

    /**
     * Builds the quoted device label for messages. It holds the stored Bluetooth name only when
     * one is set and automatic naming is off; otherwise it is empty. When the configured OBD
     * device type is Wi-Fi, the result is replaced by 'host:port' from the TCP settings.
     */
    public static String getBluetoothDeviceName() {
        String btName = ImpostazioniUtil.getValue("bt_name_device");
        Boolean btNameAuto = ImpostazioniUtil.getBooleanValue("bt_name_device_auto");
        if (btName != null && !btNameAuto) {
            btName = "'" + btName + "'";
        } else {
            btName = "";
        }
        boolean usaWiFi = TipoDispositivoObdSpinner.isDispositivoWifi(ImpostazioniUtil.getValue("tipo_dispositivo_obd"));
        if (usaWiFi) {
            btName = "'" + ImpostazioniUtil.getValue("elm_via_tcp_host") +
                    ":" + ImpostazioniUtil.getValue("elm_via_tcp_port") + "'";
        }
        return btName;
    }

    /**
     * Set to true by the showExplanation methods before a dialog is built, and back to false by
     * ExplanationClickListener when that dialog is closed.
     */
    public static boolean explanationOpen = false;

}
