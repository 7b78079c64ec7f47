package it.elredex.smartcontrol.bo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import it.elredex.smartcontrol.activity.SmartControlActivity;
import it.elredex.smartcontrol.dao.EventoApplicativoViaggio;
import it.elredex.smartcontrol.dao.EventoApplicativoViaggioDao;
import it.elredex.smartcontrol.dao.MisuraPrestazione;
import it.elredex.smartcontrol.dao.ProfiloAuto;
import it.elredex.smartcontrol.dao.TipoEventoApplicativo;
import it.elredex.smartcontrol.dao.TipoEventoApplicativoDao;
import it.elredex.smartcontrol.dao.Viaggio;
import it.elredex.smartcontrol.dao.ViaggioDao;
import it.elredex.smartcontrol.data.DrivingMode;
import it.elredex.smartcontrol.data.EventType;
import it.elredex.smartcontrol.data.ObdDeviceManager;
import it.elredex.smartcontrol.service.SmartControlService;
import it.elredex.smartcontrol.utility.ImpostazioniUtil;
import it.elredex.smartcontrol.utility.LabelUtility;
import it.elredex.smartcontrol.utility.UnitConverter;
import it.elredex.sound.NumberUtil;
import org.greenrobot.greendao.query.QueryBuilder;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Manages application / trip events: creation (from alerts, milestones, templates) and
 * querying/deletion of events, formatted with the i18n templates ("template_..."),
 * replacing the km, km/h, km/l and litre units with the configured ones.
 */
public class TripEventManager {

    public TripEventManager(Context context) {
        this.context = context;
    }

    /**
     * The DAOs are taken from the service session when the object is built, so the session must
     * exist before any TripEventManager is created.
     */
    private EventoApplicativoViaggioDao eventoDao = SmartControlService.getDaoSession().getEventoApplicativoViaggioDao();
    private TipoEventoApplicativoDao tipoEventoDao = SmartControlService.getDaoSession().getTipoEventoApplicativoDao();
    private ViaggioDao viaggioDao = SmartControlService.getDaoSession().getViaggioDao();
    private Context context;

    // ===============================  ALERT HISTORY  ===============================

    static Date lastSpeedAlertTime = new Date();
    /**
     * Alert history is static, shared by every instance: the 10-second window and the highest
     * alerted value persist across trips until the process ends.
     */
    static double maxSpeedAlerted = 0;
    static Date lastConsumptionAlertTime = new Date();
    static double maxConsumptionAlerted = 0;
    static Date lastMaxPowerAlertTime = new Date();
    static double maxPowerAlerted = 0;
    static Date lastMaxTorqueAlertTime = new Date();
    static double maxTorqueAlerted = 0;

    // ===============================  BASE HELPERS  ================================

    /**
     * Format the template ({0} placeholder) and save the event associated to the trip.
     */
    public String createFormattedEvent(Viaggio viaggio, String template, Object[] params) {
        String tpl = LabelUtility.getLabel(template, context);
        // The replacements run in order, so "km/h" is swapped first; the "km" pass leaves "km/l"
        // to its own pass. A null label is passed to MessageFormat unchanged.
        String message = MessageFormat.format(tpl != null ? tpl.replaceAll("km/h", UnitConverter.getSpeedUnit()).replaceAll("km(?!/l)", UnitConverter.getDistanceUnit(context)).replaceAll("km/l", UnitConverter.getConsumptionUnitLabel()).replaceAll(" l ", " " + UnitConverter.getVolumeUnit() + " ") : tpl, params);
        saveEvent(viaggio, message, 5L);
        return message;
    }

    public String getTemplateText(String key) {
        String t = LabelUtility.getLabel(("template_" + key).trim(), context);
        // Same chain as createFormattedEvent.
        return t != null ? t.replaceAll("km/h", UnitConverter.getSpeedUnit()).replaceAll("km(?!/l)", UnitConverter.getDistanceUnit(context)).replaceAll("km/l", UnitConverter.getConsumptionUnitLabel()).replaceAll(" l ", " " + UnitConverter.getVolumeUnit() + " ") : t;
    }

    public List findTripEvents(Viaggio viaggio, Integer limit) {
        // With a trip the query is restricted to that trip's foreign key; in both branches results
        // are ordered by insertion timestamp.
        QueryBuilder qb = eventoDao.queryBuilder();

        if (viaggio != null) {
            qb = qb.where(EventoApplicativoViaggioDao.Properties.ViaggioFk.eq(viaggio.getId()));
            qb=  qb.orderDesc(EventoApplicativoViaggioDao.Properties.TsInserimento);
        } else
            qb= qb.orderDesc(EventoApplicativoViaggioDao.Properties.TsInserimento);

        // A null limit returns every matching event.
        if( limit!=null)
            qb=  qb.limit(limit);


        return qb.list();
    }

    public List searchEvents(Date start, Date end, ProfiloAuto p, String note, Integer limit) {
        List lista = new ArrayList();
        QueryBuilder b = SmartControlService.getDaoSession().getEventoApplicativoViaggioDao().queryBuilder();
        if (start != null)
            b = b.where(EventoApplicativoViaggioDao.Properties.TsInserimento.gt(start));
        if (end != null)
            b = b.where(EventoApplicativoViaggioDao.Properties.TsInserimento.lt(end));
        if (note != null && !note.isEmpty())
            b = b.where(EventoApplicativoViaggioDao.Properties.Descrizione.like("%" + note + "%"));
        if (limit != null)
            b = b.limit(limit);
        // The ordering is applied after the limit, so the limit counts rows in timestamp order.
        b=b.orderAsc(EventoApplicativoViaggioDao.Properties.TsInserimento);
        lista = b.list();
        // The profile filter runs in memory after the limit, so fewer than limit rows can come
        // back; events with no trip are always dropped when a profile is given.
        if (p != null) {
            // filtering by profile (we scan the results)
            List filtered = new ArrayList();
            for (Object o : lista) {
                EventoApplicativoViaggio e = (EventoApplicativoViaggio) o;
                if (e.getViaggio() != null && e.getViaggio().getProfiloAuto().getId().equals(p.getId()))
                    filtered.add(e);
            }
            lista = filtered;
        }
        return lista;
    }

    public void deleteTripEvents(Viaggio v) {
        List lista = findTripEvents(v, null);
        eventoDao.deleteInTx(lista);
    }

    /**
     * Save the event with the given consumption for the consumption level, if enabled in the settings.
     */
    public void createConsumptionEvent(Viaggio viaggio, double consumo, ConsumoLevel consumoLevel) {
        // NaN, infinite, zero and negative consumption produce no event.
        if (NumberUtil.isFiniteNumber(consumo) && consumo > 0) {
            Boolean generaMsgConsumi = ImpostazioniUtil.getBooleanValue("label_genera_msg_consumi");
            // A setting that was never stored counts as enabled.
            if (generaMsgConsumi == null || generaMsgConsumi) {
                long tipoEvento = ConsumoClassifier.getConsumoScore(consumoLevel);
                String tpl = getEventTemplate(tipoEvento);
                String msg = MessageFormat.format(tpl, String.format("%.1f", UnitConverter.applyTripCorrection(consumo)) + " " + LabelUtility.getDefaultUnit());
                saveEventPersist(viaggio, msg, tipoEvento, true);
            }
        }
    }

    public void createDrivingStyleEvent(Viaggio viaggio, DrivingMode drivingMode) {
        if (drivingMode != null) {
            Boolean generaMsgStileDiGuida = ImpostazioniUtil.getBooleanValue("label_genera_msg_stile_di_guida");
            if (generaMsgStileDiGuida == null || generaMsgStileDiGuida) {
                long tipoEvento = ConsumoClassifier.getModeScore(drivingMode);
                String tpl = getEventTemplate(tipoEvento);
                String msg = MessageFormat.format(tpl, new Object[0]);
                saveEventPersist(viaggio, msg, tipoEvento, true);
            }
        }
    }

    public void saveEvent(Viaggio viaggio, String message, long tipoEvento) {
        saveEventPersist(viaggio, message, tipoEvento, true);
    }

    /**
     * With doPersist false the event is only notified, not stored in the DB.
     */
    public void saveEventPersist(Viaggio viaggio, String message, long tipoEvento, boolean doPersist) {
        saveEventWithPerformance(viaggio, message, tipoEvento, doPersist, null);
    }

    public void saveEventWithPerformance(Viaggio viaggio, String message, long tipoEvento, boolean doPersist, MisuraPrestazione misuraPrestazione) {
        // Unknown event types are silently ignored: nothing is stored or notified.
        TipoEventoApplicativo tipoEventoApplicativo = tipoEventoDao.load(tipoEvento);
        if (tipoEventoApplicativo != null) {
            // The per-type switch key is derived from the type description, e.g.
            // "label_tipo_evento_x" becomes "label_genera_msg_x".
            Boolean genera = ImpostazioniUtil.getBooleanValue(tipoEventoApplicativo.getDescrizioneTipoEvento().replaceAll("label_tipo_evento", "label_genera_msg"));
            if (genera == null || genera) {
                EventoApplicativoViaggio result = new EventoApplicativoViaggio();
                result.setViaggio(viaggio);
                result.setDescrizione(message);
                result.setTsInserimento(new Date());
                result.setTipoEventoApplicativoFk(tipoEvento);
                // The event object is built even when not persisted, so listeners still receive it
                // without a database id.
                if (doPersist) {
                    eventoDao.insert(result);
                }

                // if a connection is available, send a notification of the new event
                if (SmartControlActivity.deviceConnection != null) {
                    Bundle b = new Bundle();
                    b.putSerializable("eventoApplicativoViaggio", result);
                    if (misuraPrestazione != null)
                        b.putSerializable("misuraPrestazioneEventoApplicativo", misuraPrestazione);
                    SmartControlActivity.deviceConnection.dispatchEvent(EventType.NuovoEventoApplicativo, b);
                }
            }
        }
    }

    /**
     * Returns the template text for the given event type.
     */
    public String getEventTemplate(long codiceTipoEvento) {
        TipoEventoApplicativo tipoEventoApplicativo = tipoEventoDao.load(codiceTipoEvento);
        // An unknown type falls back to the key "template_", whose label lookup result is returned
        // as is.
        String key = tipoEventoApplicativo != null ? tipoEventoApplicativo.getDescrizioneTipoEvento() : "";
        return getTemplateText(key);
    }


    // ====================================================================================
    //    EVENT METHODS
    // ====================================================================================

    /**
     * Method to create the initial event of the trip and save it to the DB
     */
    public String createTripStartEvent(Viaggio viaggio) {
        Log.d("EventiApplicativiBO", "createEventoApplicativoInizioViaggio: BEGIN");

        String msg = MessageFormat.format(getEventTemplate(1L), viaggio.getProfiloAuto().getNomeProfilo());
        saveEvent(viaggio, msg, 1L);

        Log.d("EventiApplicativiBO", "createEventoApplicativoInizioViaggio: END");
        return msg;
    }


    /**
     * Method to create a speed alert event, at most once every 10 seconds and only when the speed
     * exceeds the highest one alerted so far; the event is inserted into the DB and notified.
     */
    public String createSpeedAlertEvent(Viaggio viaggio, double velocita, double socPercentuale) {
        String msg = "";
        // Two gates: at least 10 000 ms since the last alert, and a speed strictly above the
        // highest already alerted; maxSpeedAlerted is never lowered here.
        if ((new Date().getTime() - lastSpeedAlertTime.getTime()) > 10000L) {
            if (velocita > maxSpeedAlerted) {
                maxSpeedAlerted = velocita;
                msg = MessageFormat.format(getEventTemplate(7L), String.format("%.0f", velocita), String.format("%.0f", socPercentuale));
                saveEventPersist(viaggio, msg, 7L, true);
                // The timestamp is only refreshed when an alert fires, so a blocked lower speed
                // does not extend the window.
                lastSpeedAlertTime = new Date();
            }
        }
        return msg;
    }

    /**
     * Event to warn of the overspeed exceeds the established threshold.
     */
    public String createOverSpeedEvent(Viaggio viaggio, double velocita, double socPercentuale) {
        String msg = getEventTemplate(9L);

        String msg_avviso_velocita_superiore_a = ImpostazioniUtil.getValue("msg_avviso_velocita_superiore_a");
        if (msg_avviso_velocita_superiore_a != null) {
            // The settings text is appended to the template, not substituted, so its placeholders
            // are filled by the same two arguments; its apostrophes are doubled to stay as written.
            msg = msg + " " + msg_avviso_velocita_superiore_a.replace("'", "''");
        }

        msg = MessageFormat.format(msg, String.format("%.0f", UnitConverter.kmToMiles(velocita)), String.format("%.0f", UnitConverter.kmToMiles(socPercentuale)));
        saveEventPersist(viaggio, msg, 9L, true);

        return msg;
    }

    /**
     * Event of trip notice
     */
    public String createTripNoticeEvent(Viaggio viaggio) {
        String msg = MessageFormat.format(getEventTemplate(18L), new Object[0]);
        saveEventPersist(viaggio, msg, 18L, true);
        return msg;
    }

    /**
     * The warning message from the settings, if set, replaces the template.
     */
    public String createEngineHotEvent(Viaggio viaggio) {
        String msg = getEventTemplate(16L);
        String msg_avviso_motore_caldo = ImpostazioniUtil.getValue("msg_avviso_motore_caldo");
        if (msg_avviso_motore_caldo != null) {
            // The settings text replaces the template entirely; it is quoted, so MessageFormat
            // gives back its apostrophes and braces as written.
            msg = "'" + msg_avviso_motore_caldo.replace("'", "''") + "'";
        }

        msg = MessageFormat.format(msg, new Object[0]);
        saveEventPersist(viaggio, msg, 16L, true);

        return msg;
    }

    /**
     * The warning message from the settings, if set, replaces the template.
     */
    public String createEngineStressedColdEvent(Viaggio viaggio) {
        String msg = getEventTemplate(17L);
        String msg_avviso_tirato_motore_freddo = ImpostazioniUtil.getValue("msg_avviso_tirato_motore_freddo");
        if (msg_avviso_tirato_motore_freddo != null) {
            msg = "'" + msg_avviso_tirato_motore_freddo.replace("'", "''") + "'";
        }

        msg = MessageFormat.format(msg, new Object[0]);
        saveEventPersist(viaggio, msg, 17L, true);

        return msg;
    }


    /**
     * Consumption alert event, limited like the speed alert event.
     */
    public String createConsumptionAlertEvent(Viaggio viaggio, double consumo, double consumoPercentuale) {
        String msg = "";
        // Same gating as the speed alert: 10 s window and a value strictly above the previous
        // maximum.
        if ((new Date().getTime() - lastConsumptionAlertTime.getTime()) > 10000L) {
            if (consumo > maxConsumptionAlerted) {
                maxConsumptionAlerted = consumo;
                msg = MessageFormat.format(getEventTemplate(8L), String.format("%.0f", consumo), String.format("%.0f", consumoPercentuale));
                saveEventPersist(viaggio, msg, 8L, true);
                lastConsumptionAlertTime = new Date();
            }
        }
        return msg;

    }

    /**
     * Method to delete orphan events, ie it deletes all events that do not correspond to any trip,
     * except the events of type 5.
     */
    public void deleteOrphanEvents() {
        // Type 5 events are kept because createWelcomeEvent and createFormattedEvent save them
        // with type 5, and the welcome event has no trip.
        SmartControlService.getDaoSession().getDatabase().execSQL("DELETE from EVENTI_APPLICATIVI_VIAGGI where viaggio_fk not in (select viaggio_pk from VIAGGI ) and TIPO_EVENTO_APPLICATIVO_FK != 5;");
    }

    /**
     * Method to remove all events in the EVENTI_APPLICATIVI_VIAGGI table
     */
    public void deleteAllEvents() {
        SmartControlService.getDaoSession().getDatabase().execSQL("DELETE from EVENTI_APPLICATIVI_VIAGGI;");
    }

    /**
     * Method to create the terminal event of the trip and save it to the DB
     */
    public String createTripEndEvent(Viaggio viaggio) {
        String msg = "";

        if (viaggio.getKmPercorsiTotali() != null) {
            // Requires both start and end timestamps to be set; only total kilometres is checked
            // for null.
            long durataMS = viaggio.getTsFineViaggio().getTime() - viaggio.getTsInizioViaggio().getTime();
            // Minutes are not wrapped at 60, e.g. 3 725 000 ms gives 62 minutes and 5 seconds.
            int secondi = (int) (durataMS / 1000 % 60);
            int minuti = (int) (durataMS / (60 * 1000));
            String durata = MessageFormat.format(LabelUtility.getLabel("template_label_durata_viaggio_minuti_secondi", context), String.valueOf(minuti), String.valueOf(secondi));
            // A zero duration makes the float divisor 0 and the average speed infinite.
            float durataH = (float) durataMS / 1000 / 3600;
            double vMedia = viaggio.getKmPercorsiTotali() / durataH;
            msg = MessageFormat.format(getEventTemplate(2L), UnitConverter.kmToMiles(viaggio.getKmPercorsiTotali()), durata, UnitConverter.kmToMiles(vMedia), viaggio.getProfiloAuto().getNomeProfilo());
            saveEvent(viaggio, msg, 2L);
        }

        return msg;
    }

    /**
     * Method to create the trip summary event so far and save it to the DB.
     */
    public String createTripSummaryEvent(Viaggio viaggio) {
        String msg = "";

        if (viaggio.getKmPercorsiTotali() != null) {
            // Duration runs up to now because the trip is still in progress.
            long durataMS = new Date().getTime() - viaggio.getTsInizioViaggio().getTime();
            int secondi = (int) (durataMS / 1000 % 60);
            int minuti = (int) (durataMS / (60 * 1000));
            String durata = MessageFormat.format(LabelUtility.getLabel("template_label_durata_viaggio_minuti", context), String.valueOf(minuti), String.valueOf(secondi));
            float durataH = (float) durataMS / 1000 / 3600;
            double vMedia = viaggio.getKmPercorsiTotali() / durataH;
            msg = MessageFormat.format(getEventTemplate(15L), UnitConverter.kmhToMph(viaggio.getKmPercorsiTotali()), durata, UnitConverter.kmToMiles(vMedia), viaggio.getProfiloAuto().getNomeProfilo(), String.format("%.1f", UnitConverter.applyTripCorrection(viaggio.getConsumoMedioCalcolato())) + " " + LabelUtility.getDefaultUnit());
            saveEvent(viaggio, msg, 15L);
        }

        return msg;
    }


    public String createDistanceEvent(Viaggio viaggio, double distanza) {
        String msg = null;

        String distanzaStr = String.format("%.0f", UnitConverter.kmhToMph(distanza));
        msg = getEventTemplate(6L);
        msg = MessageFormat.format(msg, distanzaStr);
        saveEventPersist(viaggio, msg, 6L, true);

        return msg;
    }

    public String createWelcomeEvent() {
        String msg = MessageFormat.format(getTemplateText("label_tipo_evento_benvenuto"), new Object[0]);
        saveEvent(null, msg, 5L);
        return msg;
    }

    /**
     * DPF regeneration event with its duration and, when known, the distance travelled.
     */
    public String createDpfRegenerationEvent(Viaggio viaggio, long durataMS, Double kmPercorsi) {
        String msg = getEventTemplate(19L);
        // Without a distance the template that has no odometer value is used instead.
        if (kmPercorsi == null) {
            msg = LabelUtility.getLabel("template_label_tipo_evento_fine_rigenerazione_dpf_senza_odometro", context);
        }

        int secondi = (int) (durataMS / 1000 % 60);
        int minuti = (int) (durataMS / (60 * 1000));
        String durata = MessageFormat.format(LabelUtility.getLabel("template_label_durata_viaggio_minuti_secondi", context), String.valueOf(minuti), String.valueOf(secondi));
        // kmPercorsi is passed to kmhToMph even when null, so that call must accept a null Double.
        msg = MessageFormat.format(msg, UnitConverter.kmhToMph(kmPercorsi), durata);
        saveEventPersist(viaggio, msg, 19L, true);

        return msg;
    }

    public String createPerformanceEvent(Viaggio viaggio, MisuraPrestazione misurazione) {
        String msg = null;

        // The setting key is derived from the measure description by swapping the "label_obd" or
        // "label_gps" prefix for "label_genera_misura".
        Boolean generaMsgMisura = ImpostazioniUtil.getBooleanValue(misurazione.getConfigurazioneMisura().getDescrizione().replace("label_obd", "label_genera_misura").replace("label_gps", "label_genera_misura"));
        generaMsgMisura = generaMsgMisura != null ? generaMsgMisura : true;
        // GPS measures only produce an event when the OBD device is simulated.
        if (generaMsgMisura && !(misurazione.getConfigurazioneMisura().isMisurazioneGPS() && !ObdDeviceManager.isSimulated())) {
            msg = getEventTemplate(4L);
            String misurazioneDesc = LabelUtility.formatPerformance(misurazione, context);
            msg = MessageFormat.format(msg, LabelUtility.formatMeasure(misurazione.getConfigurazioneMisura(), context), misurazioneDesc);
            // The measure is attached to the notification bundle alongside the event.
            saveEventWithPerformance(viaggio, msg, 4L, true, misurazione);
        }

        return msg;
    }

    /**
     * New maximum power event, limited like the speed alert event.
     */
    public String notifyMaxPower(Viaggio viaggio, double potenza, double rpm) {
        String msg = "";
        if ((new Date().getTime() - lastMaxPowerAlertTime.getTime()) > 10000L) {
            if (potenza > maxPowerAlerted) {
                maxPowerAlerted = potenza;
                msg = MessageFormat.format(getEventTemplate(7L), String.format("%.0f", potenza), String.format("%.0f", rpm));
                saveEventPersist(viaggio, msg, 7L, true);
                lastMaxPowerAlertTime = new Date();
            }
        }
        return msg;
    }

    /**
     * New maximum torque event, limited like the speed alert event.
     */
    public String notifyMaxTorque(Viaggio viaggio, double coppia, double rpm) {
        String msg = "";
        if ((new Date().getTime() - lastMaxTorqueAlertTime.getTime()) > 10000L) {
            if (coppia > maxTorqueAlerted) {
                maxTorqueAlerted = coppia;
                msg = MessageFormat.format(getEventTemplate(8L), String.format("%.0f", coppia), String.format("%.0f", rpm));
                saveEventPersist(viaggio, msg, 8L, true);
                lastMaxTorqueAlertTime = new Date();
            }
        }
        return msg;
    }

    /**
     * DPF regeneration start event, of the same type as the end event.
     */
    public String notifyDpfRegenerationStart(Viaggio viaggio) {
        String msg = MessageFormat.format(LabelUtility.getLabel("template_label_tipo_evento_inizio_rigenerazione_dpf", context), new Object[0]);
        saveEventPersist(viaggio, msg, 19L, true);
        return msg;
    }
}
