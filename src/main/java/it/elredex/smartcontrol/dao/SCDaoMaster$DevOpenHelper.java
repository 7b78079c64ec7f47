package it.elredex.smartcontrol.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;

import it.elredex.smartcontrol.utility.LabelUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * Upgrade path that keeps the user's settings and then applies the column and table changes keyed
 * on oldVersion.
 */
public class SCDaoMaster$DevOpenHelper extends SCDaoMaster$OpenHelper {

    private final static String TAG="DevOpenHelper";
    private Context context;

    public SCDaoMaster$DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        this.context=context;
    }

    /**
     * The name is concatenated into the SQL, so it must be a literal without quotes. Only the
     * label value is bound.
     */
    private void aggiornaImpostazioneByStringsResources(String name, String resName, SQLiteDatabase db, Context context) {
        String msg_superamento_limite_di_default=LabelUtility.getLabel(resName,context);
        db.execSQL("UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='" + name + "';", new String[]{msg_superamento_limite_di_default});
    }

    /**
     * Reloads both settings scripts, then writes back every value saved beforehand. New settings
     * get script defaults, and existing ones keep the user's value.
     */
    private void aggiornaImpostazioniSulDB(SQLiteDatabase db) {
        Log.d(TAG, "aggiornaImpostazioniSulDB: BEGIN");

        try {

            String queryTmp="SELECT NOME,VALORE FROM IMPOSTAZIONI;";

            String NOME;
            String VALORE;

            Map<String,String> map=new HashMap<String, String>();

            // The snapshot must be taken before the scripts run; otherwise the script defaults
            // would overwrite the user values.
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
                VALORE=map.get(key);
                queryTmp="UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME =?;";
                db.execSQL(queryTmp,new String[]{VALORE,key});
            }


        } catch (Exception e) {
            Log.e(TAG,"si e' verificato l'errore " + e.getMessage(),e);
        }
        Log.d(TAG, "aggiornaImpostazioniSulDB: END");
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "Upgrading schema from version " + oldVersion + " to " + newVersion);

        // Wrapped once so the generated DAO create and drop helpers can work on the same
        // connection.
        StandardDatabase wrappedDb=new StandardDatabase(db);

        // no per-version steps
        for(int i=oldVersion;i<newVersion;i++){
        }

        // Runs on every upgrade, before the version-specific steps, so those steps can override
        // values it restored.
        aggiornaImpostazioniSulDB(db);

        // Applies only when upgrading to exactly 18, whatever the starting version.
        if (newVersion == 18) {
            Log.i(TAG, "Upgrading schema: UPDATE IMPOSTAZIONI SET VALORE='false' WHERE NOME ='" + "suoni_vivavoce_bluetooth" + "';");
            db.execSQL("UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='" + "suoni_vivavoce_bluetooth" + "';", new String[]{"false"});
        }

        if (newVersion >= 26) {
            Log.i(TAG, "Upgrading schema: UPDATE IMPOSTAZIONI SET VALORE='km/l' WHERE NOME ='" + "unita_di_misura_consumi" + "' and VALORE='" + "UNITA CONSUMI" + "';");
            // Replaces only the placeholder value, so a unit the user chose stays unchanged.
            db.execSQL("UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='" + "unita_di_misura_consumi" + "' and VALORE='" + "UNITA CONSUMI" + "';", new String[]{"km/l"});
        }

        // From below 41 this block reloads the event types as well, so the below-45 branch is
        // skipped as redundant.
        if (oldVersion<41) {



            try {
                // The true argument makes the creation use IF NOT EXISTS, so a table already
                // present does not abort the script loading.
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
            try {
                SCDaoMaster.executeSqlScript(db, "SCRIPT_INSERT_TIPI_EVENTI_APPLICATIVI.SQL");
            } catch (Exception e) {
                Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
            }
        }

        // Each ALTER has its own try, so a column that already exists only logs and later steps
        // still run.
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

        if (oldVersion<50){
            try {
                SCDaoMaster.executeSqlScript(db, "SCRIPT_INSERT_TIPI_EVENTI_APPLICATIVI.SQL");
            } catch (Exception e) {
                Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
            }
        }

        if (oldVersion<60){
            // Overwrites the unit settings from the device locale, replacing any units the user
            // chose before.
            SCDaoMaster.impostaUnitaDiMisura(db);
        }


        if (oldVersion<67){
            try {
                db.execSQL("ALTER TABLE PROFILI_AUTO ADD COLUMN 'DIVISORE_CORRETTIVO_CONSUMI' REAL;", new String[0]);

            } catch (Exception e) {
                Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
            }
        }

        if (oldVersion<85){
            try {
                // Drop and recreate discards every stored DTC row.
                DTCDao.dropTable(wrappedDb, true);
                DTCDao.createTable(wrappedDb, false);

            } catch (Exception e) {
                Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
            }
        }

        if (oldVersion<87){
            try {
                db.execSQL("ALTER TABLE PROFILI_AUTO ADD COLUMN 'PESO_COMPLESSIVO' REAL;", new String[0]);
            } catch (Exception e) {
                Log.e("DevOpenHelper","si e' verificato l'errore " + e.getMessage(),e);
            }
        }


    }

}
