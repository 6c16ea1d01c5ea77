package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.norbera.common.Utils.SettingsHelper;

/**
 * Shows the PDF of the extra "url": from the event's media library, downloading it first when it
 * is not local.
 */
public abstract class PdfActivity extends Activity {
    // true when the PDF may be AES-encrypted
    protected boolean bEncrypt = false;
    protected String url = "";
    protected DownloadLibrary downloadLibrary;
    private final DownloadLibrary.DownloadLibraryListener listener = this::DownloadLibraryUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BeforeActivityCreated(savedInstanceState)) {
            finish();
            return;
        }
        setContentView(new ProgressBar(this));
        downloadLibrary.AddListener(listener);
        DownloadLibraryItem item = downloadLibrary.GetItem(url);
        if (item != null && item.Local()) {
            OpenPDFViewer(url);
        } else {
            InitiateDownload();
        }
    }

    // Reads the extras; false when there is no PDF to show
    protected boolean BeforeActivityCreated(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        downloadLibrary = App.data().getDownloadLibraryManager().getLibrary(SettingsHelper.getConfid(), "media");
        return url != null;
    }

    // Downloads the PDF; DownloadLibraryUpdate hears when it arrives
    public void InitiateDownload() {
        downloadLibrary.AddItem(url);
    }

    public abstract void DownloadLibraryUpdate(Context context, String url);

    public abstract void OpenPDFViewer(String url);

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadLibrary != null) {
            downloadLibrary.RemoveListener(listener);
        }
    }
}
