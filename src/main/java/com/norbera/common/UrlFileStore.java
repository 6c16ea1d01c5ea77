package com.norbera.common;

import android.os.Handler;
import android.os.Looper;

import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.Utils.SettingsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
            InputStream[] in = new InputStream[1];
            int status = net.ReadStreamFromNetwork(url, in);
            if (status == 0) {
                try (InputStream stream = in[0]) {
                    new File(dir).mkdirs();
                    FilesUtil.copyStream(stream, new FileOutputStream(dir + name));
                } catch (IOException e) {
                    LogUtil.e("UrlFileStore", "loadData(" + url + "): " + e.getLocalizedMessage());
                    status = -1;
                }
            }
            int result = status;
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
