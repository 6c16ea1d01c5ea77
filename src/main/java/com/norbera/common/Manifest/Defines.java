package com.norbera.common.Manifest;

import android.graphics.Color;

import com.norbera.common.App;

/**
 * Typed values of the event's defines.
 */
public class Defines {
    private final DefinesXml definesXml;

    // colour of banners, bars and highlights
    public int BANNER_COLOR;
    // colour of the title header, as Color.parseColor reads it
    public String HEADER_COLOR;
    // colours of the web pages' background and text
    public String EP_BACKGROUND_COLOR;
    public String EP_FOREGROUND_COLOR;

    public Defines(DefinesXml definesXml) {
        this.definesXml = definesXml;
        BANNER_COLOR = Color.parseColor(definesXml.getDefine("BANNER_COLOR"));
        HEADER_COLOR = definesXml.getDefine("HEADER_COLOR");
        EP_BACKGROUND_COLOR = definesXml.getDefine("EP_BACKGROUND_COLOR");
        EP_FOREGROUND_COLOR = definesXml.getDefine("EP_FOREGROUND_COLOR");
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
