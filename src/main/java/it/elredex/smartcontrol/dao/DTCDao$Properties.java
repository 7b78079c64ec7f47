package it.elredex.smartcontrol.dao;

import c.a.a.g;

/**
 * Properties of entity DTC.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class DTCDao$Properties {
/**
 * Each first argument is the column ordinal and must match the position in createTable and
 * readEntity.
 */
public final static g Id = new g(0, Long.class, "id", true, "DTC_PK");
public final static g TsRegistrazione = new g(1, java.util.Date.class, "tsRegistrazione", false, "TS_REGISTRAZIONE");
public final static g TsFineRegistrazione = new g(2, java.util.Date.class, "tsFineRegistrazione", false, "TS_FINE_REGISTRAZIONE");
public final static g TsCancellazione = new g(3, java.util.Date.class, "tsCancellazione", false, "TS_CANCELLAZIONE");
public final static g ViaggioFk = new g(4, Long.class, "viaggioFk", false, "VIAGGIO_FK");
public final static g ProfiloAutoFk = new g(5, Long.class, "profiloAutoFk", false, "PROFILO_AUTO_FK");
public final static g CodiceErrore = new g(6, String.class, "codiceErrore", false, "CODICE_ERRORE");
public final static g Mode = new g(7, String.class, "mode", false, "MODE");
}
