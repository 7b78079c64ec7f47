/*
 * Maps Impostazioni entities to rows of the IMPOSTAZIONI table through greenDAO's AbstractDao. The
 * static methods create and drop the table, bindValues writes the seven fields into statement
 * parameters 1 to 7, and the readEntity overloads read them back from cursor columns offset to
 * offset+6. attachEntity hands the session to each entity so it can resolve its relations. The
 * "deep" methods build one LEFT JOIN query with IMPOSTAZIONI_TAB, read the settings columns first
 * and the joined tab columns after them, and attach the tab object to each entity; they depend on
 * the session passed to the two-argument constructor.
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
 * DAO for table "IMPOSTAZIONI".
*/
public class ImpostazioniDao extends AbstractDao<Impostazioni, Long> {

    public static final String TABLENAME = "IMPOSTAZIONI";

    /**
     * Properties of entity Impostazioni.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
         /**
          * Ordinals must match the column order in createTable, the bind index minus one in
          * bindValues and the cursor offset in readEntity; for example Nascosto has ordinal 6,
          * bind index 7 and cursor column offset+6.
          */
         public final static Property Id = new Property(0, Long.class, "id", true, "IMPOSTAZIONI_ID");
         public final static Property ImpostazioniTabFk = new Property(1, Long.class, "impostazioniTabFk", false, "IMPOSTAZIONI_TAB_FK");
         public final static Property Nome = new Property(2, String.class, "nome", false, "NOME");
         public final static Property Valore = new Property(3, String.class, "valore", false, "VALORE");
         public final static Property Tipo = new Property(4, String.class, "tipo", false, "TIPO");
         public final static Property ClasseGestore = new Property(5, String.class, "classeGestore", false, "CLASSE_GESTORE");
         public final static Property Nascosto = new Property(6, Boolean.class, "nascosto", false, "NASCOSTO");
    }

    /**
     * Stays null when the one-argument constructor is used; getSelectDeep and loadCurrentDeep read
     * the tab DAO from it, so the deep methods need the session constructor.
     */
    private DaoSession daoSession;

    /**
     * Cached SQL of the deep SELECT, built on the first getSelectDeep call and reused afterwards.
     */
    private String selectDeep;

    public ImpostazioniDao(DaoConfig config) {
        super(config);
    }
    
    public ImpostazioniDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a database that already has the
        // table instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key column has a constraint; every other column accepts NULL, which is why both
        // bindValues and readEntity check each field for null.
        db.execSQL("CREATE TABLE " + constraint + "\"IMPOSTAZIONI\" (" + //
                "\"IMPOSTAZIONI_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"IMPOSTAZIONI_TAB_FK\" INTEGER," + // 1: impostazioniTabFk
                "\"NOME\" TEXT," + // 2: nome
                "\"VALORE\" TEXT," + // 3: valore
                "\"TIPO\" TEXT," + // 4: tipo
                "\"CLASSE_GESTORE\" TEXT," + // 5: classeGestore
                "\"NASCOSTO\" INTEGER);"); // 6: nascosto
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMPOSTAZIONI\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings runs first so that a null field leaves its parameter as SQL NULL instead of a
     * value left over from the previous entity bound to the same statement.
     */
    protected final void bindValues(SQLiteStatement stmt, Impostazioni entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long impostazioniTabFk = entity.getImpostazioniTabFk();
        if (impostazioniTabFk != null) {
            stmt.bindLong(2, impostazioniTabFk);
        }
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(3, nome);
        }
 
        String valore = entity.getValore();
        if (valore != null) {
            stmt.bindString(4, valore);
        }
 
        String tipo = entity.getTipo();
        if (tipo != null) {
            stmt.bindString(5, tipo);
        }
 
        String classeGestore = entity.getClasseGestore();
        if (classeGestore != null) {
            stmt.bindString(6, classeGestore);
        }
 
        Boolean nascosto = entity.getNascosto();
        if (nascosto != null) {
            // Nascosto is stored as INTEGER: true becomes 1, false becomes 0.
            stmt.bindLong(7, nascosto ? 1L: 0L);
        }
    }


    /**
     * Same binding as the SQLiteStatement overload but through greenDAO's DatabaseStatement; both
     * overloads must be changed together when a column is added or moved.
     */
    protected final void bindValues(DatabaseStatement stmt, Impostazioni entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long impostazioniTabFk = entity.getImpostazioniTabFk();
        if (impostazioniTabFk != null) {
            stmt.bindLong(2, impostazioniTabFk);
        }
 
        String nome = entity.getNome();
        if (nome != null) {
            stmt.bindString(3, nome);
        }
 
        String valore = entity.getValore();
        if (valore != null) {
            stmt.bindString(4, valore);
        }
 
        String tipo = entity.getTipo();
        if (tipo != null) {
            stmt.bindString(5, tipo);
        }
 
        String classeGestore = entity.getClasseGestore();
        if (classeGestore != null) {
            stmt.bindString(6, classeGestore);
        }
 
        Boolean nascosto = entity.getNascosto();
        if (nascosto != null) {
            stmt.bindLong(7, nascosto ? 1L: 0L);
        }
    }


    protected final void attachEntity(Impostazioni entity) {
        super.attachEntity(entity);
        // After the base attach, the entity receives this DAO's session, which may be null when
        // the one-argument constructor was used.
        entity.__setDaoSession(daoSession);
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the block starting at offset, read as null when the
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Impostazioni readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset+6; for nascosto any nonzero value gives true, 0 gives
        // false and NULL gives null.
        Impostazioni entity = new Impostazioni( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // impostazioniTabFk
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nome
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // valore
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tipo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // classeGestore
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // nascosto
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the cursor, so NULL columns clear the
     * matching fields.
     */
    public void readEntity(Cursor cursor, Impostazioni entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImpostazioniTabFk(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNome(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setValore(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTipo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setClasseGestore(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setNascosto(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }

    
    protected final Long updateKeyAfterInsert(Impostazioni entity, long rowId) {
        // For an INTEGER PRIMARY KEY column SQLite uses the row id as the key, so storing rowId
        // here gives the newly inserted entity its id.
        entity.setId(rowId);
        return rowId;
    }

    
    /**
     * Null-safe: returns null both for a null entity and for one that has not been inserted yet.
     */
    public Long getKey(Impostazioni entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    /**
     * Unlike getKey this dereferences the entity, so a null argument throws NullPointerException.
     */
    public boolean hasKey(Impostazioni entity) {
        return entity.getId() != null;
    }


    /** @inheritdoc */    
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that existing instances can be refreshed in place through the
        // second readEntity.
        return true;
    }

    /**
     * Produces "SELECT T.<cols>,T0.<cols> FROM IMPOSTAZIONI T LEFT JOIN IMPOSTAZIONI_TAB T0 ON
     * ..." with a trailing space, so callers can append a WHERE clause directly; the LEFT JOIN
     * keeps settings rows without a matching tab, whose T0 columns are then NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // The tab columns come after all of this DAO's columns, the order loadCurrentDeep
            // relies on when it computes the tab offset.
            SqlUtils.appendColumns(builder, "T0", daoSession.getImpostazioniTabDao().getAllColumns());
            builder.append(" FROM IMPOSTAZIONI T");
            builder.append(" LEFT JOIN IMPOSTAZIONI_TAB T0 ON T.\"IMPOSTAZIONI_TAB_FK\"=T0.\"IMPOSTAZIONI_TAB_ID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads the settings entity from column 0, then the tab starting right after this DAO's
     * columns; with seven columns the tab block starts at offset 7.
     */
    protected Impostazioni loadCurrentDeep(Cursor cursor, boolean lock) {
        Impostazioni entity = (Impostazioni) loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        ImpostazioniTab impostazioniTab = (ImpostazioniTab) loadCurrentOther(daoSession.getImpostazioniTabDao(), cursor, offset);
        entity.setImpostazioniTab(impostazioniTab);

        return entity;    
    }

    public Impostazioni loadDeep(Long key) {
        // Loading by a single key needs a one-column primary key; assertSinglePk checks this
        // before any SQL is built.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string argument for the "?" that appendColumnsEqValue appends
        // after the key column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, more than one row gives IllegalStateException with the row count,
            // and exactly one row is loaded with locking since no outer lock is held.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Impl object. */
    public List<Impostazioni> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // The list is pre-sized to the cursor's row count.
        List<Impostazioni> list = new ArrayList<Impostazioni>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once for the whole loop and reserves room for all rows,
            // which is why each row is then loaded with lock set to false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally so that an exception while reading a row does not leave the
                // scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Impostazioni> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Closes the cursor after reading, whether or not reading throws.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Impostazioni> queryDeep(String where, String... selectionArg) {
        // where is appended right after the trailing space of the deep SELECT, so it must supply
        // the whole clause starting with WHERE (or ORDER BY and so on) and name columns with the T
        // and T0 aliases; selectionArg fills its "?" placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
