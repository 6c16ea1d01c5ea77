package com.norbera.common.Manifest;

import com.norbera.common.App;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.Utils.SettingsHelper;

import java.io.File;

/**
 * Resolves the confid, reads the manifest and, when no manifest.xml exists locally yet, copies the
 * bundled assets into the files directory and reads the manifest again.
 */
public class EPManifest extends BaseManifest {
    private static final String TAG = "EPManifest";

    private enum State {NOT_INITIALIZED, INITIALIZE_FAILED, INITIALIZED}

    private State mState;

    /**
     * Copy the assets data directory to the files directory
     */
    public EPManifest() {
        // The state becomes INITIALIZED only when the final manifest version is not -1. Any other
        // result leaves it NOT_INITIALIZED.
        mState = State.NOT_INITIALIZED;
        // This must run first because the copy check and the copy itself both locate files through
        // mConfid.
        mConfid = getConfidAndCreateDirectory();

        // Check if the manifest is already in the internal files directory, if it is
        // mManifestVersion is equal to the version in the file.  If not, absolutely
        // put a manifest in the internal files directory before proceeding.
        mManifestVersion = parseManifest();

        // If asset copy is required then go ahead and copy them over
        if (assetCopyRequired(mConfid)) {
            // Its result is not checked here. Success is judged only by the version read back from
            // the manifest afterwards.
            copyAssetToLocal();
            // This reads the manifest again so the version reflects the manifest.xml that was just
            // copied, not the earlier attempt.
            mManifestVersion = parseManifest(); // recalculate manifest version
        }

        // Track state for construction, if anything failed during parseManifest things are bad...
        if (mManifestVersion != -1) {
            mState = State.INITIALIZED;
        }
    }

    public boolean isInitialized() {
        if (mState.equals(State.INITIALIZED)) {
            return true;
        }

        if (mState.equals(State.NOT_INITIALIZED)) {
        }

        return false;
    }

    /**
     * A stored non-empty confid wins. Otherwise it comes from EP_PROJECT_NAME, and a directory for
     * it is created under the files directory. For confid "abc" that is <filesDir>/abc. A failed
     * mkdirs is only logged, and the confid is still stored and returned.
     */
    private String getConfidAndCreateDirectory() {
        // First see if SettingsHelper contains this confid
        String confid = SettingsHelper.getMainSettingString("confid");
        if ( confid != null && !confid.equals("")) {
            LogUtil.i(TAG, "*********************************************************");
            LogUtil.i(TAG, "*              EP Startup: " + confid + "                    ");
            LogUtil.i(TAG, "*********************************************************");
        }
        else {
            DefinesXml definesXml = getDefinesXml();
            confid = definesXml.getDefine("EP_PROJECT_NAME");

            String path = App.getAppContext().getFilesDir().getAbsolutePath()
                    + "/" + confid;
            File outDir = new File(path, "");
            if (outDir.isDirectory()) {
                LogUtil.i(TAG, "Directory already exists: " + path);
            }
            else {
                if (outDir.mkdirs()) {
                    LogUtil.i(TAG, "Created directory: " + path);
                }
                else {
                    LogUtil.e(TAG, "Unable to create directory: " + path);
                }
            }
        }

        // Then store the confid in SettingsHelper to be used by the first check above
        SettingsHelper.setMainSettingString("confid", confid);
        return confid;
    }

    /**
     * @return true if assets need to be copied over from the assets directory, false if assets are already in files directory
     */
    private boolean assetCopyRequired(String confid) {
        // Only the existence of the file is checked, not its content or version.
        String filePath = FilesUtil.getFile(confid, "manifest.xml");
        if (new File(filePath).exists()) {
            // Manifest was found in local files, therefore no assets need to be copied over
            return false;
        }
        // No manifest was found in local files, therefore assets need to be copied over
        return true;
    }

    /**
     * Iterates over the manifest data items and copies them individually from assets to files
     */
    private boolean copyAssetToLocal() {
        FilesUtil.createEventDirectory(mConfid);

        // Iterate over all of the parsed manifest files and copy them from the assets
        // folder to their proper destinations.
        boolean result = true;
        // With an empty manifest list, the extra assets in mAssetList are skipped as well, and the
        // method returns true.
        int size = mManifestList.size();
        if (size > 0) {
            int i;
            // Iterate over all of the manifest items and copy them from the assets to
            // internal files directory
            for (i = 0; i < size; i++) {
                ManifestItem item = mManifestList.get(i);

                String assetFileName = item.GetFileName();
                // Only manifest items get the "data/" prefix. Paths in mAssetList are used as
                // given.
                String assetPath = "data/" + assetFileName;

                if (item.GetType() == ManifestItem.ManifestType.ManifestTypeDb) {
                    long time = System.nanoTime();
                    // first attempt to copy zipped database file over as a unzipped database file
                    // second check if raw unzipped database file can be copied over
                    if (FilesUtil.unzipAssetToFile(mConfid, assetPath, item.GetFileName())) {
                        LogUtil.i(TAG, "Successfully unzipped: " + item.GetFileName());
                    }
                    else if (EPUtility.copyAssetToFile(assetPath, item.GetFileName())) {
                        LogUtil.i(TAG, "Successfully copied: " + item.GetFileName());
                    }
                    else {
                        result = false;
                        LogUtil.e(TAG, "CopyAssetToLocal failed: " + assetPath + " " + item.GetFileName());
                    }

                    time = System.nanoTime() - time;
                    // Integer division turns nanoseconds into whole milliseconds, so 2,500,000 ns
                    // logs as 2ms.
                    LogUtil.i(TAG,"unzipAssetToFile or copyAssetToFile took " + time / 1000000 + "ms");
                }
                else {
                    long time = System.nanoTime();
                    if (EPUtility.copyAssetToFile(assetPath, item.GetFileName())) {
                        LogUtil.i(TAG, "Successfully copied: " + item.GetFileName());
                    }
                    else {
                        result = false;
                        LogUtil.e(TAG, "CopyAssetToLocal failed: " + assetPath + " " + item.GetFileName());
                    }
                    time = System.nanoTime() - time;
                    LogUtil.i(TAG,"copyAssetToFile took " + time / 1000000 + "ms");
                }
            }

            //
            // Copy additional assets (typically from resources)
            //
            for (i = 0; i < mAssetList.size(); i++) {
                String filename = mAssetList.get(i).first;
                String destfile = mAssetList.get(i).second;

                // is it a zip file
                if (mAssetList.get(i).first.endsWith(".zip")) {
                    if (!FilesUtil.unzipAssetToFile(mConfid, filename, destfile, true)) {
                        result = false;
                        LogUtil.w(TAG, "UnzipResourceToLocal failed: " + destfile);
                    }
                }
                // not a zip file
                else {
                    if (!EPUtility.copyAssetToFile(filename, destfile)) {
                        result = false;
                        LogUtil.e(TAG, "CopyResourceToLocal failed: " + destfile);
                    }
                }
            }
        }
        // This is true only if every copy and unzip succeeded. Failures do not stop the remaining
        // items.
        return result;
    }

    public boolean checkDatabase() {
        LogUtil.e(TAG,"Requesting database");
        NorbeRaDatabase database = getDatabase();
        if (database == null) {
            LogUtil.e(TAG,"Error: NorbeRaDatabase is null");
            return false;
        }
        LogUtil.e(TAG,"Checking database");
        return database.checkDatabase();
    }

    @Override
    public synchronized ActivityXml getActivityXml() {
        super.getActivityXml();
        if (activityXml == null) {
            activityXml = new ActivityXml("./activity_0.xml", "activity");
            activityXml.Open();
        }
        return activityXml;
    }

    @Override
    public synchronized DefinesXml getDefinesXml() {
        super.getDefinesXml();
        if (definesXml == null) {
            LogUtil.w(TAG, "Retrieving definesXml from raw");
            definesXml = new DefinesXml("./defines_0.xml", "defines");
            definesXml.Open();
        }
        return definesXml;
    }

    @Override
    public synchronized LayoutXml getLayoutXml() {
        super.getLayoutXml();
        if (layoutXml == null) {
            layoutXml = new LayoutXml("./layout_0.xml", "layout");
            layoutXml.Open();
        }
        return layoutXml;
    }
}
