/*
 * greenDAO data access object that maps WorldManufacturerIdentifier to the
 * WORLD_MANUFACTURER_IDENTIFIER table. Properties gives each column an ordinal, and that ordinal
 * is both the cursor offset in readEntity and one less than the statement position in bindValues.
 * createTable and dropTable issue the schema SQL. On insert, updateKeyAfterInsert copies the
 * generated row id back into the entity so later updates and deletes can find the row.
 */
package it.elredex.smartcontrol.dao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "WORLD_MANUFACTURER_IDENTIFIER".
*/
public class WorldManufacturerIdentifierDao extends AbstractDao<WorldManufacturerIdentifier, Long> {

    public static final String TABLENAME = "WORLD_MANUFACTURER_IDENTIFIER";

    /** Column properties of entity WorldManufacturerIdentifier. */
    public static class Properties {

        /**
         * Ordinal 0 means cursor column offset+0 and statement position 1; the true flag marks the
         * primary key, whose column is WMI_PK rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "WMI_PK");
        public final static Property CodiceWmi = new Property(1, String.class, "codiceWmi", false, "CODICE_WMI");
        public final static Property DescrizioneWmi = new Property(2, String.class, "descrizioneWmi", false, "DESCRIZIONE_WMI");
    };


    public WorldManufacturerIdentifierDao(DaoConfig config) {
        super(config);
    }
    
    public WorldManufacturerIdentifierDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists, an existing table makes the statement do nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, because binding and reading go by
        // position, not by name.
        db.execSQL("CREATE TABLE " + constraint + "\"WORLD_MANUFACTURER_IDENTIFIER\" (" + //
                "\"WMI_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CODICE_WMI\" TEXT NOT NULL ," + // 1: codiceWmi
                "\"DESCRIZIONE_WMI\" TEXT);"); // 2: descrizioneWmi
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORLD_MANUFACTURER_IDENTIFIER\"";
        db.execSQL(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, WorldManufacturerIdentifier entity) {
        // Clearing first makes a skipped null id or description go in as NULL, not as a value left
        // bound from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound and so is NULL, which makes SQLite assign a new key for the
        // INTEGER PRIMARY KEY column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally, matching the NOT NULL column, so callers must supply a non-null
        // code.
        stmt.bindString(2, entity.getCodiceWmi());
 
        String descrizioneWmi = entity.getDescrizioneWmi();
        if (descrizioneWmi != null) {
            stmt.bindString(3, descrizioneWmi);
        }
    }


    /**
     * Same binding as the SQLiteStatement overload, but through greenDAO's DatabaseStatement
     * wrapper.
     */
    protected final void bindValues(DatabaseStatement stmt, WorldManufacturerIdentifier entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getCodiceWmi());
 
        String descrizioneWmi = entity.getDescrizioneWmi();
        if (descrizioneWmi != null) {
            stmt.bindString(3, descrizioneWmi);
        }
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column maps to a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public WorldManufacturerIdentifier readEntity(Cursor cursor, int offset) {
        // The offset lets the three columns sit anywhere in a wider row: with offset 3, id is read
        // from column 3, code from 4 and description from 5.
        WorldManufacturerIdentifier entity = new WorldManufacturerIdentifier( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // codiceWmi
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // descrizioneWmi
        );
        return entity;
    }
     
    /**
     * Overwrites all three fields of an existing instance in place, using the same offsets as the
     * constructing readEntity.
     */
    public void readEntity(Cursor cursor, WorldManufacturerIdentifier entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCodiceWmi(cursor.getString(offset + 1));
        entity.setDescrizioneWmi(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    
    /**
     * The row id returned by the insert becomes both the entity's id and the returned key: an
     * insert yielding 42 leaves getId() equal to 42.
     */
    protected final Long updateKeyAfterInsert(WorldManufacturerIdentifier entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    
    public Long getKey(WorldManufacturerIdentifier entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run UPDATE statements for this entity type.
        return true;
    }
    
    public boolean hasKey(WorldManufacturerIdentifier entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }


}
