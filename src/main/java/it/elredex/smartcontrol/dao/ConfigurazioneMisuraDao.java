/*
 * Maps ConfigurazioneMisura objects to rows of CONFIGURAZIONI_MISURE through greenDAO's
 * AbstractDao. The Properties ordinals 0 to 6 fix the column order in three places: the
 * createTable column list, the 1-based parameter indexes in bindValues (ordinal plus one), and the
 * cursor positions in readEntity (offset plus ordinal). Inserts leave the id unbound so SQLite
 * assigns it, and updateKeyAfterInsert copies that row id back into the entity. Changing a column
 * means changing all of these places together.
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
 * DAO for table CONFIGURAZIONI_MISURE.
 */
public class ConfigurazioneMisuraDao extends AbstractDao<ConfigurazioneMisura, Long> {

    /**
     * The table name also appears spelled out, in quotes, inside the SQL below, so both must
     * change together.
     */
    public static final String TABLENAME = "CONFIGURAZIONI_MISURE";

    /**
     * Properties of entity ConfigurazioneMisura.
     */
    public static class Properties {
        /**
         * The key column is named CONFIGURAZIONE_MISURA_PK rather than after the property. Its
         * ordinal 0 is the cursor position readKey reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "CONFIGURAZIONE_MISURA_PK");
        public final static Property Descrizione = new Property(1, String.class, "descrizione", false, "DESCRIZIONE");
        public final static Property TipologiaMisuraEnumCode = new Property(2, Integer.class, "tipologiaMisuraEnumCode", false, "TIPOLOGIA_MISURA");
        public final static Property ValoreIniziale = new Property(3, double.class, "valoreIniziale", false, "VALORE_INIZIALE");
        public final static Property ValoreFinale = new Property(4, double.class, "valoreFinale", false, "VALORE_FINALE");
        public final static Property TipologiaGrandezzaDaMisurareEnumCode = new Property(5, Integer.class, "tipologiaGrandezzaDaMisurareEnumCode", false, "TIPOLOGIA_GRANDEZZA_DA_MISURARE");
        public final static Property TipologiaRegistrazioneEnumCode = new Property(6, Integer.class, "tipologiaRegistrazioneEnumCode", false, "TIPOLOGIA_REGISTRAZIONE");
    }


    public ConfigurazioneMisuraDao(DaoConfig config) {
        super(config);
    }
    
    public ConfigurazioneMisuraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing database does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIGURAZIONI_MISURE\" (" + //
                "\"CONFIGURAZIONE_MISURA_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DESCRIZIONE\" TEXT NOT NULL ," + // 1: descrizione
                "\"TIPOLOGIA_MISURA\" INTEGER," + // 2: tipologiaMisuraEnumCode
                "\"VALORE_INIZIALE\" REAL NOT NULL ," + // 3: valoreIniziale
                "\"VALORE_FINALE\" REAL NOT NULL ," + // 4: valoreFinale
                "\"TIPOLOGIA_GRANDEZZA_DA_MISURARE\" INTEGER," + // 5: tipologiaGrandezzaDaMisurareEnumCode
                "\"TIPOLOGIA_REGISTRAZIONE\" INTEGER);"); // 6: tipologiaRegistrazioneEnumCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIGURAZIONI_MISURE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigurazioneMisura entity) {
        // Clears the previous entity's values, so a parameter skipped below because its value is
        // null is sent as NULL rather than keeping an older value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when null so SQLite generates the key. An entity with id 12 binds 12 at
            // index 1 and targets that row.
            stmt.bindLong(1, id);
        }
        // Bound without a null check, matching the NOT NULL column; the description must be set
        // before saving.
        stmt.bindString(2, entity.getDescrizione());
 
        Integer tipologiaMisuraEnumCode = entity.getTipologiaMisuraEnumCode();
        if (tipologiaMisuraEnumCode != null) {
            stmt.bindLong(3, tipologiaMisuraEnumCode);
        }
        stmt.bindDouble(4, entity.getValoreIniziale());
        stmt.bindDouble(5, entity.getValoreFinale());
 
        Integer tipologiaGrandezzaDaMisurareEnumCode = entity.getTipologiaGrandezzaDaMisurareEnumCode();
        if (tipologiaGrandezzaDaMisurareEnumCode != null) {
            stmt.bindLong(6, tipologiaGrandezzaDaMisurareEnumCode);
        }
 
        Integer tipologiaRegistrazioneEnumCode = entity.getTipologiaRegistrazioneEnumCode();
        if (tipologiaRegistrazioneEnumCode != null) {
            stmt.bindLong(7, tipologiaRegistrazioneEnumCode);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigurazioneMisura entity) {
        // Same binding as the SQLiteStatement overload, but through greenDAO's database
        // abstraction; the two must stay identical.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getDescrizione());
 
        Integer tipologiaMisuraEnumCode = entity.getTipologiaMisuraEnumCode();
        if (tipologiaMisuraEnumCode != null) {
            stmt.bindLong(3, tipologiaMisuraEnumCode);
        }
        stmt.bindDouble(4, entity.getValoreIniziale());
        stmt.bindDouble(5, entity.getValoreFinale());
 
        Integer tipologiaGrandezzaDaMisurareEnumCode = entity.getTipologiaGrandezzaDaMisurareEnumCode();
        if (tipologiaGrandezzaDaMisurareEnumCode != null) {
            stmt.bindLong(6, tipologiaGrandezzaDaMisurareEnumCode);
        }
 
        Integer tipologiaRegistrazioneEnumCode = entity.getTipologiaRegistrazioneEnumCode();
        if (tipologiaRegistrazioneEnumCode != null) {
            stmt.bindLong(7, tipologiaRegistrazioneEnumCode);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, at the cursor position given by offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    /** @inheritdoc */
    @Override
    public ConfigurazioneMisura readEntity(Cursor cursor, int offset) {
        // For a cursor whose entity columns start at offset 3, the id comes from column 3, the
        // description from column 4 and the last type code from column 9.
        ConfigurazioneMisura entity = new ConfigurazioneMisura( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // descrizione
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // tipologiaMisuraEnumCode
            cursor.getDouble(offset + 3), // valoreIniziale
            cursor.getDouble(offset + 4), // valoreFinale
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // tipologiaGrandezzaDaMisurareEnumCode
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // tipologiaRegistrazioneEnumCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ConfigurazioneMisura entity, int offset) {
        // Refills an existing instance in place, using the same column-to-field mapping as the
        // constructing version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescrizione(cursor.getString(offset + 1));
        entity.setTipologiaMisuraEnumCode(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setValoreIniziale(cursor.getDouble(offset + 3));
        entity.setValoreFinale(cursor.getDouble(offset + 4));
        entity.setTipologiaGrandezzaDaMisurareEnumCode(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTipologiaRegistrazioneEnumCode(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ConfigurazioneMisura entity, long rowId) {
        // Writes the generated row id into the entity, so after an insert hasKey returns true and
        // later updates target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ConfigurazioneMisura entity) {
        // Returns null both for a null entity and for an entity not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ConfigurazioneMisura entity) {
        // A non-null id is what marks the entity as already stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
