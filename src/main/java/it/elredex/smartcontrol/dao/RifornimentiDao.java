/*
 * Maps Rifornimenti objects to rows of the RIFORNIMENTI table and back, as a greenDAO DAO with a
 * Long key. Writing binds entity fields to numbered statement slots in the same order as the
 * columns. Reading takes cursor columns starting at a given offset. Deep loading builds a SELECT
 * that LEFT JOINs three related tables and walks the cursor row from left to right, so the column
 * order in the SQL and the offsets used while reading must stay in step. The shared daoSession
 * supplies the related DAOs and is attached to every loaded entity.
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
 * Key type Long matches the nullable id, which is null until the row is inserted.
 */
public class RifornimentiDao extends AbstractDao<Rifornimenti, Long> {

    public static final String TABLENAME = "RIFORNIMENTI";

    /**
     * Properties of entity Rifornimenti.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {

        /**
         * Each Property ordinal is the column's position, the same as the cursor offset used in
         * readEntity and one less than the slot number used in bindValues. The key column is named
         * RIFORNIMENTO_PK, not ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "RIFORNIMENTO_PK");
        /**
         * A Date is stored as an INTEGER holding epoch milliseconds.
         */
        public final static Property TsRegistrazione = new Property(1, Date.class, "tsRegistrazione", false, "TS_REGISTRAZIONE");
        public final static Property ViaggioFk = new Property(2, Long.class, "viaggioFk", false, "VIAGGIO_FK");
        public final static Property StationFk = new Property(3, Long.class, "stationFk", false, "STATION_FK");
        public final static Property ProfiloAutoFk = new Property(4, Long.class, "profiloAutoFk", false, "PROFILO_AUTO_FK");
        /**
         * Uses primitive double, so this value is never null; this matches the NOT NULL column and
         * the unconditional bindDouble(6, ...).
         */
        public final static Property LitriRiforniti = new Property(5, double.class, "litriRiforniti", false, "LITRI_RIFORNITI");
        public final static Property PrezzoCarburante = new Property(6, Double.class, "prezzoCarburante", false, "PREZZO_CARBURANTE");
        public final static Property Odometro = new Property(7, Double.class, "odometro", false, "ODOMETRO");
        public final static Property CarburanteResiduoSerbatoioPercDopo = new Property(8, Double.class, "carburanteResiduoSerbatoioPercDopo", false, "CARBURANTE_RESIDUO_SERBATOIO_PERC_DOPO");
        public final static Property LatRifornimento = new Property(9, Double.class, "latRifornimento", false, "LAT_RIFORNIMENTO");
        public final static Property LongRifornimento = new Property(10, Double.class, "longRifornimento", false, "LONG_RIFORNIMENTO");
        public final static Property AltRifornimento = new Property(11, Double.class, "altRifornimento", false, "ALT_RIFORNIMENTO");
    }
    /**
     * Stays null when the one-argument constructor is used. attachEntity and every deep-loading
     * method read it, so those paths need the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT prefix, built on first use by getSelectDeep and then reused.
     */
    private String selectDeep;

    public RifornimentiDao(DaoConfig config) {
        super(config);
    }

    public RifornimentiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the SQL becomes CREATE TABLE IF NOT EXISTS "RIFORNIMENTI" (...),
        // so calling it again on an existing table is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The column order here must match the Properties ordinals and the slot order in
        // bindValues. INTEGER PRIMARY KEY makes the key column an alias of SQLite's rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"RIFORNIMENTI\" (" +
                "\"RIFORNIMENTO_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TS_REGISTRAZIONE\" INTEGER NOT NULL ," + // 1: tsRegistrazione
                "\"VIAGGIO_FK\" INTEGER," + // 2: viaggioFk
                "\"STATION_FK\" INTEGER," + // 3: stationFk
                "\"PROFILO_AUTO_FK\" INTEGER," + // 4: profiloAutoFk
                "\"LITRI_RIFORNITI\" REAL NOT NULL ," + // 5: litriRiforniti
                "\"PREZZO_CARBURANTE\" REAL," + // 6: prezzoCarburante
                "\"ODOMETRO\" REAL," + // 7: odometro
                "\"CARBURANTE_RESIDUO_SERBATOIO_PERC_DOPO\" REAL," + // 8: carburanteResiduoSerbatoioPercDopo
                "\"LAT_RIFORNIMENTO\" REAL," + // 9: latRifornimento
                "\"LONG_RIFORNIMENTO\" REAL," + // 10: longRifornimento
                "\"ALT_RIFORNIMENTO\" REAL);"); // 11: altRifornimento
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RIFORNIMENTI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Rifornimenti entity) {
        // Statements are reused, and a null field leaves its slot unbound, which SQLite reads as
        // NULL. Without clearing, a value from the previous entity would be written instead.
        stmt.clearBindings();

        // A null id leaves slot 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The timestamp is required: a null Date throws NullPointerException here, and the column
        // is NOT NULL.
        stmt.bindLong(2, entity.getTsRegistrazione().getTime());
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(3, viaggioFk);
        }
 
        Long stationFk = entity.getStationFk();
        if (stationFk != null) {
            stmt.bindLong(4, stationFk);
        }
 
        Long profiloAutoFk = entity.getProfiloAutoFk();
        if (profiloAutoFk != null) {
            stmt.bindLong(5, profiloAutoFk);
        }
        stmt.bindDouble(6, entity.getLitriRiforniti());
 
        Double prezzoCarburante = entity.getPrezzoCarburante();
        if (prezzoCarburante != null) {
            stmt.bindDouble(7, prezzoCarburante);
        }
 
        Double odometro = entity.getOdometro();
        if (odometro != null) {
            stmt.bindDouble(8, odometro);
        }
 
        Double carburanteResiduoSerbatoioPercDopo = entity.getCarburanteResiduoSerbatoioPercDopo();
        if (carburanteResiduoSerbatoioPercDopo != null) {
            stmt.bindDouble(9, carburanteResiduoSerbatoioPercDopo);
        }
 
        Double latRifornimento = entity.getLatRifornimento();
        if (latRifornimento != null) {
            stmt.bindDouble(10, latRifornimento);
        }
 
        Double longRifornimento = entity.getLongRifornimento();
        if (longRifornimento != null) {
            stmt.bindDouble(11, longRifornimento);
        }
 
        Double altRifornimento = entity.getAltRifornimento();
        if (altRifornimento != null) {
            stmt.bindDouble(12, altRifornimento);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Rifornimenti entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTsRegistrazione().getTime());
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(3, viaggioFk);
        }
 
        Long stationFk = entity.getStationFk();
        if (stationFk != null) {
            stmt.bindLong(4, stationFk);
        }
 
        Long profiloAutoFk = entity.getProfiloAutoFk();
        if (profiloAutoFk != null) {
            stmt.bindLong(5, profiloAutoFk);
        }
        stmt.bindDouble(6, entity.getLitriRiforniti());
 
        Double prezzoCarburante = entity.getPrezzoCarburante();
        if (prezzoCarburante != null) {
            stmt.bindDouble(7, prezzoCarburante);
        }
 
        Double odometro = entity.getOdometro();
        if (odometro != null) {
            stmt.bindDouble(8, odometro);
        }
 
        Double carburanteResiduoSerbatoioPercDopo = entity.getCarburanteResiduoSerbatoioPercDopo();
        if (carburanteResiduoSerbatoioPercDopo != null) {
            stmt.bindDouble(9, carburanteResiduoSerbatoioPercDopo);
        }
 
        Double latRifornimento = entity.getLatRifornimento();
        if (latRifornimento != null) {
            stmt.bindDouble(10, latRifornimento);
        }
 
        Double longRifornimento = entity.getLongRifornimento();
        if (longRifornimento != null) {
            stmt.bindDouble(11, longRifornimento);
        }
 
        Double altRifornimento = entity.getAltRifornimento();
        if (altRifornimento != null) {
            stmt.bindDouble(12, altRifornimento);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, so it is read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Rifornimenti readEntity(Cursor cursor, int offset) {
        // The constructor arguments follow column order. The offset is where this table's block
        // starts in the row: 0 for plain queries and for the first block of the deep query. The
        // timestamp and litres are read without an isNull check because their columns are NOT
        // NULL.
        Rifornimenti entity = new Rifornimenti(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            new Date(cursor.getLong(offset + 1)), // tsRegistrazione
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // viaggioFk
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // stationFk
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // profiloAutoFk
            cursor.getDouble(offset + 5), // litriRiforniti
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // prezzoCarburante
            cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7), // odometro
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // carburanteResiduoSerbatoioPercDopo
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // latRifornimento
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // longRifornimento
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11) // altRifornimento
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Rifornimenti entity, int offset) {
        // Refreshes an existing instance in place, using the same offsets and null handling as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTsRegistrazione(new Date(cursor.getLong(offset + 1)));
        entity.setViaggioFk(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStationFk(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setProfiloAutoFk(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setLitriRiforniti(cursor.getDouble(offset + 5));
        entity.setPrezzoCarburante(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setOdometro(cursor.isNull(offset + 7) ? null : cursor.getDouble(offset + 7));
        entity.setCarburanteResiduoSerbatoioPercDopo(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLatRifornimento(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setLongRifornimento(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setAltRifornimento(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Rifornimenti entity, long rowId) {
        // With INTEGER PRIMARY KEY, the rowid returned by the insert is the key itself, so it
        // becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Rifornimenti entity) {
        // Null-safe: a null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Rifornimenti entity) {
        // Not null-safe. It returns true only once an id is set, for example after insert or load.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets readEntity(cursor, entity, offset) refresh existing instances.
        return true;
    }
    
    @Override
    protected final void attachEntity(Rifornimenti entity) {
        // The base class registers the entity first; the entity then gets the session this DAO was
        // built with.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** Reads all available rows from the given cursor and returns a list of new Rifornimenti objects. */
    public List<Rifornimenti> loadAllDeepFromCursor(Cursor cursor) {
        // The row count presizes the list and reserves room in the identity scope.
        int count = cursor.getCount();
        List<Rifornimenti> list = new ArrayList<Rifornimenti>(count);
        
        // An empty cursor returns an empty list, and the scope is never locked.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The lock is held across the whole loop, which is why each row is loaded with
                // lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally so that a failure while reading a row does not leave the
                // scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Closes the cursor even when loading throws. Callers must not use the cursor afterwards.
     */
    protected List<Rifornimenti> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Rifornimenti> queryDeep(String where, String... selectionArg) {
        // The where text is appended directly after the prefix's trailing space, so it must
        // include its own WHERE keyword and refer to this table's columns through alias T, for
        // example queryDeep("WHERE T.\"VIAGGIO_FK\"=?", "5").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
     
    protected String getSelectDeep() {
        // Built lazily because it needs daoSession and the other DAOs' column lists.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Block order is own columns (alias T), then Viaggio (T0), Stations (T1) and
            // ProfiloAuto (T2). loadCurrentDeep advances its offset in this same order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getViaggioDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getStationsDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getProfiloAutoDao().getAllColumns());
            builder.append(" FROM RIFORNIMENTI T");
            // LEFT JOIN keeps refuelling rows whose foreign key is NULL or unmatched; the joined
            // columns are then NULL.
            builder.append(" LEFT JOIN VIAGGI T0 ON T.\"VIAGGIO_FK\"=T0.\"VIAGGIO_PK\"");
            builder.append(" LEFT JOIN stations T1 ON T.\"STATION_FK\"=T1.\"stationID\"");
            builder.append(" LEFT JOIN PROFILI_AUTO T2 ON T.\"PROFILO_AUTO_FK\"=T2.\"PROFILO_AUTO_PK\"");
            // The trailing space separates the last JOIN from the WHERE text that callers append.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
      
    protected Rifornimenti loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads this entity's own columns from the start of the row and registers it in the
        // identity scope, locking only when asked to.
        Rifornimenti entity = loadCurrent(cursor, 0, lock); 
        // The own block has 12 columns, so the Viaggio block starts at 12. If Viaggio had n
        // columns, Stations would start at 12 + n.
        int offset = getAllColumns().length;
 
        Viaggio viaggio = loadCurrentOther(daoSession.getViaggioDao(), cursor, offset);
        entity.setViaggio(viaggio);
        offset += daoSession.getViaggioDao().getAllColumns().length;

        Stations stations = loadCurrentOther(daoSession.getStationsDao(), cursor, offset);
        entity.setStations(stations);
        offset += daoSession.getStationsDao().getAllColumns().length;

        ProfiloAuto profiloAuto = loadCurrentOther(daoSession.getProfiloAutoDao(), cursor, offset);
        entity.setProfiloAuto(profiloAuto);

        return entity;    
    }
    
    public Rifornimenti loadDeep(Long id) {
        // The WHERE below binds a single key value, so the DAO must have exactly one primary-key
        // column.
        assertSinglePk();
        // A null id returns null without running a query.
        if (id == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the key-equals-placeholder condition on alias T, completing the SQL as prefix +
        // "WHERE " + condition.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes only string arguments, so the key is passed as its decimal text.
        String[] keyArray = new String[] { id.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No matching row gives a null result rather than an exception.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // This is a single-row load outside any bulk lock, so it asks loadCurrent to lock the
            // identity scope itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
     
}
