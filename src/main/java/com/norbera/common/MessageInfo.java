package com.norbera.common;

/**
 * A comment as the screens show it: its text and its writer.
 */
public class MessageInfo {
    private String msg = "";
    private String name = "";

    public void Init(String msg, String name, String givenName, String lastName, String imgName, int time,
            int colorId, boolean bColor, boolean bPlay, boolean bRead, boolean unused) {
        this.msg = msg;
        this.name = name;
    }

    public String GetMsg() { return msg; }
    public String GetName() { return name; }
}
