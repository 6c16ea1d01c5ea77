package com.norbera.common.Manifest;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norbera.common.Utils.LogUtil;

import java.util.ArrayList;

/**
 * An event database: a "jet" file is an SQLite database.
 */
public class NorbeRaDatabase extends ManifestItem {
    private static final String TAG = "NorbeRaDatabase";

    protected SQLiteDatabase db;
    // values for the ? of the next GetList or GetValue
    private final ArrayList<String> pendingArgs = new ArrayList<>();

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

    // True when the database holds tables besides the one that Android adds on opening it
    private static boolean check(SQLiteDatabase db) {
        try (Cursor cur = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE name <> 'android_metadata'", null)) {
            return cur.moveToFirst() && cur.getInt(0) > 0;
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

    // Binds value to the next ? of the query that the next GetList or GetValue runs
    public void AddArg(String value) {
        pendingArgs.add(value);
    }

    public Cursor Query(String sql, String... args) {
        return db.rawQuery(sql, args);
    }

    private Cursor QueryPending(String sql) {
        String[] args = pendingArgs.toArray(new String[0]);
        pendingArgs.clear();
        return Query(sql, args);
    }

    // Appends column 0 of each row to out; false when the query fails
    public boolean GetList(String sql, ArrayList<String> out, boolean unused) {
        try (Cursor cur = QueryPending(sql)) {
            while (cur.moveToNext()) {
                out.add(cur.getString(0));
            }
            return true;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "GetList(" + sql + "): " + e.getLocalizedMessage());
            return false;
        }
    }

    // Column 0 of the first row, or null
    public String GetValue(String sql) {
        try (Cursor cur = QueryPending(sql)) {
            return cur.moveToFirst() ? cur.getString(0) : null;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "GetValue(" + sql + "): " + e.getLocalizedMessage());
            return null;
        }
    }
}
