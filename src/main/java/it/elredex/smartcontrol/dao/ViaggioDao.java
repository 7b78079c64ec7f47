/*
 * Maps Viaggio objects to and from rows of the SQLite table VIAGGI through greenDAO's AbstractDao.
 * Properties gives each of the 28 fields a position, a Java type and a column name. createTable
 * lists the columns in the same order, bindValues writes the fields into statement slots 1 to 28,
 * and readEntity reads them back from cursor columns 0 to 27, so all four must keep one order. The
 * deep-load methods build one SELECT that left-joins a car profile and two address-component rows.
 * They then split each cursor row by column counts into the trip and its three related objects,
 * using the DaoSession given to the two-argument constructor.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "VIAGGI".
*/
public class ViaggioDao extends AbstractDao<Viaggio, Long> {

    /**
     * The SQL strings in createTable, dropTable and getSelectDeep spell out "VIAGGI" themselves
     * rather than reading this constant, so renaming the table means changing each of them.
     */
    public static final String TABLENAME = "VIAGGI";

    /**
     * Properties of entity Viaggio.
    */
    public static class Properties {

        /**
         * The true flag marks Id as the primary key, stored in column VIAGGIO_PK rather than a
         * column named after the property.
         */
        public final static Property Id;
        public final static Property TsInizioViaggio;
        public final static Property LatInizioViaggio;
        public final static Property LongInizioViaggio;
        public final static Property AltInizioViaggio;
        public final static Property VelInizioViaggio;
        public final static Property IndirizzoInizioViaggio;
        public final static Property TsFineViaggio;
        public final static Property LatFineViaggio;
        public final static Property LongFineViaggio;
        public final static Property AltFineViaggio;
        public final static Property VelFineViaggio;
        public final static Property IndirizzoFineViaggio;
        public final static Property ConsumoMedioCalcolato;
        public final static Property KmPercorsiTotali;
        public final static Property KmPercorsiUrbano;
        public final static Property KmPercorsiExtraurbano;
        public final static Property KmPercorsiAutostrada;
        public final static Property ConsumoKmPercorsiUrbano;
        public final static Property ConsumoKmPercorsiExtraurbano;
        public final static Property ConsumoKmPercorsiAutostrada;
        public final static Property SoloGPS;
        public final static Property TsAggiornamentoDatiCalcolati;
        public final static Property TempoStartAndStop;
        public final static Property TempoVeicoloFermo;
        public final static Property ProfiloAutoFk;
        public final static Property AddressComponentsInizioViaggioFk;
        public final static Property AddressComponentsFineViaggioFk;

        static {
            // Each Property takes ordinal, Java type, property name, primary-key flag and column
            // name. The ordinal must equal the column's position in createTable and the cursor
            // offset in readEntity, and it is one less than the bind slot in bindValues. For
            // example, LatInizioViaggio has ordinal 2, column LAT_INIZIO_VIAGGIO, bind slot 3 and
            // read position offset + 2.
            Id = new Property(0, Long.class, "id", true, "VIAGGIO_PK");
            // Date properties are stored as INTEGER milliseconds from Date.getTime() and rebuilt
            // with new Date(long) when read.
            TsInizioViaggio = new Property(1, Date.class, "tsInizioViaggio", false, "TS_INIZIO_VIAGGIO");
            LatInizioViaggio = new Property(2, Double.class, "latInizioViaggio", false, "LAT_INIZIO_VIAGGIO");
            LongInizioViaggio = new Property(3, Double.class, "longInizioViaggio", false, "LONG_INIZIO_VIAGGIO");
            AltInizioViaggio = new Property(4, Double.class, "altInizioViaggio", false, "ALT_INIZIO_VIAGGIO");
            VelInizioViaggio = new Property(5, Double.class, "velInizioViaggio", false, "VEL_INIZIO_VIAGGIO");
            IndirizzoInizioViaggio = new Property(6, String.class, "indirizzoInizioViaggio", false, "INDIRIZZO_INIZIO_VIAGGIO");
            TsFineViaggio = new Property(7, Date.class, "tsFineViaggio", false, "TS_FINE_VIAGGIO");
            LatFineViaggio = new Property(8, Double.class, "latFineViaggio", false, "LAT_FINE_VIAGGIO");
            LongFineViaggio = new Property(9, Double.class, "longFineViaggio", false, "LONG_FINE_VIAGGIO");
            AltFineViaggio = new Property(10, Double.class, "altFineViaggio", false, "ALT_FINE_VIAGGIO");
            VelFineViaggio = new Property(11, Double.class, "velFineViaggio", false, "VEL_FINE_VIAGGIO");
            IndirizzoFineViaggio = new Property(12, String.class, "indirizzoFineViaggio", false, "INDIRIZZO_FINE_VIAGGIO");
            ConsumoMedioCalcolato = new Property(13, Double.class, "consumoMedioCalcolato", false, "CONSUMO_MEDIO_CALCOLATO");
            KmPercorsiTotali = new Property(14, Double.class, "kmPercorsiTotali", false, "KM_PERCORSI_TOTALI");
            KmPercorsiUrbano = new Property(15, Double.class, "kmPercorsiUrbano", false, "KM_PERCORSI_URBANO");
            KmPercorsiExtraurbano = new Property(16, Double.class, "kmPercorsiExtraurbano", false, "KM_PERCORSI_EXTRAURBANO");
            KmPercorsiAutostrada = new Property(17, Double.class, "kmPercorsiAutostrada", false, "KM_PERCORSI_AUTOSTRADA");
            ConsumoKmPercorsiUrbano = new Property(18, Double.class, "consumoKmPercorsiUrbano", false, "CONSUMO_KM_PERCORSI_URBANO");
            ConsumoKmPercorsiExtraurbano = new Property(19, Double.class, "consumoKmPercorsiExtraurbano", false, "CONSUMO_KM_PERCORSI_EXTRAURBANO");
            ConsumoKmPercorsiAutostrada = new Property(20, Double.class, "consumoKmPercorsiAutostrada", false, "CONSUMO_KM_PERCORSI_AUTOSTRADA");
            // The Boolean is stored as INTEGER 1 or 0. On reading, any nonzero value becomes true.
            SoloGPS = new Property(21, Boolean.class, "soloGPS", false, "SOLO_GPS");
            TsAggiornamentoDatiCalcolati = new Property(22, Date.class, "tsAggiornamentoDatiCalcolati", false, "TS_AGG_DATI_CALCOLATI");
            TempoStartAndStop = new Property(23, Double.class, "tempoStartAndStop", false, "TEMPO_START_AND_STOP");
            TempoVeicoloFermo = new Property(24, Double.class, "tempoVeicoloFermo", false, "TEMPO_VEICOLO_FERMO");
            // These three foreign-key columns are the join keys that getSelectDeep uses to pull in
            // the car profile and the start and end address components.
            ProfiloAutoFk = new Property(25, Long.class, "profiloAutoFk", false, "PROFILO_AUTO_FK");
            AddressComponentsInizioViaggioFk = new Property(26, Long.class, "addressComponentsInizioViaggioFk", false, "ADDRESS_COMPONENTS_INIZIO_VIAGGIO_FK");
            // The property name string is "AddressComponentsFineViaggioFk" exactly as written,
            // with a capital first letter. Any lookup by property name must use that spelling.
            AddressComponentsFineViaggioFk = new Property(27, Long.class, "AddressComponentsFineViaggioFk", false, "ADDRESS_COMPONENTS_FINE_VIAGGIO_FK");
        }

    }

    /**
     * Stays null when the one-argument constructor is used. attachEntity then hands null to each
     * entity, and getSelectDeep and loadCurrentDeep would throw NullPointerException when they ask
     * it for the related DAOs.
     */
    private DaoSession daoSession;

    /**
     * The deep SELECT prefix is built on the first getSelectDeep call and reused afterwards. It is
     * null until then.
     */
    private String selectDeep;

    /**
     * Leaves daoSession null, so only the plain single-table operations work with a DAO built this
     * way.
     */
    public ViaggioDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps its own copy of the session so it can attach it to loaded entities and reach the
     * ProfiloAuto and AddressComponents DAOs for joins.
     */
    public ViaggioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in the clause lets plain concatenation produce CREATE TABLE IF NOT
        // EXISTS "VIAGGI" (...). With false the string is empty and a second call fails because
        // the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign the id when slot 1 is left NULL.
        // TS_INIZIO_VIAGGIO is the only NOT NULL column, so every other field may be absent.
        db.execSQL("CREATE TABLE " + constraint + "\"VIAGGI\" (" +
                "\"VIAGGIO_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TS_INIZIO_VIAGGIO\" INTEGER NOT NULL ," + // 1: tsInizioViaggio
                "\"LAT_INIZIO_VIAGGIO\" REAL," + // 2: latInizioViaggio
                "\"LONG_INIZIO_VIAGGIO\" REAL," + // 3: longInizioViaggio
                "\"ALT_INIZIO_VIAGGIO\" REAL," + // 4: altInizioViaggio
                "\"VEL_INIZIO_VIAGGIO\" REAL," + // 5: velInizioViaggio
                "\"INDIRIZZO_INIZIO_VIAGGIO\" TEXT," + // 6: indirizzoInizioViaggio
                "\"TS_FINE_VIAGGIO\" INTEGER," + // 7: tsFineViaggio
                "\"LAT_FINE_VIAGGIO\" REAL," + // 8: latFineViaggio
                "\"LONG_FINE_VIAGGIO\" REAL," + // 9: longFineViaggio
                "\"ALT_FINE_VIAGGIO\" REAL," + // 10: altFineViaggio
                "\"VEL_FINE_VIAGGIO\" REAL," + // 11: velFineViaggio
                "\"INDIRIZZO_FINE_VIAGGIO\" TEXT," + // 12: indirizzoFineViaggio
                "\"CONSUMO_MEDIO_CALCOLATO\" REAL," + // 13: consumoMedioCalcolato
                "\"KM_PERCORSI_TOTALI\" REAL," + // 14: kmPercorsiTotali
                "\"KM_PERCORSI_URBANO\" REAL," + // 15: kmPercorsiUrbano
                "\"KM_PERCORSI_EXTRAURBANO\" REAL," + // 16: kmPercorsiExtraurbano
                "\"KM_PERCORSI_AUTOSTRADA\" REAL," + // 17: kmPercorsiAutostrada
                "\"CONSUMO_KM_PERCORSI_URBANO\" REAL," + // 18: consumoKmPercorsiUrbano
                "\"CONSUMO_KM_PERCORSI_EXTRAURBANO\" REAL," + // 19: consumoKmPercorsiExtraurbano
                "\"CONSUMO_KM_PERCORSI_AUTOSTRADA\" REAL," + // 20: consumoKmPercorsiAutostrada
                "\"SOLO_GPS\" INTEGER," + // 21: soloGPS
                "\"TS_AGG_DATI_CALCOLATI\" INTEGER," + // 22: tsAggiornamentoDatiCalcolati
                "\"TEMPO_START_AND_STOP\" REAL," + // 23: tempoStartAndStop
                "\"TEMPO_VEICOLO_FERMO\" REAL," + // 24: tempoVeicoloFermo
                "\"PROFILO_AUTO_FK\" INTEGER," + // 25: profiloAutoFk
                "\"ADDRESS_COMPONENTS_INIZIO_VIAGGIO_FK\" INTEGER," + // 26: addressComponentsInizioViaggioFk
                "\"ADDRESS_COMPONENTS_FINE_VIAGGIO_FK\" INTEGER);"); // 27: AddressComponentsFineViaggioFk
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true gives DROP TABLE IF EXISTS "VIAGGI". With false, dropping a
        // missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIAGGI\"";
        db.execSQL(sql);
    }

    /**
     * Fills the statement's slots from the entity. Slot n receives the property with ordinal n -
     * 1, and each nullable field is bound only when non-null.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Viaggio entity) {
        // Bindings on a reused statement persist until cleared. Clearing first makes every slot
        // skipped below read as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so on insert the AUTOINCREMENT key gives the row a new id.
        // updateKeyAfterInsert then copies that id back.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // There is no null check here, matching the NOT NULL column. A Viaggio with no start time
        // throws NullPointerException before anything is written.
        stmt.bindLong(2, entity.getTsInizioViaggio().getTime());
 
        Double latInizioViaggio = entity.getLatInizioViaggio();
        if (latInizioViaggio != null) {
            stmt.bindDouble(3, latInizioViaggio);
        }
 
        Double longInizioViaggio = entity.getLongInizioViaggio();
        if (longInizioViaggio != null) {
            stmt.bindDouble(4, longInizioViaggio);
        }
 
        Double altInizioViaggio = entity.getAltInizioViaggio();
        if (altInizioViaggio != null) {
            stmt.bindDouble(5, altInizioViaggio);
        }
 
        Double velInizioViaggio = entity.getVelInizioViaggio();
        if (velInizioViaggio != null) {
            stmt.bindDouble(6, velInizioViaggio);
        }
 
        String indirizzoInizioViaggio = entity.getIndirizzoInizioViaggio();
        if (indirizzoInizioViaggio != null) {
            stmt.bindString(7, indirizzoInizioViaggio);
        }
 
        Date tsFineViaggio = entity.getTsFineViaggio();
        if (tsFineViaggio != null) {
            stmt.bindLong(8, tsFineViaggio.getTime());
        }
 
        Double latFineViaggio = entity.getLatFineViaggio();
        if (latFineViaggio != null) {
            stmt.bindDouble(9, latFineViaggio);
        }
 
        Double longFineViaggio = entity.getLongFineViaggio();
        if (longFineViaggio != null) {
            stmt.bindDouble(10, longFineViaggio);
        }
 
        Double altFineViaggio = entity.getAltFineViaggio();
        if (altFineViaggio != null) {
            stmt.bindDouble(11, altFineViaggio);
        }
 
        Double velFineViaggio = entity.getVelFineViaggio();
        if (velFineViaggio != null) {
            stmt.bindDouble(12, velFineViaggio);
        }
 
        String indirizzoFineViaggio = entity.getIndirizzoFineViaggio();
        if (indirizzoFineViaggio != null) {
            stmt.bindString(13, indirizzoFineViaggio);
        }
 
        Double consumoMedioCalcolato = entity.getConsumoMedioCalcolato();
        if (consumoMedioCalcolato != null) {
            stmt.bindDouble(14, consumoMedioCalcolato);
        }
 
        Double kmPercorsiTotali = entity.getKmPercorsiTotali();
        if (kmPercorsiTotali != null) {
            stmt.bindDouble(15, kmPercorsiTotali);
        }
 
        Double kmPercorsiUrbano = entity.getKmPercorsiUrbano();
        if (kmPercorsiUrbano != null) {
            stmt.bindDouble(16, kmPercorsiUrbano);
        }
 
        Double kmPercorsiExtraurbano = entity.getKmPercorsiExtraurbano();
        if (kmPercorsiExtraurbano != null) {
            stmt.bindDouble(17, kmPercorsiExtraurbano);
        }
 
        Double kmPercorsiAutostrada = entity.getKmPercorsiAutostrada();
        if (kmPercorsiAutostrada != null) {
            stmt.bindDouble(18, kmPercorsiAutostrada);
        }
 
        Double consumoKmPercorsiUrbano = entity.getConsumoKmPercorsiUrbano();
        if (consumoKmPercorsiUrbano != null) {
            stmt.bindDouble(19, consumoKmPercorsiUrbano);
        }
 
        Double consumoKmPercorsiExtraurbano = entity.getConsumoKmPercorsiExtraurbano();
        if (consumoKmPercorsiExtraurbano != null) {
            stmt.bindDouble(20, consumoKmPercorsiExtraurbano);
        }
 
        Double consumoKmPercorsiAutostrada = entity.getConsumoKmPercorsiAutostrada();
        if (consumoKmPercorsiAutostrada != null) {
            stmt.bindDouble(21, consumoKmPercorsiAutostrada);
        }
 
        Boolean soloGPS = entity.getSoloGPS();
        if (soloGPS != null) {
            // Booleans become 1L or 0L because SQLite has no boolean type.
            stmt.bindLong(22, soloGPS ? 1L: 0L);
        }
 
        Date tsAggiornamentoDatiCalcolati = entity.getTsAggiornamentoDatiCalcolati();
        if (tsAggiornamentoDatiCalcolati != null) {
            stmt.bindLong(23, tsAggiornamentoDatiCalcolati.getTime());
        }
 
        Double tempoStartAndStop = entity.getTempoStartAndStop();
        if (tempoStartAndStop != null) {
            stmt.bindDouble(24, tempoStartAndStop);
        }
 
        Double tempoVeicoloFermo = entity.getTempoVeicoloFermo();
        if (tempoVeicoloFermo != null) {
            stmt.bindDouble(25, tempoVeicoloFermo);
        }
 
        Long profiloAutoFk = entity.getProfiloAutoFk();
        if (profiloAutoFk != null) {
            stmt.bindLong(26, profiloAutoFk);
        }
 
        Long addressComponentsInizioViaggioFk = entity.getAddressComponentsInizioViaggioFk();
        if (addressComponentsInizioViaggioFk != null) {
            stmt.bindLong(27, addressComponentsInizioViaggioFk);
        }
 
        Long AddressComponentsFineViaggioFk = entity.getAddressComponentsFineViaggioFk();
        if (AddressComponentsFineViaggioFk != null) {
            // Slot 28 is the last placeholder and matches ordinal 27, the final column in
            // createTable.
            stmt.bindLong(28, AddressComponentsFineViaggioFk);
        }
    }

    /**
     * Same mapping for greenDAO's DatabaseStatement wrapper. Any change to the slot order must be
     * made here and in the SQLiteStatement version together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Viaggio entity) {
        // As above, clearing stops a previous entity's values from leaking into slots that are
        // skipped for null fields.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The start time is read without a null check here too. It is stored as epoch
        // milliseconds.
        stmt.bindLong(2, entity.getTsInizioViaggio().getTime());
 
        Double latInizioViaggio = entity.getLatInizioViaggio();
        if (latInizioViaggio != null) {
            stmt.bindDouble(3, latInizioViaggio);
        }
 
        Double longInizioViaggio = entity.getLongInizioViaggio();
        if (longInizioViaggio != null) {
            stmt.bindDouble(4, longInizioViaggio);
        }
 
        Double altInizioViaggio = entity.getAltInizioViaggio();
        if (altInizioViaggio != null) {
            stmt.bindDouble(5, altInizioViaggio);
        }
 
        Double velInizioViaggio = entity.getVelInizioViaggio();
        if (velInizioViaggio != null) {
            stmt.bindDouble(6, velInizioViaggio);
        }
 
        String indirizzoInizioViaggio = entity.getIndirizzoInizioViaggio();
        if (indirizzoInizioViaggio != null) {
            stmt.bindString(7, indirizzoInizioViaggio);
        }
 
        Date tsFineViaggio = entity.getTsFineViaggio();
        if (tsFineViaggio != null) {
            stmt.bindLong(8, tsFineViaggio.getTime());
        }
 
        Double latFineViaggio = entity.getLatFineViaggio();
        if (latFineViaggio != null) {
            stmt.bindDouble(9, latFineViaggio);
        }
 
        Double longFineViaggio = entity.getLongFineViaggio();
        if (longFineViaggio != null) {
            stmt.bindDouble(10, longFineViaggio);
        }
 
        Double altFineViaggio = entity.getAltFineViaggio();
        if (altFineViaggio != null) {
            stmt.bindDouble(11, altFineViaggio);
        }
 
        Double velFineViaggio = entity.getVelFineViaggio();
        if (velFineViaggio != null) {
            stmt.bindDouble(12, velFineViaggio);
        }
 
        String indirizzoFineViaggio = entity.getIndirizzoFineViaggio();
        if (indirizzoFineViaggio != null) {
            stmt.bindString(13, indirizzoFineViaggio);
        }
 
        Double consumoMedioCalcolato = entity.getConsumoMedioCalcolato();
        if (consumoMedioCalcolato != null) {
            stmt.bindDouble(14, consumoMedioCalcolato);
        }
 
        Double kmPercorsiTotali = entity.getKmPercorsiTotali();
        if (kmPercorsiTotali != null) {
            stmt.bindDouble(15, kmPercorsiTotali);
        }
 
        Double kmPercorsiUrbano = entity.getKmPercorsiUrbano();
        if (kmPercorsiUrbano != null) {
            stmt.bindDouble(16, kmPercorsiUrbano);
        }
 
        Double kmPercorsiExtraurbano = entity.getKmPercorsiExtraurbano();
        if (kmPercorsiExtraurbano != null) {
            stmt.bindDouble(17, kmPercorsiExtraurbano);
        }
 
        Double kmPercorsiAutostrada = entity.getKmPercorsiAutostrada();
        if (kmPercorsiAutostrada != null) {
            stmt.bindDouble(18, kmPercorsiAutostrada);
        }
 
        Double consumoKmPercorsiUrbano = entity.getConsumoKmPercorsiUrbano();
        if (consumoKmPercorsiUrbano != null) {
            stmt.bindDouble(19, consumoKmPercorsiUrbano);
        }
 
        Double consumoKmPercorsiExtraurbano = entity.getConsumoKmPercorsiExtraurbano();
        if (consumoKmPercorsiExtraurbano != null) {
            stmt.bindDouble(20, consumoKmPercorsiExtraurbano);
        }
 
        Double consumoKmPercorsiAutostrada = entity.getConsumoKmPercorsiAutostrada();
        if (consumoKmPercorsiAutostrada != null) {
            stmt.bindDouble(21, consumoKmPercorsiAutostrada);
        }
 
        Boolean soloGPS = entity.getSoloGPS();
        if (soloGPS != null) {
            stmt.bindLong(22, soloGPS ? 1L: 0L);
        }
 
        Date tsAggiornamentoDatiCalcolati = entity.getTsAggiornamentoDatiCalcolati();
        if (tsAggiornamentoDatiCalcolati != null) {
            stmt.bindLong(23, tsAggiornamentoDatiCalcolati.getTime());
        }
 
        Double tempoStartAndStop = entity.getTempoStartAndStop();
        if (tempoStartAndStop != null) {
            stmt.bindDouble(24, tempoStartAndStop);
        }
 
        Double tempoVeicoloFermo = entity.getTempoVeicoloFermo();
        if (tempoVeicoloFermo != null) {
            stmt.bindDouble(25, tempoVeicoloFermo);
        }
 
        Long profiloAutoFk = entity.getProfiloAutoFk();
        if (profiloAutoFk != null) {
            stmt.bindLong(26, profiloAutoFk);
        }
 
        Long addressComponentsInizioViaggioFk = entity.getAddressComponentsInizioViaggioFk();
        if (addressComponentsInizioViaggioFk != null) {
            stmt.bindLong(27, addressComponentsInizioViaggioFk);
        }
 
        Long AddressComponentsFineViaggioFk = entity.getAddressComponentsFineViaggioFk();
        if (AddressComponentsFineViaggioFk != null) {
            stmt.bindLong(28, AddressComponentsFineViaggioFk);
        }
    }

    @Override
    protected final void attachEntity(Viaggio entity) {
        // The base call runs first so the entity is registered before the session reference is set
        // on it.
        super.attachEntity(entity);
        // Gives the entity this DAO's session, which is null if the one-argument constructor was
        // used.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset + 0, so the same code works when Viaggio's columns start later
        // in a wider joined row. A NULL key column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Viaggio readEntity(Cursor cursor, int offset) {
        // Builds a new entity through its positional constructor, so argument order must match
        // both the constructor and the column ordinals. The start time at offset + 1 is read
        // without an isNull check because its column is NOT NULL. soloGPS is read as a short and
        // compared with 0.
        Viaggio entity = new Viaggio( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            new Date(cursor.getLong(offset + 1)), // tsInizioViaggio
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latInizioViaggio
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longInizioViaggio
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // altInizioViaggio
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // velInizioViaggio
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // indirizzoInizioViaggio
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // tsFineViaggio
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // latFineViaggio
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // longFineViaggio
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // altFineViaggio
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // velFineViaggio
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // indirizzoFineViaggio
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // consumoMedioCalcolato
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // kmPercorsiTotali
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // kmPercorsiUrbano
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // kmPercorsiExtraurbano
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // kmPercorsiAutostrada
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // consumoKmPercorsiUrbano
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // consumoKmPercorsiExtraurbano
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // consumoKmPercorsiAutostrada
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // soloGPS
            cursor.isNull(offset + 22) ? null : new Date(cursor.getLong(offset + 22)), // tsAggiornamentoDatiCalcolati
            cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23), // tempoStartAndStop
            cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24), // tempoVeicoloFermo
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // profiloAutoFk
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // addressComponentsInizioViaggioFk
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27) // AddressComponentsFineViaggioFk
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Viaggio entity, int offset) {
        // Overwrites every field of an existing instance from the row, instead of creating one.
        // NULL columns set the matching field back to null, so no stale value survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Like the constructor path, this reads the NOT NULL start time without checking for NULL.
        entity.setTsInizioViaggio(new Date(cursor.getLong(offset + 1)));
        entity.setLatInizioViaggio(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongInizioViaggio(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setAltInizioViaggio(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setVelInizioViaggio(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setIndirizzoInizioViaggio(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTsFineViaggio(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setLatFineViaggio(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLongFineViaggio(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setAltFineViaggio(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setVelFineViaggio(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setIndirizzoFineViaggio(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setConsumoMedioCalcolato(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setKmPercorsiTotali(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setKmPercorsiUrbano(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setKmPercorsiExtraurbano(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setKmPercorsiAutostrada(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setConsumoKmPercorsiUrbano(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setConsumoKmPercorsiExtraurbano(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setConsumoKmPercorsiAutostrada(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setSoloGPS(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setTsAggiornamentoDatiCalcolati(cursor.isNull(offset + 22) ? null : new Date(cursor.getLong(offset + 22)));
        entity.setTempoStartAndStop(cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23));
        entity.setTempoVeicoloFermo(cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24));
        entity.setProfiloAutoFk(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setAddressComponentsInizioViaggioFk(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setAddressComponentsFineViaggioFk(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Viaggio entity, long rowId) {
        // Insert returns the SQLite rowid, which VIAGGIO_PK aliases because it is INTEGER PRIMARY
        // KEY. For example, an insert returning 42 sets the entity's id to 42 and returns 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Viaggio entity) {
        // Null-safe: a null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that rows of this table may be updated and refreshed
        // through the entity.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Viaggio entity) {
        // Unlike getKey, this dereferences the entity, so it needs a non-null argument. An entity
        // counts as persisted-keyed only when its id is set.
        return entity.getId() != null;
    }

    /**
     * Builds the deep query prefix once and caches it in selectDeep. It selects the columns of
     * aliases T, T0, T1 and T2 in that order and ends with a space, ready for a WHERE clause. The
     * column order here is exactly the order loadCurrentDeep uses to split a row.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Viaggio's own columns come first, under alias T, so they occupy positions 0 to 27
            // and loadCurrentDeep can read the trip at offset 0.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getProfiloAutoDao().getAllColumns());
            builder.append(',');
            // The AddressComponents DAO supplies columns twice: alias T1 for the start address and
            // T2 for the end address. Both copies have the same width.
            SqlUtils.appendColumns(builder, "T1", daoSession.getAddressComponentsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getAddressComponentsDao().getAllColumns());
            builder.append(" FROM VIAGGI T");
            // LEFT JOIN keeps trips that have no profile or address, or a key with no matching
            // row. The joined columns for those rows are all NULL.
            builder.append(" LEFT JOIN PROFILI_AUTO T0 ON T.\"PROFILO_AUTO_FK\"=T0.\"PROFILO_AUTO_PK\"");
            builder.append(" LEFT JOIN address_components T1 ON T.\"ADDRESS_COMPONENTS_INIZIO_VIAGGIO_FK\"=T1.\"id\"");
            builder.append(" LEFT JOIN address_components T2 ON T.\"ADDRESS_COMPONENTS_FINE_VIAGGIO_FK\"=T2.\"id\"");
            // The trailing space lets loadDeep append "WHERE " and queryDeep append the caller's
            // clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row into a trip plus its profile and two addresses. offset moves forward by
     * each table's column count. For example, the profile starts at 28 because Viaggio has 28
     * columns. If ProfiloAuto has p columns and AddressComponents a columns, the start address
     * begins at 28 + p and the end address at 28 + p + a.
     */
    protected Viaggio loadCurrentDeep(Cursor cursor, boolean lock) {
        // lock is passed straight to loadCurrent. loadAllDeepFromCursor passes false because it
        // already holds the identity-scope lock for the whole loop.
        Viaggio entity = loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        ProfiloAuto profiloAuto = loadCurrentOther(daoSession.getProfiloAutoDao(), cursor, offset);
        entity.setProfiloAuto(profiloAuto);
        // The offset must advance past the profile's columns before the next read, or the start
        // address would be read from profile columns.
        offset += daoSession.getProfiloAutoDao().getAllColumns().length;

        AddressComponents addressComponentsInizioViaggio = loadCurrentOther(daoSession.getAddressComponentsDao(), cursor, offset);
        entity.setAddressComponentsInizioViaggio(addressComponentsInizioViaggio);
        offset += daoSession.getAddressComponentsDao().getAllColumns().length;

        // This is the last related object, so no further offset update is needed.
        AddressComponents AddressComponentsFineViaggio = loadCurrentOther(daoSession.getAddressComponentsDao(), cursor, offset);
        entity.setAddressComponentsFineViaggio(AddressComponentsFineViaggio);

        return entity;    
    }
    
    /**
     * Returns the trip with the given key and its related objects in a single joined query. It
     * returns null when key is null or no row matches, and throws IllegalStateException when more
     * than one row matches.
     */
    public Viaggio loadDeep(Long key) {
        // Exactly one key value is bound below, so a composite primary key is rejected here.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a placeholder on alias T's primary-key column, so the key
        // matches only the trip table and not the joined ones.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a text selection argument bound to the single placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not already inside an identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every exit: no row, the uniqueness exception, or a
            // successful load.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Viaggio objects. */
    public List<Viaggio> loadAllDeepFromCursor(Cursor cursor) {
        // The count presizes the list and reserves room in the identity scope for that many
        // entities.
        int count = cursor.getCount();
        List<Viaggio> list = new ArrayList<Viaggio>(count);
        
        // An empty cursor returns an empty list without touching the identity scope. This method
        // does not close the cursor; the caller owns it.
        if (cursor.moveToFirst()) {
            // identityScope is null when entity caching is off. When present, it is locked once
            // around the whole loop instead of per row.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally keeps the scope usable even if reading a row throws partway
                // through.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Wraps loadAllDeepFromCursor and closes the cursor afterwards, whether reading succeeds or
     * throws.
     */
    protected List<Viaggio> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    
    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Viaggio> queryDeep(String where, String... selectionArg) {
        // where is appended raw after the SELECT prefix's trailing space. It must begin with its
        // own keyword, such as WHERE or ORDER BY, and name columns with the aliases T, T0, T1 or
        // T2. For example, queryDeep("WHERE T.\"PROFILO_AUTO_FK\"=?", "5") returns the trips
        // linked to profile 5, with their joined objects.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
