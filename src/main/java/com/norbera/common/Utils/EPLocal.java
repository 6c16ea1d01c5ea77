package com.norbera.common.Utils;

import android.content.Context;

import com.norbera.common.App;

/**
 * Localized strings by number: string n is the resource ep_n of res/values/strings.xml.
 */
public class EPLocal {
    private EPLocal() {}

    public static String getString(int id) {
        Context ctx = App.getAppContext();
        int resId = ctx.getResources().getIdentifier("ep_" + id, "string", ctx.getPackageName());
        return resId == 0 ? "" : ctx.getString(resId);
    }
}
