package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view of pages built from templates: it loads their HTML, lets the interface manager's
 * scripts reach the app, and opens links that are URNs through the launch interface.
 */
public class EPWebView2 extends WebView {
    public Activity activity;
    private BaseEPWebView2Interface handler;

    public EPWebView2(Context context, Object userData, ToastHandler toastHandler, LaunchInterface launchInterface,
            BaseEPWebView2Interface handler, InterfaceMgr interfaceMgr) {
        super(context);
        this.handler = handler;
        getSettings().setJavaScriptEnabled(true);
        if (interfaceMgr instanceof MapsInterfaceMgr && interfaceMgr.IsOkToAdd("epMap")) {
            addJavascriptInterface(((MapsInterfaceMgr) interfaceMgr).GetMapInterface(), "epMap");
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("urn:")) {
                    launchInterface.Launch(url);
                } else {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                EPWebView2.this.handler.HeightUpdated(view.getContentHeight());
                launchInterface.onContentLoadFinished(view, url);
            }
        });
    }

    public void SetHandler(BaseEPWebView2Interface handler) {
        this.handler = handler;
    }

    // Shows a page's HTML; its relative links point into the assets' maps folder
    public void loadString(String html) {
        loadDataWithBaseURL("file:///android_asset/maps/", html, "text/html", "UTF-8", null);
    }
}
