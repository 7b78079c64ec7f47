/*
 * Maps ProfiloAuto objects to and from rows of the PROFILI_AUTO SQLite table on top of greenDAO's
 * AbstractDao, using a Long key that the database assigns on insert. The Properties descriptors,
 * the CREATE TABLE statement, both bindValues overloads and both readEntity methods share one
 * column order (cursor offsets 0 to 21, bind positions 1 to 22), so any column change must be made
 * in all of them together. A second "deep" path builds a SELECT that LEFT JOINs the
 * manufacturer-identifier and model tables, then reads the wide row at consecutive offsets and
 * attaches both related objects to the profile. The DaoSession from the two-argument constructor
 * supplies those other DAOs and is set on each attached entity.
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
 * DAO for table "PROFILI_AUTO".
*/
public class ProfiloAutoDao extends AbstractDao<ProfiloAuto, Long> {

    /**
     * Must agree with the table name written literally in createTable, dropTable and the FROM
     * clause of getSelectDeep, none of which read this constant.
     */
    public static final String TABLENAME = "PROFILI_AUTO";

    /**
     * Properties of entity ProfiloAuto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
                /**
                 * Ordinal 0 and the primary-key flag; the column is PROFILO_AUTO_PK rather than
                 * "id", so raw SQL must use this descriptor's column name, not the property name.
                 */
                public final static Property Id = new Property(0, Long.class, "id", true, "PROFILO_AUTO_PK");

                /**
                 * The only column declared NOT NULL, which is why bindValues and readEntity handle
                 * it without null checks.
                 */
                public final static Property NomeProfilo = new Property(1, String.class, "nomeProfilo", false, "NOME_PROFILO");

                public final static Property Vin = new Property(2, String.class, "vin", false, "VIN");

                /**
                 * Stored as an INTEGER holding Date.getTime() milliseconds and rebuilt with new
                 * Date(long) on read.
                 */
                public final static Property DataImmatricolazione = new Property(3, Date.class, "dataImmatricolazione", false, "DATA_IMMATRICOLAZIONE");

                public final static Property CapacitaSerbatoio = new Property(4, Double.class, "capacitaSerbatoio", false, "CAPACITA_SERBATOIO");

                public final static Property CarburanteResiduoSerbatoioPerc = new Property(5, Double.class, "carburanteResiduoSerbatoioPerc", false, "CARBURANTE_RESIDUO_SERBATOIO_PERC");

                /**
                 * Joined to WORLD_MANUFACTURER_IDENTIFIER."WMI_PK" by getSelectDeep.
                 */
                public final static Property WmiFk = new Property(6, Long.class, "wmiFk", false, "WMI_FK");

                /**
                 * Joined to MODELLI_AUTO."MODELLO_AUTO_PK" by getSelectDeep.
                 */
                public final static Property ModelloAutoFk = new Property(7, Long.class, "modelloAutoFk", false, "MODELLO_AUTO_FK");

                /**
                 * Boolean properties are written as INTEGER 1 or 0 and read back as true for any
                 * nonzero value.
                 */
                public final static Property Attivo = new Property(8, Boolean.class, "attivo", false, "ATTIVO");

                public final static Property BtDeviceAddress = new Property(9, String.class, "btDeviceAddress", false, "BT_DEVICE_ADDRESS");

                public final static Property Cilindrata = new Property(10, Integer.class, "cilindrata", false, "CILINDRATA");

                public final static Property StartAndStop = new Property(11, Boolean.class, "startAndStop", false, "START_AND_STOP");

                public final static Property AbilitaMazdaParamNonStandard = new Property(12, Boolean.class, "abilitaMazdaParamNonStandard", false, "ABILITA_MAZDA_PARAM_NON_STANDARD");

                public final static Property AlimentazioneMotore = new Property(13, String.class, "alimentazioneMotore", false, "ALIMENTAZIONE_MOTORE");

                public final static Property TipoServizio = new Property(14, String.class, "tipoServizio", false, "TIPO_SERVIZIO");

                public final static Property TipoCarburante = new Property(15, String.class, "tipoCarburante", false, "TIPO_CARBURANTE");

                public final static Property ConsumoMedioAtteso = new Property(16, Double.class, "consumoMedioAtteso", false, "CONSUMO_MEDIO_ATTESO");

                public final static Property DivisoreCorrettivoConsumi = new Property(17, Double.class, "divisoreCorrettivoConsumi", false, "DIVISORE_CORRETTIVO_CONSUMI");

                public final static Property Odometro = new Property(18, Double.class, "odometro", false, "ODOMETRO");

                public final static Property CoppiaMassima = new Property(19, Double.class, "coppiaMassima", false, "COPPIA_MASSIMA");

                public final static Property PotenzaMassima = new Property(20, Double.class, "potenzaMassima", false, "POTENZA_MASSIMA");

                public final static Property PesoComplessivo = new Property(21, Double.class, "pesoComplessivo", false, "PESO_COMPLESSIVO");

            }

    /**
     * Stays null with the one-argument constructor; the deep-load methods dereference it, so they
     * need the two-argument constructor, and attachEntity hands it to each entity as is.
     */
    private DaoSession daoSession;

    /**
     * Deep SELECT text, built on the first getSelectDeep call and reused afterwards.
     */
    private String selectDeep;

    public ProfiloAutoDao(DaoConfig config) {
        super(config);
    }
    
    public ProfiloAutoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes a no-op when the table is already there
        // instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row; the column order below
        // follows the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"PROFILI_AUTO\" (" +
                "\"PROFILO_AUTO_PK\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOME_PROFILO\" TEXT NOT NULL ," + // 1: nomeProfilo
                "\"VIN\" TEXT," + // 2: vin
                "\"DATA_IMMATRICOLAZIONE\" INTEGER," + // 3: dataImmatricolazione
                "\"CAPACITA_SERBATOIO\" REAL," + // 4: capacitaSerbatoio
                "\"CARBURANTE_RESIDUO_SERBATOIO_PERC\" REAL," + // 5: carburanteResiduoSerbatoioPerc
                "\"WMI_FK\" INTEGER," + // 6: wmiFk
                "\"MODELLO_AUTO_FK\" INTEGER," + // 7: modelloAutoFk
                "\"ATTIVO\" INTEGER," + // 8: attivo
                "\"BT_DEVICE_ADDRESS\" TEXT," + // 9: btDeviceAddress
                "\"CILINDRATA\" INTEGER," + // 10: cilindrata
                "\"START_AND_STOP\" INTEGER," + // 11: startAndStop
                "\"ABILITA_MAZDA_PARAM_NON_STANDARD\" INTEGER," + // 12: abilitaMazdaParamNonStandard
                "\"ALIMENTAZIONE_MOTORE\" TEXT," + // 13: alimentazioneMotore
                "\"TIPO_SERVIZIO\" TEXT," + // 14: tipoServizio
                "\"TIPO_CARBURANTE\" TEXT," + // 15: tipoCarburante
                "\"CONSUMO_MEDIO_ATTESO\" REAL," + // 16: consumoMedioAtteso
                "\"DIVISORE_CORRETTIVO_CONSUMI\" REAL," + // 17: divisoreCorrettivoConsumi
                "\"ODOMETRO\" REAL," + // 18: odometro
                "\"COPPIA_MASSIMA\" REAL," + // 19: coppiaMassima
                "\"POTENZA_MASSIMA\" REAL," + // 20: potenzaMassima
                "\"PESO_COMPLESSIVO\" REAL);"); // 21: pesoComplessivo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is absent raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROFILI_AUTO\"";
        db.execSQL(sql);
    }

    /**
     * Bind positions are ordinal + 1 because SQLite parameters are 1-based. clearBindings runs
     * first so that a null field leaves its parameter unbound, which SQLite writes as NULL;
     * without it a reused statement would keep the previous entity's value, e.g. vin "X" from the
     * last insert would be written for an entity whose vin is null.
     */
    protected final void bindValues(DatabaseStatement stmt, ProfiloAuto entity) {
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL so SQLite picks the next key; updateKeyAfterInsert
        // copies it back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because the column is NOT NULL; an entity needs a name before
        // insert or update.
        stmt.bindString(2, entity.getNomeProfilo());
 
        String vin = entity.getVin();
        if (vin != null) {
            stmt.bindString(3, vin);
        }
 
        Date dataImmatricolazione = entity.getDataImmatricolazione();
        if (dataImmatricolazione != null) {
            // Stored as epoch milliseconds, matching the new Date(long) in readEntity.
            stmt.bindLong(4, dataImmatricolazione.getTime());
        }
 
        Double capacitaSerbatoio = entity.getCapacitaSerbatoio();
        if (capacitaSerbatoio != null) {
            stmt.bindDouble(5, capacitaSerbatoio);
        }
 
        Double carburanteResiduoSerbatoioPerc = entity.getCarburanteResiduoSerbatoioPerc();
        if (carburanteResiduoSerbatoioPerc != null) {
            stmt.bindDouble(6, carburanteResiduoSerbatoioPerc);
        }
 
        Long wmiFk = entity.getWmiFk();
        if (wmiFk != null) {
            stmt.bindLong(7, wmiFk);
        }
 
        Long modelloAutoFk = entity.getModelloAutoFk();
        if (modelloAutoFk != null) {
            stmt.bindLong(8, modelloAutoFk);
        }
 
        Boolean attivo = entity.getAttivo();
        if (attivo != null) {
            // Booleans become 1L or 0L; readEntity turns any nonzero value back into true.
            stmt.bindLong(9, attivo ? 1L: 0L);
        }
 
        String btDeviceAddress = entity.getBtDeviceAddress();
        if (btDeviceAddress != null) {
            stmt.bindString(10, btDeviceAddress);
        }
 
        Integer cilindrata = entity.getCilindrata();
        if (cilindrata != null) {
            // The Integer is widened to long for binding and read back with getInt.
            stmt.bindLong(11, cilindrata);
        }
 
        Boolean startAndStop = entity.getStartAndStop();
        if (startAndStop != null) {
            stmt.bindLong(12, startAndStop ? 1L: 0L);
        }
 
        Boolean abilitaMazdaParamNonStandard = entity.getAbilitaMazdaParamNonStandard();
        if (abilitaMazdaParamNonStandard != null) {
            stmt.bindLong(13, abilitaMazdaParamNonStandard ? 1L: 0L);
        }
 
        String alimentazioneMotore = entity.getAlimentazioneMotore();
        if (alimentazioneMotore != null) {
            stmt.bindString(14, alimentazioneMotore);
        }
 
        String tipoServizio = entity.getTipoServizio();
        if (tipoServizio != null) {
            stmt.bindString(15, tipoServizio);
        }
 
        String tipoCarburante = entity.getTipoCarburante();
        if (tipoCarburante != null) {
            stmt.bindString(16, tipoCarburante);
        }
 
        Double consumoMedioAtteso = entity.getConsumoMedioAtteso();
        if (consumoMedioAtteso != null) {
            stmt.bindDouble(17, consumoMedioAtteso);
        }
 
        Double divisoreCorrettivoConsumi = entity.getDivisoreCorrettivoConsumi();
        if (divisoreCorrettivoConsumi != null) {
            stmt.bindDouble(18, divisoreCorrettivoConsumi);
        }
 
        Double odometro = entity.getOdometro();
        if (odometro != null) {
            stmt.bindDouble(19, odometro);
        }
 
        Double coppiaMassima = entity.getCoppiaMassima();
        if (coppiaMassima != null) {
            stmt.bindDouble(20, coppiaMassima);
        }
 
        Double potenzaMassima = entity.getPotenzaMassima();
        if (potenzaMassima != null) {
            stmt.bindDouble(21, potenzaMassima);
        }
 
        Double pesoComplessivo = entity.getPesoComplessivo();
        if (pesoComplessivo != null) {
            stmt.bindDouble(22, pesoComplessivo);
        }
    }

    /**
     * Same positions and null handling as the DatabaseStatement overload, for a raw Android
     * SQLiteStatement; both overloads must change together.
     */
    protected final void bindValues(SQLiteStatement stmt, ProfiloAuto entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getNomeProfilo());
 
        String vin = entity.getVin();
        if (vin != null) {
            stmt.bindString(3, vin);
        }
 
        Date dataImmatricolazione = entity.getDataImmatricolazione();
        if (dataImmatricolazione != null) {
            stmt.bindLong(4, dataImmatricolazione.getTime());
        }
 
        Double capacitaSerbatoio = entity.getCapacitaSerbatoio();
        if (capacitaSerbatoio != null) {
            stmt.bindDouble(5, capacitaSerbatoio);
        }
 
        Double carburanteResiduoSerbatoioPerc = entity.getCarburanteResiduoSerbatoioPerc();
        if (carburanteResiduoSerbatoioPerc != null) {
            stmt.bindDouble(6, carburanteResiduoSerbatoioPerc);
        }
 
        Long wmiFk = entity.getWmiFk();
        if (wmiFk != null) {
            stmt.bindLong(7, wmiFk);
        }
 
        Long modelloAutoFk = entity.getModelloAutoFk();
        if (modelloAutoFk != null) {
            stmt.bindLong(8, modelloAutoFk);
        }
 
        Boolean attivo = entity.getAttivo();
        if (attivo != null) {
            stmt.bindLong(9, attivo ? 1L: 0L);
        }
 
        String btDeviceAddress = entity.getBtDeviceAddress();
        if (btDeviceAddress != null) {
            stmt.bindString(10, btDeviceAddress);
        }
 
        Integer cilindrata = entity.getCilindrata();
        if (cilindrata != null) {
            stmt.bindLong(11, cilindrata);
        }
 
        Boolean startAndStop = entity.getStartAndStop();
        if (startAndStop != null) {
            stmt.bindLong(12, startAndStop ? 1L: 0L);
        }
 
        Boolean abilitaMazdaParamNonStandard = entity.getAbilitaMazdaParamNonStandard();
        if (abilitaMazdaParamNonStandard != null) {
            stmt.bindLong(13, abilitaMazdaParamNonStandard ? 1L: 0L);
        }
 
        String alimentazioneMotore = entity.getAlimentazioneMotore();
        if (alimentazioneMotore != null) {
            stmt.bindString(14, alimentazioneMotore);
        }
 
        String tipoServizio = entity.getTipoServizio();
        if (tipoServizio != null) {
            stmt.bindString(15, tipoServizio);
        }
 
        String tipoCarburante = entity.getTipoCarburante();
        if (tipoCarburante != null) {
            stmt.bindString(16, tipoCarburante);
        }
 
        Double consumoMedioAtteso = entity.getConsumoMedioAtteso();
        if (consumoMedioAtteso != null) {
            stmt.bindDouble(17, consumoMedioAtteso);
        }
 
        Double divisoreCorrettivoConsumi = entity.getDivisoreCorrettivoConsumi();
        if (divisoreCorrettivoConsumi != null) {
            stmt.bindDouble(18, divisoreCorrettivoConsumi);
        }
 
        Double odometro = entity.getOdometro();
        if (odometro != null) {
            stmt.bindDouble(19, odometro);
        }
 
        Double coppiaMassima = entity.getCoppiaMassima();
        if (coppiaMassima != null) {
            stmt.bindDouble(20, coppiaMassima);
        }
 
        Double potenzaMassima = entity.getPotenzaMassima();
        if (potenzaMassima != null) {
            stmt.bindDouble(21, potenzaMassima);
        }
 
        Double pesoComplessivo = entity.getPesoComplessivo();
        if (pesoComplessivo != null) {
            stmt.bindDouble(22, pesoComplessivo);
        }
    }

    /**
     * Because the key is an INTEGER PRIMARY KEY, the SQLite row id returned by the insert is the
     * new key, so it is stored straight into the entity.
     */
    protected final Long updateKeyAfterInsert(ProfiloAuto entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one whose id is not set yet.
     */
    public Long getKey(ProfiloAuto entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, expects a non-null entity; returns false while the id is null.
     */
    public boolean hasKey(ProfiloAuto entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * After the base class has attached the entity, this hands it this DAO's session.
     */
    protected final void attachEntity(ProfiloAuto entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public ProfiloAuto readEntity(Cursor cursor, int offset) {
        // offset is the cursor column holding the id: 0 for a plain select, later positions when
        // the row is part of a wider joined result, e.g. with offset 5 the vin is read from column
        // 7. Each nullable column is tested with isNull so that a NULL stays null instead of
        // becoming a numeric default; booleans are read as getShort != 0.
        ProfiloAuto entity = new ProfiloAuto( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // nomeProfilo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // vin
            cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)), // dataImmatricolazione
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // capacitaSerbatoio
            cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5), // carburanteResiduoSerbatoioPerc
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // wmiFk
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // modelloAutoFk
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // attivo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // btDeviceAddress
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // cilindrata
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // startAndStop
            cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // abilitaMazdaParamNonStandard
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // alimentazioneMotore
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // tipoServizio
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // tipoCarburante
            cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16), // consumoMedioAtteso
            cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17), // divisoreCorrettivoConsumi
            cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18), // odometro
            cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19), // coppiaMassima
            cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20), // potenzaMassima
            cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21) // pesoComplessivo
        );
        return entity;
    }
     
    /**
     * Overwrites every field of the given object, setting null where the column is NULL, using the
     * same mapping as the constructor-based reader above; keep both in step.
     */
    public void readEntity(Cursor cursor, ProfiloAuto entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNomeProfilo(cursor.getString(offset + 1));
        entity.setVin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDataImmatricolazione(cursor.isNull(offset + 3) ? null : new Date(cursor.getLong(offset + 3)));
        entity.setCapacitaSerbatoio(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setCarburanteResiduoSerbatoioPerc(cursor.isNull(offset + 5) ? null : cursor.getDouble(offset + 5));
        entity.setWmiFk(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setModelloAutoFk(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setAttivo(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setBtDeviceAddress(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCilindrata(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setStartAndStop(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setAbilitaMazdaParamNonStandard(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setAlimentazioneMotore(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTipoServizio(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTipoCarburante(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setConsumoMedioAtteso(cursor.isNull(offset + 16) ? null : cursor.getDouble(offset + 16));
        entity.setDivisoreCorrettivoConsumi(cursor.isNull(offset + 17) ? null : cursor.getDouble(offset + 17));
        entity.setOdometro(cursor.isNull(offset + 18) ? null : cursor.getDouble(offset + 18));
        entity.setCoppiaMassima(cursor.isNull(offset + 19) ? null : cursor.getDouble(offset + 19));
        entity.setPotenzaMassima(cursor.isNull(offset + 20) ? null : cursor.getDouble(offset + 20));
        entity.setPesoComplessivo(cursor.isNull(offset + 21) ? null : cursor.getDouble(offset + 21));
     }

    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block, at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    
    
    

    



    /**
     * Builds the deep query once: the profile's columns aliased T, then the identifier's T0, then
     * the model's T1. That order fixes the offsets used by loadCurrentDeep. LEFT JOIN keeps
     * profiles whose foreign keys are null or match no row; their joined columns come back NULL.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Requires daoSession, so this fails for an instance built without one.
            SqlUtils.appendColumns(builder, "T0", daoSession.getWorldManufacturerIdentifierDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getModelloAutoDao().getAllColumns());
            builder.append(" FROM PROFILI_AUTO T");
            builder.append(" LEFT JOIN WORLD_MANUFACTURER_IDENTIFIER T0 ON T.\"WMI_FK\"=T0.\"WMI_PK\"");
            builder.append(" LEFT JOIN MODELLI_AUTO T1 ON T.\"MODELLO_AUTO_FK\"=T1.\"MODELLO_AUTO_PK\"");
            // The trailing space lets loadDeep and queryDeep append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
      
    /**
     * Reads the profile from column 0, then steps the offset by each block's column count. With
     * the profile's 22 columns, the identifier block starts at 22 and the model block at 22 plus
     * the identifier DAO's column count. lock is passed through to loadCurrent: single loads pass
     * true, while loadAllDeepFromCursor passes false because it already holds the identity-scope
     * lock.
     */
    protected ProfiloAuto loadCurrentDeep(Cursor cursor, boolean lock) {
        ProfiloAuto entity = (ProfiloAuto) loadCurrent(cursor, 0, lock);
        int offset = getAllColumns().length;

        WorldManufacturerIdentifier wmi = (WorldManufacturerIdentifier) loadCurrentOther(daoSession.getWorldManufacturerIdentifierDao(), cursor, offset);
        entity.setWorldManufacturerIdentifier(wmi);
        offset += daoSession.getWorldManufacturerIdentifierDao().getAllColumns().length;

        ModelloAuto modelloAuto = (ModelloAuto) loadCurrentOther(daoSession.getModelloAutoDao(), cursor, offset);
        entity.setModelloAuto(modelloAuto);

        return entity;    
    }

    /**
     * Returns null for a null key or when no row matches, and throws IllegalStateException
     * carrying the row count when more than one row matches; the cursor is closed in every case.
     */
    public ProfiloAuto loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument for the "?" placeholder that
        // appendColumnsEqValue writes.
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
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ProfiloAuto objects. */
    public List<ProfiloAuto> loadAllDeepFromCursor(Cursor cursor) {
        // The identity scope, when present, is locked once for the whole loop, with room reserved
        // for count entries, so each row loads with lock false. An empty cursor yields an empty
        // list and never takes the lock. The cursor is left open for the caller.
        int count = cursor.getCount();
        List<ProfiloAuto> list = new ArrayList<ProfiloAuto>(count);
        
        if (cursor.moveToFirst()) {
            // identityScope is null when this DAO runs without an identity scope; then there is
            // nothing to lock.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            boolean hasNext;
            do {
                try {
                    list.add(loadCurrentDeep(cursor, false));
                    hasNext = cursor.moveToNext();
                } catch (Throwable t) {
                    // release the identity scope before propagating the failure
                    if (identityScope != null) {
                        identityScope.unlock();
                    }
                    throw t;
                }
            } while (hasNext);
            // Normal exit: the lock taken before the loop is released once every row has been
            // read.
            if (identityScope != null) {
                identityScope.unlock();
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor even when loading throws.
     */
    protected List<ProfiloAuto> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }    
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ProfiloAuto> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the trailing space of the deep SELECT, so it must start
        // with its own keyword and may use the aliases T, T0 and T1, e.g. queryDeep("WHERE
        // T.\"ATTIVO\"=?", "1").
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
    
}
