package com.norbera.common.Manifest;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norbera.common.Utils.LogUtil;

/**
 * An event database: a "jet" file is an SQLite database.
 */
public class NorbeRaDatabase extends ManifestItem {
    private static final String TAG = "NorbeRaDatabase";

    protected SQLiteDatabase db;

    public NorbeRaDatabase(String dbEventId, String fileName, boolean unused) {
        super(fileName);
    }

    public boolean OpenFile(String path) {
        close();
        try {
            db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            return checkDatabase();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "OpenFile(" + path + "): " + e.getLocalizedMessage());
            db = null;
            return false;
        }
    }

    // Opens the item's file in the event directory unless it is open
    public boolean Open() {
        return db != null || OpenFile(GetPath());
    }

    public void close() {
        if (db != null) {
            db.close();
            db = null;
        }
    }

    public boolean checkDatabase() {
        return db != null && check(db);
    }

    private static boolean check(SQLiteDatabase db) {
        try (Cursor cur = db.rawQuery("SELECT count(*) FROM sqlite_master", null)) {
            return cur.moveToFirst();
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "checkDatabase: " + e.getLocalizedMessage());
            return false;
        }
    }

    public static boolean checkDatabaseWithPath(String path) {
        try {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
            boolean ok = check(db);
            db.close();
            return ok;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "checkDatabaseWithPath(" + path + "): " + e.getLocalizedMessage());
            return false;
        }
    }
}
