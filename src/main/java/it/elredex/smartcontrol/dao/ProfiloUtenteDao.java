package it.elredex.smartcontrol.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import c.a.a.a_2;
import c.a.a.b.d;

/** 
 * DAO for table "PROFILI_UTENTI".
*/
public class ProfiloUtenteDao extends a_2 {

    public static final String TABLENAME = "PROFILI_UTENTI";

    public ProfiloUtenteDao(c.a.a.d.a_2 config) {
        super(config);
    }
    
    /**
     * The session is passed to the superclass as well, so entities loaded through this DAO can be
     * attached to it.
     */
    public ProfiloUtenteDao(c.a.a.d.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(c.a.a.b.a_2 db, boolean ifNotExists) {
        // With ifNotExists true the statement is a no-op on an existing table; with false,
        // creating it twice makes the statement fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"PROFILI_UTENTI\" (" + //
                "\"PROFILO_UTENTE_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOME\" TEXT NOT NULL ," + // 1: nome
                "\"COGNOME\" TEXT," + // 2: cognome
                "\"NICKNAME_SC\" TEXT," + // 3: nicknameSC
                "\"PASSWORD_SC\" TEXT," + // 4: passwordSC
                "\"ATTIVO\" INTEGER);"); // 5: attivo
    }

    /** Drops the underlying database table. */
    public static void dropTable(c.a.a.b.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROFILI_UTENTI\"";
        db.a(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, ProfiloUtente entity) {
        // Clearing first matters because null fields are skipped rather than bound; without it a
        // reused statement would keep the previous entity's value in that slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so SQLite stores NULL and AUTOINCREMENT assigns
        // the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Nome is bound without a null check, matching the NOT NULL column; the entity must carry
        // a name before insert or update.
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
            // SQLite has no boolean type, so true is stored as 1 and false as 0; a null Boolean
            // leaves the column NULL.
            stmt.bindLong(6, attivo ? 1L: 0L);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (ProfiloUtente) entity);
    }

    /**
     * Mirror of the SQLiteStatement binder for the wrapper statement type; parameter order and
     * null handling must stay identical in both.
     */
    protected final void bindValues(d stmt, ProfiloUtente entity) {
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id.longValue());
        }
        stmt.a(2, entity.getNome());
 
        String cognome = entity.getCognome();
        if (cognome != null) {
            stmt.a(3, cognome);
        }
 
        String nicknameSC = entity.getNicknameSC();
        if (nicknameSC != null) {
            stmt.a(4, nicknameSC);
        }
 
        String passwordSC = entity.getPasswordSC();
        if (passwordSC != null) {
            stmt.a(5, passwordSC);
        }
 
        Boolean attivo = entity.getAttivo();
        if (attivo != null) {
            stmt.a(6, attivo ? 1L: 0L);
        }
    }

    @Override
    protected void bindValues(d stmt, Object entity) {
        bindValues(stmt, (ProfiloUtente) entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, the same position as PROFILO_UTENTE_PK in the CREATE
        // TABLE.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ProfiloUtente readEntity(Cursor cursor, int offset) {
        // Cursor columns are read in CREATE TABLE order starting at offset; adding or reordering a
        // column means changing createTable, both binders and both readers together.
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
     * Overwrites every field of an existing instance in place, including setting absent values
     * back to null.
     */
    public void readEntity(Cursor cursor, ProfiloUtente entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNome(cursor.getString(offset + 1));
        entity.setCognome(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNicknameSC(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPasswordSC(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAttivo(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (ProfiloUtente) entity, offset);
    }
    
    protected final Long updateKeyAfterInsert(ProfiloUtente entity, long rowId) {
        // Copies the SQLite row id generated on insert into the entity, so hasKey becomes true
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((ProfiloUtente) entity, rowId);
    }
    
    public Long getKey(ProfiloUtente entity) {
        // A null entity yields a null key here, whereas hasKey dereferences the entity and needs a
        // non-null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((ProfiloUtente) entity);
    }

    public boolean hasKey(ProfiloUtente entity) {
        return entity.getId() != null;
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((ProfiloUtente) entity);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
