/*
 * Maps ProfiloUtente objects to rows of the PROFILI_UTENTI table through greenDAO's AbstractDao,
 * using a Long id as the key. createTable and dropTable run the table DDL. The two bindValues
 * overloads write an entity's fields into statement parameters 1 to 6, and readKey and the
 * readEntity methods read them back from a cursor in the same column order, shifted by an offset.
 * The Properties ordinals, the DDL column order, the bind positions and the cursor offsets must
 * all agree, so changing one column means changing all four. After an insert, updateKeyAfterInsert
 * copies the new row id onto the entity.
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
 * DAO for table "PROFILI_UTENTI".
*/
public class ProfiloUtenteDao extends AbstractDao<ProfiloUtente, Long> {

    public static final String TABLENAME = "PROFILI_UTENTI";

    /**
     * Properties of entity ProfiloUtente.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Marked as the primary key by the true flag and mapped to column PROFILO_UTENTE_PK rather
         * than ID. Ordinal 0 matches cursor offset+0 and bind index 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "PROFILO_UTENTE_PK");
        public final static Property Nome = new Property(1, String.class, "nome", false, "NOME");
        public final static Property Cognome = new Property(2, String.class, "cognome", false, "COGNOME");
        public final static Property NicknameSC = new Property(3, String.class, "nicknameSC", false, "NICKNAME_SC");
        public final static Property PasswordSC = new Property(4, String.class, "passwordSC", false, "PASSWORD_SC");
        /**
         * Boolean in the entity but INTEGER in the table: true is stored as 1, false as 0, and
         * null as SQL NULL.
         */
        public final static Property Attivo = new Property(5, Boolean.class, "attivo", false, "ATTIVO");
    }

    public ProfiloUtenteDao(DaoConfig config) {
        super(config);
    }
    
    public ProfiloUtenteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "PROFILI_UTENTI"
        // (...), so calling it when the table already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PROFILI_UTENTI\" (" + //
                "\"PROFILO_UTENTE_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOME\" TEXT NOT NULL ," + // 1: nome
                "\"COGNOME\" TEXT," + // 2: cognome
                "\"NICKNAME_SC\" TEXT," + // 3: nicknameSC
                "\"PASSWORD_SC\" TEXT," + // 4: passwordSC
                "\"ATTIVO\" INTEGER);"); // 5: attivo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROFILI_UTENTI\"";
        db.execSQL(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, ProfiloUtente entity) {
        // A null field is skipped rather than bound. Clearing first makes sure a reused statement
        // binds NULL for it instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT primary key column gets a
            // fresh id from SQLite.
            stmt.bindLong(1, id);
        }
        // nome has no null check here, which matches its NOT NULL column.
        stmt.bindString(2, entity.getNome());
 
        String cognome = entity.getCognome();
        if (cognome != null) {
            stmt.bindString(3, cognome);
        }
 
        String nicknameSC = entity.getNicknameSC();
        if (nicknameSC != null) {
            stmt.bindString(4, nicknameSC);
        }
 
        String passwordSC = entity.getPasswordSC();
        if (passwordSC != null) {
            stmt.bindString(5, passwordSC);
        }
 
        Boolean attivo = entity.getAttivo();
        if (attivo != null) {
            stmt.bindLong(6, attivo ? 1L: 0L);
        }
    }


    /**
     * Binds the same values at the same positions as the SQLiteStatement overload, but through
     * greenDAO's Database abstraction; the two overloads must stay in step.
     */
    protected final void bindValues(DatabaseStatement stmt, ProfiloUtente entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindString(2, entity.getNome());
 
        String cognome = entity.getCognome();
        if (cognome != null) {
            stmt.bindString(3, cognome);
        }
 
        String nicknameSC = entity.getNicknameSC();
        if (nicknameSC != null) {
            stmt.bindString(4, nicknameSC);
        }
 
        String passwordSC = entity.getPasswordSC();
        if (passwordSC != null) {
            stmt.bindString(5, passwordSC);
        }
 
        Boolean attivo = entity.getAttivo();
        if (attivo != null) {
            stmt.bindLong(6, attivo ? 1L: 0L);
        }
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The id sits at offset+0. The offset lets this entity's columns start partway through a
        // wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ProfiloUtente readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order. nome is read without a null check, and the other
        // nullable columns become null. attivo compares the stored value with zero, so 1 or 2 both
        // read as true.
        ProfiloUtente entity = new ProfiloUtente( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // nome
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // cognome
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nicknameSC
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // passwordSC
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // attivo
        );
        return entity;
    }
     
    /**
     * Fills an existing instance in place instead of creating one, using the same mapping as the
     * constructor-based readEntity.
     */
    public void readEntity(Cursor cursor, ProfiloUtente entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNome(cursor.getString(offset + 1));
        entity.setCognome(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNicknameSC(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPasswordSC(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAttivo(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }

    
    protected final Long updateKeyAfterInsert(ProfiloUtente entity, long rowId) {
        // The row id returned by the insert becomes the entity's id, so the object can later be
        // updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    
    public Long getKey(ProfiloUtente entity) {
        // A null entity yields a null key here, while hasKey below calls entity.getId() directly.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    public boolean hasKey(ProfiloUtente entity) {
        return entity.getId() != null;
    }


    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows existing rows to be updated by key.
        return true;
    }
    
}
