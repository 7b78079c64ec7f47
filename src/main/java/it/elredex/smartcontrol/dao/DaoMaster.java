package it.elredex.smartcontrol.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import c.a.a.b.a_2;
import c.a.a.b.g;
import c.a.a.b_2;
import c.a.a.c.d;

public class DaoMaster extends b_2 {
    /**
     * Version handed to the open helper; raising it runs onUpgrade, and with DevOpenHelper that
     * drops all data.
     */
    public static final int SCHEMA_VERSION = 87;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(a_2 db, boolean ifNotExists) {
        // Every DAO added to the schema also needs a line in dropAllTables and a registerDaoClass
        // call in the constructor.
        AddressComponentsDao.createTable(db, ifNotExists);
        ProfiloUtenteDao.createTable(db, ifNotExists);
        ProfiloAutoDao.createTable(db, ifNotExists);
        WorldManufacturerIdentifierDao.createTable(db, ifNotExists);
        ModelloAutoDao.createTable(db, ifNotExists);
        ViaggioDao.createTable(db, ifNotExists);
        PidRegistratoDao.createTable(db, ifNotExists);
        ConfigurazioneMisuraDao.createTable(db, ifNotExists);
        MisuraPrestazioneDao.createTable(db, ifNotExists);
        StationsDao.createTable(db, ifNotExists);
        ImpostazioniTabDao.createTable(db, ifNotExists);
        ImpostazioniDao.createTable(db, ifNotExists);
        TipoEventoApplicativoDao.createTable(db, ifNotExists);
        EventoApplicativoViaggioDao.createTable(db, ifNotExists);
        RifornimentiDao.createTable(db, ifNotExists);
        SosteDistributoriDao.createTable(db, ifNotExists);
        ConfigurazioneParametriDao.createTable(db, ifNotExists);
        ParametriDaLeggereDao.createTable(db, ifNotExists);
        DTCDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(a_2 db, boolean ifExists) {
        AddressComponentsDao.dropTable(db, ifExists);
        ProfiloUtenteDao.dropTable(db, ifExists);
        ProfiloAutoDao.dropTable(db, ifExists);
        WorldManufacturerIdentifierDao.dropTable(db, ifExists);
        ModelloAutoDao.dropTable(db, ifExists);
        ViaggioDao.dropTable(db, ifExists);
        PidRegistratoDao.dropTable(db, ifExists);
        ConfigurazioneMisuraDao.dropTable(db, ifExists);
        MisuraPrestazioneDao.dropTable(db, ifExists);
        StationsDao.dropTable(db, ifExists);
        ImpostazioniTabDao.dropTable(db, ifExists);
        ImpostazioniDao.dropTable(db, ifExists);
        TipoEventoApplicativoDao.dropTable(db, ifExists);
        EventoApplicativoViaggioDao.dropTable(db, ifExists);
        RifornimentiDao.dropTable(db, ifExists);
        SosteDistributoriDao.dropTable(db, ifExists);
        ConfigurazioneParametriDao.dropTable(db, ifExists);
        ParametriDaLeggereDao.dropTable(db, ifExists);
        DTCDao.dropTable(db, ifExists);
    }
    
    /** WARNING: Drops all tables on upgrade! Use only during development. */
    public static DaoSession newDevSession(Context context, String name) {
        // Uses the development helper, so any schema version change deletes existing data.
        a_2 db = new DaoMaster$DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in the library's database interface before the main
        // constructor.
        this(new g(db));
    }

    public DaoMaster(a_2 db) {
        // Only DAOs registered here receive a configuration and are reachable from sessions made
        // by this master.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AddressComponentsDao.class);
        registerDaoClass(ProfiloUtenteDao.class);
        registerDaoClass(ProfiloAutoDao.class);
        registerDaoClass(WorldManufacturerIdentifierDao.class);
        registerDaoClass(ModelloAutoDao.class);
        registerDaoClass(ViaggioDao.class);
        registerDaoClass(PidRegistratoDao.class);
        registerDaoClass(ConfigurazioneMisuraDao.class);
        registerDaoClass(MisuraPrestazioneDao.class);
        registerDaoClass(StationsDao.class);
        registerDaoClass(ImpostazioniTabDao.class);
        registerDaoClass(ImpostazioniDao.class);
        registerDaoClass(TipoEventoApplicativoDao.class);
        registerDaoClass(EventoApplicativoViaggioDao.class);
        registerDaoClass(RifornimentiDao.class);
        registerDaoClass(SosteDistributoriDao.class);
        registerDaoClass(ConfigurazioneParametriDao.class);
        registerDaoClass(ParametriDaLeggereDao.class);
        registerDaoClass(DTCDao.class);
    }
    
    public DaoSession newSession() {
        // Default session type; the overload below picks the identity scope behaviour explicitly.
        return new DaoSession(db, d.Session, daoConfigMap);
    }
    
    public DaoSession newSession(d type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
