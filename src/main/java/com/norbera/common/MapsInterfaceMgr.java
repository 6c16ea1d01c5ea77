package com.norbera.common;

import android.webkit.JavascriptInterface;

/**
 * The scripts of the map pages: besides the common ones, epMap, whose tile clicks open that map
 * or venue.
 */
public class MapsInterfaceMgr extends InterfaceMgr {
    public MapsInterfaceMgr(LaunchInterface i) {
        super(i);
    }

    @Override
    public boolean IsOkToAdd(String variableName) {
        return variableName.equals("epMap") || super.IsOkToAdd(variableName);
    }

    // The page's epMap object
    public Object GetMapInterface() {
        return new Object() {
            @JavascriptInterface
            public void IndexMapClick(String unused, String mapId) {
                launchInterface.executeOnUIThread(() -> launchInterface.Launch("urn:norbera:all:maps:mapid:" + mapId));
            }

            @JavascriptInterface
            public void IndexVenueClick(String unused, String venueId) {
                launchInterface.executeOnUIThread(() -> launchInterface.Launch("urn:norbera:all:maps:venue:" + venueId));
            }
        };
    }
}
