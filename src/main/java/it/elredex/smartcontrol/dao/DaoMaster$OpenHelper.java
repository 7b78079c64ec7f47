package it.elredex.smartcontrol.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import c.a.a.b.a_2;
import c.a.a.b.b_2;

public abstract class DaoMaster$OpenHelper extends b_2 {
    public DaoMaster$OpenHelper(Context context, String name) {
        // The schema version passed here makes the helper call onCreate or onUpgrade when it opens
        // the database.
        super(context, name, DaoMaster.SCHEMA_VERSION);
    }

    public DaoMaster$OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(a_2 db) {
        Log.i("greenDAO", "Creating tables for schema version " + DaoMaster.SCHEMA_VERSION);
        // Uses false because onCreate runs only on a new database, so plain CREATE TABLE is
        // expected to succeed.
        DaoMaster.createAllTables(db, false);
    }
}
