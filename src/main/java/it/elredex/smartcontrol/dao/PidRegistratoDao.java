/*
 * Maps PidRegistrato to the PID_REGISTRATI table for greenDAO. It creates and drops the table,
 * binds entity fields to statement parameters, rebuilds entities from cursor rows and copies the
 * new row id back after an insert. Column positions 0 to 6 are shared by Properties, createTable,
 * both bindValues methods and readEntity, so they must stay in the same order in all of them. Deep
 * queries LEFT JOIN the VIAGGI table and read a PidRegistrato and its Viaggio from one row. They
 * reach the Viaggio DAO through the DaoSession given to the second constructor.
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
 * DAO for table "PID_REGISTRATI".
*/
public class PidRegistratoDao extends AbstractDao<PidRegistrato, Long> {

    public static final String TABLENAME = "PID_REGISTRATI";

    /**
     * Properties of entity PidRegistrato.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column index used as a cursor offset; the last is the SQL
         * column name, here a primary key named differently from the id property.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "PID_REGISTRATI_PK");
        public final static Property Pid = new Property(1, int.class, "pid", false, "PID");
        public final static Property Valore = new Property(2, double.class, "valore", false, "VALORE");
        public final static Property TsLetturaDato = new Property(3, Date.class, "tsLetturaDato", false, "TS_LETTURA_DATO");
        public final static Property TsLetturaLoop = new Property(4, Date.class, "tsLetturaLoop", false, "TS_LETTURA_LOOP");
        public final static Property CanRawValue = new Property(5, String.class, "canRawValue", false, "CAN_RAW_VALUE");
        public final static Property ViaggioFk = new Property(6, Long.class, "viaggioFk", false, "VIAGGIO_FK");
    }

    /**
     * Stays null when the single-argument constructor is used, yet attachEntity and every deep
     * query read it.
     */
    private DaoSession daoSession;

    private String selectDeep;

    public PidRegistratoDao(DaoConfig config) {
        super(config);
    }
    
    public PidRegistratoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both timestamps are stored as INTEGER epoch milliseconds and, like pid and valore, are
        // NOT NULL; CAN_RAW_VALUE and VIAGGIO_FK accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PID_REGISTRATI\" (" +
                "\"PID_REGISTRATI_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PID\" INTEGER NOT NULL ," + // 1: pid
                "\"VALORE\" REAL NOT NULL ," + // 2: valore
                "\"TS_LETTURA_DATO\" INTEGER NOT NULL ," + // 3: tsLetturaDato
                "\"TS_LETTURA_LOOP\" INTEGER NOT NULL ," + // 4: tsLetturaLoop
                "\"CAN_RAW_VALUE\" TEXT," + // 5: canRawValue
                "\"VIAGGIO_FK\" INTEGER);"); // 6: viaggioFk
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PID_REGISTRATI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PidRegistrato entity) {
        // Clearing first makes every parameter skipped below bind as NULL rather than keeping a
        // value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indexes are 1-based, one above the Property index. A null id is left
            // unbound, so AUTOINCREMENT assigns one.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getPid());
        stmt.bindDouble(3, entity.getValore());
        // getTime gives epoch milliseconds; a null date throws NullPointerException here, matching
        // the NOT NULL column.
        stmt.bindLong(4, entity.getTsLetturaDato().getTime());
        stmt.bindLong(5, entity.getTsLetturaLoop().getTime());
 
        String canRawValue = entity.getCanRawValue();
        if (canRawValue != null) {
            stmt.bindString(6, canRawValue);
        }
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(7, viaggioFk);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PidRegistrato entity) {
        // Same binding as the SQLiteStatement overload, for greenDAO's DatabaseStatement; keep
        // both in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.getPid());
        stmt.bindDouble(3, entity.getValore());
        stmt.bindLong(4, entity.getTsLetturaDato().getTime());
        stmt.bindLong(5, entity.getTsLetturaLoop().getTime());
 
        String canRawValue = entity.getCanRawValue();
        if (canRawValue != null) {
            stmt.bindString(6, canRawValue);
        }
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(7, viaggioFk.longValue());
        }
    }

    @Override
    protected final void attachEntity(PidRegistrato entity) {
        super.attachEntity(entity);
        // Hands the session to the entity after the base class attaches it, so its lazy relation
        // and its delete, update and refresh work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public PidRegistrato readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the row. Nullable columns are
        // checked with isNull so they come back as null, and both dates are rebuilt from
        // milliseconds.
        PidRegistrato entity = new PidRegistrato(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // pid
            cursor.getDouble(offset + 2), // valore
            new Date(cursor.getLong(offset + 3)), // tsLetturaDato
            new Date(cursor.getLong(offset + 4)), // tsLetturaLoop
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // canRawValue
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // viaggioFk
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PidRegistrato entity, int offset) {
        // Fills an existing instance in place instead of creating one, overwriting every field
        // including id.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.getInt(offset + 1));
        entity.setValore(cursor.getDouble(offset + 2));
        entity.setTsLetturaDato(new Date(cursor.getLong(offset + 3)));
        entity.setTsLetturaLoop(new Date(cursor.getLong(offset + 4)));
        entity.setCanRawValue(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setViaggioFk(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(PidRegistrato entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the key itself, so it becomes the
        // entity id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(PidRegistrato entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PidRegistrato entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Builds and caches the SELECT joining this table with VIAGGI. */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Entity columns come first under alias T, then Viaggio columns under T0;
            // loadCurrentDeep depends on this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getViaggioDao().getAllColumns());
            builder.append(" FROM PID_REGISTRATI T");
            // LEFT JOIN keeps rows whose VIAGGIO_FK is null or unmatched, with their T0 columns
            // all NULL.
            builder.append(" LEFT JOIN VIAGGI T0 ON T.\"VIAGGIO_FK\"=T0.\"VIAGGIO_PK\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PidRegistrato loadCurrentDeep(Cursor cursor, boolean lock) {
        PidRegistrato entity = loadCurrent(cursor, 0, lock);
        // Viaggio columns start right after this entity's seven columns, so at index 7.
        int offset = getAllColumns().length;

        Viaggio viaggio = loadCurrentOther(daoSession.getViaggioDao(), cursor, offset);
        // setViaggio also rewrites viaggioFk from the loaded Viaggio's id and marks the relation
        // resolved, so a later getViaggio does not query again.
        entity.setViaggio(viaggio);

        return entity;    
    }
 
    public PidRegistrato loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the PID_REGISTRATI_PK equality condition.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Loads with lock true because this single read is not inside an identity-scope lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PidRegistrato objects. */ 
    public List<PidRegistrato> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<PidRegistrato> list = new ArrayList<PidRegistrato>(count);
        
        // An empty cursor gives an empty list without touching the identity scope; this method
        // never closes the cursor.
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop with room reserved for count entries,
            // which is why each row is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<PidRegistrato> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor even when loading throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PidRegistrato> queryDeep(String where, String... selectionArg) {
        // where is appended as written after the deep SELECT, so it must begin with its keyword,
        // for example WHERE T."PID" = ?, and name columns through the T and T0 aliases.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
