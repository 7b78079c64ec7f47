/*
 * Maps DTC objects to the "DTC" table, which has eight columns in a fixed order. The same order
 * gives the 1-based parameter positions in bindValues, the offsets read in readEntity and the
 * Property ordinals. Loaded entities get the session through attachEntity, so their relation
 * getters and active operations work. The deep methods build a single SELECT that LEFT JOINs the
 * VIAGGI and PROFILI_AUTO tables. loadCurrentDeep then cuts each result row into three column
 * ranges and fills the entity with both related objects.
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
import java.util.List;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "DTC".
*/
public class DTCDao extends AbstractDao<DTC, Long> {

    public static final String TABLENAME = "DTC";

    /**
     * Properties of entity DTC.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
    /**
     * Ordinal and column name must stay in step with createTable and the cursor offsets in
     * readEntity.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "DTC_PK");
    public final static Property TsRegistrazione = new Property(1, java.util.Date.class, "tsRegistrazione", false, "TS_REGISTRAZIONE");
    public final static Property TsFineRegistrazione = new Property(2, java.util.Date.class, "tsFineRegistrazione", false, "TS_FINE_REGISTRAZIONE");
    public final static Property TsCancellazione = new Property(3, java.util.Date.class, "tsCancellazione", false, "TS_CANCELLAZIONE");
    public final static Property ViaggioFk = new Property(4, Long.class, "viaggioFk", false, "VIAGGIO_FK");
    public final static Property ProfiloAutoFk = new Property(5, Long.class, "profiloAutoFk", false, "PROFILO_AUTO_FK");
    public final static Property CodiceErrore = new Property(6, String.class, "codiceErrore", false, "CODICE_ERRORE");
    public final static Property Mode = new Property(7, String.class, "mode", false, "MODE");
    }

    /**
     * Set only by the two-argument constructor; attachEntity, getSelectDeep and loadCurrentDeep
     * all read it.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT prefix, built on first use and then reused.
     */
    private String selectDeep;

    public DTCDao(DaoConfig config) {
        super(config);
    }
    
    public DTCDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Dates are INTEGER milliseconds. TS_REGISTRAZIONE and CODICE_ERRORE are NOT NULL,
        // matching the fields bindValues writes without a null check. AUTOINCREMENT keeps SQLite
        // from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"DTC\" (" + //
                "\"DTC_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TS_REGISTRAZIONE\" INTEGER NOT NULL ," + // 1: tsRegistrazione
                "\"TS_FINE_REGISTRAZIONE\" INTEGER," + // 2: tsFineRegistrazione
                "\"TS_CANCELLAZIONE\" INTEGER," + // 3: tsCancellazione
                "\"VIAGGIO_FK\" INTEGER," + // 4: viaggioFk
                "\"PROFILO_AUTO_FK\" INTEGER," + // 5: profiloAutoFk
                "\"CODICE_ERRORE\" TEXT NOT NULL ," + // 6: codiceErrore
                "\"MODE\" TEXT);"); // 7: mode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DTC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DTC entity) {
        // Prepared statements are reused. Clearing first makes each skipped null field bind as
        // NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // No null check here: a DTC without tsRegistrazione fails with a NullPointerException
        // before it is written.
        stmt.bindLong(2, entity.getTsRegistrazione().getTime());
 
        java.util.Date tsFineRegistrazione = entity.getTsFineRegistrazione();
        if (tsFineRegistrazione != null) {
            stmt.bindLong(3, tsFineRegistrazione.getTime());
        }
 
        java.util.Date tsCancellazione = entity.getTsCancellazione();
        if (tsCancellazione != null) {
            stmt.bindLong(4, tsCancellazione.getTime());
        }
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(5, viaggioFk);
        }
 
        Long profiloAutoFk = entity.getProfiloAutoFk();
        if (profiloAutoFk != null) {
            stmt.bindLong(6, profiloAutoFk);
        }
        // codiceErrore is bound unconditionally; Android's bindString rejects null, so this field
        // must be set before insert or update.
        stmt.bindString(7, entity.getCodiceErrore());
 
        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(8, mode);
        }
    }

    /**
     * Same bindings as above, written against greenDAO's Database statement wrapper rather than
     * the Android SQLiteStatement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DTC entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTsRegistrazione().getTime());
 
        java.util.Date tsFineRegistrazione = entity.getTsFineRegistrazione();
        if (tsFineRegistrazione != null) {
            stmt.bindLong(3, tsFineRegistrazione.getTime());
        }
 
        java.util.Date tsCancellazione = entity.getTsCancellazione();
        if (tsCancellazione != null) {
            stmt.bindLong(4, tsCancellazione.getTime());
        }
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(5, viaggioFk);
        }
 
        Long profiloAutoFk = entity.getProfiloAutoFk();
        if (profiloAutoFk != null) {
            stmt.bindLong(6, profiloAutoFk);
        }
        stmt.bindString(7, entity.getCodiceErrore());
 
        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(8, mode);
        }
    }

    @Override
    protected final void attachEntity(DTC entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so its lazy relations and delete, update and refresh
        // work after it is loaded or inserted.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where DTC's columns start in the cursor; it is non-zero when the columns
        // follow others in a joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DTC readEntity(Cursor cursor, int offset) {
        // Columns 1 and 6 are read without isNull checks because the table declares them NOT NULL.
        DTC entity = new DTC( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            new java.util.Date(cursor.getLong(offset + 1)), // tsRegistrazione
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // tsFineRegistrazione
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)), // tsCancellazione
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // viaggioFk
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // profiloAutoFk
            cursor.getString(offset + 6), // codiceErrore
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // mode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DTC entity, int offset) {
        // Refills an existing instance in place, used when refreshing an entity already held in
        // memory.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTsRegistrazione(new java.util.Date(cursor.getLong(offset + 1)));
        entity.setTsFineRegistrazione(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setTsCancellazione(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
        entity.setViaggioFk(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setProfiloAutoFk(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCodiceErrore(cursor.getString(offset + 6));
        entity.setMode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DTC entity, long rowId) {
        // DTC_PK is an INTEGER PRIMARY KEY, so the SQLite rowid returned by the insert is the new
        // id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DTC entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DTC entity) {
        // A null id means the entity has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds the column list as all DTC columns (alias T), then all Viaggio columns (T0), then all
     * ProfiloAuto columns (T1). loadCurrentDeep depends on exactly this order. The trailing space
     * lets callers append a WHERE clause directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getViaggioDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getProfiloAutoDao().getAllColumns());
            builder.append(" FROM DTC T");
            builder.append(" LEFT JOIN VIAGGI T0 ON T.\"VIAGGIO_FK\"=T0.\"VIAGGIO_PK\"");
            builder.append(" LEFT JOIN PROFILI_AUTO T1 ON T.\"PROFILO_AUTO_FK\"=T1.\"PROFILO_AUTO_PK\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
      
    protected DTC loadCurrentDeep(Cursor cursor, boolean lock) {
        DTC entity = loadCurrent(cursor, 0, lock);
        // Viaggio's columns start right after DTC's. Example: DTC has 8 columns, so Viaggio starts
        // at offset 8; if Viaggio has n columns, ProfiloAuto starts at 8 + n.
        int offset = getAllColumns().length;

        Viaggio viaggio = loadCurrentOther(daoSession.getViaggioDao(), cursor, offset);
        // setViaggio also overwrites viaggioFk with the joined object's id and marks it resolved,
        // so getViaggio does not query again.
        entity.setViaggio(viaggio);
        offset += daoSession.getViaggioDao().getAllColumns().length;

        ProfiloAuto profiloAuto = loadCurrentOther(daoSession.getProfiloAutoDao(), cursor, offset);
        entity.setProfiloAuto(profiloAuto);

        return entity;    
    }

    public DTC loadDeep(Long key) {
        // Works only with a single-column primary key. A null key returns null without running a
        // query.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound string argument, not spliced into the SQL.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // Zero rows returns null. More than one row throws, reporting the count.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load does not hold the identity scope lock
            // beforehand.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the throw above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DTC objects. */
    public List<DTC> loadAllDeepFromCursor(Cursor cursor) {
        // Does not close the cursor; loadDeepAllAndCloseCursor does. An empty cursor returns an
        // empty list without touching the identity scope.
        int count = cursor.getCount();
        List<DTC> list = new ArrayList<DTC>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Holds the scope lock for the whole loop and reserves room for count entries,
                // which is why each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            } 
            boolean hasNext;
            do {
                try {
                    list.add(loadCurrentDeep(cursor, false));
                    hasNext = cursor.moveToNext();
                } catch (Throwable th){
                    // Releases the lock before rethrowing so a failed row does not leave the
                    // identity scope locked.
                    if (identityScope != null) {
                        identityScope.unlock();
                    }
                    throw th;
                }
            } while (hasNext);
            if (identityScope != null) {
                identityScope.unlock();
            }
        }
        return list;
    }    
            
    protected List<DTC> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DTC> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the joins, so it must start with its own keyword and
        // refer to columns through the aliases T, T0 and T1. Example: queryDeep("WHERE
        // T.\"VIAGGIO_FK\"=?", "5").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
