/*
 * Fetches a manifest with authenticated network reads, then walks its Item elements and downloads
 * each one whose file, named s_vers.type, is not yet in the event folder, posting progress
 * percentages on the EventBus. Zip items keep the file name from their URL and are unpacked only
 * after every item has arrived. The manifest is parsed against the local files and written as the
 * event's manifest.xml only when that parse succeeds and reports the expected build. Two flags
 * record how far a run got: one is set once all items are present, the other only on full success.
 */
package com.norbera.common.Manifest;

import com.norbera.common.NetworkStream;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads a build of an event from its server: the manifest at url, and beside it each item
 * that the event folder lacks; zipped items are unpacked. The build replaces the event's manifest
 * once all its items check out.
 */
public class ManifestDownload {
    private static final String TAG = "ManifestDownload";

    // This event contains download progress information
    public static class ManifestDownloadEvent {
        public final int percent;

        public ManifestDownloadEvent(int percent) {
            this.percent = percent;
        }
    }

    private final String confid;
    private final int version;
    private final String url;
    private boolean bDownloaded = false;
    private boolean bUnpacked = false;

    public ManifestDownload(String confid, int version, String url, boolean unused) {
        this.confid = confid;
        this.version = version;
        this.url = url;
    }

    private static byte[] fetch(String url) {
        NetworkStream net = new NetworkStream();
        net.SetAuthentication(EPUtility.genAuthParam1(), EPUtility.genAuthParam2());
        InputStream[] in = new InputStream[1];
        // A nonzero result from the read means failure, and the caller gets null.
        if (net.ReadStreamFromNetwork(url, in) != 0) {
            LogUtil.e(TAG, "Download failed: " + url);
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try block closes the stream, and a read error also yields null, the same as a failed
        // fetch.
        try (InputStream stream = in[0]) {
            FilesUtil.copyStream(stream, bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    // Downloads and unpacks the build; true when it is the event's build now
    public boolean download() {
        byte[] manifest = fetch(url);
        if (manifest == null) {
            return false;
        }
        // Keeps everything up to and including the last slash, so that relative item URLs resolve
        // beside the manifest: a/b/m.xml gives a/b/.
        String base = url.substring(0, url.lastIndexOf('/') + 1);
        List<NorbeRaElement> items = new NorbeRaElement(new ByteArrayInputStream(manifest)).GetSubElements("Item", new ArrayList<>());
        List<String> zipped = new ArrayList<>();
        try {
            for (int i = 0; i < items.size(); i++) {
                // Progress is posted before each item, so 4 items post 0, 25, 50 and 75, then 100
                // after the loop; an empty list skips the loop and its division.
                EventBus.getDefault().post(new ManifestDownloadEvent(i * 100 / items.size()));
                NorbeRaElement item = items.get(i);
                String name = item.GetAttribute("s") + "_" + item.GetAttribute("vers") + "." + item.GetAttribute("type");
                // Files that are already present are reused, so a run that stopped partway fetches
                // only what is still missing.
                if (!FilesUtil.fileExists(FilesUtil.getFile(confid, name))) {
                    String itemUrl = item.GetAttribute("url");
                    byte[] data = fetch(EPUtility.IsHTTP(itemUrl) ? itemUrl : base + itemUrl);
                    if (data == null) {
                        // Any failed item ends the run with bDownloaded still false, and the files
                        // written so far stay on disk.
                        return false;
                    }
                    String file = itemUrl.endsWith(".zip") ? itemUrl.substring(itemUrl.lastIndexOf('/') + 1) : name;
                    Files.write(Paths.get(FilesUtil.getFile(confid, file)), data);
                    if (file.endsWith(".zip")) {
                        zipped.add(file);
                    }
                }
            }
            bDownloaded = true;
            EventBus.getDefault().post(new ManifestDownloadEvent(100));
            for (String file : zipped) {
                // Unpacking starts only after every item is on disk; one archive that fails stops
                // the run before the manifest is replaced.
                if (!FilesUtil.unzip(FilesUtil.getFile(confid, ""), "/" + file)) {
                    return false;
                }
            }
            int[] build = new int[1];
            // The old manifest.xml stays in place unless the new one parses against the local
            // files and its build equals the expected version; otherwise bUnpacked stays false.
            if (!ManifestParser.parseManifestAllLocal(confid, new ByteArrayInputStream(manifest), build) || build[0] != version) {
                return false;
            }
            Files.write(Paths.get(FilesUtil.getFile(confid, "manifest.xml")), manifest);
            bUnpacked = true;
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "download: " + e.getLocalizedMessage());
            return false;
        }
    }

    public boolean downloadSuccess() {
        return bDownloaded;
    }

    public boolean unpackSuccess() {
        return bUnpacked;
    }

    // The build downloaded
    public int getVersion() {
        return version;
    }
}
