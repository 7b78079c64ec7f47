/*
 * Runs the home screen. onCreate picks a layout by screen size, wires the buttons and creates the
 * message handler. It then starts a background cleanup task and shows one-time notices that depend
 * on the license and on stored counters. Several menu choices and the back key open non-cancelable
 * confirmation dialogs, built from LabelUtility labels and styled after show(), whose listeners
 * carry out the action. onResume registers the handler with the device connection, fills the event
 * list and posts backup refreshes through that handler. Event popups take their icons from
 * drawables loaded in onCreate, so they need onCreate to have run first.
 */
package it.elredex.smartcontrol.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import it.elredex.smartcontrol.activity.adapter.EventListAdapter;
import it.elredex.smartcontrol.activity.events.BaseActivity;
import it.elredex.smartcontrol.activity.rifornimenti.RifornimentiActivity;
import it.elredex.smartcontrol.activity.storico.StoricoActivity;
import it.elredex.smartcontrol.analytics.SmartControlApplication;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.EventoApplicativoViaggio;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.DatabaseUtil;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.LicenseUtil;
import it.elredex.sound.PreferenceUtil;
import it.elredex.sound.PackageUtil;
import it.elredex.sound.ScreenUtil;
import it.elredex.sound.StringTable;
import it.elredex.sound.Stopwatch;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class HomeActivity extends BaseActivity {

    /**
     * Static, so one report dialog is shared by every HomeActivity instance and by the static
     * showReportDialog. onDestroy dismisses it but keeps the reference, and showReportDialog
     * replaces any dialog that is no longer showing.
     */
    static AlertDialog alertDialog = null;
    MenuItem hudOnMenuItem;
    MenuItem hudOffMenuItem;
    /**
     * Popup shown by showMessagePopup. While it is non-null, further popups are skipped, and this
     * class only ever assigns it a new dialog, never null.
     */
    Dialog dialogOpen;
    protected boolean pendingRefresh = false;
    protected boolean pendingUpdate = false;
    protected ProgressDialog progressDialog;
    /**
     * Becomes true only when onResume finds a backup; until then each resume rebuilds the trip
     * list.
     */
    private boolean resumed = false;
    /**
     * Set in onCreate. postRefresh posts to it, onResume registers it and onDestroy unregisters
     * it, so all of these need onCreate to have run first.
     */
    private Handler commonHandler;

    /**
     * Event popup icons, loaded once in onCreate and reused by showMessagePopup for every message.
     */
    private Drawable beginTripDrawable;

    private Drawable endTripDrawable;

    private Drawable stopwatchDrawable;

    private Drawable fuelStationDrawable;

    private Drawable fuelReserveDrawable;

    private Drawable maxPowerDrawable;

    private Drawable maxTorqueDrawable;

    private Drawable warningDrawable;

    private Drawable poorConsumptionDrawable;

    private Drawable mediocreConsumptionDrawable;

    private Drawable goodConsumptionDrawable;

    private Drawable optimalConsumptionDrawable;

    private Drawable superConsumptionDrawable;

    private Drawable infoDrawable;

    private Drawable dpfDrawable;

    private Drawable sportModeDrawable;

    private Drawable regularModeDrawable;

    private Drawable ecoModeDrawable;

    /**
     * Multiplies value by a factor returned from a static method found by reflection, with class
     * and method names taken from StringTable, and truncates toward zero. For example, a factor of
     * 1.5 and a value of 1000 give 1500. If the lookup, the call or the cast to Double throws,
     * factor stays -1 and 1000 comes back as -1000.
     */
    public static int scaleForDevice(int value, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The comparison only writes a log line when the ids match; it has no effect on the
        // returned value.
        if (LicenseUtil.computeDeviceId(context).equals(pref.getString("deviceId", ""))) {
            Log.i("HomeActivity", "OK");
        }
        double factor = -1;
        try {
            Object f = invokeStaticMethod(StringTable.get(5), StringTable.get(37), new Object[]{}, new Class[]{});
            factor = (Double) f;
        } catch (Exception e) {
            //no messagges
        }
        return (int) (factor * value);
    }

    /**
     * Calls a public static method by class and method name with a null receiver, so only static
     * targets work. Lookup errors, and exceptions thrown inside the target, reach the caller as
     * the declared checked exceptions.
     */
    public static Object invokeStaticMethod(String className, String methodName, Object[] args, Class[] clArgs) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return Class.forName(className).getMethod(methodName, clArgs).invoke(null, args);
    }

    /**
     * Opens the report prompt only when no report dialog is showing, so repeated menu taps don't
     * stack dialogs. With anomalyDetected, the message starts with the "detected" text instead of
     * the generic one; both end with the same description label.
     */
    public static void showReportDialog(Activity context, boolean anomalyDetected) {
        try {
            if (alertDialog == null || !alertDialog.isShowing()) {

                String title = LabelUtility.getLabel("label_title_invia_segnalazione", context);
                String message = LabelUtility.getLabel("label_invia_segnalazione", context) + LabelUtility.getLabel("label_descrizione_segnalazione_anomalia", context);
                if (anomalyDetected) {
                    message = LabelUtility.getLabel("label_invia_segnalazione_rilevata", context) + LabelUtility.getLabel("label_descrizione_segnalazione_anomalia", context);
                }
                String yes = LabelUtility.getLabel("label_positive_button", context);
                String no = LabelUtility.getLabel("label_negative_button", context);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(message)
                        .setTitle(title)
                        .setCancelable(false)
                        .setPositiveButton(yes, new SendReportListener(context))
                        .setNegativeButton(no, new CancelDialogListener2());
                alertDialog = builder.create();
                alertDialog.show();
                // styleDialog runs after show(), the order every dialog in this class follows.
                DialogUtil.styleDialog(alertDialog);
            }
        } catch (Exception e) {
            Log.e("HomeActivity", e.getMessage());
        }
    }

    void showFindCarDialog(Context context) {
        // Records the screen view, then continues only if the license grants this feature.
        SmartControlApplication application = (SmartControlApplication) getApplication();
        application.sendScreenView("TrovaAutoDialog");

        if (LicenseUtil.checkFeatureAccess(ActivityResourceIds.id_button_trova_auto, (Activity) context)) {
            TripManager tripManager = new TripManager();
            Viaggio viaggioCorrente = tripManager.getLastTrip();

            // The map opens only when a last trip exists with a non-null end longitude and a
            // non-null start latitude; otherwise a dialog reports that no position was found.
            if (viaggioCorrente == null || viaggioCorrente.getLongFineViaggio() == null || viaggioCorrente.getLatInizioViaggio() == null) {

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage(LabelUtility.getLabel("label_ultima_posizione_non_trovata", context))
                        .setTitle(LabelUtility.getLabel("label_pulsante_trova_auto", context))
                        .setCancelable(false)
                        .setNegativeButton("Ok", new EmptyDialogListener(this));
                AlertDialog alert = builder.create();
                alert.show();
                DialogUtil.styleDialog(alert);
            } else apriMappaUltimaPosizione(viaggioCorrente, context);
        }
    }

    /**
     * Called only for free versions from onCreate. Shows the requirements explanation while its
     * flag is unset and no trip exists. With at least one trip it sets the flag without showing
     * anything, so later calls skip it. When the dialog is shown, this method leaves the flag as
     * it is.
     */
    private void showConnectionExplanation() {
        try {
            //se le spiegazioni non sono state visualizzate
            if (!PreferenceUtil.getBoolean(this, "spiegazioni_primo_collegamento_visualizzate")) {
                //se non sono stati ancora effettuati viaggi
                TripManager tripManager = new TripManager();
                if (tripManager.countTrips() == 0) {
                    String yes = LabelUtility.getLabel("label_positive_button", this);
                    String no = LabelUtility.getLabel("label_negative_button", this);
                    String title = LabelUtility.getLabel("label_titolo_spiegazioni_requisiti", this);
                    String message = LabelUtility.getLabel("label_spiegazioni_requisiti", this);

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(message)
                            .setTitle(title)
                            .setCancelable(false)
                            .setPositiveButton(yes, new ElmYesListener(this, this))
                            .setNegativeButton(no, new ElmNoListener(this, this));
                    AlertDialog alert = builder.create();
                    alert.show();
                    DialogUtil.styleDialog(alert);

                }//if
                else {
                    PreferenceUtil.putBoolean(this, "spiegazioni_primo_collegamento_visualizzate", Boolean.valueOf(true));
                }
            }
        } catch (Exception e) {
            Log.e("HomeActivity", "apriSpiegazioneConnessioneELM: si \u00e8 verificato l'errore " +
                    e.getMessage(), e);
        }
    }

    /**
     * Send an email
     *
     * @param toEmail
     * @param attachment Optional csv file
     * @param dataFile   Unused
     * @param text
     * @param acrivaoThe
     */
    static void sendEmail(String toEmail, String subject, String text, File attachment, File dataFile, Context context, Activity acrivaoThe) {
        // Builds an ACTION_SEND intent with one recipient, a subject, a body and an optional
        // attachment, and starts a chooser from acrivaoThe. context is used only for the chooser
        // title. Any exception is caught and logged.
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);

            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
            emailIntent.setType("text/csv");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, text.toString());

            if (attachment != null) {
                emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + attachment));
            }

            /* send email */
            acrivaoThe.startActivity(Intent.createChooser(emailIntent, LabelUtility.getLabel("label_seleziona_client_posta", context)));

        } catch (Exception e) {
            Log.e("HomeActivity", e.getMessage(), e);
        }
    }

    /**
     * Asks before switching the HUD setting. enable selects the on or off message and is handed to
     * ChoiceDialogListener, which handles the positive button.
     */
    private void confirmHudToggle(boolean enable) {
        try {
            String title = LabelUtility.getLabel("label_title_hud_on_off_confirm", this);
            String message = LabelUtility.getLabel("label_hud_on_confirm", this);
            if (!enable) message = LabelUtility.getLabel("label_hud_off_confirm", this);
            String yes = LabelUtility.getLabel("label_positive_button", this);
            String no = LabelUtility.getLabel("label_negative_button", this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message)
                    .setTitle(title)
                    .setCancelable(false)
                    .setPositiveButton(yes, new ChoiceDialogListener(this, enable))
                    .setNegativeButton(no, new DismissDialogListener(this));
            AlertDialog alert = builder.create();
            alert.show();
            DialogUtil.styleDialog(alert);
        } catch (Exception e) {
            Log.e("HomeActivity", "si e' verificato l'errore " + e.getMessage());
        }
    }

    /**
     * Loads events with findTripEvents(null, 30). If none come back, it stores a welcome event and
     * queries again, so a first run shows that entry. The same list instance feeds both the
     * adapter and the click listener, which keeps row positions matched to the events they open.
     */
    final void populateTripList() {
        TripEventManager tripEventManager = new TripEventManager(this);
        List<EventoApplicativoViaggio> eventoApplicativoViaggioList = tripEventManager.findTripEvents(null, 30);
        if (eventoApplicativoViaggioList.size() == 0) {
            tripEventManager.createWelcomeEvent();
            eventoApplicativoViaggioList = tripEventManager.findTripEvents(null, 30);
        }
        /* Update the list*/
        ListView tripListView = (ListView) findViewById(ActivityResourceIds.ListViewId);
        EventListAdapter adapter = new EventListAdapter(this, eventoApplicativoViaggioList);
        tripListView.setAdapter(adapter);
        tripListView.setOnItemClickListener(new TravelEventClickListener(this, eventoApplicativoViaggioList, this));
    }

    final void openRefuelings() {
        startActivity(new Intent(this, RifornimentiActivity.class));
    }

    final void openHistory() {
        startActivity(new Intent(this, StoricoActivity.class));
    }

    /**
     * Reached from the back key and from the exit menu item; ExitConfirmListener handles the
     * positive button.
     */
    private void confirmExit() {
        try {
            String title = LabelUtility.getLabel("label_title_chiusura_app", this);
            String message = LabelUtility.getLabel("label_chiusura_app", this);
            String yes = LabelUtility.getLabel("label_positive_button", this);
            String no = LabelUtility.getLabel("label_negative_button", this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message)
                    .setTitle(title)
                    .setCancelable(false)
                    .setPositiveButton(yes, new ExitConfirmListener(this, this))
                    .setNegativeButton(no, new CancelDialogListener(this));
            AlertDialog alert = builder.create();
            alert.show();
            DialogUtil.styleDialog(alert);
        } catch (Exception e) {
            Log.e("HomeActivity", "si e' verificato l'errore " + e.getMessage());
        }
    }


    /**
     * Stores hud_on as true and swaps which toggle item is visible. The null checks cover calls
     * made before the options menu exists; outside the main package, onCreateOptionsMenu applies
     * the stored value later.
     */
    final void onHudEnabled() {
        PreferenceUtil.putBoolean(getApplicationContext(), "hud_on", Boolean.valueOf(true));
        if (hudOnMenuItem != null) hudOnMenuItem.setVisible(false);
        if (hudOffMenuItem != null) hudOffMenuItem.setVisible(true);
    }

    /**
     * Mirror of onHudEnabled: stores false and shows the "on" item again.
     */
    final void onHudDisabled() {
        PreferenceUtil.putBoolean(getApplicationContext(), "hud_on", Boolean.valueOf(false));
        if (hudOnMenuItem != null) hudOnMenuItem.setVisible(true);
        if (hudOffMenuItem != null) hudOffMenuItem.setVisible(false);
    }

    /**
     * Asks before clearing messages, with ResetDataListener on the positive button. The menu
     * reaches this only after checkFeatureAccess passes.
     */
    private void confirmClearMessages() {
        try {
            String clearMessages = LabelUtility.getLabel("label_title_cancella_messaggi", this);
            String clearMessagesMsg = LabelUtility.getLabel("label_cancella_messaggi", this);
            String yes = LabelUtility.getLabel("label_positive_button", this);
            String no = LabelUtility.getLabel("label_negative_button", this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(clearMessagesMsg)
                    .setTitle(clearMessages)
                    .setCancelable(false)
                    .setPositiveButton(yes, new ResetDataListener(this))
                    .setNegativeButton(no, new CloseDialogListener(this));
            AlertDialog alert = builder.create();
            alert.show();
            DialogUtil.styleDialog(alert);
        } catch (Exception e) {
            Log.e("HomeActivity", e.getMessage());
        }
    }

    /**
     * Promo license request prompt, reachable from a menu item that onCreateOptionsMenu hides when
     * proOverride is set or promo licensing is off.
     */
    private void confirmPromoLicenseRequest() {
        try {
            String title = LabelUtility.getLabel("label_title_richiesta_licenza_promo", this);
            String message = LabelUtility.getLabel("label_richiesta_licenza_promo", this);
            String yes = LabelUtility.getLabel("label_positive_button", this);
            String no = LabelUtility.getLabel("label_negative_button", this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message)
                    .setTitle(title)
                    .setCancelable(false)
                    .setPositiveButton(yes, new LicenseRequestListener(this, this))
                    .setNegativeButton(no, new HomeDismissListener(this));
            AlertDialog alert = builder.create();
            alert.show();
            DialogUtil.styleDialog(alert);
        } catch (Exception e) {
            Log.e("HomeActivity", e.getMessage());
        }
    }

    /**
     * Refresh without confirmation; onResume calls it when DatabaseUtil reports a backup.
     */
    protected void refreshData() {
        postRefresh(false);
    }

    /**
     * Visualizzazione del popup contenente un messaggio applicativo
     */
    protected void showMessagePopup(EventoApplicativoViaggio eventoApplicativoViaggio, String messaggio) {
        Log.d("HomeActivity", "visualizzaPopupMessaggio: dialogOpen=" + dialogOpen);
        // Only one popup at a time: a non-null dialogOpen makes the call return at once.
        if (dialogOpen != null)
            return;//solo una dialog per volta
        try {
            dialogOpen = new SingleInstanceDialog(this);
            dialogOpen.setContentView(Layout.message_dialog);
            String titolo = eventoApplicativoViaggio.getTipoEventoApplicativo().getDescrizioneTipoEvento();
            try {
                // The event type description doubles as a field name in StringIds, and reflection
                // reads that field's int as a string resource id. If no such field exists, the raw
                // description stays as the title.
                titolo = getString(StringIds.class.getField(titolo).getInt(null));
            } catch (Exception e) {
            }//no messages
            dialogOpen.setTitle(titolo);
            TextView descrizioneTipoEvento = (TextView) dialogOpen.findViewById(ActivityResourceIds.text);
            descrizioneTipoEvento.setText(messaggio);
            ImageView image = (ImageView) dialogOpen.findViewById(
                    ActivityResourceIds.image);
            // Icon by event type key: 1 begin trip, 2 end trip, 3 fuel station, 4 stopwatch, 5 and
            // 15 info, 6 fuel reserve, 7, 16 and 17 max power, 8 max torque, 9 warning, 10 to 14
            // consumption from poor to super, 18 and 19 dpf, and 20 to 22 sport, regular and eco
            // mode. Any other key sets no drawable.
            if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    1) {
                image.setImageDrawable(beginTripDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() == 2) {
                image.setImageDrawable(endTripDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() == 4) {
                image.setImageDrawable(stopwatchDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() == 3) {
                image.setImageDrawable(fuelStationDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() == 5) {
                image.setImageDrawable(infoDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    6) {
                image.setImageDrawable(fuelReserveDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() == 7) {
                image.setImageDrawable(maxPowerDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() == 8) {
                image.setImageDrawable(maxTorqueDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() == 9) {
                image.setImageDrawable(warningDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() == 10) {
                image.setImageDrawable(poorConsumptionDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    11) {
                image.setImageDrawable(mediocreConsumptionDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    12) {
                image.setImageDrawable(goodConsumptionDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    13) {
                image.setImageDrawable(optimalConsumptionDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    14) {
                image.setImageDrawable(superConsumptionDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    15) {
                image.setImageDrawable(infoDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    16) {
                image.setImageDrawable(maxPowerDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    17) {
                image.setImageDrawable(maxPowerDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    18 || eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    19) {
                image.setImageDrawable(dpfDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    20) {
                image.setImageDrawable(sportModeDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    21) {
                image.setImageDrawable(regularModeDrawable);
            } else if (eventoApplicativoViaggio.getTipoEventoApplicativoFk().longValue() ==
                    22) {
                image.setImageDrawable(ecoModeDrawable);
            }
            Button ok = (Button) dialogOpen.findViewById(
                    ActivityResourceIds.dialogButtonOK);
            // The OK listener receives dialogOpen itself, so it can dismiss this popup.
            ok.setOnClickListener(new DialogDismissListener(this, dialogOpen));
            dialogOpen.show();
        } catch (Exception e) {
            Log.d("HomeActivity", "durante l'apertura della dialog si \u00e8 verificato l'errore:" + e.getMessage());
        }
    }

    protected void postRefresh(boolean confirmFirst) {
        // Queues a RestoreBackupRunnable on commonHandler instead of running it inline, so it runs
        // on the handler's looper after the current callback returns. confirmFirst is passed
        // through: true for legacy backups, false from refreshData.
        commonHandler.post(new RestoreBackupRunnable(this, confirmFirst, this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from any activity started for a result closes the home screen; requestCode
        // and resultCode are not checked.
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleActivity("Home", Drawable2.home);
        getActionBar().setHomeButtonEnabled(false);  //icona del home button
        getActionBar().setDisplayHomeAsUpEnabled(false);
        // The low-res layout is used only in landscape with a display height under 720 pixels. An
        // 800x480 landscape screen gives y=480 and picks home_low_res, while 1280x720 gives y=720
        // and keeps home. Portrait always uses home.
        boolean lowresScreen = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (lowresScreen) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            lowresScreen = size.y < 720;
        }
        if (lowresScreen)
            setContentView(Layout.home_low_res);
        else
            setContentView(Layout.home);

        Button AutoProfiliButton = (Button) findViewById(ActivityResourceIds.ProfiliAuto);
        AutoProfiliButton.setOnClickListener(new ProfiliButtonListener(this));

        Button lvButton = (Button) findViewById(ActivityResourceIds.id_live_monitor);
        lvButton.setOnClickListener(new LiveMonitorClickListener(this));

        scaleForDevice(1000, this);

        // The find-car and DTC buttons are null-checked because a layout may omit them. The
        // settings, refuelings and history buttons are used without a check, so both layouts must
        // contain them.
        Button b = (Button) findViewById(ActivityResourceIds.id_button_trova_auto);

        if (b != null) {
            b.setOnClickListener(new HomeViewClickListener(this, this));
        }
        b = (Button) findViewById(ActivityResourceIds.id_button_dtcs);
        if (b != null) {
            b.setOnClickListener(new HomeDtcsClickListener(this));
        }
        b = (Button) findViewById(ActivityResourceIds.id_button_impostazioni);
        b.setOnClickListener(new HomePreferencesClickListener(this));

        b = (Button) findViewById(ActivityResourceIds.id_button_rifornimenti);
        b.setOnClickListener(new HomeActionOneClickListener(this));

        b = (Button) findViewById(ActivityResourceIds.id_storico);
        b.setOnClickListener(new HomeActionTwoClickListener(this));

        // inzializzaCommonHandler comes from BaseActivity. The field is then set to a
        // HomeEventHandler, and postRefresh, onResume and onDestroy use that one.
        inzializzaCommonHandler();
        commonHandler = new HomeEventHandler(this);

        initStatusBar();


        Stopwatch watch = new Stopwatch();
        watch.start();

        //permetto l'accesso in rete
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // permitAll turns off every StrictMode check for this thread, disk as well as network.
        StrictMode.setThreadPolicy(policy);


        //sano i dati incongruenti....
        Stopwatch sw2 = new Stopwatch();
        Log.d("HomeActivity", "sano i dati incongruenti ...");
        TripManager tripManager = new TripManager();
        TripEventManager eventManager = new TripEventManager(this);
        // Both stopwatches and both managers go to the cleanup task; tripManager is reused below
        // for the survey trip count.
        CleanupTask cleanupTask = new CleanupTask(this, sw2, tripManager, eventManager, watch);
        cleanupTask.execute();


        //nascondo l'app se richiesto
        if (getIntent().getBooleanExtra("minimize", false)) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
        SingleInstanceDialog.reset();  //dialog message  reset


        beginTripDrawable = this.getResources().getDrawable(Drawable2.begin_trip);

        endTripDrawable = this.getResources().getDrawable(Drawable2.end_trip);

        stopwatchDrawable = this.getResources().getDrawable(Drawable2.cronometro);

        fuelStationDrawable = this.getResources().getDrawable(Drawable2.icona_distributore);

        fuelReserveDrawable = this.getResources().getDrawable(Drawable2.riserva_carburante);

        maxPowerDrawable = this.getResources().getDrawable(Drawable2.potenza_max);

        maxTorqueDrawable = this.getResources().getDrawable(Drawable2.coppia_massima);

        warningDrawable = this.getResources().getDrawable(Drawable2.warning);

        poorConsumptionDrawable = this.getResources().getDrawable(Drawable2.consumo_pessimo);

        mediocreConsumptionDrawable = this.getResources().getDrawable(Drawable2.consumo_mediocre);

        goodConsumptionDrawable = this.getResources().getDrawable(Drawable2.consumo_buono);

        optimalConsumptionDrawable = this.getResources().getDrawable(Drawable2.consumo_ottimo);

        superConsumptionDrawable = this.getResources().getDrawable(Drawable2.consumo_super);

        infoDrawable = this.getResources().getDrawable(Drawable2.info);

        dpfDrawable = this.getResources().getDrawable(Drawable2.ic_tab_dpf);

        sportModeDrawable = this.getResources().getDrawable(Drawable2.modalita_sportiva);

        regularModeDrawable = this.getResources().getDrawable(Drawable2.modalita_regular);

        ecoModeDrawable = this.getResources().getDrawable(Drawable2.modalita_eco);


        // The promo dialog appears only when proOverride is on and this is the main package. The
        // dialog is shown before the counter is checked, so the launch that reads 0 still shows
        // it.
        if (LicenseUtil.proOverride) {
            if (LicenseUtil.isMainPackage(getApplicationContext())) {
                if (!PreferenceUtil.getBoolean(this, "dialog_licenza_promo_visualizzato")) {
                    LicenseUtil.showProportionalLicenseDialog(this);
                    // PreferenceUtil returns Integer.MIN_VALUE for a missing key, and that is
                    // treated as a fresh counter of 3. The dialog is shown on every launch while
                    // the counter counts down 3, 2, 1, 0. When it reaches 0, the "shown" flag is
                    // set and the dialog stops, for four showings in total.
                    int CONTATORE_DIALOG_LICENZA_PROMO_VISUALIZZATO = PreferenceUtil.getInt(this, "contatore_dialog_licenza_promo_visualizzato");
                    if (CONTATORE_DIALOG_LICENZA_PROMO_VISUALIZZATO == Integer.MIN_VALUE)
                        CONTATORE_DIALOG_LICENZA_PROMO_VISUALIZZATO = 3;
                    Log.d("HomeActivity", "CONTATORE_DIALOG_LICENZA_PROMO_VISUALIZZATO: " + CONTATORE_DIALOG_LICENZA_PROMO_VISUALIZZATO);
                    if (CONTATORE_DIALOG_LICENZA_PROMO_VISUALIZZATO == 0) {
                        PreferenceUtil.putBoolean(this, "dialog_licenza_promo_visualizzato", Boolean.valueOf(true));
                    } else {
                        PreferenceUtil.putInt(this, "contatore_dialog_licenza_promo_visualizzato", Integer.valueOf(CONTATORE_DIALOG_LICENZA_PROMO_VISUALIZZATO - 1));
                    }
                }
            }
        }
        if (LicenseUtil.isFreeVersion(this)) {
            if (!PackageUtil.isReadingAppInstalled(this)) {
                if (!PreferenceUtil.getBoolean(this, "dialog_avviso_read4me_visualizzato")) {
                    LicenseUtil.showRead4MeDialog(this);
                    // Same countdown as the promo dialog, but starting at 2. Launches read 2, 1
                    // and then 0, and the last one sets the flag, so the notice shows three times
                    // while isReadingAppInstalled stays false.
                    int CONTATORE_DIALOG_AVVISO_READ4ME = PreferenceUtil.getInt(this, "contatore_dialog_avviso_read4me");
                    if (CONTATORE_DIALOG_AVVISO_READ4ME == Integer.MIN_VALUE)
                        CONTATORE_DIALOG_AVVISO_READ4ME = 2;
                    Log.d("HomeActivity", "CONTATORE_DIALOG_AVVISO_READ4ME: " + CONTATORE_DIALOG_AVVISO_READ4ME);
                    if (CONTATORE_DIALOG_AVVISO_READ4ME == 0) {
                        PreferenceUtil.putBoolean(this, "dialog_avviso_read4me_visualizzato", Boolean.valueOf(true));
                    } else {
                        PreferenceUtil.putInt(this, "contatore_dialog_avviso_read4me", Integer.valueOf(CONTATORE_DIALOG_AVVISO_READ4ME - 1));
                    }
                }
            }
        }

        ScreenUtil.turnOnDisplay(this);
        //se e' versione free: visualizzo la spiegazione sul collegamento ELM 327
        if (LicenseUtil.isFreeVersion(this)) {
            showConnectionExplanation();
        }
        //se e' versione altro package
        if (!LicenseUtil.isMainPackage(getApplicationContext())) {
            // Survey prompt for builds outside the main package. It shows while its flag is unset
            // and countAllTrips exceeds 10, that is from the 11th trip on;
            // showConnectionExplanation uses countTrips instead.
            if (!PreferenceUtil.getBoolean(getApplicationContext(), "sondaggio_cruscotto_web_eseguito")) //se non e' stato eseguito
            {
                //se ha almeno tot trip di prova
                if (tripManager.countAllTrips() > 10) {
                    String yes = LabelUtility.getLabel("label_positive_button", this);
                    String no = LabelUtility.getLabel("label_negative_button", this);
                    String title = LabelUtility.getLabel("label_titolo_spiegazioni_sondaggio_cruscotto", this);
                    String message = LabelUtility.getLabel("label_spiegazioni_sondaggio_cruscotto", this);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(message)
                            .setTitle(title)
                            .setCancelable(false)
                            .setPositiveButton(yes, new SurveyYesListener(this, this))
                            .setNegativeButton(no, new SurveyNoListener(this, this));
                    AlertDialog alert = builder.create();
                    alert.show();
                    DialogUtil.styleDialog(alert);
                }//if

            }//if

        }//if
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(MenuItem2.menu_home, menu);

        // These references serve onHudEnabled and onHudDisabled. The hud_on preference sets their
        // visibility only outside the main package; in the main package both items stay as
        // inflated.
        hudOnMenuItem = menu.findItem(ActivityResourceIds.MENU_HUD_ON);
        hudOffMenuItem = menu.findItem(ActivityResourceIds.MENU_HUD_OFF);

        // The promo request item is both disabled and hidden when proOverride is set or promo
        // licensing is off.
        if (LicenseUtil.proOverride || !LicenseUtil.promoLicenseEnabled) {
            if (menu != null) {
                MenuItem item = menu.findItem(ActivityResourceIds.MENU_RICHIEDI_LICENZA_PROMO);
                if (item != null) {
                    item.setEnabled(false);
                    item.setVisible(false);
                }//if
            }//if
        }//if
        boolean enableHudUV = PreferenceUtil.getBoolean(getApplicationContext(), "hud_on");
        if (!LicenseUtil.isMainPackage(this)) {
            if (hudOnMenuItem != null) hudOnMenuItem.setVisible(!enableHudUV);
            if (hudOffMenuItem != null) hudOffMenuItem.setVisible(enableHudUV);
        }//if

        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the service before super. The static report dialog is dismissed so it
        // does not outlive this activity's window, but the reference stays set.
        SmartControlService.unregisterHandler(commonHandler);
        if (alertDialog != null && alertDialog.isShowing()) {
            try {
                alertDialog.dismiss();
            } catch (Exception e) {
                Log.e("HomeActivity", "onDestroy: si \u00e8 verificato l'errore " + e.getMessage(), e);
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation and skips super, so the default back handling, which
        // would finish the activity, does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Every branch falls through to super, so the default handling still runs after each
        // choice. Clearing messages and sending a report also require checkFeatureAccess to pass.
        int id = item.getItemId();

        if (id == ActivityResourceIds.MENU_PRIVACY_POLICY) {
            DialogUtil.openPrivacyPolicy(this, null);
        } else if (id == ActivityResourceIds.MENU_HUD_ON) {
            confirmHudToggle(true);

        } else if (id == ActivityResourceIds.MENU_HUD_OFF) {
            confirmHudToggle(false);

        } else if (id == ActivityResourceIds.MENU_PROFILO_AUTO) {
            goToProfili();
        } else if (id == ActivityResourceIds.MENU_ACCEDI_AL_FORUM) {
            DialogUtil.openForum(this, null);
        } else if (id == ActivityResourceIds.MENU_DTCS) {
            goToDTCs();
        } else if (id == ActivityResourceIds.MENU_ESCI) {
            confirmExit();
        } else if (id == ActivityResourceIds.MENU_CANCELLA_MESSAGGI) {
            if (LicenseUtil.checkFeatureAccess(ActivityResourceIds.MENU_CANCELLA_MESSAGGI, this))
                confirmClearMessages();
        } else if (id == ActivityResourceIds.MENU_INVIA_SEGNALAZIONE) {
            if (LicenseUtil.checkFeatureAccess(ActivityResourceIds.MENU_INVIA_SEGNALAZIONE, this))
                showReportDialog(this, false);
        } else if (id == ActivityResourceIds.MENU_TROVA_AUTO) {
            showFindCarDialog(this);
        } else if (id == ActivityResourceIds.MENU_RICHIEDI_LICENZA_PROMO) {
            confirmPromoLicenseRequest();
        }

        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing happens while there is no device connection. Otherwise the handler is registered
        // on every resume. The list is rebuilt and dialogs are reset only while resumed is false,
        // and resumed becomes true only when a backup or a legacy backup is found. Without
        // backups, the list therefore reloads on each resume.
        if (SmartControlActivity.deviceConnection != null) {
            SmartControlActivity.deviceConnection.registerHandler(commonHandler);
            if (!resumed) {
                populateTripList();
                SingleInstanceDialog.reset();
            }

            if (DatabaseUtil.backupExists(this)) {
                resumed = true;
                refreshData();
            }
            // Both checks can pass in one resume, which posts two refreshes; the legacy one asks
            // for confirmation.
            if (DatabaseUtil.hasLegacyBackup(this)) {
                resumed = true;
                postRefresh(true);
            }

        }
    }
}
