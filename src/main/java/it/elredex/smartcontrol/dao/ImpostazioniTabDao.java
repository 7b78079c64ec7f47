/*
 * Maps ImpostazioniTab entities to the IMPOSTAZIONI_TAB table through greenDAO's AbstractDao: the
 * static methods create and drop the table, bindValues writes the four fields to statement
 * parameters 1 to 4, and the readEntity overloads read them from cursor columns offset to
 * offset+3. ImpostazioniDao joins this table in its deep queries and reads this DAO's column list
 * to find where the tab columns start, so the column order here fixes offsets used there.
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
 * DAO for table "IMPOSTAZIONI_TAB".
*/
public class ImpostazioniTabDao extends AbstractDao<ImpostazioniTab, Long> {

    public static final String TABLENAME = "IMPOSTAZIONI_TAB";

    /**
     * Properties of entity ImpostazioniTab.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
         /**
          * Ordinals match the column order in createTable and the cursor offsets in readEntity.
          */
         public final static Property Id = new Property(0, Long.class, "id", true, "IMPOSTAZIONI_TAB_ID");
         public final static Property Nome = new Property(1, String.class, "nome", false, "NOME");
         public final static Property Posizione = new Property(2, int.class, "posizione", false, "POSIZIONE");
         public final static Property Icona = new Property(3, String.class, "icona", false, "ICONA");
    }


    public ImpostazioniTabDao(DaoConfig config) {
        super(config);
    }
    
    public ImpostazioniTabDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NOME, POSIZIONE and ICONA are NOT NULL, so only the key is bound and read with a null
        // check.
        db.execSQL("CREATE TABLE " + constraint + "\"IMPOSTAZIONI_TAB\" (" + //
                "\"IMPOSTAZIONI_TAB_ID\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOME\" TEXT NOT NULL ," + // 1: nome
                "\"POSIZIONE\" INTEGER NOT NULL ," + // 2: posizione
                "\"ICONA\" TEXT NOT NULL );"); // 3: icona
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMPOSTAZIONI_TAB\"";
        db.execSQL(sql);
    }

    /**
     * nome and icona are bound without a null check, so they must be set before insert or update,
     * since SQLiteStatement.bindString rejects null.
     */
    protected final void bindValues(SQLiteStatement stmt, ImpostazioniTab entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getNome());
        // posizione is a primitive int widened to long for the INTEGER column.
        stmt.bindLong(3, entity.getPosizione());
        stmt.bindString(4, entity.getIcona());
    }


    /**
     * Same binding through greenDAO's DatabaseStatement; keep both overloads in step when columns
     * change.
     */
    protected final void bindValues(DatabaseStatement stmt, ImpostazioniTab entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getNome());
        stmt.bindLong(3, entity.getPosizione());
        stmt.bindString(4, entity.getIcona());
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ImpostazioniTab readEntity(Cursor cursor, int offset) {
        // Columns 1 to 3 are read directly because the schema forbids NULL there; only the id is
        // null-checked.
        ImpostazioniTab entity = new ImpostazioniTab( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // nome
            cursor.getInt(offset + 2), // posizione
            cursor.getString(offset + 3) // icona
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing instance from the cursor starting at offset.
     */
    public void readEntity(Cursor cursor, ImpostazioniTab entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNome(cursor.getString(offset + 1));
        entity.setPosizione(cursor.getInt(offset + 2));
        entity.setIcona(cursor.getString(offset + 3));
     }

    
    protected final Long updateKeyAfterInsert(ImpostazioniTab entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id is the key, so the inserted entity receives
        // it as its id.
        entity.setId(rowId);
        return rowId;
    }

    
    /**
     * Null-safe: returns null for a null entity or one not yet inserted.
     */
    public Long getKey(ImpostazioniTab entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    /**
     * Dereferences the entity, so a null argument throws NullPointerException.
     */
    public boolean hasKey(ImpostazioniTab entity) {
        return entity.getId() != null;
    }


    /** @inheritdoc */    
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
