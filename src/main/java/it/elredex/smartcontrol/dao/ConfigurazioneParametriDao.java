/*
 * Maps ConfigurazioneParametri entities, each a generated Long id and a required name, to the
 * two-column CONFIGURAZIONE_PARAMETRI table through greenDAO's AbstractDao. Property ordinal 0 is
 * the id and 1 the name. bindValues binds them at parameter indexes 1 and 2, and readEntity reads
 * them at offset and offset plus 1. The id is left unbound on insert so SQLite assigns it, and
 * updateKeyAfterInsert writes it back.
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
 * DAO for table CONFIGURAZIONE_PARAMETRI.
 */
public class ConfigurazioneParametriDao extends AbstractDao<ConfigurazioneParametri, Long> {

    public static final String TABLENAME = "CONFIGURAZIONE_PARAMETRI";

    /**
     * Properties of entity ConfigurazioneParametri.
     */
    public static class Properties {
        /**
         * The key column is CONFIGURAZIONE_PARAMETRI_ID, declared INTEGER PRIMARY KEY
         * AUTOINCREMENT in createTable, so SQLite does not reuse ids of deleted rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "CONFIGURAZIONE_PARAMETRI_ID");
        public final static Property Nome = new Property(1, String.class, "nome", false, "NOME");
    }


    public ConfigurazioneParametriDao(DaoConfig config) {
        super(config);
    }
    
    public ConfigurazioneParametriDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Produces CREATE TABLE IF NOT EXISTS when ifNotExists is true, so repeated calls leave an
        // existing table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIGURAZIONE_PARAMETRI\" (" + //
                "\"CONFIGURAZIONE_PARAMETRI_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOME\" TEXT NOT NULL );"); // 1: nome
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIGURAZIONE_PARAMETRI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigurazioneParametri entity) {
        // Clears earlier bindings so that a null id leaves parameter 1 as NULL rather than an id
        // bound for another entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The name is bound without a null check, to match the NOT NULL column.
        stmt.bindString(2, entity.getNome());
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigurazioneParametri entity) {
        // Mirrors the SQLiteStatement overload exactly; a change to one needs the same change in
        // the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getNome());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public ConfigurazioneParametri readEntity(Cursor cursor, int offset) {
        // With offset 0 the id is column 0 and the name column 1; a NULL id column gives a null
        // id.
        ConfigurazioneParametri entity = new ConfigurazioneParametri( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1) // nome
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConfigurazioneParametri entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNome(cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ConfigurazioneParametri entity, long rowId) {
        // Stores the generated row id in the entity so later updates and deletes find the same
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConfigurazioneParametri entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ConfigurazioneParametri entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
