/*
 * Maps TipoEventoApplicativo objects to the two-column TIPI_EVENTI_APPLICATIVI table through
 * greenDAO's AbstractDao hooks. Ordinal 0 is the id, stored in TIPO_EVENTO_APPLICATIVO_PK and
 * bound at parameter 1; ordinal 1 is the description, stored in DESCRIZIONE_TIPO_EVENTO and bound
 * at parameter 2. createTable, both bindValues methods and both readEntity methods rely on that
 * same order, so a new column must be added to all of them. Null fields are written as SQL NULL
 * and read back as null.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

public class TipoEventoApplicativoDao extends AbstractDao<TipoEventoApplicativo, Long> {

    public static final String TABLENAME = "TIPI_EVENTI_APPLICATIVI";

    /**
     * Properties of entity TipoEventoApplicativo.
    */
    public static class Properties {

    	/**
    	 * The key's column name differs from its Java name, so conditions built from this Property
    	 * use TIPO_EVENTO_APPLICATIVO_PK.
    	 */
    	public final static Property Id = new Property(0, Long.class, "id", true, "TIPO_EVENTO_APPLICATIVO_PK");
    	public final static Property DescrizioneTipoEvento = new Property(1, String.class, "descrizioneTipoEvento", false, "DESCRIZIONE_TIPO_EVENTO");
    }


    public TipoEventoApplicativoDao(DaoConfig config) {
        super(config);
    }
    
    public TipoEventoApplicativoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT key: when an insert leaves the id NULL, SQLite assigns a new value that is
        // not reused from deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"TIPI_EVENTI_APPLICATIVI\" (" +
                "\"TIPO_EVENTO_APPLICATIVO_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DESCRIZIONE_TIPO_EVENTO\" TEXT);"); // 1: descrizioneTipoEvento
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIPI_EVENTI_APPLICATIVI\"";
        db.execSQL(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, TipoEventoApplicativo entity) {
        // Cleared first so that a null description leaves parameter 2 NULL instead of the previous
        // entity's text.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the insert gets a key from SQLite.
            stmt.bindLong(1, id);
        }
 
        String descrizioneTipoEvento = entity.getDescrizioneTipoEvento();
        if (descrizioneTipoEvento != null) {
            stmt.bindString(2, descrizioneTipoEvento);
        }
    }


    /**
     * Same binding against greenDAO's DatabaseStatement; keep it in step with the SQLiteStatement
     * version.
     */
    protected final void bindValues(DatabaseStatement stmt, TipoEventoApplicativo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String descrizioneTipoEvento = entity.getDescrizioneTipoEvento();
        if (descrizioneTipoEvento != null) {
            stmt.bindString(2, descrizioneTipoEvento);
        }
    }


    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public TipoEventoApplicativo readEntity(Cursor cursor, int offset) {
        // A NULL column becomes null in the matching constructor argument.
        TipoEventoApplicativo entity = new TipoEventoApplicativo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // descrizioneTipoEvento
        );
        return entity;
    }
     
    /**
     * Sets both fields from the row, including null when a column is NULL.
     */
    public void readEntity(Cursor cursor, TipoEventoApplicativo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescrizioneTipoEvento(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    
    /**
     * Copies the rowid SQLite assigned back into the entity and returns it, e.g. rowId 7 sets id 7
     * and returns 7.
     */
    protected final Long updateKeyAfterInsert(TipoEventoApplicativo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    
    public Long getKey(TipoEventoApplicativo entity) {
        return entity != null ? entity.getId() : null;
    }

    
    /**
     * Expects a non-null entity; true once it holds an id.
     */
    public boolean hasKey(TipoEventoApplicativo entity) {
        return entity.getId() != null;
    }

    
    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
