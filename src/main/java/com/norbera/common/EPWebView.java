package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbera.common.Utils.EPUtility;

import java.io.IOException;

/**
 * A web page of the app: an HTML string, a web page or an asset page; links that are URNs open
 * their screens.
 */
public class EPWebView extends WebView {
    private static final String WEB_URN = "urn:norbera:all:webview:link:";

    private final Activity activity;
    private boolean pushNewActivity = false;

    public EPWebView(Context context, Object userData, Activity activity, ToastHandler toastHandler) {
        super(context);
        this.activity = activity;
    }

    public void Init(Context context) {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("urn:")) {
                    NorbeRaLaunchFactory.LaunchURN(activity, url);
                    return true;
                }
                if (pushNewActivity) {
                    activity.startActivity(new Intent(activity, EPWebActivity.class).putExtra("url", url));
                    return true;
                }
                return false;
            }
        });
    }

    // With true, links to web pages open in a new web page screen
    public void SetPushNewActivity(boolean push) {
        pushNewActivity = push;
    }

    public void SetDimensions(int width, int height) {
        setMinimumWidth(EPUtility.DP(width));
        setMinimumHeight(EPUtility.DP(height));
    }

    /**
     * Shows str when it is not empty, else the page that url names (a web page, or an asset page
     * by name or by its "webview link" URN), else the asset page error.html. False when there is
     * nothing to show.
     */
    public boolean LoadPage(String str, String url, String error, String opt) {
        if (!str.isEmpty()) {
            loadDataWithBaseURL("file:///android_asset/", str, "text/html", "UTF-8", null);
            return true;
        }
        String page = url.startsWith(WEB_URN) ? url.substring(WEB_URN.length()) : url;
        if (page.startsWith("http")) {
            loadUrl(page);
            return true;
        }
        for (String asset : new String[] {page, error + ".html"}) {
            if (!asset.isEmpty() && !asset.equals(".html") && assetExists(asset)) {
                loadUrl("file:///android_asset/" + asset);
                return true;
            }
        }
        return false;
    }

    private boolean assetExists(String name) {
        try {
            getContext().getAssets().open(name).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
