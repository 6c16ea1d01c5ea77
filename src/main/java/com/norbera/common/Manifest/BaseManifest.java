package com.norbera.common.Manifest;

import android.util.Pair;

import com.norbera.common.Utils.FilesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of an event's manifest.xml and the files they name.
 */
public class BaseManifest {
    protected String mConfid = "";
    protected int mManifestVersion = -1;
    protected List<ManifestItem> mManifestList = new ArrayList<>();
    // assets copied into the event directory beside the items: (asset, destination)
    protected List<Pair<String, String>> mAssetList = new ArrayList<>();
    protected ActivityXml activityXml;
    protected DefinesXml definesXml;
    protected LayoutXml layoutXml;
    private NorbeRaDatabase database;

    public BaseManifest() {
        mAssetList.add(new Pair<>("data/manifest.xml", "manifest.xml"));
    }

    public BaseManifest(String confId) {
        this();
        mConfid = confId;
    }

    /**
     * Reads the event directory's manifest.xml into mManifestList, or the packaged one while the
     * event directory has none. Returns the build, or -1.
     */
    public int parseManifest() {
        if (!FilesUtil.fileExists(FilesUtil.getFile(mConfid, "manifest.xml"))) {
            return ManifestParser.parseManifestAssetForContent(mConfid, mManifestList);
        }
        return ManifestParser.parseManifestLocalForContent(mConfid, mManifestList);
    }

    // The item of that name, or null
    public ManifestItem getItem(String name) {
        for (ManifestItem item : mManifestList) {
            if (item.GetName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    // The open event database, or null
    public NorbeRaDatabase getDatabase() {
        if (database == null) {
            for (ManifestItem item : mManifestList) {
                if (item.GetType() == ManifestItem.ManifestType.ManifestTypeDb && ((NorbeRaDatabase) item).Open()) {
                    database = (NorbeRaDatabase) item;
                    break;
                }
            }
        }
        return database;
    }

    // The item of that name, opened, or null
    private NorbeRaXml openXml(String name) {
        ManifestItem item = getItem(name);
        return item instanceof NorbeRaXml && ((NorbeRaXml) item).Open() ? (NorbeRaXml) item : null;
    }

    public synchronized ActivityXml getActivityXml() {
        return activityXml;
    }

    public synchronized DefinesXml getDefinesXml() {
        if (definesXml == null) {
            definesXml = (DefinesXml) openXml("defines");
        }
        return definesXml;
    }

    public synchronized LayoutXml getLayoutXml() {
        if (layoutXml == null) {
            layoutXml = (LayoutXml) openXml("layout");
        }
        return layoutXml;
    }
}
