package com.norbera.common;

import android.os.Handler;
import android.os.Looper;

import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.SettingsHelper;

import java.io.File;

/**
 * Downloads a URL into a folder (the current event's, unless one is given) in the background, as
 * the file named like the URL's last segment, and tells its handler on the main thread.
 */
public class UrlFileStore {
    public interface UrlFileStoreHandler {
        // dir ends in "/"; name is the file in it
        void UrlFileUpdate(String url, String dir, String name);
        void UrlFileUpdateFailed(String url, int reason);
    }

    private final String dir;
    private String user = "";
    private String password = "";

    public UrlFileStore(UrlFileStoreHandler handler, boolean unused) {
        this(FilesUtil.getFile(SettingsHelper.getConfid(), ""), unused);
    }

    public UrlFileStore(String dirPath, boolean unused) {
        dir = dirPath.endsWith("/") ? dirPath : dirPath + "/";
    }

    public void SetUsernamePassword(String user, String password) {
        this.user = user;
        this.password = password;
    }

    // Starts the download; the handler may be null
    public boolean loadData(String url, UrlFileStoreHandler handler) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        new Thread(() -> {
            NetworkStream net = new NetworkStream();
            net.SetAuthentication(user, password);
            int result = net.ReadToFile(url, new File(dir + name));
            if (handler != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (result == 0) {
                        handler.UrlFileUpdate(url, dir, name);
                    } else {
                        handler.UrlFileUpdateFailed(url, result);
                    }
                });
            }
        }).start();
        return true;
    }
}
