package com.norbera.common.Manifest;

import com.norbera.common.App;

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

    // True when the app shows the event's proof (preview) data
    public boolean isProof() {
        return definesXml.getDefine("EP_PROOF").equals("true");
    }

    // The event server's root URL, ending in "/"
    public String getDomain() {
        return App.data().getDefine("ROOT_DOMAIN");
    }
}
