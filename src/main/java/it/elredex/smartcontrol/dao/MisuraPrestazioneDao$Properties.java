package it.elredex.smartcontrol.dao;

import c.a.a.g;

import java.util.Date;

/**
 * Properties of entity MisuraPrestazione.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class MisuraPrestazioneDao$Properties {
    /**
     * The first argument is the column ordinal and must match the DAO's cursor offset for that
     * column.
     */
    public final static g Id = new g(0, Long.class, "id", true, "MISURA_PRESTAZIONE_PK");
    public final static g TempoImpiegato = new g(1, double.class, "tempoImpiegato", false, "TEMPO_IMPIEGATO");
    public final static g DistanzaPercorsa = new g(2, Double.class, "distanzaPercorsa", false, "DISTANZA_PERCORSA");
    /**
     * The column name keeps the spelling TS_INZIO_MISURA used in the table DDL; queries depend on
     * that exact name.
     */
    public final static g TsInizioMisura = new g(3, Date.class, "tsInizioMisura", false, "TS_INZIO_MISURA");
    public final static g ConfigurazioneMisuraFk = new g(4, Long.class, "configurazioneMisuraFk", false, "CONFIGURAZIONE_MISURA_FK");
    public final static g ViaggioFk = new g(5, Long.class, "viaggioFk", false, "VIAGGIO_FK");
    public final static g ConducenteFk = new g(6, Long.class, "conducenteFk", false, "CONDUCENTE_FK");
}
