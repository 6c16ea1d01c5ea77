/*
 * Loads a speaker or member row's named columns through InitHelper and reads them back by key; a
 * row without a personid is rejected.
 */
package com.norbera.common.Data;

import android.database.Cursor;

/**
 * A speaker or member row, loaded by column name.
 */
public class SpeakerData extends TableData {
    /**
     * Columns missing from the cursor are skipped, so their getters return null.
     */
    private String[] vals = new String[] { "personid", "first", "last", "name", "title", "company", "image", "bio" };
    private String[] listVals = new String[] { };

    @Override
    public boolean Init(Cursor cur) {
        InitHelper(cur, vals, listVals);
        // A row is valid only with a non-null, non-empty personid.
        return GetId() != null && !GetId().equals("");
    }

    @Override
    public String GetId() { return tableMap.get("personid"); }
    /**
     * The title is the "name" column.
     */
    @Override
    public String GetTitle() { return GetName(); }
    @Override
    public String GetDesc() { return tableMap.get("bio"); }
    public String GetName() { return tableMap.get("name"); }
    public String GetFirst() { return tableMap.get("first"); }
    public String GetLast() { return tableMap.get("last"); }
    public String GetImage() { return tableMap.get("image"); }
    public String GetJobTitle() { return tableMap.get("title"); }
    public String GetCompany() { return tableMap.get("company"); }
}
