/*
 * Callbacks a host gives InterfaceMgr for launching, closing, redrawing, UI-thread work and
 * page-load notice.
 */
package com.norbera.common;

import android.webkit.WebView;

public interface LaunchInterface {
	public boolean Launch(String sObject);
	public void Close();
	public void Redraw(String sObject);
	public void executeOnUIThread(Runnable r);
	public void onContentLoadFinished(WebView view, String url);
}
