/*
 * Screen logic for a DTC history list. fillDtcList turns DTC records into parallel arrays of
 * titles, multi-line descriptions, active and closed flags and ids, then binds a DtcHistoryAdapter
 * that reads those arrays by row position. resizeListView then fixes the list height to the sum of
 * its measured rows plus the explanation label. Static helpers measure text against the display
 * width and get a scale factor through reflection. Returning from any started activity finishes
 * this screen and opens ProfiliActivity.
 */
package it.elredex.smartcontrol.activity.dtc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import it.elredex.troublecodes.TroubleCodeLookup;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.activity.profili.ProfiliActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.dao.DTC;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.StringTable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Rappresenta lo storico dei dtc rilevati nel tempo
 */
public class DtcHistoryActivity extends BaseActivity {

    protected Handler handler;
    protected ListView listView;
    /**
     * descrizioni, codiciErrori, attivo, chiuso and id are parallel arrays with one slot per
     * record of the last non-empty list passed to fillDtcList. DtcHistoryAdapter indexes them by
     * row, so they must keep the same length.
     */
    protected String[] descrizioni;
    protected String[] codiciErrori;
    /**
     * attivo is true only for a 0A record with no end time, and chiuso is true whenever an end
     * time exists, so the two are never both true.
     */
    protected Boolean[] attivo;
    protected Boolean[] chiuso;

    protected long[] id;

    protected ScrollView scrollView;

    public static int getDisplayWidth(Context context) {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * Measures with the display width as an AT_MOST limit and no height limit, so wrapped text
     * reports its full height; this overwrites the view's measured size.
     */
    public static int measureTextHeight(TextView textView) {
        textView.measure(
                View.MeasureSpec.makeMeasureSpec(getDisplayWidth(textView.getContext()),
                        View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * Multiplies originalValue by a factor obtained by reflection and casts the product to int,
     * which truncates toward zero. For example, a factor of 1.5 turns 23 into 34 (from 34.5).
     */
    public static int getScaledValue(final int originalValue, final Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String computedDeviceId = LicenseUtil.computeDeviceId(context);
        final String savedId = prefs.getString("deviceId", "");
        // A match between the stored deviceId preference and the computed id only writes an info
        // log; it does not affect the result.
        if ( computedDeviceId.equals(savedId) ) {
            Log.i("DTCsTabBaseActivity", "OK");
        }
        // -1 is the fallback factor. If the lookup or call throws, returns null or returns a
        // non-Double, the exception is swallowed and 23 becomes -23.
        double scale = -1;

        Object[] args = new Object[]{};
        Class<?>[] parameterTypes = new Class[] {};
        try {
            // Class and method names come from StringTable entries 5 and 37. The method must be
            // public, static and take no arguments.
            Object invokeStaticMethod = invokeStaticMethod(StringTable.get(5),
                    StringTable.get(37), args, parameterTypes);
            scale = (Double) invokeStaticMethod;
        } catch (Exception e) {
        }
        int scaledValue = (int) (originalValue * scale);
        return scaledValue;
    }

    /**
     * Loads the class by name, finds a public method, declared or inherited, with the given
     * parameter types, and invokes it with a null receiver. A null receiver works only for static
     * methods; otherwise invoke throws NullPointerException. Exceptions thrown by the method
     * itself arrive wrapped in InvocationTargetException.
     */
    public static Object invokeStaticMethod(final String area, final String name, final Object[] args, final Class<?>[] parameterTypes) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Class<?> selectedClass = Class.forName(area);
        Method handshakeMethod = selectedClass.getMethod(name, parameterTypes);
        Object obj = handshakeMethod.invoke(null, args);
        return obj;
    }


    public void resizeListView(ListView listView) {
        if (listView == null)
            return;
        listView.setFocusable(false);
        TextView spiegazioni = (TextView) this.findViewById(ActivityResourceIds.labelSpiegazioneStoricoDTCs);
        // The base height is 300 when the explanation label is missing or its measurement throws;
        // otherwise it is the label's measured height plus 20.
        int totalHeight = 300;
        if (spiegazioni != null) {
            try {
                final int measureTextHeight = measureTextHeight(spiegazioni);
                totalHeight = measureTextHeight + 20;
            } catch (Exception e) {
                Log.e("DTCsTabBaseActivity", "nel determinare l'altezza del testo di spiegazione si \u00e8 verificato l'errore " + e.getMessage(), e);
            }
        }

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        for (int i = 0; i < listAdapter.getCount(); i++) {
            View view = listAdapter.getView(i, null, listView);
            // measure(0, 0) is UNSPECIFIED in both directions, so each freshly inflated row
            // reports its natural size.
            view.measure(0, 0);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider per gap between rows. Example: an 80 label gives 100, three rows of 120
        // give 460, and a divider of 2 adds 2 × 2, for 464. With no rows the term subtracts one
        // divider height.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Rebuilds the arrays from errori and binds a new adapter. An empty list instead hides the
     * list, shows the empty-history label and leaves the arrays as they were. errori and listView
     * must be non-null.
     */
    protected void fillDtcList(List<DTC> errori) {
        if (errori.size() >= 1) {
            final SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");

            codiciErrori = new String[errori.size()];
            descrizioni = new String[errori.size()];
            attivo = new Boolean[errori.size()];
            chiuso = new Boolean[errori.size()];
            id = new long[errori.size()];

            final String dtcArea = LabelUtility.getLabel("label_dtc_area",
                    this.getApplicationContext());
            final String dtcTestoInformativo = LabelUtility.getLabel(
                    "label_dtc_descrizione", this.getApplicationContext());
            final String dtcTipologia = LabelUtility.getLabel("label_dtc_tipologia",
                    this.getApplicationContext());
            final String dtcCancellazione = LabelUtility.getLabel(
                    "label_dtc_cancellazione", this.getApplicationContext());
            final String dtcProfiloAuto = LabelUtility.getLabel("label_dtc_profilo",
                    this.getApplicationContext());
            final String dtcDataFine = LabelUtility.getLabel("label_dtc_data_fine",
                    this.getApplicationContext());
            final String dtcDescrizioneErrore = LabelUtility.getLabel(
                    "label_dtc_descrizione_errore_non_trovata", this.getApplicationContext());
            final String msgErroreRegistrato = LabelUtility.getLabel(
                    "label_codice_registrato", this.getApplicationContext());
            final String msgErrorePendente = LabelUtility.getLabel(
                    "label_codice_pendente", this.getApplicationContext());
            final String msgErrorePermanente = LabelUtility.getLabel(
                    "label_codice_permanente", this.getApplicationContext());
            final String dtcChiuso = LabelUtility.getLabel(
                    "label_dtc_chiuso", this.getApplicationContext());

            TroubleCodeLookup lookup = TroubleCodeLookup.getInstance(getResources());

            int i = 0;
            for (DTC errore : errori) {
                id[i] = errore.getId();
                String codiceStorico = null;
                // A record without a registration time keeps its bare code as the title; otherwise
                // the title is the code, " - " and the formatted time.
                if (errore.getTsRegistrazione() != null) {
                    codiceStorico = sdf.format(errore.getTsRegistrazione()).toString();
                }
                // un errore permanente (0A) senza data di fine e' ancora attivo
                attivo[i] = false;
                if (("0A".equals(errore.getMode()) && (errore.getTsFineRegistrazione() == null))) {
                    attivo[i] = true;
                }

                chiuso[i] = false;
                if (errore.getTsFineRegistrazione() != null) {
                    chiuso[i] = true;
                }

                codiciErrori[i] = errore.getCodiceErrore();
                if (codiceStorico != null) {
                    codiciErrori[i] = codiciErrori[i] + " - " + codiceStorico;
                }
                String msgTipologia = "";
                // getMode must be non-null from here on. 03 and 07 match exactly and 0A matches
                // case-insensitively; any other mode leaves the type text empty.
                if (errore.getMode().equals("03")) {
                    msgTipologia = msgErroreRegistrato;
                } else if (errore.getMode().equals("07")) {
                    msgTipologia = msgErrorePendente;
                } else if (errore.getMode().equalsIgnoreCase("0A")) {
                    msgTipologia = msgErrorePermanente;
                }
                String dataCancellazione = "";
                // At most one date line is written: the cancellation time wins over the end time,
                // and a record with neither gets no date line.
                if (errore.getTsCancellazione() != null) {
                    String data = sdf.format(errore.getTsCancellazione()).toString();
                    dataCancellazione = dataCancellazione + dtcCancellazione + ": " + data + "\n";
                } else if (errore.getTsFineRegistrazione() != null) {
                    String data = sdf.format(errore.getTsFineRegistrazione()).toString();
                    dataCancellazione = dataCancellazione + dtcDataFine + ": " + data + "\n";
                }
                if (errore.getProfiloAuto() != null) {
                    dataCancellazione = dataCancellazione + dtcProfiloAuto + ": "
                            + errore.getProfiloAuto().getNomeProfilo() + "\n";
                }
                dataCancellazione = dataCancellazione + dtcTipologia + ": "
                        + msgTipologia + "\n";
                String datiErrore = lookup.getArea(errore.getCodiceErrore());
                if (datiErrore!=null&&!datiErrore.isEmpty())
                    dataCancellazione = dataCancellazione + dtcArea + ": "
                        + datiErrore + "\n";
                datiErrore = lookup.getDescription(errore.getCodiceErrore());

                if (datiErrore == null) {
                    // non abbiamo spiegazioni in merito a questo guasto
                    datiErrore = dtcDescrizioneErrore;
                }
                dataCancellazione = dataCancellazione + "\n"
                        + dtcTestoInformativo + ":\n"
                        + datiErrore + ".";
                // Resulting order: a date line, a profile line, a type line, an area line when the
                // lookup found one, then a blank line, the description heading and the description
                // (or the not-found label) ending in a full stop.
                descrizioni[i] = dataCancellazione;
                i++;
            }
            // The adapter is created only after the arrays are complete, because its constructor
            // takes codiciErrori as its item array, and that array fixes the row count.
            listView.setAdapter(new DtcHistoryAdapter(this));
            listView.setVisibility(View.VISIBLE);
            TextView tvStoricoVuoto = (TextView) findViewById(ActivityResourceIds.labelStoricoDTCsVuoto);
            tvStoricoVuoto.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            TextView tvStoricoVuoto = (TextView) findViewById(ActivityResourceIds.labelStoricoDTCsVuoto);
            tvStoricoVuoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Chiude l'activity e apre ProfiliActivity passando il requestCode come tab
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not inspected, so every result leads to ProfiliActivity, with
        // requestCode boxed as a Long.
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent(this, ProfiliActivity.class);
        finish();
        intent.putExtra("TAB", Long.valueOf(requestCode));
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getScaledValue(23, this);
    }

    @Override
    protected void onResume() {
        // After the super call, the screen class is reported as a screen view. The application
        // must be a SmartControlApplication, or the cast throws.
        super.onResume();
        ((SmartControlApplication) this.getApplication())
                .sendScreenView(this.getClass());
    }

}
