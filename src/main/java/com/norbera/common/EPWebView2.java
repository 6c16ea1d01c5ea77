package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norbera.common.Data.MapsData;
import com.norbera.common.Data.TableData;
import com.norbera.common.Table.EPTable;

import org.json.JSONException;
import org.json.JSONObject;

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
        if (interfaceMgr.IsOkToAdd("epTableListener")) {
            addJavascriptInterface(new TableListener(), "epTableListener");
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

    // The page's epTableListener: a row of an event table by id as JSON, or "" when there is none
    public static class TableListener {
        @JavascriptInterface
        public String GetRow(String table, String id) throws JSONException {
            EPTable rows = App.data().getTable(table);
            TableData row = rows == null ? null : rows.createDataObject();
            if (row == null || !rows.GetTableData(id, row)) {
                return "";
            }
            JSONObject json = new JSONObject().put("id", row.GetId());
            if (row instanceof MapsData) {
                json.put("mapx", ((MapsData) row).GetMapX()).put("mapy", ((MapsData) row).GetMapY());
            }
            return json.toString();
        }
    }

    public void SetHandler(BaseEPWebView2Interface handler) {
        this.handler = handler;
    }

    // Shows a page's HTML; its relative links point into the assets' maps folder
    public void loadString(String html) {
        loadDataWithBaseURL("file:///android_asset/maps/", html, "text/html", "UTF-8", null);
    }
}
