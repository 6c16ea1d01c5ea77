package com.norbera.common;

import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.SettingsHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The download libraries of each event, a folder each in the event directory.
 */
public class DownloadLibraryManager {
    private final Map<String, DownloadLibrary> libraries = new HashMap<>();

    // The library of that name of the event
    public synchronized DownloadLibrary getLibrary(String confId, String name) {
        String key = confId + "/" + name;
        if (!libraries.containsKey(key)) {
            libraries.put(key, new DownloadLibrary(FilesUtil.getFile(confId, name)));
        }
        return libraries.get(key);
    }

    // The map images of the event
    public DownloadLibrary getEventImageLibrary(String confId) {
        return getLibrary(confId, "event_images");
    }

    // The images of the alert banners
    public DownloadLibrary getImageLibrary(String confId) {
        return getLibrary(confId, "images");
    }

    public DownloadLibrary getImageLibrary() {
        return getImageLibrary(SettingsHelper.getConfid());
    }

    // The static images of the event
    public DownloadLibrary getStaticImageLibrary(String confId) {
        return getLibrary(confId, "static_images");
    }

    private DownloadLibrary[] imageLibraries(String confId) {
        return new DownloadLibrary[] {getImageLibrary(confId), getEventImageLibrary(confId), getStaticImageLibrary(confId)};
    }

    // The files of the event's image libraries, and those of them downloaded
    public int totalFiles(String confId) {
        int total = 0;
        for (DownloadLibrary library : imageLibraries(confId)) {
            total += library.TotalFiles();
        }
        return total;
    }

    public int totalLocalFiles(String confId) {
        int total = 0;
        for (DownloadLibrary library : imageLibraries(confId)) {
            total += library.TotalLocalFiles();
        }
        return total;
    }

    public boolean allLibrariesLocal(String confId) {
        return totalLocalFiles(confId) == totalFiles(confId);
    }
}
