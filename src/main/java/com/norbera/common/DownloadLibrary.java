package com.norbera.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norbera.common.Utils.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Files downloaded from URLs into a folder, in the background. A file stays local across restarts:
 * its name comes from its URL. Listeners hear on the main thread of each file that arrives.
 */
public class DownloadLibrary {
    private static final String TAG = "DownloadLibrary";

    public interface DownloadLibraryListener {
        void DownloadLibraryUpdate(Context context, String url);
    }

    private final File folder;
    private final Map<String, DownloadLibraryItem> items = new HashMap<>();
    private final List<DownloadLibraryListener> listeners = new CopyOnWriteArrayList<>();

    public DownloadLibrary(String folder) {
        this.folder = new File(folder);
    }

    private File fileOf(String url) {
        return new File(folder, String.format(Locale.US, "%08x_", url.hashCode()) + url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    // The item of the URL, or null when the URL is not in the library
    public synchronized DownloadLibraryItem GetItem(String url) {
        DownloadLibraryItem item = items.get(url);
        if (item == null && fileOf(url).isFile()) {
            item = new DownloadLibraryItem(fileOf(url));
            items.put(url, item);
        }
        return item;
    }

    /**
     * Adds the URL and downloads its file in the background unless it is local. False for a URL
     * that is no http URL.
     */
    public synchronized boolean AddItem(String url) {
        if (!url.startsWith("http")) {
            return false;
        }
        DownloadLibraryItem item = GetItem(url);
        if (item == null) {
            item = new DownloadLibraryItem(fileOf(url));
            items.put(url, item);
        }
        if (!item.Local()) {
            new Thread(() -> download(url)).start();
        }
        return true;
    }

    private void download(String url) {
        File part = new File(folder, fileOf(url).getName() + ".part");
        if (new NetworkStream().ReadToFile(url, part) != 0) {
            LogUtil.e(TAG, "Download failed: " + url);
            return;
        }
        part.renameTo(fileOf(url));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DownloadLibraryListener listener : listeners) {
                listener.DownloadLibraryUpdate(App.getAppContext(), url);
            }
        });
    }

    // Drops the local copy, so that the file downloads again
    public synchronized void ResetItem(String url) {
        fileOf(url).delete();
    }

    public void AddListener(DownloadLibraryListener listener) {
        listeners.add(listener);
    }

    public void RemoveListener(DownloadLibraryListener listener) {
        listeners.remove(listener);
    }

    public synchronized int TotalFiles() {
        return items.size();
    }

    public synchronized int TotalLocalFiles() {
        int local = 0;
        for (DownloadLibraryItem item : items.values()) {
            local += item.Local() ? 1 : 0;
        }
        return local;
    }
}
