package com.norbera.common.Manifest;

import com.norbera.common.Utils.FilesUtil;

/**
 * One item of an event's manifest: the file s_vers.type of the event directory. A file name
 * that starts with "./" names the packaged copy in the assets' data folder.
 */
public class ManifestItem {
    public enum ManifestType { ManifestTypeXml, ManifestTypeDb, ManifestTypeOther }

    protected String mName = "";
    protected String mType = "";
    protected String mUrl = "";
    protected String mConfid = "";
    protected String mFileName;
    protected int mVersion;

    protected ManifestItem(String fileName) {
        mFileName = fileName;
    }

    void SetItem(String name, int version, String type, String url) {
        mName = name;
        mVersion = version;
        mType = type;
        mUrl = url;
    }

    public String GetName() { return mName; }

    public String GetFileName() { return mFileName; }

    public ManifestType GetType() {
        if (mType.equals("jet")) {
            return ManifestType.ManifestTypeDb;
        }
        return mType.equals("xml") ? ManifestType.ManifestTypeXml : ManifestType.ManifestTypeOther;
    }

    public void SetConfid(String confid) { mConfid = confid; }

    // The path of the item's file in the event directory
    protected String GetPath() {
        return mFileName.startsWith("/") ? mFileName : FilesUtil.getFile(mConfid, mFileName);
    }
}
