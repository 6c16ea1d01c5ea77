package com.norbera.common;

import java.io.File;

/**
 * A file of a download library: its local copy.
 */
public class DownloadLibraryItem {
    private final File file;

    DownloadLibraryItem(File file) {
        this.file = file;
    }

    public String GetFilePath() {
        return file.getAbsolutePath();
    }

    // True once the file is downloaded
    public boolean Local() {
        return file.isFile();
    }
}
