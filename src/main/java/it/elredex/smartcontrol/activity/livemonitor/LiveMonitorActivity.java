/*
 * Hosts the live monitor screen as a set of tabs (performance, consumption, route, stopwatch, an
 * optional DPF tab, an optional Start&Stop tab and the PID log) and keeps the menu and tab buttons
 * in step with stored settings and the current OBD connection. initMainLayout builds the tabs in a
 * fixed order, and onResume wires the tab buttons with the same order, so a button's index matches
 * its tab. An inner Handler is registered with SmartControlService while the activity is resumed
 * and unregistered on pause. It reacts to new-trip and refresh-buttons events. When the "hud_on"
 * preference is set, the window is drawn upside down and touch coordinates are mirrored to match.
 */
package it.elredex.smartcontrol.activity.livemonitor;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import it.elredex.sound.ScreenUtil;
import it.elredex.sound.SignatureUtil;
import it.elredex.smartcontrol.activity.HomeActivity;
import it.elredex.smartcontrol.activity.events.SmartControlTabActivity;
import it.elredex.smartcontrol.activity.Drawable2;
import it.elredex.smartcontrol.activity.ActivityResourceIds;
import it.elredex.smartcontrol.activity.Layout;
import it.elredex.smartcontrol.activity.MenuItem2;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.MazdaParamUtility;
import it.elredex.sound.PreferenceUtil;
import it.elredex.smartcontrol.utility.TtsSpeaker;
import it.elredex.smartcontrol.utility.DialogUtil;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;

import java.util.ArrayList;

public class LiveMonitorActivity extends SmartControlTabActivity {

    final static String logTag = "LiveMonitorActivity";
    /**
     * Tab index to select on the next onResume instead of the current tab; onResume clears it
     * after one use, so a value set from outside takes effect only once.
     */
    public static Integer nTab = null;
    /**
     * Voci menu
     */
    private MenuItem miDisattivaLetturaTTS, miAttivaLetturaTTS, miDisattivaVisualizzazioneMsg;
    /**
     * Filled in by onCreateOptionsMenu and null before it, which is why aggiornaPulsantiMenu
     * checks each item for null before touching it.
     */
    private MenuItem miAttivaVisualizzazioneMsg, miMenuModificaPid;
    /**
     * Created in onCreate after the layout is built; onResume registers it with
     * SmartControlService and onPause unregisters it, so events arrive only while the activity is
     * in the foreground.
     */
    private Handler myHandler;


    private void controllaStatoBleutooth() {
        // A null adapter means the device has no Bluetooth, and the check below then skips the
        // prompt entirely.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // controllo se il bluetooth è attivo
        if ((mBluetoothAdapter != null) && (!mBluetoothAdapter.isEnabled())) {

            Log.i(logTag, "controllaStatoBleutooth: attivo lo il bluetooth");

            String messaggio = LabelUtility.getLabel("label_abilitare_bluetooth", LiveMonitorActivity.this);

            String titolo = LabelUtility.getLabel(
                    "label_titolo_abilitare_bluetooth", LiveMonitorActivity.this);

            String labelPositive = LabelUtility
                    .getLabel("label_positive_button", LiveMonitorActivity.this);

            String labelNegative = LabelUtility
                    .getLabel("label_negative_button", LiveMonitorActivity.this);

            AlertDialog.Builder builder = new AlertDialog.Builder(LiveMonitorActivity.this);

            final BluetoothAdapter mBlueAdapter = mBluetoothAdapter;

            // The dialog cannot be dismissed with the back key, so the user must pick one of the
            // two buttons; only the positive one calls enable() on the adapter.
            builder.setMessage(messaggio).setTitle(titolo).setCancelable(false)
                    .setPositiveButton(labelPositive, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Log.d(logTag, "controllaStatoBleutooth: bluetooth abilitato");

                            mBlueAdapter.enable();

                            dialog.dismiss();

                            dialog.cancel();

                        }
                    }).setNegativeButton(labelNegative, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog dialogBuilder = builder.create();

            dialogBuilder.show();

            // Styling is applied after show() because the dialog's views exist only once it has
            // been shown.
            DialogUtil.styleDialog(dialogBuilder);

        }

    }

    /**
     * Inizializza le tab attive con l'ordine corretto
     */
    private void initMainLayout() {

        Resources res = getResources();

        int position = 0;

        // clearAllTabs below lets this method run again without duplicating tabs; position is the
        // running index, so each createTab call's order fixes that tab's index.
        tabHost = getTabHost();

        // Reset tutte le tab
        tabHost.clearAllTabs();

        createTab(position++, "PrestazioniActivity",
                LabelUtility.getLabel("label_prestazioni", getApplicationContext()),
                res.getDrawable(Drawable2.ic_tab_prestazioni), PrestazioniActivity.class);

        createTab(position++, "ConsumiActivity",
                LabelUtility.getLabel("label_consumi", getApplicationContext()),
                res.getDrawable(Drawable2.ic_tab_consumi), ConsumiActivity.class);

        createTab(position++, "PercorsiActivity",
                LabelUtility.getLabel("label_percorso", getApplicationContext()),
                res.getDrawable(Drawable2.ic_tab_percorsi), PercorsiActivity.class);


        createTab(position++, "CronometroActivity",
                LabelUtility.getLabel("label_cronometro", getApplicationContext()),
                res.getDrawable(Drawable2.ic_tab_cronometro), CronometroActivity.class);

        // The connection is read once here, so the Start&Stop tab reflects whether a connection
        // existed when the tabs were built, not any later state.
        ObdDataThread connection = SmartControlActivity.deviceConnection;

        boolean abilitaParamNonStandard = MazdaParamUtility.isMazdaParamNonStandard();

        Log.d(logTag, "initMainLayout: abilitaParamNonStandard=" + abilitaParamNonStandard);

        // The DPF tab is added before Start&Stop; onResume and apriPopupConfiguraPidDaLeggere rely
        // on this same order when they compute tab indexes.
        if (abilitaParamNonStandard) {

            createTab(position++, "DPFActivity",
                    LabelUtility.getLabel("label_dpf", getApplicationContext()),
                    res.getDrawable(Drawable2.ic_tab_dpf), DPFActivity.class);

        }

        if (connection != null) {

            if (ImpostazioniUtil.isAutoStartEnabled()) {

                createTab(position++, "StartAndStopActivity",
                        LabelUtility.getLabel(
                                "label_start_and_stop", getApplicationContext()),
                        res.getDrawable(Drawable2.start_and_stop_tab),
                        StartAndStopActivity.class);

            }
        }

        // Always added last, so its index is 4, 5 or 6 depending on how many optional tabs came
        // before it. For example, with DPF enabled and no connection it sits at index 5.
        createTab(position++, "LogCodiciActivity",
                LabelUtility.getLabel("label_pids", getApplicationContext()),
                res.getDrawable(Drawable2.ic_tab_logcodici), LogCodiciActivity.class);

        initGesturTab(0, this);

        this.initStatusBar();

    }

    @Override
    protected void aggiornaPulsantiMenu() {

        // Exactly one item of each on/off pair is made visible, matching the stored flag. For
        // example, "popup_messaggi_vocali_attivo" false shows only the enable-TTS item.
        if ((miDisattivaLetturaTTS != null) && (miAttivaLetturaTTS != null)) {

            boolean visualizzazioneTTS = ImpostazioniUtil.getBooleanValue("popup_messaggi_vocali_attivo");

            if (!visualizzazioneTTS) {

                miDisattivaLetturaTTS.setVisible(false);

                miAttivaLetturaTTS.setVisible(true);

            } else {

                miDisattivaLetturaTTS.setVisible(true);
                miAttivaLetturaTTS.setVisible(false);

            }

        }

        if ((miDisattivaVisualizzazioneMsg != null) && (miAttivaVisualizzazioneMsg != null)) {

            boolean visualizzazionePopUp = ImpostazioniUtil.getBooleanValue("popup_messaggi_attivo");

            if (!visualizzazionePopUp) {

                miDisattivaVisualizzazioneMsg.setVisible(false);

                miAttivaVisualizzazioneMsg.setVisible(true);

            } else {

                miDisattivaVisualizzazioneMsg.setVisible(true);
                miAttivaVisualizzazioneMsg.setVisible(false);

            }
        }

        if (miMenuModificaPid != null) {

            // The edit-PID item is shown only while a connection exists and a trip is in progress;
            // otherwise it is hidden.
            if ((SmartControlActivity.deviceConnection != null)
                    && (SmartControlActivity.deviceConnection.isTripInProgress())) {

                miMenuModificaPid.setVisible(true);

            } else {

                miMenuModificaPid.setVisible(false);

            }

        }

        super.aggiornaPulsantiMenu();

    }

    protected void apriPopupConfiguraPidDaLeggere() {

        int numeroTab;

        try {

            // Repeats the conditions initMainLayout uses. If the settings changed since the tabs
            // were built, the computed index can differ from the real one, and the catch below
            // then only logs the failure.
            boolean isAutoStartUp = ImpostazioniUtil.isAutoStartEnabled()
                    && (SmartControlActivity.deviceConnection != null);

            boolean abilitaParamNonStandard = MazdaParamUtility.isMazdaParamNonStandard();

            // The index has to follow the tab order built in initMainLayout: five tabs always
            // exist (four fixed plus LogCodici), and the optional Start&Stop and DPF tabs each add
            // one. LogCodici is the last tab, so its index is the count minus one. Like
            // initMainLayout, Start&Stop counts only when a connection exists.
            numeroTab = 5;

            if (isAutoStartUp) {

                numeroTab += 1;

            }

            if (abilitaParamNonStandard) {

                numeroTab += 1;
            }

            tabHost.setCurrentTab(numeroTab - 1); // Apre il tab LogCodici

        } catch (Exception ex) {

            Log.e(logTag, "durante il set del tab dei log codici si è verificato l'errore "
                    + ex.getMessage(), ex);
        }

        // Kept in its own try so the PID configuration screen still opens even when selecting the
        // tab failed.
        try {

            final Intent intent = new Intent(this, ConfiguraPidDaLeggereActivity.class);

            startActivity(intent);

        } catch (Exception ex) {

            Log.e(logTag, "si è verificato l'errore " + ex.getMessage(), ex);
        }

    }

    /**
     * With the HUD preference on, the decor view is flipped vertically in onWindowFocusChanged, so
     * each touch is mirrored on the Y axis before normal dispatch so that it lands on the view
     * drawn there.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent pEvent) {

        boolean hud_on = PreferenceUtil.getBoolean(getApplicationContext(), "hud_on");

        if (hud_on) {
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // screenWidthDp times density approximates widthPixels, so y is close to the screen
            // height. Example: 360 dp at density 3 with 1080x1920 pixels gives y = 360*3*1920/1080
            // = 1920, and a touch at Y 100 becomes 1820.
            double y = (double) config.screenWidthDp * metrics.density * metrics.heightPixels / metrics.widthPixels;
            pEvent.setLocation(pEvent.getX(), (int) (y - pEvent.getY()));
        }

        return super.dispatchTouchEvent(pEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs before setContentView and initMainLayout; myHandler itself is assigned only after
        // the tabs exist.
        this.inzializzaHandler();

        setContentView(Layout.livemonitor);

        initMainLayout();

        setTitleActivity("button_live_monitor", Drawable2.icona_live_monitor_32);

        // myHandler per la ricezione dei comandi
        myHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                try {

                    // recupero il parametro dell'evento
                    EventType eventoGestoreOBDII = (EventType) msg.getData().getSerializable("evento");

                    if (eventoGestoreOBDII.equals(EventType.NuovoViaggio)) {

                        // runOnUiThread runs the body immediately when already on the UI thread
                        // and posts it otherwise, so goToLiveMonitor and the menu update always
                        // touch views on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Log.d(logTag, "handleMessage: eventoGestoreOBDII.equals(EventiGestoreOBDII.NuovoViaggio)");

                                goToLiveMonitor();

                            }
                        });

                    } else if (eventoGestoreOBDII.equals(EventType.AggiornaPulsanti)) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Log.d(logTag, "handleMessage: eventoGestoreOBDII.equals(EventiGestoreOBDII.AggiornaPulsanti)");

                                aggiornaPulsantiMenu();

                            }
                        });

                    }

                } catch (Exception ex) {
                    Log.e(logTag, "handleMessage: si è verificato l'errore " + ex.getMessage(), ex);
                }

            }
        };

    }

    @Override
    public boolean onCreateOptionsMenu(Menu lMenu) {

        // Calls super first so the base class can add its own entries before this menu is inflated
        // on top of them.
        super.onCreateOptionsMenu(lMenu);

        getMenuInflater().inflate(MenuItem2.menu_live_data, lMenu);

        miDisattivaLetturaTTS = lMenu.findItem(ActivityResourceIds.MENU_DISATTIVA_LETTURA_TTS);

        miAttivaLetturaTTS = lMenu.findItem(ActivityResourceIds.MENU_ATTIVA_LETTURA_TTS);

        miDisattivaVisualizzazioneMsg = lMenu
                .findItem(ActivityResourceIds.MENU_DISATTIVA_VISUALIZZAZIONE_MSG);

        miAttivaVisualizzazioneMsg = lMenu
                .findItem(ActivityResourceIds.MENU_ATTIVA_VISUALIZZAZIONE_MSG);


        miMenuModificaPid = lMenu.findItem(ActivityResourceIds.MENU_MODIFICA_PID);

        // The items were null until now, so this first refresh is what sets their initial
        // visibility.
        aggiornaPulsantiMenu();

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {


            // Each toggle below saves the flag, shows a short Toast and refreshes the menu so the
            // opposite item of the pair appears.
            if (item.getItemId() == ActivityResourceIds.MENU_SCROLLA_IN_ALTO) {

                scrollaInAlto();

            } else if (item.getItemId() == ActivityResourceIds.MENU_SCROLLA_IN_BASSO) {

                scrollaInBasso();

            } else if (item.getItemId() == ActivityResourceIds.MENU_ATTIVA_VISUALIZZAZIONE_MSG) {

                ImpostazioniUtil.setBooleanValue("popup_messaggi_attivo", true);

                Toast
                        .makeText(
                                this,
                                LabelUtility.getLabel("label_visualizzazione_msg_attivata",
                                        getApplicationContext()), Toast.LENGTH_SHORT)
                        .show();

                aggiornaPulsantiMenu();

            } else if (item.getItemId() == ActivityResourceIds.MENU_DISATTIVA_VISUALIZZAZIONE_MSG) {

                ImpostazioniUtil.setBooleanValue("popup_messaggi_attivo", false);

                Toast
                        .makeText(
                                this,
                                LabelUtility.getLabel("label_visualizzazione_msg_disattivata",
                                        getApplicationContext()), Toast.LENGTH_SHORT)
                        .show();

                aggiornaPulsantiMenu();

            } else if (item.getItemId() == ActivityResourceIds.MENU_ATTIVA_LETTURA_TTS) {

                ImpostazioniUtil.setBooleanValue("popup_messaggi_vocali_attivo", true);

                Toast
                        .makeText(
                                this,
                                LabelUtility.getLabel("label_lettura_tts_attivata",
                                        getApplicationContext()), Toast.LENGTH_SHORT)
                        .show();

                aggiornaPulsantiMenu();

            } else if (item.getItemId() == ActivityResourceIds.MENU_DISATTIVA_LETTURA_TTS) {

                ImpostazioniUtil.setBooleanValue("popup_messaggi_vocali_attivo", false);

                Toast
                        .makeText(
                                this,
                                LabelUtility.getLabel("label_lettura_tts_disattivata",
                                        getApplicationContext()), Toast.LENGTH_SHORT)
                        .show();

                // ferma il TTS in corso
                TtsSpeaker.stopTts();

                aggiornaPulsantiMenu();

            } else if (item.getItemId() == ActivityResourceIds.MENU_MODIFICA_PID) {

                apriPopupConfiguraPidDaLeggere();

            } else if (item.getItemId() == ActivityResourceIds.MENU_IMPOSTAZIONI) {

                this.goToPreferenze();

            } else if (item.getItemId() == ActivityResourceIds.MENU_PROFILO_AUTO) {

                // Modifica il profilo dell'auto attualmente aperto
                if ((SmartControlActivity.deviceConnection != null)
                        && SmartControlActivity.deviceConnection.isTripInProgress()) {

                    this.goToModificaProfiloAuto(SmartControlActivity.deviceConnection.getViaggio().getProfiloAutoFk());

                } else {

                    this.goToProfili();

                }

            } else {

                // Any item id not matched above, including entries added by the base class, falls
                // through to opening HomeActivity.
                final Intent intent = new Intent(getApplicationContext(), HomeActivity.class);

                startActivity(intent);

            }

        } catch (Exception e) {

            // Only the message is logged, not the stack trace. The method still returns true, so
            // the selection counts as handled even after a failure.
            Log.e(logTag, "si e' verificato l'errore " + e.getMessage());

        }

        return true;

    }

    @Override
    protected void onPause() {

        super.onPause();

        try {

            // Unregistering on pause pairs with the registration in onResume, so the service does
            // not deliver events to a paused activity.
            if (myHandler != null) {

                SmartControlService.unregisterHandler(myHandler);

            }

        } catch (Exception ex) {
            Log.e(logTag,
                    "onPause: si e' verificato l'errore " + ex.getMessage(), ex);
        }


    }

    @Override
    protected void onResume() {

        super.onResume();

        try {

            // If anything here throws, the catch skips the rest of this block, including handler
            // registration, but the tab setup after the block still runs.
            if (ImpostazioniUtil.getBooleanValue("mantieni_schermo_sempre_attivo") && (SmartControlActivity.deviceConnection != null) && SmartControlActivity.deviceConnection.isTripInProgress()) {

                ScreenUtil.keepScreenOn(this);

            }

            // Shows the explanation when a connection exists without a trip in progress and the
            // signature flag is not set.
            if (!SignatureUtil.signatureAccepted && (SmartControlActivity.deviceConnection != null) && (!SmartControlActivity.deviceConnection.isTripInProgress())) {

                LabelUtility.showExplanationAlways(this,
                        "label_spiegazioni_si_elm");

            }

            // The Bluetooth prompt applies only to non-WiFi adapters.
            if (ImpostazioniUtil.isNotWifiObd()) {
                controllaStatoBleutooth();
            }

            aggiornaPulsantiMenu();


            // If anything earlier in this try throws, registration is skipped for this resume and
            // no service events arrive until the next one.
            if (myHandler != null) {

                SmartControlService.registerHandler(myHandler);

            }

        } catch (Exception ex) {
            Log.e(logTag,
                    "onResume: si e' verificato l'errore " + ex.getMessage(), ex);
        }

        setFullscreen();

        // The list is rebuilt on every resume; its order follows the tab order so that a list
        // index equals a tab index. The four fixed buttons are added even when findViewById
        // returns null, keeping their positions.
        pulsantiTab = new ArrayList<Button>();

        // Gestione pulsanti tab

        int nTab = 0;

        Button buttonPrestazioni = (Button) findViewById(ActivityResourceIds.button_tab_prestazioni);

        pulsantiTab.add(buttonPrestazioni);

        if (buttonPrestazioni != null) {

            // Copied into a final local so each listener keeps the index it had at this point
            // rather than the value nTab reaches later.
            final int myNTab = nTab;

            buttonPrestazioni.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    selezionaTab(myNTab);

                }
            });

        }

        nTab += 1;

        Button buttonConsumi = (Button) findViewById(ActivityResourceIds.button_tab_consumi);

        pulsantiTab.add(buttonConsumi);

        if (buttonConsumi != null) {

            final int myNTab = nTab;

            buttonConsumi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    selezionaTab(myNTab);

                }
            });

        }

        nTab += 1;

        Button buttonPercorsi = (Button) findViewById(ActivityResourceIds.button_tab_percorsi);

        pulsantiTab.add(buttonPercorsi);

        if (buttonPercorsi != null) {

            final int myNTab = nTab;

            buttonPercorsi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    selezionaTab(myNTab);

                }
            });

        }

        nTab += 1;

        Button buttonCronometro = (Button) findViewById(ActivityResourceIds.button_tab_cronometro);

        pulsantiTab.add(buttonCronometro);

        if (buttonCronometro != null) {

            final int myNTab = nTab;

            buttonCronometro.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    selezionaTab(myNTab);

                }
            });

        }

        nTab += 1;

        Button buttonDpf = (Button) findViewById(ActivityResourceIds.button_tab_dpf);

        // The DPF button is listed and counted only under the same condition as its tab in
        // initMainLayout; otherwise it is hidden and the following buttons keep contiguous
        // indexes.
        if (buttonDpf != null) {

            // controllo se è disponibile il DPF

            boolean abilitaDPF = MazdaParamUtility.isMazdaParamNonStandard();

            if (abilitaDPF) {

                pulsantiTab.add(buttonDpf);

                final int myNTab = nTab;

                buttonDpf.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selezionaTab(myNTab);

                    }
                });

                nTab += 1;

            } else {

                buttonDpf.setVisibility(View.GONE);
            }

        }

        Button buttonStartAndStop = (Button) findViewById(ActivityResourceIds.button_tab_button_tab_start_and_stop_tab);

        if (buttonStartAndStop != null) {

            // Same test as for the Start&Stop tab; the button takes the next index after DPF, or
            // after Cronometro when DPF is off.
            boolean isAutoStartUp = ImpostazioniUtil.isAutoStartEnabled()
                    && (SmartControlActivity.deviceConnection != null);

            if (isAutoStartUp) {

                pulsantiTab.add(buttonStartAndStop);

                final int myNTab = nTab;

                buttonStartAndStop.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        selezionaTab(myNTab);

                    }
                });

                nTab += 1;

            } else {

                buttonStartAndStop.setVisibility(View.GONE);

            }


        }

        Button buttonLogCodici = (Button) findViewById(ActivityResourceIds.button_tab_logcodici);

        pulsantiTab.add(buttonLogCodici);

        if (buttonLogCodici != null) {

            final int myNTab = nTab;

            buttonLogCodici.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    selezionaTab(myNTab);

                }
            });

            nTab += 1;

        }

        // A pending index from the static field takes precedence; otherwise the current tab is
        // selected again so the buttons match it after a resume.
        if (LiveMonitorActivity.nTab != null) {

            // follow activity selezionata

            selezionaTab(LiveMonitorActivity.nTab);
            LiveMonitorActivity.nTab = null;

        } else {

            // seleziona tab corrente
            selezionaTab(tabHost.getCurrentTab());

        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        boolean hud_on = PreferenceUtil.getBoolean(getApplicationContext(), "hud_on");
        // The full-screen mode follows the HUD preference each time focus changes.
        setFullscreen(hud_on);

        if (hud_on) {
            View rootView = getWindow().getDecorView();
            if (rootView != null) {
                // Flipping the decor view with a scale of -1 draws the whole window upside down;
                // dispatchTouchEvent mirrors the touch Y coordinate to match. Nothing here
                // restores the scale when the preference is off.
                rootView.setScaleY(-1);
            }
        }

    }
}
