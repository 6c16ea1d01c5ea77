package com.norbera.common;

import java.util.ArrayList;

/**
 * A venue and its own maps.
 */
public class VenueInfo {
    public String venueid = "";
    public String name = "";
    public String address = "";
    public ArrayList<MapInfo> maps = new ArrayList<>();
}
