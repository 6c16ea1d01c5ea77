package com.norbera.common;

/**
 * The screen of an EPWebView2: it hears the height of each page loaded.
 */
public interface BaseEPWebView2Interface {
    void HeightUpdated(int height);
}
