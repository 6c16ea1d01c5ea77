package com.norbera.common;

import com.norbera.common.Manifest.Defines;
import com.norbera.common.Manifest.EPManifest;
import com.norbera.common.Manifest.NorbeRaElement;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.Utils.SettingsHelper;

import java.io.IOException;
import java.io.InputStream;

/**
 * The data of the current event: its manifest, defines and database.
 */
public class AppData {
    private static final String TAG = "AppData";

    private EPManifest manifest;
    private Defines defines;
    // the event data version major.minor as major * 100 + minor, e.g. 8.30 is 830
    private int dataVersion;

    /**
     * Builds the current event's manifest (copying the bundled event on first use), its defines
     * and its database. False when any of them cannot be read.
     */
    public boolean init() {
        manifest = new EPManifest();
        if (!manifest.isInitialized() || !manifest.checkDatabase()) {
            return false;
        }
        defines = new Defines(manifest.getDefinesXml());
        try (InputStream in = FilesUtil.openFileInput(SettingsHelper.getConfid(), "manifest.xml")) {
            NorbeRaElement root = new NorbeRaElement(in);
            dataVersion = Integer.parseInt(root.GetAttribute("major")) * 100 + Integer.parseInt(root.GetAttribute("minor"));
        } catch (IOException | NumberFormatException e) {
            LogUtil.w(TAG, "No data version in manifest.xml: " + e.getLocalizedMessage());
        }
        return true;
    }

    public EPManifest getManifest() {
        return manifest;
    }

    // The define's value, or "" when the event has no such define
    public String getDefine(String name) {
        return manifest == null ? "" : manifest.getDefinesXml().getDefine(name);
    }

    public Defines defines() {
        return defines;
    }

    public boolean AppVersionGreaterThanOrEqualTo830() {
        return dataVersion >= 830;
    }
}
