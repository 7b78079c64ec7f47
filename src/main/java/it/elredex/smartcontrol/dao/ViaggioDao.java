package it.elredex.smartcontrol.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import c.a.a.a_2;
import c.a.a.b.d;
import c.a.a.d.e;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * DAO for table "VIAGGI".
*/
public class ViaggioDao extends a_2<Viaggio, Long> {

    /**
     * Table name used in the DDL below; the deep select and the DROP statement spell "VIAGGI" out
     * literally, so a rename must touch all three.
     */
    public static final String TABLENAME = "VIAGGI";

    /**
     * Only set by the two-argument constructor; attachEntity and the deep-load methods read it, so
     * an instance built with the one-argument constructor hands entities a null session and fails
     * on deep loads.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built on first use by getSelectDeep and then reused for the life of this
     * DAO.
     */
    private String selectDeep;

    public ViaggioDao(c.a.a.d.a_2 config) {
        super(config);
    }
    
    public ViaggioDao(c.a.a.d.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(c.a.a.b.a_2 db, boolean ifNotExists) {
        // With ifNotExists the statement is a no-op on an existing table, so an upgraded schema is
        // not applied to it.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor indexes used by readKey/readEntity (offset + 0..27)
        // and the bind positions 1..28 in bindValues; adding or moving a column means updating all
        // of them together.
        db.a("CREATE TABLE " + constraint + "\"VIAGGI\" (" +
                "\"VIAGGIO_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TS_INIZIO_VIAGGIO\" INTEGER NOT NULL ," + // 1: tsInizioViaggio
                "\"LAT_INIZIO_VIAGGIO\" REAL," + // 2: latInizioViaggio
                "\"LONG_INIZIO_VIAGGIO\" REAL," + // 3: longInizioViaggio
                "\"ALT_INIZIO_VIAGGIO\" REAL," + // 4: altInizioViaggio
                "\"VEL_INIZIO_VIAGGIO\" REAL," + // 5: velInizioViaggio
                "\"INDIRIZZO_INIZIO_VIAGGIO\" TEXT," + // 6: indirizzoInizioViaggio
                "\"TS_FINE_VIAGGIO\" INTEGER," + // 7: tsFineViaggio
                "\"LAT_FINE_VIAGGIO\" REAL," + // 8: latFineViaggio
                "\"LONG_FINE_VIAGGIO\" REAL," + // 9: longFineViaggio
                "\"ALT_FINE_VIAGGIO\" REAL," + // 10: altFineViaggio
                "\"VEL_FINE_VIAGGIO\" REAL," + // 11: velFineViaggio
                "\"INDIRIZZO_FINE_VIAGGIO\" TEXT," + // 12: indirizzoFineViaggio
                "\"CONSUMO_MEDIO_CALCOLATO\" REAL," + // 13: consumoMedioCalcolato
                "\"KM_PERCORSI_TOTALI\" REAL," + // 14: kmPercorsiTotali
                "\"KM_PERCORSI_URBANO\" REAL," + // 15: kmPercorsiUrbano
                "\"KM_PERCORSI_EXTRAURBANO\" REAL," + // 16: kmPercorsiExtraurbano
                "\"KM_PERCORSI_AUTOSTRADA\" REAL," + // 17: kmPercorsiAutostrada
                "\"CONSUMO_KM_PERCORSI_URBANO\" REAL," + // 18: consumoKmPercorsiUrbano
                "\"CONSUMO_KM_PERCORSI_EXTRAURBANO\" REAL," + // 19: consumoKmPercorsiExtraurbano
                "\"CONSUMO_KM_PERCORSI_AUTOSTRADA\" REAL," + // 20: consumoKmPercorsiAutostrada
                "\"SOLO_GPS\" INTEGER," + // 21: soloGPS
                "\"TS_AGG_DATI_CALCOLATI\" INTEGER," + // 22: tsAggiornamentoDatiCalcolati
                "\"TEMPO_START_AND_STOP\" REAL," + // 23: tempoStartAndStop
                "\"TEMPO_VEICOLO_FERMO\" REAL," + // 24: tempoVeicoloFermo
                "\"PROFILO_AUTO_FK\" INTEGER," + // 25: profiloAutoFk
                "\"ADDRESS_COMPONENTS_INIZIO_VIAGGIO_FK\" INTEGER," + // 26: addressComponentsInizioViaggioFk
                "\"ADDRESS_COMPONENTS_FINE_VIAGGIO_FK\" INTEGER);"); // 27: AddressComponentsFineViaggioFk
    }

    /** Drops the underlying database table. */
    public static void dropTable(c.a.a.b.a_2 db, boolean ifExists) {
        // Drops the table and every stored trip; with ifExists false a missing table raises an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIAGGI\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Viaggio entity) {
        // Bindings from a previous row would otherwise survive, so any field left null here is
        // bound as SQL NULL rather than the old value.
        stmt.clearBindings();
 
        // A null id stays unbound, so AUTOINCREMENT assigns the key on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // TS_INIZIO_VIAGGIO is NOT NULL, so this is the one field bound without a null check; an
        // entity with no start time fails here with a NullPointerException.
        stmt.bindLong(2, entity.getTsInizioViaggio().getTime());
 
        Double latInizioViaggio = entity.getLatInizioViaggio();
        if (latInizioViaggio != null) {
            stmt.bindDouble(3, latInizioViaggio);
        }
 
        Double longInizioViaggio = entity.getLongInizioViaggio();
        if (longInizioViaggio != null) {
            stmt.bindDouble(4, longInizioViaggio);
        }
 
        Double altInizioViaggio = entity.getAltInizioViaggio();
        if (altInizioViaggio != null) {
            stmt.bindDouble(5, altInizioViaggio);
        }
 
        Double velInizioViaggio = entity.getVelInizioViaggio();
        if (velInizioViaggio != null) {
            stmt.bindDouble(6, velInizioViaggio);
        }
 
        String indirizzoInizioViaggio = entity.getIndirizzoInizioViaggio();
        if (indirizzoInizioViaggio != null) {
            stmt.bindString(7, indirizzoInizioViaggio);
        }
 
        Date tsFineViaggio = entity.getTsFineViaggio();
        if (tsFineViaggio != null) {
            stmt.bindLong(8, tsFineViaggio.getTime());
        }
 
        Double latFineViaggio = entity.getLatFineViaggio();
        if (latFineViaggio != null) {
            stmt.bindDouble(9, latFineViaggio);
        }
 
        Double longFineViaggio = entity.getLongFineViaggio();
        if (longFineViaggio != null) {
            stmt.bindDouble(10, longFineViaggio);
        }
 
        Double altFineViaggio = entity.getAltFineViaggio();
        if (altFineViaggio != null) {
            stmt.bindDouble(11, altFineViaggio);
        }
 
        Double velFineViaggio = entity.getVelFineViaggio();
        if (velFineViaggio != null) {
            stmt.bindDouble(12, velFineViaggio);
        }
 
        String indirizzoFineViaggio = entity.getIndirizzoFineViaggio();
        if (indirizzoFineViaggio != null) {
            stmt.bindString(13, indirizzoFineViaggio);
        }
 
        Double consumoMedioCalcolato = entity.getConsumoMedioCalcolato();
        if (consumoMedioCalcolato != null) {
            stmt.bindDouble(14, consumoMedioCalcolato);
        }
 
        Double kmPercorsiTotali = entity.getKmPercorsiTotali();
        if (kmPercorsiTotali != null) {
            stmt.bindDouble(15, kmPercorsiTotali);
        }
 
        Double kmPercorsiUrbano = entity.getKmPercorsiUrbano();
        if (kmPercorsiUrbano != null) {
            stmt.bindDouble(16, kmPercorsiUrbano);
        }
 
        Double kmPercorsiExtraurbano = entity.getKmPercorsiExtraurbano();
        if (kmPercorsiExtraurbano != null) {
            stmt.bindDouble(17, kmPercorsiExtraurbano);
        }
 
        Double kmPercorsiAutostrada = entity.getKmPercorsiAutostrada();
        if (kmPercorsiAutostrada != null) {
            stmt.bindDouble(18, kmPercorsiAutostrada);
        }
 
        Double consumoKmPercorsiUrbano = entity.getConsumoKmPercorsiUrbano();
        if (consumoKmPercorsiUrbano != null) {
            stmt.bindDouble(19, consumoKmPercorsiUrbano);
        }
 
        Double consumoKmPercorsiExtraurbano = entity.getConsumoKmPercorsiExtraurbano();
        if (consumoKmPercorsiExtraurbano != null) {
            stmt.bindDouble(20, consumoKmPercorsiExtraurbano);
        }
 
        Double consumoKmPercorsiAutostrada = entity.getConsumoKmPercorsiAutostrada();
        if (consumoKmPercorsiAutostrada != null) {
            stmt.bindDouble(21, consumoKmPercorsiAutostrada);
        }
 
        // Stored as 1 or 0 because SQLite has no boolean type; null stays NULL so "unknown" is
        // kept apart from false.
        Boolean soloGPS = entity.getSoloGPS();
        if (soloGPS != null) {
            stmt.bindLong(22, soloGPS ? 1L: 0L);
        }
 
        // Dates are stored as epoch milliseconds from getTime(), e.g. 1000 ms after the epoch is
        // written as 1000.
        Date tsAggiornamentoDatiCalcolati = entity.getTsAggiornamentoDatiCalcolati();
        if (tsAggiornamentoDatiCalcolati != null) {
            stmt.bindLong(23, tsAggiornamentoDatiCalcolati.getTime());
        }
 
        Double tempoStartAndStop = entity.getTempoStartAndStop();
        if (tempoStartAndStop != null) {
            stmt.bindDouble(24, tempoStartAndStop);
        }
 
        Double tempoVeicoloFermo = entity.getTempoVeicoloFermo();
        if (tempoVeicoloFermo != null) {
            stmt.bindDouble(25, tempoVeicoloFermo);
        }
 
        // Position 26 lines up with column 25 in readEntity, the pattern throughout: bind position
        // = column index + 1.
        Long profiloAutoFk = entity.getProfiloAutoFk();
        if (profiloAutoFk != null) {
            stmt.bindLong(26, profiloAutoFk);
        }
 
        Long addressComponentsInizioViaggioFk = entity.getAddressComponentsInizioViaggioFk();
        if (addressComponentsInizioViaggioFk != null) {
            stmt.bindLong(27, addressComponentsInizioViaggioFk);
        }
 
        Long AddressComponentsFineViaggioFk = entity.getAddressComponentsFineViaggioFk();
        if (AddressComponentsFineViaggioFk != null) {
            stmt.bindLong(28, AddressComponentsFineViaggioFk);
        }
    }

    /**
     * Same mapping as the SQLiteStatement overload, through the library's statement wrapper; both
     * must stay in step with each other and with the DDL.
     */
    @Override
    protected final void bindValues(d stmt, Viaggio entity) {
        stmt.d();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.a(1, id);
        }
        stmt.a(2, entity.getTsInizioViaggio().getTime());
 
        Double latInizioViaggio = entity.getLatInizioViaggio();
        if (latInizioViaggio != null) {
            stmt.a(3, latInizioViaggio);
        }
 
        Double longInizioViaggio = entity.getLongInizioViaggio();
        if (longInizioViaggio != null) {
            stmt.a(4, longInizioViaggio);
        }
 
        Double altInizioViaggio = entity.getAltInizioViaggio();
        if (altInizioViaggio != null) {
            stmt.a(5, altInizioViaggio);
        }
 
        Double velInizioViaggio = entity.getVelInizioViaggio();
        if (velInizioViaggio != null) {
            stmt.a(6, velInizioViaggio);
        }
 
        String indirizzoInizioViaggio = entity.getIndirizzoInizioViaggio();
        if (indirizzoInizioViaggio != null) {
            stmt.a(7, indirizzoInizioViaggio);
        }
 
        Date tsFineViaggio = entity.getTsFineViaggio();
        if (tsFineViaggio != null) {
            stmt.a(8, tsFineViaggio.getTime());
        }
 
        Double latFineViaggio = entity.getLatFineViaggio();
        if (latFineViaggio != null) {
            stmt.a(9, latFineViaggio);
        }
 
        Double longFineViaggio = entity.getLongFineViaggio();
        if (longFineViaggio != null) {
            stmt.a(10, longFineViaggio);
        }
 
        Double altFineViaggio = entity.getAltFineViaggio();
        if (altFineViaggio != null) {
            stmt.a(11, altFineViaggio);
        }
 
        Double velFineViaggio = entity.getVelFineViaggio();
        if (velFineViaggio != null) {
            stmt.a(12, velFineViaggio);
        }
 
        String indirizzoFineViaggio = entity.getIndirizzoFineViaggio();
        if (indirizzoFineViaggio != null) {
            stmt.a(13, indirizzoFineViaggio);
        }
 
        Double consumoMedioCalcolato = entity.getConsumoMedioCalcolato();
        if (consumoMedioCalcolato != null) {
            stmt.a(14, consumoMedioCalcolato);
        }
 
        Double kmPercorsiTotali = entity.getKmPercorsiTotali();
        if (kmPercorsiTotali != null) {
            stmt.a(15, kmPercorsiTotali);
        }
 
        Double kmPercorsiUrbano = entity.getKmPercorsiUrbano();
        if (kmPercorsiUrbano != null) {
            stmt.a(16, kmPercorsiUrbano);
        }
 
        Double kmPercorsiExtraurbano = entity.getKmPercorsiExtraurbano();
        if (kmPercorsiExtraurbano != null) {
            stmt.a(17, kmPercorsiExtraurbano);
        }
 
        Double kmPercorsiAutostrada = entity.getKmPercorsiAutostrada();
        if (kmPercorsiAutostrada != null) {
            stmt.a(18, kmPercorsiAutostrada);
        }
 
        Double consumoKmPercorsiUrbano = entity.getConsumoKmPercorsiUrbano();
        if (consumoKmPercorsiUrbano != null) {
            stmt.a(19, consumoKmPercorsiUrbano);
        }
 
        Double consumoKmPercorsiExtraurbano = entity.getConsumoKmPercorsiExtraurbano();
        if (consumoKmPercorsiExtraurbano != null) {
            stmt.a(20, consumoKmPercorsiExtraurbano);
        }
 
        Double consumoKmPercorsiAutostrada = entity.getConsumoKmPercorsiAutostrada();
        if (consumoKmPercorsiAutostrada != null) {
            stmt.a(21, consumoKmPercorsiAutostrada);
        }
 
        Boolean soloGPS = entity.getSoloGPS();
        if (soloGPS != null) {
            stmt.a(22, soloGPS ? 1L: 0L);
        }
 
        Date tsAggiornamentoDatiCalcolati = entity.getTsAggiornamentoDatiCalcolati();
        if (tsAggiornamentoDatiCalcolati != null) {
            stmt.a(23, tsAggiornamentoDatiCalcolati.getTime());
        }
 
        Double tempoStartAndStop = entity.getTempoStartAndStop();
        if (tempoStartAndStop != null) {
            stmt.a(24, tempoStartAndStop);
        }
 
        Double tempoVeicoloFermo = entity.getTempoVeicoloFermo();
        if (tempoVeicoloFermo != null) {
            stmt.a(25, tempoVeicoloFermo);
        }
 
        Long profiloAutoFk = entity.getProfiloAutoFk();
        if (profiloAutoFk != null) {
            stmt.a(26, profiloAutoFk);
        }
 
        Long addressComponentsInizioViaggioFk = entity.getAddressComponentsInizioViaggioFk();
        if (addressComponentsInizioViaggioFk != null) {
            stmt.a(27, addressComponentsInizioViaggioFk);
        }
 
        Long AddressComponentsFineViaggioFk = entity.getAddressComponentsFineViaggioFk();
        if (AddressComponentsFineViaggioFk != null) {
            stmt.a(28, AddressComponentsFineViaggioFk);
        }
    }

    @Override
    protected final void attachEntity(Viaggio entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0; a NULL key comes back as null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Viaggio readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, non-zero when the row comes from
        // a joined query such as the deep select.
        Viaggio entity = new Viaggio( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            new Date(cursor.getLong(offset + 1)), // tsInizioViaggio
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latInizioViaggio
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longInizioViaggio
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // altInizioViaggio
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // velInizioViaggio
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // indirizzoInizioViaggio
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // tsFineViaggio
            cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8), // latFineViaggio
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9), // longFineViaggio
            cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10), // altFineViaggio
            cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11), // velFineViaggio
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // indirizzoFineViaggio
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // consumoMedioCalcolato
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // kmPercorsiTotali
            cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15), // kmPercorsiUrbano
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // kmPercorsiExtraurbano
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // kmPercorsiAutostrada
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // consumoKmPercorsiUrbano
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // consumoKmPercorsiExtraurbano
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // consumoKmPercorsiAutostrada
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // soloGPS
            cursor.isNull(offset + 22) ? null : new Date(cursor.getLong(offset + 22)), // tsAggiornamentoDatiCalcolati
            cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23), // tempoStartAndStop
            cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24), // tempoVeicoloFermo
            cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25), // profiloAutoFk
            cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26), // addressComponentsInizioViaggioFk
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27) // AddressComponentsFineViaggioFk
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Viaggio entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTsInizioViaggio(new Date(cursor.getLong(offset + 1)));
        entity.setLatInizioViaggio(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongInizioViaggio(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setAltInizioViaggio(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setVelInizioViaggio(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setIndirizzoInizioViaggio(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTsFineViaggio(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setLatFineViaggio(cursor.isNull(offset + 8) ? null : cursor.getDouble(offset + 8));
        entity.setLongFineViaggio(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
        entity.setAltFineViaggio(cursor.isNull(offset + 10) ? null : cursor.getDouble(offset + 10));
        entity.setVelFineViaggio(cursor.isNull(offset + 11) ? null : cursor.getDouble(offset + 11));
        entity.setIndirizzoFineViaggio(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setConsumoMedioCalcolato(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setKmPercorsiTotali(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setKmPercorsiUrbano(cursor.isNull(offset + 15) ? null : cursor.getDouble(offset + 15));
        entity.setKmPercorsiExtraurbano(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setKmPercorsiAutostrada(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setConsumoKmPercorsiUrbano(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setConsumoKmPercorsiExtraurbano(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setConsumoKmPercorsiAutostrada(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setSoloGPS(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setTsAggiornamentoDatiCalcolati(cursor.isNull(offset + 22) ? null : new Date(cursor.getLong(offset + 22)));
        entity.setTempoStartAndStop(cursor.isNull(offset + 23) ? null : cursor.getDouble(offset + 23));
        entity.setTempoVeicoloFermo(cursor.isNull(offset + 24) ? null : cursor.getDouble(offset + 24));
        entity.setProfiloAutoFk(cursor.isNull(offset + 25) ? null : cursor.getLong(offset + 25));
        entity.setAddressComponentsInizioViaggioFk(cursor.isNull(offset + 26) ? null : cursor.getLong(offset + 26));
        entity.setAddressComponentsFineViaggioFk(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Viaggio entity, long rowId) {
        // Copies the generated row id back so the entity has a key right after insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Viaggio entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public boolean hasKey(Viaggio entity) {
        // Unlike getKey, a null entity here throws a NullPointerException.
        return entity.getId() != null;
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Main table columns come first under alias T; loadCurrentDeep reads the joined tables
            // in this same order, so the append order must not change.
            e.a(builder, "T", getAllColumns());
            builder.append(',');
            e.a(builder, "T0", daoSession.getProfiloAutoDao().getAllColumns());
            builder.append(',');
            e.a(builder, "T1", daoSession.getAddressComponentsDao().getAllColumns());
            builder.append(',');
            // address_components is joined twice, T1 for the start address and T2 for the end
            // address, so its column list is emitted twice.
            e.a(builder, "T2", daoSession.getAddressComponentsDao().getAllColumns());
            builder.append(" FROM VIAGGI T");
            // LEFT JOINs keep trips whose foreign keys are null or point at no row; the related
            // columns are then all NULL.
            builder.append(" LEFT JOIN PROFILI_AUTO T0 ON T.\"PROFILO_AUTO_FK\"=T0.\"PROFILO_AUTO_PK\"");
            builder.append(" LEFT JOIN address_components T1 ON T.\"ADDRESS_COMPONENTS_INIZIO_VIAGGIO_FK\"=T1.\"id\"");
            builder.append(" LEFT JOIN address_components T2 ON T.\"ADDRESS_COMPONENTS_FINE_VIAGGIO_FK\"=T2.\"id\"");
            // Trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Viaggio loadCurrentDeep(Cursor cursor, boolean lock) {
        Viaggio entity = loadCurrent(cursor, 0, lock);
        // Each joined block starts where the previous one ends; e.g. with 28 trip columns and P
        // profile columns, the start-address block starts at 28 + P.
        int offset = getAllColumns().length;

        ProfiloAuto profiloAuto = loadCurrentOther(daoSession.getProfiloAutoDao(), cursor, offset);
        entity.setProfiloAuto(profiloAuto);
        offset += daoSession.getProfiloAutoDao().getAllColumns().length;

        AddressComponents addressComponentsInizioViaggio = loadCurrentOther(daoSession.getAddressComponentsDao(), cursor, offset);
        entity.setAddressComponentsInizioViaggio(addressComponentsInizioViaggio);
        offset += daoSession.getAddressComponentsDao().getAllColumns().length;

        // No offset advance after the last block since nothing follows it.
        AddressComponents AddressComponentsFineViaggio = loadCurrentOther(daoSession.getAddressComponentsDao(), cursor, offset);
        entity.setAddressComponentsFineViaggio(AddressComponentsFineViaggio);

        return entity;    
    }
    
    public Viaggio loadDeep(Long key) {
        // Deep loading by key only works for a single-column primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        e.b(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound argument, not spliced into the SQL.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.a(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed on every path, including the early null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Viaggio objects. */
    public List<Viaggio> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Viaggio> list = new ArrayList<Viaggio>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is held for the whole batch and reserved for count entries, then
            // released in finally even if a row fails to load.
            if (identityScope != null) {
                identityScope.b();
                identityScope.a(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.c();
                }
            }
        }
        // An empty cursor gives an empty list, never null.
        return list;
    }

    protected List<Viaggio> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    
    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Viaggio> queryDeep(String where, String... selectionArg) {
        // where is concatenated verbatim after the deep select, so it must begin with a valid
        // clause such as "WHERE ..." and refer to columns via the aliases T, T0, T1, T2.
        Cursor cursor = db.a(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
