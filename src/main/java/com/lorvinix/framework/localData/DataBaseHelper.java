/*
 * Opens the app's SQLite database through SQLiteOpenHelper and creates the channel table when the
 * database is first made; the caller supplies the file name and schema version, and a null cursor
 * factory selects the default.
 */
package com.lorvinix.framework.localData;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库, 含 h5 资源包的 channel 表
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    public DataBaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this from failing if the table is already there; name is the primary
        // key, so there is one row per channel name.
        db.execSQL("CREATE TABLE IF NOT EXISTS channel (name TEXT PRIMARY KEY, version TEXT, date TEXT,"
                + " download_url TEXT, is_full INTEGER, rule TEXT, status INTEGER)");
    }

    /**
     * Empty, so raising the version changes no schema and keeps existing rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getWriteConnection() {
        return getWritableDatabase();
    }
}
