package com.norbera.common;

import android.database.Cursor;

import com.norbera.common.Data.MapFilesData;
import com.norbera.common.Data.MapsData;
import com.norbera.common.Manifest.NorbeRaDatabase;

import java.util.ArrayList;

/**
 * The maps, venues and locations of the event database, for the map screens.
 */
public abstract class LocationDataSource {
    // every source reads all the maps; the table names whose locations a screen shows
    protected LocationDataSource(String tableName, boolean unused) {
    }

    private static NorbeRaDatabase db() {
        return App.getManifest().getDatabase();
    }

    // Appends the maps of the condition on the map files aliased a
    private static boolean maps(ArrayList<MapInfo> out, String condition, String... args) {
        try (Cursor cur = db().Query("SELECT * FROM mapfiles a WHERE " + condition + " ORDER BY a.position", args)) {
            while (cur.moveToNext()) {
                MapFilesData data = new MapFilesData();
                if (data.Init(cur)) {
                    MapInfo map = new MapInfo();
                    map.mapid = data.GetMapId();
                    map.mapname = data.GetMapName();
                    map.path = data.GetMapPath();
                    map.thumbnail = data.GetThumbnail();
                    map.venueid = cur.getString(cur.getColumnIndex("venueid"));
                    map.mapfile = cur.getString(cur.getColumnIndex("mapfile"));
                    out.add(map);
                }
            }
            return true;
        }
    }

    // Appends every map, or the map of that name
    public boolean GetMapFiles(ArrayList<MapInfo> out, String mapName) {
        return mapName == null ? maps(out, "1 = 1") : maps(out, "a.mapname = ?", mapName);
    }

    // The maps that belong to no venue
    public void GetNonVenueMapInfoByTable(ArrayList<MapInfo> out) {
        maps(out, "ifnull(a.venueid, '') = ''");
    }

    // The venues with their maps: all for an empty id, else the one
    public void GetVenueInfoByTable(ArrayList<VenueInfo> out, String venueId) {
        out.clear();
        try (Cursor cur = db().Query("SELECT venueid, name, address FROM venues WHERE ? = '' OR venueid = ? ORDER BY venueid", venueId, venueId)) {
            while (cur.moveToNext()) {
                VenueInfo venue = new VenueInfo();
                venue.venueid = cur.getString(0);
                venue.name = cur.getString(1);
                venue.address = cur.isNull(2) ? "" : cur.getString(2);
                maps(venue.maps, "a.venueid = ?", venue.venueid);
                out.add(venue);
            }
        }
    }

    // The map of the first of the locations that has one; false when none has
    public boolean GetMapNameFromLocations(ArrayList<String> locationIds, String[] mapName) {
        for (String id : locationIds) {
            MapsData location = new MapsData();
            if (App.data().getTable("maps").GetTableData(id, location)) {
                mapName[0] = location.GetMapName();
                return true;
            }
        }
        return false;
    }

    // The map of the exhibitors' locations
    public void FetchExpoMapName(String[] mapName) {
        try (Cursor cur = db().Query("SELECT m.mapname FROM exhibitors e JOIN maps m ON (',' || e.location || ',') LIKE ('%,' || m.locationid || ',%') LIMIT 1")) {
            if (cur.moveToFirst()) {
                mapName[0] = cur.getString(0);
            }
        }
    }

    // The banner that links to directions to a venue
    public String GetNavBannerHTML(String directionsUrl, String iconUrl, String venueName, boolean unused) {
        return "<a class=\"nav_banner\" href=\"" + directionsUrl + "\"><img src=\"" + iconUrl + "\"> " + venueName + "</a>\n";
    }
}
