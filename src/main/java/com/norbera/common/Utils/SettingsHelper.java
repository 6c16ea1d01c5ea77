package com.norbera.common.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.norbera.common.App;
import com.norbera.common.NorbeRaLaunchFactory;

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

    // Opens the URN the first time only: the key remembers that it was shown
    public static void launchUrnFirstTimeOnly(Activity activity, String key, String urn) {
        if (!main().getBoolean(key, false)) {
            main().edit().putBoolean(key, true).commit();
            NorbeRaLaunchFactory.LaunchURN(activity, urn);
        }
    }

    // Builds below it are not downloaded: it is raised past a build that does not unpack
    public static int getMinimumManifestForUpdate() {
        return main().getInt("minimumManifest", 0);
    }

    public static void setMinimumManifestForUpdate(int build) {
        main().edit().putInt("minimumManifest", build).commit();
    }

    // True once the user was asked whether data updates may use cell data
    public static boolean getPromptedForCellData() {
        return main().getBoolean("promptedForCellData", false);
    }

    public static void setPromptedForCellData(boolean prompted) {
        main().edit().putBoolean("promptedForCellData", prompted).commit();
    }

    public static boolean getUpdateOverCellData() {
        return main().getBoolean("updateOverCellData", false);
    }

    public static void setUpdateOverCellData(boolean update) {
        main().edit().putBoolean("updateOverCellData", update).commit();
    }
}
