/*
 * Maps ParametriDaLeggere objects to the three-column PARAMETRI_DA_LEGGERE table: the
 * IMPOSTAZIONI_ID key, a link to CONFIGURAZIONE_PARAMETRI and a PID value. bindValues writes an
 * entity's fields at statement positions one to three, readEntity rebuilds it from cursor columns
 * starting at offset, and the Properties ordinals tie both to the createTable order. The deep
 * methods join CONFIGURAZIONE_PARAMETRI so each loaded entity comes back with its configuration
 * already set; this needs the DaoSession from the two-argument constructor.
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
 * DAO for table "PARAMETRI_DA_LEGGERE".
 * @see ParametriDaLeggere
*/
public class ParametriDaLeggereDao extends AbstractDao<ParametriDaLeggere, Long> {

    public static final String TABLENAME = "PARAMETRI_DA_LEGGERE";

    /**
     * Null when built with the one-argument constructor; attachEntity then passes null to
     * entities, and deep loading fails when it looks up the configuration DAO.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built once by getSelectDeep and reused afterwards.
     */
    private String selectDeep;

    public ParametriDaLeggereDao(DaoConfig config) {
        super(config);
    }
    
    public ParametriDaLeggereDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order 0 to 2 is the order bindValues, readEntity and Properties use; no column is
        // NOT NULL, so every field may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"PARAMETRI_DA_LEGGERE\" (" + //
                "\"IMPOSTAZIONI_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONFIGURAZIONE_PARAMETRI_FK\" INTEGER," + // 1: configurazioneParametriFk
                "\"PID\" INTEGER);"); // 2: pid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PARAMETRI_DA_LEGGERE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ParametriDaLeggere entity) {
        // Clearing first makes each column skipped below bind as NULL instead of keeping the
        // previous entity's value in the reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite assigns the key and updateKeyAfterInsert copies it
        // back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long configurazioneParametriFk = entity.getConfigurazioneParametriFk();
        if (configurazioneParametriFk != null) {
            stmt.bindLong(2, configurazioneParametriFk);
        }
 
        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(3, pid);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ParametriDaLeggere entity) {
        // Same bindings as the SQLiteStatement overload; a change to one overload must be copied
        // to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long configurazioneParametriFk = entity.getConfigurazioneParametriFk();
        if (configurazioneParametriFk != null) {
            stmt.bindLong(2, configurazioneParametriFk);
        }
 
        Integer pid = entity.getPid();
        if (pid != null) {
            stmt.bindLong(3, pid);
        }
    }

    @Override
    protected final void attachEntity(ParametriDaLeggere entity) {
        super.attachEntity(entity);
        // The entity's __setDaoSession also fetches its own DAO from this session, so its delete,
        // update and refresh work only after this call with a non-null session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ParametriDaLeggere readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes null rather than 0.
        ParametriDaLeggere entity = new ParametriDaLeggere( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // configurazioneParametriFk
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2) // pid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ParametriDaLeggere entity, int offset) {
        // Refills an existing instance in place, id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConfigurazioneParametriFk(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ParametriDaLeggere entity, long rowId) {
        // rowId is the key SQLite assigned on insert and becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ParametriDaLeggere entity) {
        // A null entity yields null instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ParametriDaLeggere entity) {
        // Dereferences entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Collects every deep row into a list sized from the row count; an empty cursor gives an empty
     * list and never locks the scope.
     */
    public List<ParametriDaLeggere> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ParametriDaLeggere> list = new ArrayList<ParametriDaLeggere>(count);
        
        if (cursor.moveToFirst()) {
            // One lock covers the whole loop, which is why rows below load with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Released in finally so a failing row does not leave the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }    
    
    /**
     * Closes the cursor whether loading succeeds or throws.
     */
    protected List<ParametriDaLeggere> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ParametriDaLeggere> queryDeep(String where, String... selectionArg) {
        // where follows the trailing space directly, so it must begin with a keyword such as WHERE
        // and use aliases T and T0; selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Own columns first, so readEntity at offset 0 finds them.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConfigurazioneParametriDao().getAllColumns());
            builder.append(" FROM PARAMETRI_DA_LEGGERE T");
            // LEFT JOIN keeps rows with a NULL or unmatched CONFIGURAZIONE_PARAMETRI_FK; their T0
            // columns are then NULL.
            builder.append(" LEFT JOIN CONFIGURAZIONE_PARAMETRI T0 ON T.\"CONFIGURAZIONE_PARAMETRI_FK\"=T0.\"CONFIGURAZIONE_PARAMETRI_ID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ParametriDaLeggere loadCurrentDeep(Cursor cursor, boolean lock) {
        ParametriDaLeggere entity = loadCurrent(cursor, 0, lock);
        // The three own columns come first, so the configuration columns start at cursor index 3.
        int offset = getAllColumns().length;

        ConfigurazioneParametri configurazioneParametri = loadCurrentOther(daoSession.getConfigurazioneParametriDao(), cursor, offset);
        // setConfigurazioneParametri also rewrites configurazioneParametriFk from the
        // configuration's id and marks it resolved, so a later getConfigurazioneParametri call
        // skips another load.
        entity.setConfigurazioneParametri(configurazioneParametri);

        return entity;    
    }

    /** Reads a row as a ParametriDaLeggere value and also resolves its ConfigurazioneParametri */
    public ParametriDaLeggere loadDeep(Long key) {
        // The single bound value below requires exactly one primary key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }
 
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the condition T."IMPOSTAZIONI_ID"=? for the key.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key goes in as text; the INTEGER column's affinity makes SQLite compare it
        // numerically.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no scope lock is held on this path.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /**
     * Properties of entity ParametriDaLeggere.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals match createTable's column indexes; the fourth argument marks the primary key
         * and the last names the SQL column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "IMPOSTAZIONI_ID");
        public final static Property ConfigurazioneParametriFk = new Property(1, Long.class, "configurazioneParametriFk", false, "CONFIGURAZIONE_PARAMETRI_FK");
        public final static Property Pid = new Property(2, Integer.class, "pid", false, "PID");
    }
}
