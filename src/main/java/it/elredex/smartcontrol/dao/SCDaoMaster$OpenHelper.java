package it.elredex.smartcontrol.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import it.elredex.smartcontrol.utility.LabelUtility;

/**
 * Version 87 is the schema version; raising it triggers onUpgrade in the subclass.
 */
public abstract class SCDaoMaster$OpenHelper extends SQLiteOpenHelper {

    private Context context;

    public SCDaoMaster$OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, 87);
        this.context=context;
    }

    private void aggiornaImpostazioneByStringsResources(String name, String resName, SQLiteDatabase db) {
        String msg_superamento_limite_di_default=LabelUtility.getLabel(resName,context);
        db.execSQL("UPDATE IMPOSTAZIONI SET VALORE=? WHERE NOME ='" + name + "';", new String[]{msg_superamento_limite_di_default});
    }

    /**
     * Settings are filled after the tables and scripts exist, since the UPDATEs need the
     * IMPOSTAZIONI rows that the scripts insert.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("greenDAO", "Creating tables for schema version 87");
        SCDaoMaster.createAllTables(db, false);

        // Message settings take their text from localized string resources instead of the values
        // in the script.
        aggiornaImpostazioneByStringsResources("msg_avviso_velocita_superiore_a", "msg_superamento_limite_di_default",db);
        aggiornaImpostazioneByStringsResources("msg_avviso_tirato_motore_freddo", "template_label_tipo_evento_tirato_motore_freddo",db);
        aggiornaImpostazioneByStringsResources("msg_avviso_motore_caldo", "template_label_tipo_evento_temperatura_di_esercizio",db);

        SCDaoMaster.impostaUnitaDiMisura(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
    }
}
