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
}
