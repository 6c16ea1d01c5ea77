package com.norbera.common;

import android.util.Base64;

import com.norbera.common.Manifest.Defines;
import com.norbera.common.Manifest.EPManifest;
import com.norbera.common.Manifest.NorbeRaDatabase;
import com.norbera.common.Manifest.NorbeRaElement;
import com.norbera.common.Table.AgendaTable;
import com.norbera.common.Table.EPTable;
import com.norbera.common.Table.ExhibitorTable;
import com.norbera.common.Table.MapsTable;
import com.norbera.common.Table.MediaTable;
import com.norbera.common.Table.SpeakerTable;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.Utils.SettingsHelper;

import java.io.IOException;
import java.io.InputStream;
import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

/**
 * The data of the current event: its manifest, defines and database.
 */
public class AppData {
    private static final String TAG = "AppData";

    // the app version that the event server's manifest asks for, as last read
    public String lastRemoteAppVersion;
    private EPManifest manifest;
    private final Map<String, EPTable> tables = new HashMap<>();
    private UserProfile userProfile;
    private final DownloadLibraryManager downloadLibraryManager = new DownloadLibraryManager();
    private final BackgroundMgr backgroundMgr = new BackgroundMgr();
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
        backgroundMgr.getAlertDataManager().getAlertDbData().Setup();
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
        // the ROOT_DOMAIN setting points the app at another event server
        if (name.equals("ROOT_DOMAIN") && !SettingsHelper.getMainSettingString(name).isEmpty()) {
            return SettingsHelper.getMainSettingString(name);
        }
        return manifest == null ? "" : manifest.getDefinesXml().getDefine(name);
    }

    public Defines defines() {
        return defines;
    }

    public int getDataVersion() {
        return dataVersion;
    }

    public boolean AppVersionGreaterThanOrEqualTo830() {
        return dataVersion >= 830;
    }

    // The table of the event database by name, or null for an unknown name
    public synchronized EPTable getTable(String tableName) {
        EPTable table = tables.get(tableName);
        if (table == null) {
            NorbeRaDatabase db = manifest.getDatabase();
            if (tableName.equals("agenda")) {
                table = new AgendaTable(db, tableName);
            } else if (tableName.equals("speakers") || tableName.equals("members")) {
                table = new SpeakerTable(db, tableName);
            } else if (tableName.equals("media")) {
                table = new MediaTable(db, tableName);
            } else if (tableName.equals("exhibitors")) {
                table = new ExhibitorTable(db, tableName);
            } else if (tableName.equals("maps")) {
                table = new MapsTable(db, tableName);
            } else {
                return null;
            }
            table.Init(db);
            tables.put(tableName, table);
        }
        return table;
    }

    // The user's profile of the current event, read from the event folder on first use
    public synchronized UserProfile getUserProfile() {
        if (userProfile == null) {
            userProfile = new UserProfile(SettingsHelper.getConfid());
        }
        return userProfile;
    }

    // The theme of the app's dialogs
    public int GetDialogTheme() {
        return R.style.DialogTheme;
    }

    public DownloadLibraryManager getDownloadLibraryManager() {
        return downloadLibraryManager;
    }

    // The AES key of the event's encrypted PDFs: the define EP_PDF_KEY, base64
    public Key encryptionKey() {
        return new SecretKeySpec(Base64.decode(getDefine("EP_PDF_KEY"), Base64.DEFAULT), "AES");
    }

    public BackgroundMgr getBackgroundMgr() {
        return backgroundMgr;
    }

    public String getCurrentConfid() {
        return SettingsHelper.getConfid();
    }

    public String getPackageName() {
        return App.getAppContext().getPackageName();
    }
}
