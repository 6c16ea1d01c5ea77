package com.norbera.common;

import android.util.Base64;

import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP GET of a URL, with basic authentication when a user name is set.
 */
public class NetworkStream {
    private String user = "";
    private String password = "";

    public void SetAuthentication(String user, String password) {
        this.user = user == null ? "" : user;
        this.password = password == null ? "" : password;
    }

    /**
     * Opens url and puts its stream in out[0]. Returns 0 on success, else the HTTP status, or -1
     * when no connection was made. The caller closes the stream.
     */
    public int ReadStreamFromNetwork(String url, InputStream[] out) {
        out[0] = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (!user.isEmpty()) {
                String auth = Base64.encodeToString((user + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP);
                conn.setRequestProperty("Authorization", "Basic " + auth);
            }
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return status;
            }
            out[0] = conn.getInputStream();
            return 0;
        } catch (IOException e) {
            LogUtil.e("NetworkStream", "ReadStreamFromNetwork(" + url + "): " + e.getLocalizedMessage());
            return -1;
        }
    }

    // Writes what url holds to file; the status as ReadStreamFromNetwork gives it, -1 when the file cannot be written
    public int ReadToFile(String url, File file) {
        InputStream[] in = new InputStream[1];
        int status = ReadStreamFromNetwork(url, in);
        if (status != 0) {
            return status;
        }
        try (InputStream stream = in[0]) {
            file.getParentFile().mkdirs();
            FilesUtil.copyStream(stream, new FileOutputStream(file));
            return 0;
        } catch (IOException e) {
            LogUtil.e("NetworkStream", "ReadToFile(" + url + "): " + e.getLocalizedMessage());
            return -1;
        }
    }
}
