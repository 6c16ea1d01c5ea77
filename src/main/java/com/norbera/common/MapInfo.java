package com.norbera.common;

/**
 * A map: its image (an event_images asset, an http URL or a local file), its map file and its
 * venue ("" for none); thumbnail is base64 JPEG.
 */
public class MapInfo {
    public String mapid = "";
    public String mapname = "";
    public String venueid = "";
    public String path = "";
    public String mapfile = "";
    public String thumbnail = "";
}
