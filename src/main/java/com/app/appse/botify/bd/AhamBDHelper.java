/*
 * Opens or creates botify.db through SQLiteOpenHelper. That class calls onCreate once, when the
 * file does not exist yet, to build table legenda.
 */
package com.app.appse.botify.bd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database. Table legenda keeps, for each audio slot id, its name and whether it is
 * checked (active, 1 or 0).
 */
public class AhamBDHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "botify.db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number is higher than the version stored in
     * the database file.
     */
    private static final int DATABASE_VERSION = 1;

    public AhamBDHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE legenda (id INTEGER, name TEXT, active INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
