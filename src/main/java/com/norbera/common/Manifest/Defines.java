package com.norbera.common.Manifest;

/**
 * Typed values of the event's defines.
 */
public class Defines {
    private final DefinesXml definesXml;

    public Defines(DefinesXml definesXml) {
        this.definesXml = definesXml;
    }

    public boolean userMustLogin() {
        return definesXml.getDefine("EP_USER_MUST_LOGIN").equals("true");
    }

    public boolean userMustAuthenticate() {
        return definesXml.getDefine("EP_USER_MUST_AUTHENTICATE").equals("true");
    }
}
