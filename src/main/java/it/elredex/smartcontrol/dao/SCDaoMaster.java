/*
 * Extends the generated greenDAO master so that, besides creating tables, it seeds a fresh
 * database from SQL asset scripts and sets measurement units by device locale. OpenHelper.onCreate
 * runs table creation and seeding first, then fills three message settings from string resources,
 * then applies units, because those UPDATEs need the seeded IMPOSTAZIONI rows.
 * DevOpenHelper.onUpgrade re-runs the settings scripts while keeping existing values, then applies
 * schema steps chosen by oldVersion. Every script lookup goes through the static Resources, so
 * setRes must be called before any helper touches the database.
 */
package it.elredex.smartcontrol.dao;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;

import it.elredex.smartcontrol.utility.LabelUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public  class SCDaoMaster extends DaoMaster {

    /**
     * Shared by every static script call; it stays null until setRes is called, and
     * executeSqlScript cannot open assets before then.
     */
    private static Resources res;

    public SCDaoMaster(SQLiteDatabase db) {
        super(db);
    }

    /**
     * Creates the schema and then seeds domain data; the seeding step adds rows only when the
     * database has no WMI rows yet.
     */
    public static  void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DaoMaster.createAllTables(new StandardDatabase(db) ,ifNotExists);
        insetDomainData(db, ifNotExists);
    }


    /**
     * Reads an asset file and runs each line as its own statement, so every statement in a script
     * must fit on a single line. A missing asset surfaces as an IOException to the caller.
     */
    public static void executeSqlScript(SQLiteDatabase db, String script) throws IOException {

        InputStream is = res.getAssets().open(script);
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        // Lines run in file order, so a script may rely on rows inserted by its own earlier lines.
        String line = reader.readLine();
        while (line != null) {
            db.execSQL(line);
            line = reader.readLine();
        }

    }

    /**
     * Each unit-system method rewrites the same three IMPOSTAZIONI keys; a key with no row is left
     * unchanged, so these calls only take effect after the settings script has inserted the rows.
     */
    public static void impostaSistemaImperialeUK(SQLiteDatabase db) {
        String sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_d_v_l';";
        db.execSQL(sql,new String[]{"miles, mph, gal UK"});

        sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_consumi';";
        db.execSQL(sql,new String[]{"mpg UK"});

        sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_temperature';";
        db.execSQL(sql,new String[]{"\u00b0F"});
    }

    public static void impostaSistemaImperialeUS(SQLiteDatabase db) {
        String sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_d_v_l';";
        db.execSQL(sql,new String[]{"miles, mph, gal US"});

        sql="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='unita_di_misura_consumi';";
        db.execSQL(sql,new String[]{"mpg US"});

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
     * Picks the unit system from the default locale's country code: US gets the US imperial units,
     * LR and MM get the UK imperial units, and any other code, including an empty one, gets the
     * metric values.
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
     * Uses the WMI table as a marker for seeded data: any row there skips all ten scripts. The
     * order matters because later scripts may refer to rows from earlier ones.
     */
    public static void insetDomainData(SQLiteDatabase db, boolean ifNotExists) {
        DaoSession daoSession=new DaoMaster(db).newSession();


        WorldManufacturerIdentifierDao dao=daoSession.getWorldManufacturerIdentifierDao();


        try {
            // Loads every WMI row only to test for emptiness, so the cost grows with the table
            // size.
            List list=dao.queryBuilder().list();

            // domain data is loaded only into an empty database
            if (list.isEmpty()) {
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
            // Any failure stops the remaining scripts and is only logged, so the caller continues
            // with partly seeded data.
            Log.e("SCDaoMaster",e.getMessage(),e);
        }
    }

    public static void setRes(Resources res) {
        SCDaoMaster.res = res;
    }

    /**
     * Base helper that fixes the schema version at 87 and keeps the Context for resource lookups;
     * subclasses supply the upgrade policy.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        private Context context;

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, 87);
            this.context=context;
        }

        /**
         * Copies a localized label, found by resource name, into the setting whose NOME is name.
         * The setting name is inserted into the SQL text, while the label is bound as a parameter.
         */
        private void aggiornaImpostazioneByStringsResources(String name, String resName, SQLiteDatabase db) {
            String msg_superamento_limite_di_default=LabelUtility.getLabel(resName,context);
            db.execSQL("UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='" + name + "';", new String[]{msg_superamento_limite_di_default});
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version 87");
            // Tables and seed rows must exist before the UPDATEs below, or those updates match no
            // rows.
            SCDaoMaster.createAllTables(db, false);

            aggiornaImpostazioneByStringsResources("msg_avviso_velocita_superiore_a", "msg_superamento_limite_di_default",db);
            aggiornaImpostazioneByStringsResources("msg_avviso_tirato_motore_freddo", "template_label_tipo_evento_tirato_motore_freddo",db);
            aggiornaImpostazioneByStringsResources("msg_avviso_motore_caldo", "template_label_tipo_evento_temperatura_di_esercizio",db);

            SCDaoMaster.impostaUnitaDiMisura(db);
        }

        /**
         * Only logs, so a helper that does not override this leaves the schema as it was on
         * upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        }
    }

    /**
     * Upgrade-aware helper; its stored context field repeats the parent's because the parent's
     * field is private.
     */
    public static class DevOpenHelper extends OpenHelper {

        private final static String TAG="DevOpenHelper";
        private Context context;

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
            this.context=context;
        }

        private void aggiornaImpostazioneByStringsResources(String name, String resName, SQLiteDatabase db, Context context) {
            String msg_superamento_limite_di_default=LabelUtility.getLabel(resName,context);
            db.execSQL("UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='" + name + "';", new String[]{msg_superamento_limite_di_default});
        }

        /**
         * Refreshes the settings tables from the scripts without losing user choices. The current
         * NOME and VALORE pairs are saved first, the scripts run, then each saved value is written
         * back. Keys added by the scripts keep their script defaults. For example, a saved
         * unita_di_misura_consumi of "mpg US" is restored after the script resets it.
         */
        private void aggiornaImpostazioniSulDB(SQLiteDatabase db) {
            Log.d(TAG, "aggiornaImpostazioniSulDB: BEGIN");

            try {

                String queryTmp="SELECT NOME,VALORE FROM IMPOSTAZIONI;";

                String NOME;
                String VALORE;

                Map<String,String> map=new HashMap<String, String>();

                // The snapshot must be taken before the scripts run, because they may overwrite or
                // re-insert these rows.
                Cursor c2 = db.rawQuery(queryTmp, new String[]{});
                while (c2.moveToNext()) {
                    NOME=c2.getString(c2.getColumnIndex("NOME"));
                    VALORE=c2.getString(c2.getColumnIndex("VALORE"));
                    map.put(NOME,VALORE);
                }
                c2.close();

                SCDaoMaster.executeSqlScript(db, "SCRIPT_INSERT_IMPOSTAZIONI_TAB.SQL");
                SCDaoMaster.executeSqlScript(db, "SCRIPT_INSERT_IMPOSTAZIONI.SQL");

                // restore the values saved before the scripts ran
                for(String key:map.keySet()){
                    // A key whose row the scripts did not recreate is matched by no row, so its
                    // saved value is dropped.
                    VALORE=map.get(key);
                    queryTmp="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME =?;";
                    db.execSQL(queryTmp,new String[]{VALORE,key});
                }


            } catch (Exception e) {
                Log.e(TAG,"si e' verificato l'errore " + e.getMessage(),e);
            }
            Log.d(TAG, "aggiornaImpostazioniSulDB: END");
        }


        /**
         * Runs the settings refresh first, then every step whose oldVersion threshold the old
         * schema falls below. For example, upgrading from 44 to 87 skips the below-41 branch but
         * takes its else branch for events, then runs the steps for 47, 48, 50, 60, 67, 85 and 87.
         * Because newVersion is at least 26, it also applies the consumption-unit rewrite.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);

            StandardDatabase wrappedDb=new StandardDatabase(db);

            // no per-version steps
            for(int i=oldVersion;i<newVersion;i++){
            }

            // Runs before the version steps, so the units step for versions below 60 overwrites
            // the restored unit settings.
            aggiornaImpostazioniSulDB(db);

            // Runs only when the target is exactly 18, not for any later target.
            if (newVersion == 18) {
                Log.i(TAG, "Upgrading schema: UPDATE IMPOSTAZIONI SET VALORE='false' WHERE NOME ='" + "suoni_vivavoce_bluetooth" + "';");
                db.execSQL("UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='" + "suoni_vivavoce_bluetooth" + "';", new String[]{"false"});
            }

            // Replaces only the literal placeholder value, so a consumption unit already chosen by
            // the user stays as it is.
            if (newVersion >= 26) {
                Log.i(TAG, "Upgrading schema: UPDATE IMPOSTAZIONI SET VALORE='km/l' WHERE NOME ='" + "unita_di_misura_consumi" + "' and VALORE='" + "UNITA CONSUMI" + "';");
                db.execSQL("UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='" + "unita_di_misura_consumi" + "' and VALORE='" + "UNITA CONSUMI" + "';", new String[]{"km/l"});
            }

            // Creates the two parameter tables only if missing, seeds them and the event types,
            // then fills two message settings from resources. Each failure is logged and the
            // upgrade carries on.
            if (oldVersion<41) {



                try {
                    ConfigurazioneParametriDao.createTable(wrappedDb, true);
                    ParametriDaLeggereDao.createTable(wrappedDb, true);

                    SCDaoMaster.executeSqlScript(db, "SCRIPT_INSERT_CONFIGURAZIONE_PARAMETRI.SQL");
                    SCDaoMaster.executeSqlScript(db, "SCRIPT_INSERT_TIPI_EVENTI_APPLICATIVI.SQL");

                    aggiornaImpostazioneByStringsResources("msg_avviso_tirato_motore_freddo", "template_label_tipo_evento_tirato_motore_freddo",db,context);
                    aggiornaImpostazioneByStringsResources("msg_avviso_motore_caldo", "template_label_tipo_evento_temperatura_di_esercizio",db,context);

                } catch (Exception e) {
                    Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
                }



            }
            else
            if (oldVersion<45){
                // Reached only for old versions 41 through 44, because older ones already ran this
                // script in the branch above.
                try {
                    SCDaoMaster.executeSqlScript(db, "SCRIPT_INSERT_TIPI_EVENTI_APPLICATIVI.SQL");
                } catch (Exception e) {
                    Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
                }
            }

            if (oldVersion<47){
                try {
                    db.execSQL("ALTER TABLE PROFILI_AUTO ADD COLUMN 'ABILITA_MAZDA_PARAM_NON_STANDARD' INTEGER;", new String[0]);

                } catch (Exception e) {
                    Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
                }
            }

            if (oldVersion<48){
                try {
                    db.execSQL("ALTER TABLE VIAGGI ADD COLUMN 'TEMPO_START_AND_STOP' REAL;", new String[0]);
                    db.execSQL("ALTER TABLE VIAGGI ADD COLUMN 'TEMPO_VEICOLO_FERMO' REAL;", new String[0]);

                } catch (Exception e) {
                    Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
                }
            }

            // The events script can run more than once in one upgrade, for example for old
            // versions below 41 it also ran above.
            if (oldVersion<50){
                try {
                    SCDaoMaster.executeSqlScript(db, "SCRIPT_INSERT_TIPI_EVENTI_APPLICATIVI.SQL");
                } catch (Exception e) {
                    Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
                }
            }

            // Replaces the unit settings with locale defaults, discarding the values restored
            // earlier in this upgrade.
            if (oldVersion<60){
                SCDaoMaster.impostaUnitaDiMisura(db);
            }


            if (oldVersion<67){
                try {
                    db.execSQL("ALTER TABLE PROFILI_AUTO ADD COLUMN 'DIVISORE_CORRETTIVO_CONSUMI' REAL;", new String[0]);

                } catch (Exception e) {
                    Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
                }
            }

            // Drops and recreates the DTC table, so all stored DTC rows are lost for old versions
            // below 85.
            if (oldVersion<85){
                try {
                    DTCDao.dropTable(wrappedDb, true);
                    DTCDao.createTable(wrappedDb, false);

                } catch (Exception e) {
                    Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
                }
            }

            // ALTER TABLE fails if the column already exists; the error is only logged, so
            // re-running this step is harmless.
            if (oldVersion<87){
                try {
                    db.execSQL("ALTER TABLE PROFILI_AUTO ADD COLUMN 'PESO_COMPLESSIVO' REAL;", new String[0]);
                } catch (Exception e) {
                    Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
                }
            }


        }

    }
}
