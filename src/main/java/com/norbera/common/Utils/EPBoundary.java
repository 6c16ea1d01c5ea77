package com.norbera.common.Utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.norbera.common.App;

import java.util.ArrayList;

/**
 * A circle on the earth, urn:norbera:all:location:<latitude>,<longitude>,<radius in meters>,
 * and whether the device's last known location lies in it.
 */
public class EPBoundary {
    private final String urn;

    public EPBoundary(String locationUrn, String id) {
        urn = locationUrn;
    }

    public boolean isActive() {
        // the latitude stands where a URN's activity does, then the longitude and the radius
        String[] latitude = new String[1];
        ArrayList<String> values = new ArrayList<>();
        if (!EPUtility.ParseURNForTypeAndActivity(urn, new String[1], latitude, values) || values.size() < 2) {
            return false;
        }
        try {
            LocationManager manager = (LocationManager) App.getAppContext().getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                Location here = manager.getLastKnownLocation(provider);
                if (here != null) {
                    float[] meters = new float[1];
                    Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                            Double.parseDouble(latitude[0]), Double.parseDouble(values.get(0)), meters);
                    return meters[0] <= Float.parseFloat(values.get(1));
                }
            }
        } catch (RuntimeException e) {
            LogUtil.w("EPBoundary", "No location: " + e.getLocalizedMessage());
        }
        return false;
    }
}
