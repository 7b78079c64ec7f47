/*
 * Maps SosteDistributori entities to the SOSTE_DISTRIBUTORI table through greenDAO. createTable
 * and dropTable manage the schema, the two bindValues variants write an entity's five columns into
 * a statement, and readEntity and readKey rebuild entities from a cursor starting at a given
 * column offset. The "deep" methods build one SELECT that LEFT JOINs the VIAGGI, stations and
 * PROFILI_AUTO tables. They then slice each result row by column counts into the main entity plus
 * its Viaggio, Stations and ProfiloAuto objects. That path and attachEntity both depend on the
 * DaoSession given to the two-argument constructor; the one-argument constructor leaves it null.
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

public class SosteDistributoriDao extends AbstractDao<SosteDistributori, Long> {

    public static final String TABLENAME = "SOSTE_DISTRIBUTORI";

        /**
         * Properties of entity SosteDistributori.<br/>
         * Can be used for QueryBuilder and for referencing column names.
         */
        public static class Properties {
            /**
             * Ordinals 0 to 4 must match the column order in createTable and the offsets read in
             * readEntity; the id property maps to column RIFORNIMENTO_PK.
             */
            public final static Property Id = new Property(0, Long.class, "id", true, "RIFORNIMENTO_PK");
            public final static Property TsRegistrazione = new Property(1, Date.class, "tsRegistrazione", false, "TS_REGISTRAZIONE");
            public final static Property ViaggioFk = new Property(2, Long.class, "viaggioFk", false, "VIAGGIO_FK");
            public final static Property StationFk = new Property(3, Long.class, "stationFk", false, "STATION_FK");
            public final static Property ProfiloAutoFk = new Property(4, Long.class, "profiloAutoFk", false, "PROFILO_AUTO_FK");
        }
	/**
	 * Deep SELECT prefix, built on the first getSelectDeep call and reused afterwards.
	 */
	private String selectDeep;

	/**
	 * Gives the deep methods access to the related DAOs, so loadDeep and queryDeep need an
	 * instance built with the two-argument constructor.
	 */
	private DaoSession daoSession;


    public SosteDistributoriDao(DaoConfig config) {
        super(config);
    }
    
    public SosteDistributoriDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SOSTE_DISTRIBUTORI\" (" +
                "\"RIFORNIMENTO_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TS_REGISTRAZIONE\" INTEGER NOT NULL ," + // 1: tsRegistrazione
                "\"VIAGGIO_FK\" INTEGER," + // 2: viaggioFk
                "\"STATION_FK\" INTEGER," + // 3: stationFk
                "\"PROFILO_AUTO_FK\" INTEGER);"); // 4: profiloAutoFk
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SOSTE_DISTRIBUTORI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SosteDistributori entity) {
        // Clearing first makes every parameter skipped below for a null field bind as NULL, rather
        // than keep a value from an earlier use of the statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL so SQLite assigns the key on insert;
        // updateKeyAfterInsert then copies that row id back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // getTsRegistrazione must not be null, or getTime() throws. It is stored as epoch
        // milliseconds: a Date 1000 ms after the epoch is bound as 1000.
        stmt.bindLong(2, entity.getTsRegistrazione().getTime());
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(3, viaggioFk);
        }
 
        Long stationFk = entity.getStationFk();
        if (stationFk != null) {
            stmt.bindLong(4, stationFk);
        }
 
        Long profiloAutoFk = entity.getProfiloAutoFk();
        if (profiloAutoFk != null) {
            stmt.bindLong(5, profiloAutoFk);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SosteDistributori entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTsRegistrazione().getTime());
 
        Long viaggioFk = entity.getViaggioFk();
        if (viaggioFk != null) {
            stmt.bindLong(3, viaggioFk);
        }
 
        Long stationFk = entity.getStationFk();
        if (stationFk != null) {
            stmt.bindLong(4, stationFk);
        }
 
        Long profiloAutoFk = entity.getProfiloAutoFk();
        if (profiloAutoFk != null) {
            stmt.bindLong(5, profiloAutoFk);
        }
    }

    @Override
    protected final void attachEntity(SosteDistributori entity) {
        super.attachEntity(entity);
        // After the superclass attach, the entity receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked first so a NULL key column yields null rather than a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SosteDistributori readEntity(Cursor cursor, int offset) {
        // The offset lets this reader work on joined rows, where this table's columns need not
        // start at 0; the timestamp is rebuilt from milliseconds.
        SosteDistributori entity = new SosteDistributori(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            new Date(cursor.getLong(offset + 1)), // tsRegistrazione
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // viaggioFk
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // stationFk
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // profiloAutoFk
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SosteDistributori entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTsRegistrazione(new Date(cursor.getLong(offset + 1)));
        entity.setViaggioFk(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setStationFk(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setProfiloAutoFk(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SosteDistributori entity, long rowId) {
        // The row id SQLite returns for an INTEGER PRIMARY KEY table equals the key column, so the
        // in-memory entity matches the stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SosteDistributori entity) {
        // A null entity yields a null key, whereas hasKey dereferences its argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SosteDistributori entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * The alias order T, T0, T1, T2 must match the offset arithmetic in loadCurrentDeep. LEFT
     * JOINs keep rows whose foreign keys are null or match nothing, and the trailing space lets
     * callers append a WHERE clause directly.
     */
    protected String getSelectDeep() {
		if (selectDeep == null) {
			StringBuilder builder = new StringBuilder("SELECT ");
			SqlUtils.appendColumns(builder, "T", getAllColumns());
			builder.append(',');
			SqlUtils.appendColumns(builder, "T0", daoSession.getViaggioDao().getAllColumns());
			builder.append(',');
			SqlUtils.appendColumns(builder, "T1", daoSession.getStationsDao().getAllColumns());
			builder.append(',');
			SqlUtils.appendColumns(builder, "T2", daoSession.getProfiloAutoDao().getAllColumns());
			builder.append(" FROM SOSTE_DISTRIBUTORI T");
			builder.append(" LEFT JOIN VIAGGI T0 ON T.\"VIAGGIO_FK\"=T0.\"VIAGGIO_PK\"");
			builder.append(" LEFT JOIN stations T1 ON T.\"STATION_FK\"=T1.\"stationID\"");
			builder.append(" LEFT JOIN PROFILI_AUTO T2 ON T.\"PROFILO_AUTO_FK\"=T2.\"PROFILO_AUTO_PK\"");
			builder.append(' ');
			selectDeep = builder.toString();
		}
		return selectDeep;
	}
    
    protected SosteDistributori loadCurrentDeep(Cursor cursor, boolean lock) {
		SosteDistributori entity = loadCurrent(cursor, 0, lock);
		// The main table has 5 columns, so Viaggio's start at offset 5. If ViaggioDao has v
		// columns, the Stations columns start at 5+v, and so on.
		int offset = getAllColumns().length;

		Viaggio viaggio = loadCurrentOther(daoSession.getViaggioDao(), cursor, offset);
        entity.setViaggio(viaggio);
        offset += daoSession.getViaggioDao().getAllColumns().length;

		Stations stations = loadCurrentOther(daoSession.getStationsDao(), cursor, offset);
        entity.setStations(stations);
        offset += daoSession.getStationsDao().getAllColumns().length;

		ProfiloAuto profiloAuto = loadCurrentOther(daoSession.getProfiloAutoDao(), cursor, offset);
        entity.setProfiloAuto(profiloAuto);
        // ProfiloAuto is the last joined block, so no further offset advance is needed.
        return entity;
    }

	public SosteDistributori loadDeep(Long key) {
		assertSinglePk();
		// A null key returns null without running a query.
		if (key == null) {
			return null;
		}
 
		StringBuilder builder = new StringBuilder(getSelectDeep());
		builder.append("WHERE ");
		// Appends an equality test on T's key column with a ? placeholder, bound below to the key
		// as a string.
		SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
		String sql = builder.toString();
        
		String[] keyArray = new String[] { key.toString() };
		Cursor cursor = db.rawQuery(sql, keyArray);
	 
		try {
			boolean available = cursor.moveToFirst();
			if (!available) {
				return null;
			} else if (!cursor.isLast()) {
				throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
			}
			return loadCurrentDeep(cursor, true);
		} finally {
			// Runs on every path, including the early return and the exception.
			cursor.close();
		}
	}
	
	/** Reads all available rows from the given cursor and returns a list of new SosteDistributori objects. */
	public List<SosteDistributori> loadAllDeepFromCursor(Cursor cursor) {
		int count = cursor.getCount();
		List<SosteDistributori> list = new ArrayList<SosteDistributori>(count);
		
		// An empty cursor returns an empty list without touching the identity scope.
		if (cursor.moveToFirst()) {
			// The scope is locked once for the whole loop and sized for count entries, which is
			// why loadCurrentDeep gets lock=false here, unlike in loadDeep.
			if (identityScope != null) {
				identityScope.lock();
				identityScope.reserveRoom(count);
			}
			try {
				do {
					list.add(loadCurrentDeep(cursor, false));
				} while (cursor.moveToNext());
			} finally {
				if (identityScope != null) {
					identityScope.unlock();
				}
			}
		}
		return list;
	}
	
	protected List<SosteDistributori> loadDeepAllAndCloseCursor(Cursor cursor) {
		// Takes ownership of the cursor and closes it even if loading throws.
		try {
			return loadAllDeepFromCursor(cursor);
		} finally {
			cursor.close();
		}
	}
	
	/** A raw-style query where you can pass any WHERE clause and arguments. */
	public List<SosteDistributori> queryDeep(String where, String... selectionArg) {
		// where is appended verbatim after the deep prefix and must reference columns through the
		// aliases, e.g. queryDeep("WHERE T.\"VIAGGIO_FK\"=?", "7"); arguments bind to the ?
		// placeholders in order.
		Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
		return loadDeepAllAndCloseCursor(cursor);
	}
 

}
