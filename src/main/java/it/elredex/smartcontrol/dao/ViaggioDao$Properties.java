package it.elredex.smartcontrol.dao;

import c.a.a.g;

import java.util.Date;

/**
 * Properties of entity Viaggio.
*/
public class ViaggioDao$Properties {

    /**
     * Property descriptors used to build queries; the first argument of each must match the column
     * index in ViaggioDao.createTable and readEntity.
     */
    public final static g Id;
    public final static g TsInizioViaggio;
    public final static g LatInizioViaggio;
    public final static g LongInizioViaggio;
    public final static g AltInizioViaggio;
    public final static g VelInizioViaggio;
    public final static g IndirizzoInizioViaggio;
    public final static g TsFineViaggio;
    public final static g LatFineViaggio;
    public final static g LongFineViaggio;
    public final static g AltFineViaggio;
    public final static g VelFineViaggio;
    public final static g IndirizzoFineViaggio;
    public final static g ConsumoMedioCalcolato;
    public final static g KmPercorsiTotali;
    public final static g KmPercorsiUrbano;
    public final static g KmPercorsiExtraurbano;
    public final static g KmPercorsiAutostrada;
    public final static g ConsumoKmPercorsiUrbano;
    public final static g ConsumoKmPercorsiExtraurbano;
    public final static g ConsumoKmPercorsiAutostrada;
    public final static g SoloGPS;
    public final static g TsAggiornamentoDatiCalcolati;
    public final static g TempoStartAndStop;
    public final static g TempoVeicoloFermo;
    public final static g ProfiloAutoFk;
    public final static g AddressComponentsInizioViaggioFk;
    public final static g AddressComponentsFineViaggioFk;

    static {
        // Only Id is flagged true as the primary key; the other descriptors pass false.
        Id = new g(0, Long.class, "id", true, "VIAGGIO_PK");
        TsInizioViaggio = new g(1, Date.class, "tsInizioViaggio", false, "TS_INIZIO_VIAGGIO");
        LatInizioViaggio = new g(2, Double.class, "latInizioViaggio", false, "LAT_INIZIO_VIAGGIO");
        LongInizioViaggio = new g(3, Double.class, "longInizioViaggio", false, "LONG_INIZIO_VIAGGIO");
        AltInizioViaggio = new g(4, Double.class, "altInizioViaggio", false, "ALT_INIZIO_VIAGGIO");
        VelInizioViaggio = new g(5, Double.class, "velInizioViaggio", false, "VEL_INIZIO_VIAGGIO");
        IndirizzoInizioViaggio = new g(6, String.class, "indirizzoInizioViaggio", false, "INDIRIZZO_INIZIO_VIAGGIO");
        TsFineViaggio = new g(7, Date.class, "tsFineViaggio", false, "TS_FINE_VIAGGIO");
        LatFineViaggio = new g(8, Double.class, "latFineViaggio", false, "LAT_FINE_VIAGGIO");
        LongFineViaggio = new g(9, Double.class, "longFineViaggio", false, "LONG_FINE_VIAGGIO");
        AltFineViaggio = new g(10, Double.class, "altFineViaggio", false, "ALT_FINE_VIAGGIO");
        VelFineViaggio = new g(11, Double.class, "velFineViaggio", false, "VEL_FINE_VIAGGIO");
        IndirizzoFineViaggio = new g(12, String.class, "indirizzoFineViaggio", false, "INDIRIZZO_FINE_VIAGGIO");
        ConsumoMedioCalcolato = new g(13, Double.class, "consumoMedioCalcolato", false, "CONSUMO_MEDIO_CALCOLATO");
        KmPercorsiTotali = new g(14, Double.class, "kmPercorsiTotali", false, "KM_PERCORSI_TOTALI");
        KmPercorsiUrbano = new g(15, Double.class, "kmPercorsiUrbano", false, "KM_PERCORSI_URBANO");
        KmPercorsiExtraurbano = new g(16, Double.class, "kmPercorsiExtraurbano", false, "KM_PERCORSI_EXTRAURBANO");
        KmPercorsiAutostrada = new g(17, Double.class, "kmPercorsiAutostrada", false, "KM_PERCORSI_AUTOSTRADA");
        ConsumoKmPercorsiUrbano = new g(18, Double.class, "consumoKmPercorsiUrbano", false, "CONSUMO_KM_PERCORSI_URBANO");
        ConsumoKmPercorsiExtraurbano = new g(19, Double.class, "consumoKmPercorsiExtraurbano", false, "CONSUMO_KM_PERCORSI_EXTRAURBANO");
        ConsumoKmPercorsiAutostrada = new g(20, Double.class, "consumoKmPercorsiAutostrada", false, "CONSUMO_KM_PERCORSI_AUTOSTRADA");
        // Declared as Boolean although the column is INTEGER; the DAO converts to and from 1 and
        // 0.
        SoloGPS = new g(21, Boolean.class, "soloGPS", false, "SOLO_GPS");
        TsAggiornamentoDatiCalcolati = new g(22, Date.class, "tsAggiornamentoDatiCalcolati", false, "TS_AGG_DATI_CALCOLATI");
        TempoStartAndStop = new g(23, Double.class, "tempoStartAndStop", false, "TEMPO_START_AND_STOP");
        TempoVeicoloFermo = new g(24, Double.class, "tempoVeicoloFermo", false, "TEMPO_VEICOLO_FERMO");
        ProfiloAutoFk = new g(25, Long.class, "profiloAutoFk", false, "PROFILO_AUTO_FK");
        AddressComponentsInizioViaggioFk = new g(26, Long.class, "addressComponentsInizioViaggioFk", false, "ADDRESS_COMPONENTS_INIZIO_VIAGGIO_FK");
        // The property name keeps its leading capital as written, so queries referring to it by
        // name must use the same spelling.
        AddressComponentsFineViaggioFk = new g(27, Long.class, "AddressComponentsFineViaggioFk", false, "ADDRESS_COMPONENTS_FINE_VIAGGIO_FK");
    }

}
