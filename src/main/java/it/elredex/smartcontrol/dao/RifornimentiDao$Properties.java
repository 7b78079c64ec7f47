package it.elredex.smartcontrol.dao;

import c.a.a.g;

import java.util.Date;

/**
 * Properties of entity Rifornimenti.<br/>
 * Can be used for QueryBuilder and for referencing column names.
*/
public class RifornimentiDao$Properties {
    
    /**
     * Ordinals must match the column positions used by readEntity and the CREATE TABLE order; only
     * Id is flagged as the primary key.
     */
    public final static g Id = new g(0, Long.class, "id", true, "RIFORNIMENTO_PK");
    public final static g TsRegistrazione = new g(1, Date.class, "tsRegistrazione", false, "TS_REGISTRAZIONE");
    public final static g ViaggioFk = new g(2, Long.class, "viaggioFk", false, "VIAGGIO_FK");
    public final static g StationFk = new g(3, Long.class, "stationFk", false, "STATION_FK");
    public final static g ProfiloAutoFk = new g(4, Long.class, "profiloAutoFk", false, "PROFILO_AUTO_FK");
    /**
     * Declared as primitive double, matching the NOT NULL column, while the other numeric fields
     * are nullable Double.
     */
    public final static g LitriRiforniti = new g(5, double.class, "litriRiforniti", false, "LITRI_RIFORNITI");
    public final static g PrezzoCarburante = new g(6, Double.class, "prezzoCarburante", false, "PREZZO_CARBURANTE");
    public final static g Odometro = new g(7, Double.class, "odometro", false, "ODOMETRO");
    public final static g CarburanteResiduoSerbatoioPercDopo = new g(8, Double.class, "carburanteResiduoSerbatoioPercDopo", false, "CARBURANTE_RESIDUO_SERBATOIO_PERC_DOPO");
    public final static g LatRifornimento = new g(9, Double.class, "latRifornimento", false, "LAT_RIFORNIMENTO");
    public final static g LongRifornimento = new g(10, Double.class, "longRifornimento", false, "LONG_RIFORNIMENTO");
    public final static g AltRifornimento = new g(11, Double.class, "altRifornimento", false, "ALT_RIFORNIMENTO");
}
