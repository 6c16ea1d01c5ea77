package com.norbera.common.XmlData;

import com.norbera.common.UrlFileStore;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.SettingsHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Observable;

/**
 * Data kept in files of the event folder, fetched from URLs; observers hear of new data.
 */
public class XmlData extends Observable {
    protected UrlFileStore urlFileStore;

    // Fetches url into the event folder; a subclass that is a UrlFileStoreHandler hears of it
    public boolean Request(String url) {
        if (urlFileStore == null) {
            urlFileStore = new UrlFileStore(FilesUtil.getFile(SettingsHelper.getConfid(), ""), false);
        }
        return urlFileStore.loadData(url, this instanceof UrlFileStore.UrlFileStoreHandler ? (UrlFileStore.UrlFileStoreHandler) this : null);
    }

    // A file of the event folder, or null when there is none
    public InputStream OpenFileInputStream(String name) {
        try {
            return new FileInputStream(FilesUtil.getFile(SettingsHelper.getConfid(), name));
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
