/*
 * Turns text commands received by broadcast into actions in the running app. A command is honoured
 * only while SmartControlActivity.deviceConnection holds a live ObdDataThread. Some commands open
 * a screen in a new task, some post an EventType to that thread, and some switch the stored
 * message and voice settings. The INFO_ commands build an event for the current trip through
 * TripEventManager. buildParametersText relies on getSelectedParameterIds, and both read the same
 * static connection and the device from ObdDeviceManager to turn the chosen PIDs into one line of
 * text each.
 */
package it.elredex.smartcontrol.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import it.elredex.model.Measurement;
import it.elredex.obd.ObdDataSource;
import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.activity.livemonitor.LiveMonitorActivity;
import it.elredex.smartcontrol.activity.preferenze.PreferenzeActivity;
import it.elredex.smartcontrol.activity.profili.ProfiliActivity;
import it.elredex.smartcontrol.activity.rifornimenti.RifornimentiActivity;
import it.elredex.smartcontrol.activity.storico.StoricoActivity;
import it.elredex.smartcontrol.bo.ConsumoClassifier;
import it.elredex.smartcontrol.bo.ConsumoLevel;
import it.elredex.smartcontrol.bo.ParametriDaLeggereStore;
import it.elredex.smartcontrol.bo.TripEventManager;
import it.elredex.smartcontrol.bo.TripManager;
import it.elredex.smartcontrol.dao.ParametriDaLeggere;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.data.DrivingMode;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDataThread;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.sound.PreferenceUtil;
import it.elredex.smartcontrol.utility.TtsSpeaker;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.NumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Has no fields, so each broadcast is handled on its own; all shared state lives in static
 * settings and the static connection.
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Handles one command per broadcast, matched as an exact, case-sensitive string. An unknown
     * command falls through every branch and does nothing. Any exception from a branch, such as a
     * measurement the connection cannot supply, is logged and swallowed.
     */
    @Override
    public void onReceive(Context arg0, Intent intent) {

        try {
            String currentLog="onReceive: ";
            String TAG="MyReceiver";

            Log.d(TAG, currentLog+"intent.getAction()="+intent.getAction());

            Bundle bb = intent.getExtras();

            // A broadcast without extras is only logged. A null command or no active connection
            // also ends handling, with no feedback to the user.
            if(bb!=null) {

                Log.d(TAG, currentLog + "extras=" + bb.toString());

                // Only EXTRA_TEXT is used; the other extras are just logged above.
                String comando = bb.getString(Intent.EXTRA_TEXT);

                Log.d(TAG, currentLog + "comando=" + comando);


                ObdDataThread obdDataThread= SmartControlActivity.deviceConnection;

                if(comando!=null && obdDataThread!=null){

                    // Read once before dispatch, so the INFO_ branches act on the value as it was
                    // when the broadcast arrived, even after enableVoiceReading changes it.
                    boolean voiceMessagesEnabled=ImpostazioniUtil.getBooleanValue("popup_messaggi_vocali_attivo");

                    Viaggio viaggio=obdDataThread.getViaggio();

                    if("STORICO".equals(comando)){
                        openHistory(arg0);
                    }else if("RIFORNIMENTI".equals(comando)){
                        openRefuels(arg0);
                    }else if("PROFILI".equals(comando)){
                        openProfiles(arg0);
                    }else if("IMPOSTAZIONI".equals(comando)){
                        openPreferences(arg0);
                    }else if("PRESTAZIONI".equals(comando)){
                        // These seven commands differ only in the tab index they pass, from 0 for
                        // PRESTAZIONI up to 6 for PARAMETRI.
                        openLiveMonitor(0, arg0);
                    }else if("CONSUMI".equals(comando)){
                        openLiveMonitor(1, arg0);
                    }else if("MAPPA".equals(comando)){
                        openLiveMonitor(2, arg0);
                    }else if("CRONOMETRO".equals(comando)){
                        openLiveMonitor(3, arg0);
                    }else if("DPF".equals(comando)){
                        openLiveMonitor(4, arg0);
                    }else if("STARTSTOP".equals(comando)){
                        openLiveMonitor(5, arg0);
                    }else if("PARAMETRI".equals(comando)){
                        openLiveMonitor(6, arg0);
                    }else if("PROSSIMA_PAGINA".equals(comando)){
                        // Paging and scrolling are not done here; they are only forwarded as
                        // events to the connection thread.
                        obdDataThread.notifyEvent(EventType.ProssimaPagina);
                    }else if("PRECEDENTE_PAGINA".equals(comando)){
                        obdDataThread.notifyEvent(EventType.PrecedentePagina);
                    }else if("SCORRI_IN_BASSO".equals(comando)){
                        obdDataThread.notifyEvent(EventType.ScorriInBasso);
                    }else if("SCORRI_IN_ALTO".equals(comando)){
                        obdDataThread.notifyEvent(EventType.ScorriInAlto);
                    }else if("HEAD_UP".equals(comando)){
                        // Works as a toggle: a false or unset "hud_on" sends the activate event,
                        // otherwise the deactivate event is sent. The stored flag itself is not
                        // written here.
                        if(!PreferenceUtil.getBoolean(arg0, "hud_on")) {
                            obdDataThread.notifyEvent(EventType.HeadUpAttiva);
                        }else{
                            obdDataThread.notifyEvent(EventType.HeadUpDisattiva);
                        }
                    }else if("SBLOCCA_SCHERMO".equals(comando)){
                        obdDataThread.notifyEvent(EventType.SbloccaSchermo);
                    }else if("BLOCCA_SCHERMO".equals(comando)){
                        obdDataThread.notifyEvent(EventType.BloccaSchermo);
                    }else if("DISATTIVA_VISUALIZZAZIONE".equals(comando)){
                        String label="";

                        // The setting is saved before the confirmation and the AggiornaPulsanti
                        // event, so anything reacting to that event can already read the new
                        // value.
                        ImpostazioniUtil.setBooleanValue("popup_messaggi_attivo", false);

                        label=LabelUtility.getLabel("label_visualizzazione_msg_disattivata", arg0);
                        Toast.makeText(arg0, label, Toast.LENGTH_SHORT).show();
                        TtsSpeaker.speak(label, arg0);

                        obdDataThread.notifyEvent(EventType.AggiornaPulsanti);
                    }else if("ATTIVA_VISUALIZZAZIONE".equals(comando)){
                        String label="";

                        ImpostazioniUtil.setBooleanValue("popup_messaggi_attivo", true);

                        label=LabelUtility.getLabel("label_visualizzazione_msg_attivata", arg0);
                        Toast.makeText(arg0, label, Toast.LENGTH_SHORT).show();
                        TtsSpeaker.speak(label, arg0);

                        obdDataThread.notifyEvent(EventType.AggiornaPulsanti);
                    }else if("DISATTIVA_LETTURA".equals(comando)){
                        String label="";

                        ImpostazioniUtil.setBooleanValue("popup_messaggi_vocali_attivo", false);

                        label=LabelUtility.getLabel("label_lettura_tts_disattivata", arg0);
                        Toast.makeText(arg0, label, Toast.LENGTH_SHORT).show();
                        TtsSpeaker.speak(label, arg0);
                        // Unlike the other toggles, this branch also calls TtsSpeaker.stopTts,
                        // right after queueing its own spoken confirmation.
                        TtsSpeaker.stopTts();

                        obdDataThread.notifyEvent(EventType.AggiornaPulsanti);
                    }else if("ATTIVA_LETTURA".equals(comando)){

                        // Uses the same helper the INFO_ branches call when voice reading is off.
                        enableVoiceReading(arg0, obdDataThread);

                    }else if("INFO_VIAGGIO".equals(comando)){

                        // Every INFO_ command needs a current trip; without a Viaggio the command
                        // is ignored. When voice reading is off it is switched on first, which
                        // shows and speaks its own confirmation before the event is created.
                        if(viaggio !=null) {
                            if(!voiceMessagesEnabled){
                                enableVoiceReading(arg0, obdDataThread);
                            }

                            TripEventManager tripEventManager=new TripEventManager(arg0);
                            tripEventManager.createTripSummaryEvent(viaggio);
                        }

                    }else if("INFO_CONSUMO".equals(comando)){

                        if(viaggio !=null) {
                            if(!voiceMessagesEnabled){
                                enableVoiceReading(arg0, obdDataThread);
                            }

                            // Recupero il consumo medio dell'auto e determino il livello del consumo
                            ConsumoClassifier consumoClassifier=new ConsumoClassifier();
                            TripManager tripManager=new TripManager();
                            // The aggregated trip for the same car profile supplies the reference
                            // average, and ConsumoClassifier classifies this trip's average
                            // against it.
                            Viaggio viaggioAggregato= tripManager.getAggregatedTrip(viaggio.getProfiloAuto());
                            double consumoAuto=viaggioAggregato.getConsumoMedioCalcolato();
                            double consumoViaggio=viaggio.getConsumoMedioCalcolato();
                            ConsumoLevel consumoLevel=consumoClassifier.classifyConsumo(consumoViaggio, consumoAuto);

                            TripEventManager tripEventManager=new TripEventManager(arg0);
                            tripEventManager.createConsumptionEvent(viaggio, consumoViaggio, consumoLevel);
                        }

                    }else if("INFO_AUTONOMIA".equals(comando)){

                        if (viaggio !=null) {
                            if(!voiceMessagesEnabled){
                                enableVoiceReading(arg0, obdDataThread);
                            }

                            // If the connection returns no measurement for this id, getValue
                            // throws and the outer catch only logs the error.
                            Measurement autonomia=obdDataThread.getParameter(10066180);
                            double v = autonomia.getValue();

                            TripEventManager tripEventManager=new TripEventManager(arg0);

                            // The value goes through the distance conversion and %.0f rounding and
                            // is passed as the only template argument. For example, 412.6 gives
                            // "413" when the unit stays km.
                            tripEventManager.createFormattedEvent(viaggio, "template_label_tipo_evento_autonomia", new Object[]{String.format("%.0f",UnitConverter.convertDistanceKm(v))});

                        }
                    }else if("INFO_VELOCITA".equals(comando)){

                        if(viaggio !=null) {
                            if(!voiceMessagesEnabled){
                                enableVoiceReading(arg0, obdDataThread);
                            }

                            // As with autonomy, a missing measurement makes getValue throw and
                            // ends the command through the outer catch.
                            Measurement velocita = obdDataThread.getParameter(13);
                            double v=velocita.getValue();

                            TripEventManager tripEventManager=new TripEventManager(arg0);

                            tripEventManager.createFormattedEvent(viaggio, "template_label_tipo_evento_velocita", new Object[]{String.format("%.0f",UnitConverter.convertDistanceKm(v))});

                        }
                    }else if("INFO_PARAMETRI".equals(comando)){

                        if (viaggio != null) {
                            if(!voiceMessagesEnabled){
                                enableVoiceReading(arg0, obdDataThread);
                            }

                            TripEventManager tripEventManager=new TripEventManager(arg0);

                            // The full parameter text goes where the other branches pass a
                            // template key, with no arguments, and every single quote in it is
                            // doubled first.
                            tripEventManager.createFormattedEvent(viaggio, buildParametersText(arg0).replace("'", "''"), new Object[]{});

                        }
                    }else if("INFO_STILE_DI_GUIDA".equals(comando)){

                        if(viaggio !=null) {
                            if(!voiceMessagesEnabled){
                                enableVoiceReading(arg0, obdDataThread);
                            }

                            TripEventManager tripEventManager=new TripEventManager(arg0);
                            TripManager tripManager=new TripManager();
                            final Viaggio viaggioAggregato= tripManager.getAggregatedTrip(viaggio.getProfiloAuto());
                            // consumo becomes a reference average weighted by how this trip split
                            // between urban, extra-urban and motorway driving. Each segment whose
                            // aggregated value and trip km are both present and not NaN adds
                            // aggregated value × percentage / 100. For example, urban 12 at 60%
                            // and extra-urban 16 at 40% give 7.2 + 6.4 = 13.6; a skipped segment
                            // adds nothing.
                            double consumo=0;

                            // il confronto di un valore con se stesso esclude i NaN
                            if(viaggioAggregato.getConsumoKmPercorsiUrbano()!=null && viaggioAggregato.getConsumoKmPercorsiUrbano().doubleValue()==viaggioAggregato.getConsumoKmPercorsiUrbano().doubleValue()
                                    && viaggio.getKmPercorsiUrbano()!=null && viaggio.getKmPercorsiUrbano().doubleValue()==viaggio.getKmPercorsiUrbano().doubleValue()){
                                consumo+= viaggioAggregato.getConsumoKmPercorsiUrbano()*viaggio.getPercentualePercorsoUrbano()/100;
                            }
                            if(viaggioAggregato.getConsumoKmPercorsiExtraurbano()!=null && viaggioAggregato.getConsumoKmPercorsiExtraurbano().doubleValue()==viaggioAggregato.getConsumoKmPercorsiExtraurbano().doubleValue()
                                    &&  viaggio.getKmPercorsiExtraurbano()!=null && viaggio.getKmPercorsiExtraurbano().doubleValue()==viaggio.getKmPercorsiExtraurbano().doubleValue()){
                                consumo+= viaggioAggregato.getConsumoKmPercorsiExtraurbano()*viaggio.getPercentualePercorsoExtraurbano()/100;
                            }
                            if(viaggioAggregato.getConsumoKmPercorsiAutostrada()!=null && viaggioAggregato.getConsumoKmPercorsiAutostrada().doubleValue()==viaggioAggregato.getConsumoKmPercorsiAutostrada().doubleValue()
                                    &&  viaggio.getKmPercorsiAutostrada()!=null && viaggio.getKmPercorsiAutostrada().doubleValue()==viaggio.getKmPercorsiAutostrada().doubleValue()){
                                consumo+= viaggioAggregato.getConsumoKmPercorsiAutostrada()*viaggio.getPercentualePercorsoAutostrada()/100;
                            }

                            DrivingMode stileGuida=null;
                            Double consumoViaggio=viaggio.getConsumoMedioCalcolato();


                            if(consumoViaggio!=null) {
                                // The band is asymmetric: more than 12.5% above the reference is
                                // Eco, more than 10% below is Sportivo, and anything between is
                                // Normale. With a reference of 13.6, a trip at 15.5 (deviation 1.9
                                // > 1.7) is Eco, 12.0 (-1.6 < -1.36) is Sportivo, and 14.5 is
                                // Normale. If every segment was skipped, the reference and both
                                // tolerances are 0, so any positive trip average becomes Eco.
                                double scostamento=consumoViaggio-consumo;
                                double toleranzaMinima=consumo*0.1;
                                double toleranzaMassima=consumo*0.125;

                                if(scostamento>toleranzaMassima){
                                    stileGuida=DrivingMode.Eco;
                                }else if(scostamento<-(toleranzaMinima)){
                                    stileGuida=DrivingMode.Sportivo;
                                }else{
                                    stileGuida=DrivingMode.Normale;
                                }

                            }

                            // When the trip has no average, stileGuida is still null here and null
                            // is what gets passed on.
                            tripEventManager.createDrivingStyleEvent(viaggio, stileGuida);

                        }
                    }
                }
            }
        }catch (Exception e) {
            // Only the message is logged, without the stack trace, and the broadcast then counts
            // as handled.
            Log.e("MyReceiver", "onReceive: si è verificato l'errore " +e.getMessage());
        }

    }

    /**
     * Saves voice reading as on, shows and speaks a confirmation, then asks the connection thread
     * to refresh its buttons. It does not check whether reading was already on, so callers make
     * that check themselves.
     */
    private void enableVoiceReading(Context arg0, ObdDataThread obdDataThread) {
        String label="";

        ImpostazioniUtil.setBooleanValue("popup_messaggi_vocali_attivo", true);

        label=LabelUtility.getLabel("label_lettura_tts_attivata", arg0);
        Toast.makeText(arg0, label, Toast.LENGTH_SHORT).show();
        TtsSpeaker.speak(label, arg0);

        obdDataThread.notifyEvent(EventType.AggiornaPulsanti);
    }

    /**
     * Returns, sorted ascending, the PIDs that are both wanted and currently readable. Wanted
     * means listed in ParametriDaLeggereStore or, when that list is empty, every PID the live
     * connection monitors. Readable means supported by the device and having a valid snapshot with
     * a value of at least 0. Any exception yields an empty list.
     */
    private List getSelectedParameterIds(Context context){
        List result;
        try{
            List<ParametriDaLeggere> selectedParameterIds=new ParametriDaLeggereStore().getParametriDaLeggere();
            Map pidFilters=new HashMap<Integer, Boolean>();

            // Recupero valori selezionati
            if(selectedParameterIds.size()>0){
                for(ParametriDaLeggere p: selectedParameterIds){
                    pidFilters.put(p.getPid().intValue(), true);
                }

            }else{
                // Fallback used when nothing is stored. Without a connection the filter stays
                // empty, and so does the result.
                ObdDataThread obdDataThread=SmartControlActivity.deviceConnection;
                if(obdDataThread!=null){
                    Map monitoredPids=obdDataThread.getMonitoredPids();

                    Iterator iterator=monitoredPids.keySet().iterator();

                    while(iterator.hasNext()){
                        Integer pid=(Integer) iterator.next();
                        pidFilters.put(pid, true);
                    }
                }
            }

            // Parametri disponibili
            ObdDataSource obdDataSource= ObdDeviceManager.getDevice();
            List availableParameterPids=ObdDeviceManager.getDevice().getSupportedPids();

            result=new ArrayList<Integer>();

            for(int i = 0; i< availableParameterPids.size(); i++){
                Integer chiave=(Integer) availableParameterPids.get(i);

                // If SmartControlActivity.deviceConnection is null at this point, the call throws
                // and the catch below returns an empty list.
                Measurement snapshot= SmartControlActivity.deviceConnection.getParameter(chiave);

                if(snapshot!=null) {
                    // Negative readings are dropped along with invalid ones; a valid -5, for
                    // example, is excluded.
                    if(snapshot.isValid() && snapshot.getValue()>=0l){
                        if(pidFilters.containsKey(chiave)) {
                            result.add(chiave);
                        }
                    }
                }
            }

            // Definisco la lista dei valori scelti
            List<String> valori=null;

            if(valori ==null) {
                valori=new ArrayList(result.size());
            }else{
                valori.clear();
            }

            if (result.size() > 0) {

                for (int i = 0; i < result.size(); i++) {
                    Integer chiave = (Integer) result.get(i);
                    Measurement formula = obdDataSource.getFormula(chiave);
                    String label = LabelUtility.getLabel(formula.getScope(), context);

                    if (label == null || label.isEmpty()) {
                        label = formula.getCategory();
                    }

                    valori.add(label);
                }

            } else {
                valori.add(LabelUtility.getLabel("label_dettaglio_parametri_letti_titolo", context));
            }

            // Sorting comes after filtering, so the device's PID order does not carry into the
            // result; for example, [13, 5, 12] becomes [5, 12, 13].
            Collections.sort(result);
        }catch (Exception ex) {
            Log.e("MyReceiver", "initArray: si è verificato l'errore " + ex.getMessage());

            result = new ArrayList<Integer>();
        }
        return result;
    }

    /**
     * Builds one line per PID from getSelectedParameterIds. A PID whose current measurement or
     * formula is missing is left out, and an empty selection gives an empty string.
     */
    private String buildParametersText(Context context) {
        String result="";
        List selectedParameters=getSelectedParameterIds(context);

        for(Object oKey: selectedParameters){

            Integer key=(Integer) oKey;

            if(key!=null){

                double value=0l;
                Measurement rPid=null;
                Boolean booleanValue=null;

                Measurement rMeasurement= SmartControlActivity.deviceConnection.getParameter(key);

                try {
                    // A failed formula lookup is logged with its stack trace and only drops this
                    // PID; the rest of the text is still built.
                    rPid=ObdDeviceManager.getDevice().getFormula(key);
                }catch(Exception ex){
                    String msg="si è verificato l'errore "+ex.getMessage();
                    Log.e("MyReceiver", msg, ex);
                }

                if(rMeasurement !=null && rPid !=null){

                    // Uses the localised text for the formula's scope and falls back to the
                    // formula's category when that text is null or empty.
                    String label=LabelUtility.getLabel(rPid.getScope(),context);

                    if(label==null || label.isEmpty()){
                        label= rPid.getCategory();
                    }
                    result+=label;

                    String valoreFormattato="";

                    // The format is chosen in this order. A measurement with a validator shows On,
                    // Off, or -- when evaluate gives null. An extended measurement shows its
                    // description. Anything else is shown as a number with a unit.
                    if(rMeasurement.hasValidator()){
                        booleanValue= rMeasurement.evaluate();
                        if(booleanValue!=null){
                            if(booleanValue) {
                                valoreFormattato =" On ";
                            }else{
                                valoreFormattato =" Off ";
                            }
                        }else{
                            valoreFormattato =" -- ";
                        }
                    }else if(rMeasurement.isExtended() && rMeasurement.getDescription()!=null){
                        valoreFormattato = rMeasurement.getDescription();
                    }else{
                        value=rMeasurement.getValue();
                        // The localised text for the action is the default unit. The six actions
                        // below replace both unit and value with the user's configured units, and
                        // a null or empty unit falls back to the raw action text.
                        String unit=LabelUtility.getLabel(rMeasurement.getAction(), context);

                        if(rMeasurement.getAction().equals("km/h")){
                            unit=LabelUtility.getSpeedUnit();
                            value= UnitConverter.convertSpeedKmh(value);
                        }else if(rMeasurement.getAction().equals("m/s")){
                            unit=LabelUtility.getSpeedUnit();
                            value= UnitConverter.convertSpeedMs(value);
                        }else if(rMeasurement.getAction().equals("km/l")){
                            unit=UnitConverter.getConsumptionUnit();
                            value= UnitConverter.convertConsumption(value);
                        }else if(rMeasurement.getAction().equals("°C")){
                            unit=LabelUtility.getTemperatureSymbol();
                            value= UnitConverter.convertTemperature(value);
                        }else if(rMeasurement.getAction().equals("km")){
                            unit=UnitConverter.getDistanceUnit(context);
                            value= UnitConverter.convertDistanceKm(value);
                        }else if(rMeasurement.getAction().equals("m")){
                            unit=UnitConverter.getShortDistanceUnit(context);
                            value= UnitConverter.convertDistanceM(value);
                        }

                        if(unit==null || unit.isEmpty()){
                            unit=rMeasurement.getAction();
                        }

                        // A NaN or infinite value is shown as -- with no unit.
                        if(!NumberUtil.isFiniteNumber(value)){
                            valoreFormattato =" -- ";
                        }else {
                            // The formula's label serves as the format pattern. For example,
                            // pattern %.1f and value 2450.25 give 2450.3 under a locale that uses
                            // a dot as decimal separator, and the unit is appended after a space.
                            valoreFormattato = String.format(rPid.getLabel(), value);

                            if (unit != null) {
                                valoreFormattato += " "+unit;
                            }
                        }
                    }

                    // Each entry ends with " . " and a newline, giving for example "Label: 2450.3
                    // rpm . " and then a line break; On and Off keep their surrounding spaces.
                    result+=": "+valoreFormattato+" . "+"\n";
                }
            }
        }

        return result;

    }

    /**
     * Each open method sets FLAG_ACTIVITY_NEW_TASK because Android requires it when an activity is
     * started from a Context that is not an Activity, as a receiver's Context is.
     */
    protected void openPreferences(Context arg0){
        Intent intent = new Intent(arg0, PreferenzeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        arg0.startActivity(intent);
    }

    protected void openLiveMonitor(Integer nTab, Context arg0){
        Intent intent = new Intent(arg0, LiveMonitorActivity.class);
        // The tab reaches the activity through the static LiveMonitorActivity.nTab rather than an
        // intent extra, so it has to be set before startActivity.
        LiveMonitorActivity.nTab=nTab;
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        arg0.startActivity(intent);
    }

    protected void openProfiles(Context arg0){
        Intent intent = new Intent(arg0, ProfiliActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        arg0.startActivity(intent);
    }

    protected void openRefuels(Context arg0){
        Intent intent = new Intent(arg0, RifornimentiActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        arg0.startActivity(intent);
    }

    protected void openHistory(Context arg0){
        Intent intent = new Intent(arg0, StoricoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        arg0.startActivity(intent);
    }
}
