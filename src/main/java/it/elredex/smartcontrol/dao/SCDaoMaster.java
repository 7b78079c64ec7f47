package it.elredex.smartcontrol.dao;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

/**
 * Extends the generated DaoMaster with loading of the bundled domain data and the unit-of-measure
 * presets for the IMPOSTAZIONI table.
 */
public  class SCDaoMaster extends DaoMaster {

    /**
     * Shared by every static script call, so setRes must run before executeSqlScript, or the asset
     * lookup dereferences null.
     */
    private static Resources res;

    public SCDaoMaster(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Creates the schema and then seeds domain data, which is done only when the
     * WorldManufacturerIdentifier table is empty.
     */
    public static  void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DaoMaster.createAllTables(new StandardDatabase(db) ,ifNotExists);
        insetDomainData(db, ifNotExists);
    }


    /**
     * Each line of the asset is run as its own statement, so a statement must not span lines. A
     * failing line stops the script, and earlier lines stay applied.
     */
    public static void executeSqlScript(SQLiteDatabase db, String script) throws IOException {

        InputStream is = res.getAssets().open(script);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        String line = reader.readLine();
        while (line != null) {
            db.execSQL(line);
            line = reader.readLine();
        }

    }

    public static void impostaSistemaImperialeUK(SQLiteDatabase db) {
        String sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_d_v_l';";
        db.execSQL(sql,new String[]{"miles, mph, gal UK"});

        sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_consumi';";
        db.execSQL(sql,new String[]{"mpg"});

        sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_temperature';";
        db.execSQL(sql,new String[]{"\u00b0F"});
    }

    public static void impostaSistemaImperialeUS(SQLiteDatabase db) {
        String sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_d_v_l';";
        db.execSQL(sql,new String[]{"miles, mph, gal US"});

        sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_consumi';";
        db.execSQL(sql,new String[]{"mpg"});

        sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_temperature';";
        db.execSQL(sql,new String[]{"\u00b0F"});
    }

    public static void impostaSistemaInternazionale(SQLiteDatabase db) {
        String sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_d_v_l';";
        db.execSQL(sql,new String[]{"km, km/h, l"});

        sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_consumi';";
        db.execSQL(sql,new String[]{"l/100km"});

        sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_temperature';";
        db.execSQL(sql,new String[]{"\u00b0C"});
    }

    /**
     * US gets US gallons, LR and MM get UK gallons, and every other country, including an empty
     * one, gets metric units.
     */
    public static void impostaUnitaDiMisura(SQLiteDatabase db){
        final String country = Locale.getDefault().getCountry();
        if ("US".equals(country))
            impostaSistemaImperialeUS(db);
        else if ("LR".equals(country))
            impostaSistemaImperialeUK(db);
        else if ("MM".equals(country))
            impostaSistemaImperialeUK(db);
        else
            impostaSistemaInternazionale(db);
    }


    /**
     * Every script failure is caught and logged here, so creation succeeds even if seeding stops
     * partway.
     */
    public static void insetDomainData(SQLiteDatabase db, boolean ifNotExists) {
        DaoSession daoSession=new DaoMaster(db).newSession();


        WorldManufacturerIdentifierDao dao=daoSession.getWorldManufacturerIdentifierDao();


        try {
            List list=dao.queryBuilder().c();

            // domain data is loaded only into an empty database
            if (list.isEmpty()) {
                // Scripts run in this fixed order; a script that depends on rows from another must
                // come after it.
                executeSqlScript(db, "SCRIPT_INSERT_TIPI_EVENTI_APPLICATIVI.SQL");
                executeSqlScript(db, "SCRIPT_INSERT_STATIONS.SQL");
                executeSqlScript(db, "SCRIPT_INSERT_WMI.SQL");
                executeSqlScript(db, "SCRIPT_INSERT_MODELLI_AUTO.SQL");
                executeSqlScript(db, "SCRIPT_INSERT_PROFILI_AUTO.SQL");
                executeSqlScript(db, "SCRIPT_INSERT_PROFILI_UTENTI.SQL");
                executeSqlScript(db, "SCRIPT_INSERT_CONFIGURAZIONI_MISURE.SQL");
                executeSqlScript(db, "SCRIPT_INSERT_IMPOSTAZIONI_TAB.SQL");
                executeSqlScript(db, "SCRIPT_INSERT_IMPOSTAZIONI.SQL");
                executeSqlScript(db, "SCRIPT_INSERT_CONFIGURAZIONE_PARAMETRI.SQL");
            }
        }
        catch (Exception e){
            Log.e("SCDaoMaster",e.getMessage(),e);
        }
    }

    public static void setRes(Resources res) {
        SCDaoMaster.res = res;
    }


}
