package it.elredex.smartcontrol.dao;

import c.a.a.g;

import java.util.Date;

    /**
     * Properties of entity SosteDistributori.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public class SosteDistributoriDao$Properties {
        /**
         * The first argument is the column index used by readEntity and bindValues; only Id is
         * flagged as the primary key. The last argument is the database column name.
         */
        public final static g Id = new g(0, Long.class, "id", true, "RIFORNIMENTO_PK");
        public final static g TsRegistrazione = new g(1, Date.class, "tsRegistrazione", false, "TS_REGISTRAZIONE");
        public final static g ViaggioFk = new g(2, Long.class, "viaggioFk", false, "VIAGGIO_FK");
        public final static g StationFk = new g(3, Long.class, "stationFk", false, "STATION_FK");
        public final static g ProfiloAutoFk = new g(4, Long.class, "profiloAutoFk", false, "PROFILO_AUTO_FK");
    }
