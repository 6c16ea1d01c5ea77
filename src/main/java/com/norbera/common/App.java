package com.norbera.common;

import android.app.Application;
import android.content.Context;

import com.norbera.common.Manifest.EPManifest;

/**
 * The application: holds the data of the current event.
 */
public class App extends Application {
    private static App sInstance;
    private static AppData sData;
    private static ManifestManager sManifestManager = new ManifestManager();

    // The process starts with its own update state, and with the status manager, which turns
    // update events into status messages from then on
    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sData = null;
        sManifestManager = new ManifestManager();
        getSystemStatusManager();
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public static AppData data() {
        if (sData == null) {
            sData = new AppData();
        }
        return sData;
    }

    // A new, not yet initialized data object for the current confid
    public static void resetData() {
        sData = new AppData();
    }

    public static EPManifest getManifest() {
        return data().getManifest();
    }

    public static ManifestManager getManifestManager() {
        return sManifestManager;
    }

    public static SystemStatusManager getSystemStatusManager() {
        return SystemStatusManager.getManager();
    }
}
