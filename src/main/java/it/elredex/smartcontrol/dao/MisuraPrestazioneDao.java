/*
 * Maps MisuraPrestazione objects to rows of the MISURE_PRESTAZIONI table for greenDAO's
 * AbstractDao. createTable defines seven columns, the bindValues overloads write an entity into a
 * statement, and the readEntity overloads rebuild one from a cursor, all using the same column
 * positions. The nullable id is filled from the SQLite rowid after an insert. The deep-loading
 * methods build one SELECT that left-joins three related tables, then split each cursor row by
 * column counts into the main entity and its three related objects. Deep loads read the
 * DaoSession, so they need the two-argument constructor.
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
import java.util.Date;
import java.util.List;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "MISURE_PRESTAZIONI".
 */
public class MisuraPrestazioneDao extends AbstractDao<MisuraPrestazione, Long> {

    /**
     * Table name matched by the SQL in createTable, dropTable and getSelectDeep.
     */
    public static final String TABLENAME = "MISURE_PRESTAZIONI";

    /**
     * Properties of entity MisuraPrestazione.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column ordinal: readEntity reads it at
         * offset+ordinal and bindValues binds it at ordinal+1, because statement parameters start
         * at 1; e.g. ViaggioFk is ordinal 5, so it is read at offset+5 and bound at index 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "MISURA_PRESTAZIONE_PK");
        /**
         * Primitive double matches the NOT NULL REAL column; the other value columns use wrapper
         * types and may be null.
         */
        public final static Property TempoImpiegato = new Property(1, double.class, "tempoImpiegato", false, "TEMPO_IMPIEGATO");
        public final static Property DistanzaPercorsa = new Property(2, Double.class, "distanzaPercorsa", false, "DISTANZA_PERCORSA");
        public final static Property TsInizioMisura = new Property(3, Date.class, "tsInizioMisura", false, "TS_INZIO_MISURA");
        public final static Property ConfigurazioneMisuraFk = new Property(4, Long.class, "configurazioneMisuraFk", false, "CONFIGURAZIONE_MISURA_FK");
        public final static Property ViaggioFk = new Property(5, Long.class, "viaggioFk", false, "VIAGGIO_FK");
        public final static Property ConducenteFk = new Property(6, Long.class, "conducenteFk", false, "CONDUCENTE_FK");
    }

    /**
     * Stays null with the one-argument constructor; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * SQL prefix built on first use by getSelectDeep and cached here.
     */
    private String selectDeep;


    public MisuraPrestazioneDao(DaoConfig config) {
        super(config);
    }
    
    public MisuraPrestazioneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing if the table already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MISURE_PRESTAZIONI\" (" + //
                "\"MISURA_PRESTAZIONE_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEMPO_IMPIEGATO\" REAL NOT NULL ," + // 1: tempoImpiegato
                "\"DISTANZA_PERCORSA\" REAL," + // 2: distanzaPercorsa
                "\"TS_INZIO_MISURA\" INTEGER NOT NULL ," + // 3: tsInizioMisura
                "\"CONFIGURAZIONE_MISURA_FK\" INTEGER," + // 4: configurazioneMisuraFk
                "\"VIAGGIO_FK\" INTEGER," + // 5: viaggioFk
                "\"CONDUCENTE_FK\" INTEGER);"); // 6: conducenteFk
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MISURE_PRESTAZIONI\"";
        db.execSQL(sql);
    }

    protected final void bindValues(SQLiteStatement stmt, MisuraPrestazione entity) {
        // Clearing first makes every skipped nullable slot SQL NULL, so no value from an earlier
        // bind on the same statement is left behind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next rowid to the INTEGER
        // PRIMARY KEY AUTOINCREMENT column; updateKeyAfterInsert then copies that rowid back to
        // the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getTempoImpiegato());
 
        Double distanzaPercorsa = entity.getDistanzaPercorsa();
        if (distanzaPercorsa != null) {
            stmt.bindDouble(3, distanzaPercorsa);
        }
        // Stored as milliseconds since the epoch; the date must not be null, or getTime throws
        // NullPointerException.
        stmt.bindLong(4, entity.getTsInizioMisura().getTime());
 
        Long configurazioneMisuraFk = entity.getConfigurazioneMisuraFk();
        if (configurazioneMisuraFk != null) {
            stmt.bindLong(5, configurazioneMisuraFk);
        }
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(6, viaggioFk);
        }
 
        Long conducenteFk = entity.getConducenteFk();
        if (conducenteFk != null) {
            stmt.bindLong(7, conducenteFk);
        }
    }


    /**
     * Same binding as the SQLiteStatement overload, done through greenDAO's DatabaseStatement
     * wrapper; both overloads must keep the same indexes.
     */
    protected final void bindValues(DatabaseStatement stmt, MisuraPrestazione entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getTempoImpiegato());
 
        Double distanzaPercorsa = entity.getDistanzaPercorsa();
        if (distanzaPercorsa != null) {
            stmt.bindDouble(3, distanzaPercorsa);
        }
        stmt.bindLong(4, entity.getTsInizioMisura().getTime());
 
        Long configurazioneMisuraFk = entity.getConfigurazioneMisuraFk();
        if (configurazioneMisuraFk != null) {
            stmt.bindLong(5, configurazioneMisuraFk);
        }
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(6, viaggioFk);
        }
 
        Long conducenteFk = entity.getConducenteFk();
        if (conducenteFk != null) {
            stmt.bindLong(7, conducenteFk);
        }
    }


    /**
     * After the base class attaches the entity, this passes this DAO's session to it; with the
     * one-argument constructor that session is null.
     */
    protected final void attachEntity(MisuraPrestazione entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }


    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 is the primary key; a NULL value is returned as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MisuraPrestazione readEntity(Cursor cursor, int offset) {
        // offset is where this table's first column sits in the cursor row, so the same reader
        // also works inside joined rows.
        MisuraPrestazione entity = new MisuraPrestazione( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getDouble(offset + 1), // tempoImpiegato
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // distanzaPercorsa
            new Date(cursor.getLong(offset + 3)), // tsInizioMisura
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // configurazioneMisuraFk
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // viaggioFk
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // conducenteFk
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity in place, using the same column mapping as the
     * reader above.
     */
    public void readEntity(Cursor cursor, MisuraPrestazione entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTempoImpiegato(cursor.getDouble(offset + 1));
        entity.setDistanzaPercorsa(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setTsInizioMisura(new Date(cursor.getLong(offset + 3)));
        entity.setConfigurazioneMisuraFk(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setViaggioFk(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setConducenteFk(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }

    
    /**
     * rowId is the row id SQLite produced for the insert; storing it on the entity makes hasKey
     * report it as persisted.
     */
    protected final Long updateKeyAfterInsert(MisuraPrestazione entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    
    public Long getKey(MisuraPrestazione entity) {
        // getKey returns null for a null entity, while hasKey below would throw
        // NullPointerException for one.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    public boolean hasKey(MisuraPrestazione entity) {
        return entity.getId() != null;
    }


    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that rows of this table may be updated by key.
        return true;
    }
    
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The column order here (T, then T0, T1, T2) is the order loadCurrentDeep relies on
            // when it advances offsets, so changing one requires changing the other.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getConfigurazioneMisuraDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getViaggioDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getProfiloUtenteDao().getAllColumns());
            builder.append(" FROM MISURE_PRESTAZIONI T");
            // LEFT JOINs keep measurement rows whose foreign keys are null or point to missing
            // rows; the joined columns then read as NULL.
            builder.append(" LEFT JOIN CONFIGURAZIONI_MISURE T0 ON T.\"CONFIGURAZIONE_MISURA_FK\"=T0.\"CONFIGURAZIONE_MISURA_PK\"");
            builder.append(" LEFT JOIN VIAGGI T1 ON T.\"VIAGGIO_FK\"=T1.\"VIAGGIO_PK\"");
            builder.append(" LEFT JOIN PROFILI_UTENTI T2 ON T.\"CONDUCENTE_FK\"=T2.\"PROFILO_UTENTE_PK\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MisuraPrestazione loadCurrentDeep(Cursor cursor, boolean lock) {
        MisuraPrestazione entity = (MisuraPrestazione) loadCurrent(cursor, 0, lock);
        // Worked offsets: the main table has 7 columns, so the configuration columns start at
        // index 7; if that table had 4 columns, the trip columns would start at 11.
        int offset = getAllColumns().length;

        // Each related object is decoded by its own DAO, starting at the current offset.
        ConfigurazioneMisura configurazioneMisura = (ConfigurazioneMisura) loadCurrentOther(daoSession.getConfigurazioneMisuraDao(), cursor, offset);
        entity.setConfigurazioneMisura(configurazioneMisura);
        offset += daoSession.getConfigurazioneMisuraDao().getAllColumns().length;

        Viaggio viaggio = (Viaggio) loadCurrentOther(daoSession.getViaggioDao(), cursor, offset);
        entity.setViaggio(viaggio);
        offset += daoSession.getViaggioDao().getAllColumns().length;

        ProfiloUtente profiloUtente = (ProfiloUtente) loadCurrentOther(daoSession.getProfiloUtenteDao(), cursor, offset);
        // No offset update is needed here because no columns follow the last block.
        entity.setProfiloUtente(profiloUtente);

        return entity;    
    }
    
    public MisuraPrestazione loadDeep(Long key) {
        // Deep loading by key is defined only for a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument rather than being written into the SQL
        // text.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no identity-scope lock is held at this point, unlike in
            // the list loader.
            return loadCurrentDeep(cursor, true);
        } finally {
            // finally closes the cursor on every path, including the early null return and the
            // exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MisuraPrestazione objects. */
    public List<MisuraPrestazione> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<MisuraPrestazione> list = new ArrayList<MisuraPrestazione>(count);
        
        // An empty cursor skips locking and returns the empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                identityScope.lock();
                // Locks once for the whole loop and presizes the scope for count entities, which
                // is why each loadCurrentDeep call passes lock=false.
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    // The unlock sits in finally so that a failure while decoding a row does not
                    // leave the scope locked.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Takes ownership of the cursor: it is closed even when decoding fails.
     */
    protected List<MisuraPrestazione> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MisuraPrestazione> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the joined SELECT, so it must start with its own
        // keyword, such as WHERE, and name columns through the aliases T, T0, T1 and T2;
        // selectionArg values fill its ? placeholders.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
