package com.norbera.common.Data;

import android.database.Cursor;

/**
 * An alert: a media row with the device and user rules that decide where it shows.
 */
public class AlertData extends MediaData {
    private String device = "";
    private String usertype = "";

    @Override
    public boolean Init(Cursor cur) {
        int col = cur.getColumnIndex("device");
        device = col < 0 || cur.isNull(col) ? "" : cur.getString(col);
        col = cur.getColumnIndex("usertype");
        usertype = col < 0 || cur.isNull(col) ? "" : cur.getString(col);
        return super.Init(cur);
    }

    // e.g. "os=ios|and:vers=100|101"
    public String GetDevice() { return device; }

    // e.g. "user=2500:type=vip|spk"
    public String GetUserType() { return usertype; }
}
