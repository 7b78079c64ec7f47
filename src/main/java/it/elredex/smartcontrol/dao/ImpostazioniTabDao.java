package it.elredex.smartcontrol.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import c.a.a.a_2;
import c.a.a.b.d;

/** 
 * DAO for table "IMPOSTAZIONI_TAB".
*/
public class ImpostazioniTabDao extends a_2 {

    public static final String TABLENAME = "IMPOSTAZIONI_TAB";


    public ImpostazioniTabDao(c.a.a.d.a_2 config) {
        super(config);
    }
    
    public ImpostazioniTabDao(c.a.a.d.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(c.a.a.b.a_2 db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Unlike IMPOSTAZIONI, every column except the id is NOT NULL, which is why bindValues and
        // readEntity skip null checks for them.
        db.a("CREATE TABLE " + constraint + "\"IMPOSTAZIONI_TAB\" (" + //
                "\"IMPOSTAZIONI_TAB_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOME\" TEXT NOT NULL ," + // 1: nome
                "\"POSIZIONE\" INTEGER NOT NULL ," + // 2: posizione
                "\"ICONA\" TEXT NOT NULL );"); // 3: icona
    }

    /** Drops the underlying database table. */
    public static void dropTable(c.a.a.b.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMPOSTAZIONI_TAB\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, ImpostazioniTab entity) {
        // Only the id can be null; nome and icona are bound unconditionally, so an entity with
        // either one null cannot be bound here.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getNome());
        // posizione is a primitive int, so it always has a value and never needs a null check.
        stmt.bindLong(3, entity.getPosizione());
        stmt.bindString(4, entity.getIcona());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (ImpostazioniTab) entity);
    }

    protected final void bindValues(d stmt, ImpostazioniTab entity) {
        // Same binding order as the SQLiteStatement overload; only the id slot may stay unbound.
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getNome());
        stmt.a(3, entity.getPosizione());
        stmt.a(4, entity.getIcona());
    }

    @Override
    protected void bindValues(d stmt, Object entity) {
        bindValues(stmt, (ImpostazioniTab) entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImpostazioniTab readEntity(Cursor cursor, int offset) {
        // Only the id is null-checked, since the other columns are declared NOT NULL.
        ImpostazioniTab entity = new ImpostazioniTab( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // nome
            cursor.getInt(offset + 2), // posizione
            cursor.getString(offset + 3) // icona
        );
        return entity;
    }
     
    public void readEntity(Cursor cursor, ImpostazioniTab entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNome(cursor.getString(offset + 1));
        entity.setPosizione(cursor.getInt(offset + 2));
        entity.setIcona(cursor.getString(offset + 3));
     }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (ImpostazioniTab) entity, offset);
    }
    
    protected final Long updateKeyAfterInsert(ImpostazioniTab entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((ImpostazioniTab) entity, rowId);
    }
    
    public Long getKey(ImpostazioniTab entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((ImpostazioniTab) entity);
    }

    public boolean hasKey(ImpostazioniTab entity) {
        // Throws a NullPointerException on a null entity, whereas getKey tolerates null.
        return entity.getId() != null;
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((ImpostazioniTab) entity);
    }

    /** @inheritdoc */    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
