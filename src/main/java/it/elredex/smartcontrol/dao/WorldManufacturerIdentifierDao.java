package it.elredex.smartcontrol.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import c.a.a.a_2;
import c.a.a.b.d;

/**
 * DAO for table "WORLD_MANUFACTURER_IDENTIFIER".
*/
public class WorldManufacturerIdentifierDao extends a_2 {

    public static final String TABLENAME = "WORLD_MANUFACTURER_IDENTIFIER";


    public WorldManufacturerIdentifierDao(c.a.a.d.a_2 config) {
        super(config);
    }
    
    public WorldManufacturerIdentifierDao(c.a.a.d.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(c.a.a.b.a_2 db, boolean ifNotExists) {
        // With ifNotExists the statement can run on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order fixes the bind indexes 1 to 3 and the cursor offsets 0 to 2 used below.
        // Reordering columns means updating both bindValues, both readers and the Properties.
        db.a("CREATE TABLE " + constraint + "\"WORLD_MANUFACTURER_IDENTIFIER\" (" + //
                "\"WMI_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODICE_WMI\" TEXT NOT NULL ," + // 1: codiceWmi
                "\"DESCRIZIONE_WMI\" TEXT);"); // 2: descrizioneWmi
    }

    /** Drops the underlying database table. */
    public static void dropTable(c.a.a.b.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORLD_MANUFACTURER_IDENTIFIER\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, WorldManufacturerIdentifier entity) {
        // The statement is reused between rows. Clearing leaves skipped parameters NULL instead of
        // holding the previous row's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so the AUTOINCREMENT key assigns a new row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Android's SQLiteStatement rejects a null in bindString, so a missing codiceWmi fails
        // here rather than at the NOT NULL constraint.
        stmt.bindString(2, entity.getCodiceWmi());
 
        String descrizioneWmi = entity.getDescrizioneWmi();
        if (descrizioneWmi != null) {
            stmt.bindString(3, descrizioneWmi);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (WorldManufacturerIdentifier) entity);
    }

    /**
     * Must use the same index layout as the SQLiteStatement overload above.
     */
    protected final void bindValues(d stmt, WorldManufacturerIdentifier entity) {
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getCodiceWmi());
 
        String descrizioneWmi = entity.getDescrizioneWmi();
        if (descrizioneWmi != null) {
            stmt.a(3, descrizioneWmi);
        }
    }

    @Override
    protected void bindValues(d stmt, Object entity) {
        bindValues(stmt, (WorldManufacturerIdentifier) entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WorldManufacturerIdentifier readEntity(Cursor cursor, int offset) {
        WorldManufacturerIdentifier entity = new WorldManufacturerIdentifier( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // codiceWmi
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // descrizioneWmi
        );
        return entity;
    }
     
    public void readEntity(Cursor cursor, WorldManufacturerIdentifier entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCodiceWmi(cursor.getString(offset + 1));
        entity.setDescrizioneWmi(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (WorldManufacturerIdentifier) entity, offset);
    }
    
    /**
     * Copies the new row id into the entity so later update or delete calls find the row. For an
     * INTEGER PRIMARY KEY, the row id is the key.
     */
    protected final Long updateKeyAfterInsert(WorldManufacturerIdentifier entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((WorldManufacturerIdentifier) entity, rowId);
    }
    
    public Long getKey(WorldManufacturerIdentifier entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((WorldManufacturerIdentifier) entity);
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Unlike getKey, this does not accept a null entity.
     */
    public boolean hasKey(WorldManufacturerIdentifier entity) {
        return entity.getId() != null;
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((WorldManufacturerIdentifier) entity);
    }

}
