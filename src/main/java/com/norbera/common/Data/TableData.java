package com.norbera.common.Data;

import android.database.Cursor;

import com.norbera.common.App;
import com.norbera.common.Utils.EPUtility;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of an event table. Rows loaded by column name keep their values in tableMap, and their
 * comma-separated list columns there as text and in tableListMap as lists.
 */
public abstract class TableData {
    protected Map<String, String> tableMap = new HashMap<>();
    protected Map<String, TableDataListItem> tableListMap = new HashMap<>();

    public TableData() {}

    // Loads the cursor's current row; true when the row is valid
    public abstract boolean Init(Cursor cur);

    public abstract String GetId();

    public abstract String GetDesc();

    public String GetTitle() { return ""; }

    public String Get(String key) { return tableMap.get(key); }

    protected void Set(String key, String value) { tableMap.put(key, value); }

    // Stores each named column of vals, and each of listVals as a list; absent columns are skipped
    protected void InitHelper(Cursor cur, String[] vals, String[] listVals) {
        tableMap.clear();
        tableListMap.clear();
        for (String name : vals) {
            int idx = cur.getColumnIndex(name);
            if (idx >= 0) {
                tableMap.put(name, cur.getString(idx));
            }
        }
        for (String name : listVals) {
            int idx = cur.getColumnIndex(name);
            if (idx >= 0) {
                tableMap.put(name, cur.getString(idx));
                tableListMap.put(name, new TableDataListItem(cur.getString(idx)));
            }
        }
    }

    // Copies the named values and lists into dest
    protected void CopyHelper(TableData dest, String[] vals, String[] listVals) {
        for (String name : vals) {
            dest.tableMap.put(name, tableMap.get(name));
        }
        for (String name : listVals) {
            dest.tableListMap.put(name, tableListMap.get(name));
        }
    }

    // Minutes since midnight of a "yyyy-MM-dd HH:mm:ss" date-time, e.g. 14:30 gives 870; -1 if unreadable
    protected static int TimeSinceMidnight(String dateTime) {
        return EPUtility.GetTimeInMinutesFromDateTime(dateTime);
    }

    public static boolean AppVersionGreaterThanOrEqualTo810() {
        return App.data().getDataVersion() >= 810;
    }
}
