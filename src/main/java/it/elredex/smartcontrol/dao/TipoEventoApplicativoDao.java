package it.elredex.smartcontrol.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import c.a.a.a_2;

public class TipoEventoApplicativoDao extends a_2 {

    /**
     * Unlike stations, this table and its columns are upper-case, and the quoted names in the SQL
     * must match exactly.
     */
    public static final String TABLENAME = "TIPI_EVENTI_APPLICATIVI";


    public TipoEventoApplicativoDao(c.a.a.d.a_2 config) {
        super(config);
    }
    
    public TipoEventoApplicativoDao(c.a.a.d.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(c.a.a.b.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column 0 is the AUTOINCREMENT key and column 1 the description; readEntity offsets and
        // bind indexes (offset + k, index k + 1) depend on this order.
        db.a("CREATE TABLE " + constraint + "\"TIPI_EVENTI_APPLICATIVI\" (" +
                "\"TIPO_EVENTO_APPLICATIVO_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DESCRIZIONE_TIPO_EVENTO\" TEXT);"); // 1: descrizioneTipoEvento
    }

    /** Drops the underlying database table. */
    public static void dropTable(c.a.a.b.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TIPI_EVENTI_APPLICATIVI\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, TipoEventoApplicativo entity) {
        // Clearing is needed because null fields are skipped, not bound; otherwise a reused
        // statement would carry over the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When the id is null, slot 1 stays NULL and SQLite generates the key on insert.
            stmt.bindLong(1, id);
        }
 
        String descrizioneTipoEvento = entity.getDescrizioneTipoEvento();
        if (descrizioneTipoEvento != null) {
            stmt.bindString(2, descrizioneTipoEvento);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (TipoEventoApplicativo) entity);
    }    

    protected final void bindValues(c.a.a.b.d stmt, TipoEventoApplicativo entity) {
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
 
        String descrizioneTipoEvento = entity.getDescrizioneTipoEvento();
        if (descrizioneTipoEvento != null) {
            stmt.a(2, descrizioneTipoEvento);
        }
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(c.a.a.b.d stmt, Object entity){
        bindValues(stmt, (TipoEventoApplicativo) entity);
    }    

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public TipoEventoApplicativo readEntity(Cursor cursor, int offset) {
        // A NULL column yields a null field instead of the 0 or empty value Cursor would otherwise
        // return.
        TipoEventoApplicativo entity = new TipoEventoApplicativo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // descrizioneTipoEvento
        );
        return entity;
    }
     
    public void readEntity(Cursor cursor, TipoEventoApplicativo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescrizioneTipoEvento(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (TipoEventoApplicativo) entity, offset);
    }
    
    protected final Long updateKeyAfterInsert(TipoEventoApplicativo entity, long rowId) {
        // Stores the generated row id on the entity so it can be updated or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((TipoEventoApplicativo) entity, rowId);
    }
    
    public Long getKey(TipoEventoApplicativo entity) {
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override
    public Object getKey(Object entity) {
        return getKey((TipoEventoApplicativo) entity);
    }
    
    public boolean hasKey(TipoEventoApplicativo entity) {
        // Needs a non-null entity, unlike getKey, which accepts null.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Object entity) {
        return hasKey((TipoEventoApplicativo) entity);
    }
    
    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
