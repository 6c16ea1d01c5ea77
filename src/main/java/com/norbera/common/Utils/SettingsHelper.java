package com.norbera.common.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norbera.common.App;

/**
 * Persistent settings of the app, kept in its "main" shared preferences.
 */
public class SettingsHelper {
    private SettingsHelper() {}

    private static SharedPreferences main() {
        return App.getAppContext().getSharedPreferences("main", Context.MODE_PRIVATE);
    }

    public static String getMainSettingString(String key) {
        return main().getString(key, "");
    }

    public static void setMainSettingString(String key, String value) {
        main().edit().putString(key, value).commit();
    }

    // The current event id
    public static String getConfid() {
        return getMainSettingString("confid");
    }
}
