package com.norbera.common.Data;

/**
 * One item of the user's profile: a like, note, schedule entry, comment or system value of a
 * table's row.
 */
public class UserProfileItem {
    private String user;
    private String perm;
    private String table;
    private String type;
    private String tid;
    private String ts;
    private String val;

    public void Init(String id, String user, String perm, String table, String type, String tid, String idx,
            String ts, String oper, String edit) {
        this.user = user;
        this.perm = perm;
        this.table = table;
        this.type = type;
        this.tid = tid;
        this.ts = ts;
        this.val = edit;
    }

    public String GetUser() { return user; }
    public String GetPerm() { return perm; }
    public String GetTable() { return table; }
    public String GetType() { return type; }
    public String GetTid() { return tid; }
    // seconds since the epoch
    public String GetTs() { return ts; }
    public String GetVal() { return val; }
}
