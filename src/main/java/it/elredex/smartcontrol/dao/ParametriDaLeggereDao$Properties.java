package it.elredex.smartcontrol.dao;

import c.a.a.g;

/**
 * Properties of entity ParametriDaLeggere.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class ParametriDaLeggereDao$Properties {
    /**
     * Ordinals match the createTable column order and cursor offsets; the key column is
     * IMPOSTAZIONI_ID.
     */
    public final static g Id = new g(0, Long.class, "id", true, "IMPOSTAZIONI_ID");
    public final static g ConfigurazioneParametriFk = new g(1, Long.class, "configurazioneParametriFk", false, "CONFIGURAZIONE_PARAMETRI_FK");
    public final static g Pid = new g(2, Integer.class, "pid", false, "PID");
}
