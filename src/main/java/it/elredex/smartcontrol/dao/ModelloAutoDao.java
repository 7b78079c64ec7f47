/*
 * Maps ModelloAuto objects to rows of the MODELLI_AUTO table for greenDAO. It turns entity fields
 * into statement bindings and cursor columns back into entities. createTable, both bindValues
 * methods, both readEntity methods and Properties must agree on one column order: column index n
 * is bind position n+1 and cursor position offset+n. The deep methods add a LEFT JOIN on
 * WORLD_MANUFACTURER_IDENTIFIER, reading the model's eight columns first and the joined columns
 * right after them. Deep loading and attachEntity rely on the DaoSession passed to the
 * two-argument constructor.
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
 * DAO for table "MODELLI_AUTO".
 * @see ModelloAuto
*/
public class ModelloAutoDao extends AbstractDao<ModelloAuto, Long> {

    public static final String TABLENAME = "MODELLI_AUTO";

    /**
     * Passed to attached entities and used to reach the manufacturer DAO during deep loading; it
     * stays null with the one-argument constructor, so deep queries need the other constructor.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built on first use by getSelectDeep and reused afterwards.
     */
    private String selectDeep;

    public ModelloAutoDao(DaoConfig config) {
        super(config);
    }
    
    public ModelloAutoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left untouched instead of making execSQL
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Each trailing number is the column index; it must equal the Properties ordinal and the
        // readEntity offset, and the bind position is that index plus one. INTEGER PRIMARY KEY
        // AUTOINCREMENT lets SQLite assign the id when none is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"MODELLI_AUTO\" (" + //
                "\"MODELLO_AUTO_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"VDS\" TEXT NOT NULL ," + // 1: vds
                "\"NOME_MODELLO\" TEXT," + // 2: nomeModello
                "\"DESCRIZIONE_MODELLO\" TEXT," + // 3: descrizioneModello
                "\"ALIMENTAZIONE_MOTORE\" TEXT," + // 4: alimentazioneMotore
                "\"CILINDRATA\" INTEGER," + // 5: cilindrata
                "\"CAPACITA_SERBATOIO\" REAL," + // 6: capacitaSerbatoio
                "\"WMI_FK\" INTEGER);"); // 7: wmiFk
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MODELLI_AUTO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ModelloAuto entity) {
        // The statement is reused between entities, so clearing first makes every column skipped
        // below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // A null id is left unbound, so the insert gets NULL for the primary key and SQLite picks
        // a new row id, later copied back by updateKeyAfterInsert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // vds is bound without a null check, matching its NOT NULL column; the entity must carry a
        // vds before insert or update, since SQLiteStatement rejects a null string.
        stmt.bindString(2, entity.getVds());
 
        String nomeModello = entity.getNomeModello();
        if (nomeModello != null) {
            stmt.bindString(3, nomeModello);
        }
 
        String descrizioneModello = entity.getDescrizioneModello();
        if (descrizioneModello != null) {
            stmt.bindString(4, descrizioneModello);
        }
 
        String alimentazioneMotore = entity.getAlimentazioneMotore();
        if (alimentazioneMotore != null) {
            stmt.bindString(5, alimentazioneMotore);
        }
 
        Integer cilindrata = entity.getCilindrata();
        if (cilindrata != null) {
            stmt.bindLong(6, cilindrata);
        }
 
        Double capacitaSerbatoio = entity.getCapacitaSerbatoio();
        if (capacitaSerbatoio != null) {
            stmt.bindDouble(7, capacitaSerbatoio);
        }
 
        Long wmiFk = entity.getWmiFk();
        if (wmiFk != null) {
            stmt.bindLong(8, wmiFk);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ModelloAuto entity) {
        // Same bindings as the SQLiteStatement overload, through greenDAO's database abstraction;
        // a change to one overload must be copied to the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getVds());
 
        String nomeModello = entity.getNomeModello();
        if (nomeModello != null) {
            stmt.bindString(3, nomeModello);
        }
 
        String descrizioneModello = entity.getDescrizioneModello();
        if (descrizioneModello != null) {
            stmt.bindString(4, descrizioneModello);
        }
 
        String alimentazioneMotore = entity.getAlimentazioneMotore();
        if (alimentazioneMotore != null) {
            stmt.bindString(5, alimentazioneMotore);
        }
 
        Integer cilindrata = entity.getCilindrata();
        if (cilindrata != null) {
            stmt.bindLong(6, cilindrata);
        }
 
        Double capacitaSerbatoio = entity.getCapacitaSerbatoio();
        if (capacitaSerbatoio != null) {
            stmt.bindDouble(7, capacitaSerbatoio);
        }
 
        Long wmiFk = entity.getWmiFk();
        if (wmiFk != null) {
            stmt.bindLong(8, wmiFk);
        }
    }

    @Override
    protected final void attachEntity(ModelloAuto entity) {
        super.attachEntity(entity);
        // Hands the session to the entity so it can reach other DAOs; with the one-argument
        // constructor this passes null.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset; a NULL primary key gives null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ModelloAuto readEntity(Cursor cursor, int offset) {
        // The offset lets callers read a row whose ModelloAuto columns start after other columns.
        // vds is read without an isNull check because its column is NOT NULL, while every other
        // nullable column is checked so SQL NULL becomes null instead of 0.
        ModelloAuto entity = new ModelloAuto( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // vds
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nomeModello
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // descrizioneModello
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // alimentazioneMotore
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // cilindrata
            cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6), // capacitaSerbatoio
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // wmiFk
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ModelloAuto entity, int offset) {
        // Overwrites every field of an existing instance, id included, with the cursor row, so one
        // object can be refilled in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVds(cursor.getString(offset + 1));
        entity.setNomeModello(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDescrizioneModello(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlimentazioneMotore(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCilindrata(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCapacitaSerbatoio(cursor.isNull(offset + 6) ? null : cursor.getDouble(offset + 6));
        entity.setWmiFk(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ModelloAuto entity, long rowId) {
        // rowId is the value SQLite assigned, for example 1 for the first row in a new table, and
        // it becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ModelloAuto entity) {
        // A null entity yields null instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ModelloAuto entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Reads every row of a deep query into a list sized from the row count; an empty cursor
     * returns an empty list without touching the identity scope.
     */
    public List<ModelloAuto> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ModelloAuto> list = new ArrayList<ModelloAuto>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and room is reserved for count
            // entries, so each row below is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }    
    
    /**
     * The cursor is closed whether loading succeeds or throws, so callers must not use it
     * afterwards.
     */
    protected List<ModelloAuto> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ModelloAuto> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the trailing space of the deep SELECT. It must
        // therefore start with a clause keyword such as WHERE and use alias T for MODELLI_AUTO and
        // T0 for the manufacturer table. selectionArg fills its ? placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The model's own columns come first, each prefixed with T, so their positions match
            // readEntity at offset 0.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // This needs daoSession; with the one-argument constructor this line throws a
            // NullPointerException.
            SqlUtils.appendColumns(builder, "T0", daoSession.getWorldManufacturerIdentifierDao().getAllColumns());
            builder.append(" FROM MODELLI_AUTO T");
            // LEFT JOIN keeps models whose WMI_FK is NULL or matches no row; their T0 columns are
            // then all NULL.
            builder.append(" LEFT JOIN WORLD_MANUFACTURER_IDENTIFIER T0 ON T.\"WMI_FK\"=T0.\"WMI_PK\"");
            // The trailing space separates the SELECT from the clause appended by queryDeep or
            // loadDeep.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ModelloAuto loadCurrentDeep(Cursor cursor, boolean lock) {
        // The model is read from column 0; lock tells loadCurrent whether to take the identity
        // scope lock itself.
        ModelloAuto entity = loadCurrent(cursor, 0, lock);
        // Joined columns start right after the model's own: with eight MODELLI_AUTO columns, the
        // manufacturer columns begin at cursor index 8.
        int offset = getAllColumns().length;

        WorldManufacturerIdentifier worldManufacturerIdentifier = loadCurrentOther(daoSession.getWorldManufacturerIdentifierDao(), cursor, offset);
        // The joined manufacturer is set on the model, so the relation comes back with the row.
        entity.setWorldManufacturerIdentifier(worldManufacturerIdentifier);

        return entity;    
    }

    /** Reads a row as a ModelloAuto value and also resolves its WorldManufacturerIdentifier */
    public ModelloAuto loadDeep(Long key) {
        // The WHERE below binds a single value, so the entity must have exactly one primary key
        // column.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }
 
        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the key condition on alias T, of the form T."MODELLO_AUTO_PK"=?.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as text, for example 42 becomes "42"; the INTEGER column's affinity
        // makes SQLite compare it as a number.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row throws.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no lock on the identity scope is held here, unlike in the list
            // loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }

    /**
     * Properties of entity ModelloAuto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal matches the column index in createTable and readEntity; the fourth argument
         * marks the primary key and the last is the SQL column name used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "MODELLO_AUTO_PK");
        public final static Property Vds = new Property(1, String.class, "vds", false, "VDS");
        public final static Property NomeModello = new Property(2, String.class, "nomeModello", false, "NOME_MODELLO");
        public final static Property DescrizioneModello = new Property(3, String.class, "descrizioneModello", false, "DESCRIZIONE_MODELLO");
        public final static Property AlimentazioneMotore = new Property(4, String.class, "alimentazioneMotore", false, "ALIMENTAZIONE_MOTORE");
        public final static Property Cilindrata = new Property(5, Integer.class, "cilindrata", false, "CILINDRATA");
        public final static Property CapacitaSerbatoio = new Property(6, Double.class, "capacitaSerbatoio", false, "CAPACITA_SERBATOIO");
        public final static Property WmiFk = new Property(7, Long.class, "wmiFk", false, "WMI_FK");
    }
}
