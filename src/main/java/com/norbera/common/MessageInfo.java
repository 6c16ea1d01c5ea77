package com.norbera.common;

/**
 * A comment as the screens show it: its text, its writer and its time (seconds since the epoch).
 */
public class MessageInfo {
    private String msg = "";
    private String name = "";
    private int time;

    public void Init(String msg, String name, String givenName, String lastName, String imgName, int time,
            int colorId, boolean bColor, boolean bPlay, boolean bRead, boolean unused) {
        this.msg = msg;
        this.name = name;
        this.time = time;
    }

    public String GetMsg() { return msg; }
    public String GetName() { return name; }
    public int GetTime() { return time; }
}
