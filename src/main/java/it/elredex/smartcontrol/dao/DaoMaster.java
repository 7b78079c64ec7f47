/*
 * Ties the 19 DAO classes together into one schema whose version is SCHEMA_VERSION. It registers
 * each DAO's configuration, and every new DaoSession is built from that shared configuration map.
 * The static helpers create or drop all 19 tables in a fixed order. OpenHelper creates the full
 * schema for a new database file. DevOpenHelper handles any version change by dropping every table
 * and recreating it, so all stored rows are lost.
 */
package it.elredex.smartcontrol.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both AbstractDaoMaster and the open helpers. Raising it makes the helpers see an
     * upgrade on existing databases, which with DevOpenHelper wipes all data.
     */
    public static final int SCHEMA_VERSION = 87;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, any table that already exists makes its CREATE statement fail;
        // true makes a repeated call harmless.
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
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, a table that is already missing makes its DROP fail.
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
        // Uses DevOpenHelper, so opening a database with an older schema version drops every table
        // first.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface, then continues in the
        // constructor below.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Only DAO classes registered here get a configuration in daoConfigMap, which every
        // session built by newSession uses.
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
        // Session identity scope: within one session, loading the same row twice returns the same
        // object instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    

    /**
     * Leaves onUpgrade to subclasses. onCreate runs only for a new, empty database, so creating
     * with ifNotExists false does not collide with existing tables.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, DaoMaster.SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, DaoMaster.SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
            DaoMaster.createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists is true because tables may be missing under the older schema. Recreating
            // them through onCreate leaves every table empty.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }
}
