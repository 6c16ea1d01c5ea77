package com.norbera.common.Utils;

import com.norbera.common.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Static helpers shared by the app.
 */
public class EPUtility {
    private static final String TAG = "EPUtility";
    private static final String URN_PREFIX = "urn:norbera:all:";

    private EPUtility() {}

    /**
     * Copies an asset to dest: an absolute path is used as it is, a bare name lands in the current
     * event directory.
     */
    public static boolean copyAssetToFile(String assetPath, String dest) {
        File out = dest.startsWith("/") ? new File(dest) : new File(FilesUtil.getFile(SettingsHelper.getConfid(), dest));
        try (InputStream in = App.getAppContext().getAssets().open(assetPath)) {
            out.getParentFile().mkdirs();
            FilesUtil.copyStream(in, new FileOutputStream(out));
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "copyAssetToFile(" + assetPath + "): " + e.getLocalizedMessage());
            return false;
        }
    }

    // The event server's credentials come from the event's defines
    public static String genAuthParam1() {
        return App.data().getDefine("AUTH_PARAM1");
    }

    public static String genAuthParam2() {
        return App.data().getDefine("AUTH_PARAM2");
    }

    /**
     * Splits urn:norbera:all:<type>:<activity>:<values> into type[0], activity[0] and the
     * ':'-separated values. False when urn has no such form.
     */
    public static boolean ParseURNForTypeAndActivity(String urn, String[] type, String[] activity, ArrayList<String> values) {
        values.clear();
        if (urn == null || !urn.startsWith(URN_PREFIX)) {
            return false;
        }
        String[] parts = urn.substring(URN_PREFIX.length()).split(":", -1);
        if (parts.length < 2) {
            return false;
        }
        type[0] = parts[0];
        activity[0] = parts[1];
        for (int i = 2; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                values.add(parts[i]);
            }
        }
        return true;
    }

    // True on screens dense enough for the "@2x" images
    public static boolean useHighDensity() {
        return App.getAppContext().getResources().getDisplayMetrics().density >= 2;
    }

    // Drops the characters that XML text cannot hold (control characters but tab, LF and CR)
    public static String ReplaceXmlText(String text) {
        return text == null ? "" : text.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\uFFFE\\uFFFF]", "");
    }
}
