package it.elredex.smartcontrol.dao;

import c.a.a.g;

import java.util.Date;

/**
 * Properties of entity PidRegistrato.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class PidRegistratoDao$Properties {
    /**
     * Ordinal, Java type, property name, primary-key flag and column name; ordinals match the
     * cursor offsets used by PidRegistratoDao.
     */
    public final static g Id = new g(0, Long.class, "id", true, "PID_REGISTRATI_PK");
    public final static g Pid = new g(1, int.class, "pid", false, "PID");
    public final static g Valore = new g(2, double.class, "valore", false, "VALORE");
    /**
     * Date columns hold epoch milliseconds, so query values must be given in the same form.
     */
    public final static g TsLetturaDato = new g(3, Date.class, "tsLetturaDato", false, "TS_LETTURA_DATO");
    public final static g TsLetturaLoop = new g(4, Date.class, "tsLetturaLoop", false, "TS_LETTURA_LOOP");
    public final static g CanRawValue = new g(5, String.class, "canRawValue", false, "CAN_RAW_VALUE");
    public final static g ViaggioFk = new g(6, Long.class, "viaggioFk", false, "VIAGGIO_FK");
}
