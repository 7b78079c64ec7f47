/*
 * Maps EventoApplicativoViaggio objects to rows of the EVENTI_APPLICATIVI_VIAGGI table for
 * greenDAO's AbstractDao, which calls the bind, read and key methods here during inserts, updates
 * and loads. Every bind and cursor read depends on one fixed column order, shared by Properties
 * and the CREATE TABLE statement: id, tsInserimento, viaggioFk, tipoEventoApplicativoFk,
 * descrizione. The deep-load methods join the viaggio and tipo-evento tables in one query and
 * split each cursor row into three objects by column offsets. The DaoSession given at construction
 * is handed to attached entities and used to reach the joined DAOs.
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
 * DAO for table "EVENTI_APPLICATIVI_VIAGGI".
*/
public class EventoApplicativoViaggioDao extends AbstractDao<EventoApplicativoViaggio, Long> {

    public static final String TABLENAME = "EVENTI_APPLICATIVI_VIAGGI";

    /**
     * Properties of entity EventoApplicativoViaggio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
             /** messaggioApplicativoPk */
             public final static Property Id  = new Property(0, Long.class, "id", true, "MESSAGGIO_APPLICATIVO_PK");
             /** tsInserimento */
             public final static Property TsInserimento  = new Property(1, Date.class, "tsInserimento", false, "TS_INSERIMENTO");
             /** viaggioFk */
             public final static Property ViaggioFk  = new Property(2, Long.class, "viaggioFk", false, "VIAGGIO_FK");
             /** tipoEventoApplicativoFk */
             public final static Property TipoEventoApplicativoFk  = new Property(3, Long.class, "tipoEventoApplicativoFk", false, "TIPO_EVENTO_APPLICATIVO_FK");
             /** descrizione */
             public final static Property Descrizione  = new Property(4, String.class, "descrizione", false, "DESCRIZIONE");
    }

    /**
     * Joined SELECT prefix, built once by getSelectDeep; it ends in a space so a WHERE clause can
     * be appended directly.
     */
    private String selectDeep;
    /**
     * Stays null when the one-argument constructor is used; the deep-load methods and attachEntity
     * rely on it being set.
     */
    private DaoSession daoSession;


    public EventoApplicativoViaggioDao(DaoConfig config) {
        super(config);
    }
    
    public EventoApplicativoViaggioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it against an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"EVENTI_APPLICATIVI_VIAGGI\" (" +
                "\"MESSAGGIO_APPLICATIVO_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TS_INSERIMENTO\" INTEGER NOT NULL ," + // 1: tsInserimento
                "\"VIAGGIO_FK\" INTEGER," + // 2: viaggioFk
                "\"TIPO_EVENTO_APPLICATIVO_FK\" INTEGER," + // 3: tipoEventoApplicativoFk
                "\"DESCRIZIONE\" TEXT);"); // 4: descrizione
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENTI_APPLICATIVI_VIAGGI\"";
        db.execSQL(sql);
    }

    /**
     * Parameter indexes are 1-based, so the column at Properties index n binds to parameter n+1.
     * Null fields are left unbound, which stores SQL NULL. tsInserimento is bound without a check
     * as epoch milliseconds, so a null date throws NullPointerException, in line with its NOT NULL
     * column.
     */
    protected final void bindValues(SQLiteStatement stmt, EventoApplicativoViaggio entity) {
        // Statements are reused across entities, so without clearing, a value bound for a previous
        // entity would be stored in place of a field that is null now.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTsInserimento().getTime());
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(3, viaggioFk);
        }
 
        Long tipoEventoApplicativoFk = entity.getTipoEventoApplicativoFk();
        if (tipoEventoApplicativoFk != null) {
            stmt.bindLong(4, tipoEventoApplicativoFk);
        }
 
        String descrizione = entity.getDescrizione();
        if (descrizione != null) {
            stmt.bindString(5, descrizione);
        }
    }


    /**
     * Same mapping as the SQLiteStatement overload, for greenDAO's database-agnostic statement;
     * both overloads must change together.
     */
    protected final void bindValues(DatabaseStatement stmt, EventoApplicativoViaggio entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTsInserimento().getTime());
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(3, viaggioFk);
        }
 
        Long tipoEventoApplicativoFk = entity.getTipoEventoApplicativoFk();
        if (tipoEventoApplicativoFk != null) {
            stmt.bindLong(4, tipoEventoApplicativoFk);
        }
 
        String descrizione = entity.getDescrizione();
        if (descrizione != null) {
            stmt.bindString(5, descrizione);
        }
    }


    /**
     * Gives each entity attached through this DAO the session that its lazy relations and active
     * operations use.
     */
    protected final void attachEntity(EventoApplicativoViaggio entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; it is 0 for plain loads
        // and for the T columns of a deep load.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public EventoApplicativoViaggio readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; column offset+1 is read without a null check because
        // TS_INSERTIMENTO is NOT NULL, so a stored 0 becomes the Date at the epoch.
        EventoApplicativoViaggio entity = new EventoApplicativoViaggio(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            new Date(cursor.getLong(offset + 1)), // tsInserimento
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // viaggioFk
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // tipoEventoApplicativoFk
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // descrizione
        );
        return entity;
    }
     
    /**
     * Overwrites an existing instance in place with the same column mapping, as used when an
     * entity is reloaded.
     */
    public void readEntity(Cursor cursor, EventoApplicativoViaggio entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTsInserimento(new Date(cursor.getLong(offset + 1)));
        entity.setViaggioFk(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTipoEventoApplicativoFk(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDescrizione(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }

    
    /**
     * The primary key is declared INTEGER PRIMARY KEY, so the SQLite row id returned by the insert
     * is the new key and is written back into the entity.
     */
    protected final Long updateKeyAfterInsert(EventoApplicativoViaggio entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    
    public Long getKey(EventoApplicativoViaggio entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    /**
     * Unlike getKey, this expects a non-null entity.
     */
    public boolean hasKey(EventoApplicativoViaggio entity) {
        return entity.getId() != null;
    }


    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The select list order T, T0, T1 must match the order in which loadCurrentDeep walks the
     * column offsets.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getViaggioDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getTipoEventoApplicativoDao().getAllColumns());
            builder.append(" FROM EVENTI_APPLICATIVI_VIAGGI T");
            // LEFT JOIN keeps events whose foreign keys are null or match nothing; the joined
            // columns then come back null.
            builder.append(" LEFT JOIN VIAGGI T0 ON T.\"VIAGGIO_FK\"=T0.\"VIAGGIO_PK\"");
            builder.append(" LEFT JOIN TIPI_EVENTI_APPLICATIVI T1 ON T.\"TIPO_EVENTO_APPLICATIVO_FK\"=T1.\"TIPO_EVENTO_APPLICATIVO_PK\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Example: with this table's 5 columns, the Viaggio columns start at offset 5, and the
     * TipoEventoApplicativo columns start at 5 plus the number of Viaggio columns.
     */
    protected EventoApplicativoViaggio loadCurrentDeep(Cursor cursor, boolean lock) {
        EventoApplicativoViaggio entity = (EventoApplicativoViaggio) loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;
 
        Viaggio viaggio = (Viaggio) loadCurrentOther(daoSession.getViaggioDao(), cursor, offset);
        entity.setViaggio(viaggio);
        offset += daoSession.getViaggioDao().getAllColumns().length;
 
        TipoEventoApplicativo tipoEventoApplicativo = (TipoEventoApplicativo) loadCurrentOther(daoSession.getTipoEventoApplicativoDao(), cursor, offset);
        entity.setTipoEventoApplicativo(tipoEventoApplicativo);

        return entity;    
    }
    
    public EventoApplicativoViaggio loadDeep(Long key) {
        // Returns null both for a null key and when no row matches.
        assertSinglePk();
        if (key == null) {
            return null;
        }
    
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key fills the single ? placeholder that appendColumnsEqValue writes for the primary
        // key column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no outer identity-scope lock is held here, unlike the batch
            // path in loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new EventoApplicativoViaggio objects. */
    public List<EventoApplicativoViaggio> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<EventoApplicativoViaggio> list = new ArrayList<EventoApplicativoViaggio>(count);
        
        // An empty cursor yields an empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch and sized for count entries, so
                // each row loads with lock false; the finally unlocks even if a row fails.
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

    /**
     * Closes the cursor even when loading throws.
     */
    protected List<EventoApplicativoViaggio> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<EventoApplicativoViaggio> queryDeep(String where, String... selectionArg) {
        // where is appended right after the trailing space, so it must begin with a keyword such
        // as "WHERE" and qualify columns with T, T0 or T1; selectionArg values fill the ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
