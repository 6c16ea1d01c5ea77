package com.norbera.common;

import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.Utils.SettingsHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds a map page: the subclass names the template (assets maps/<template_name>.html) and the
 * values of its ##X## placeholders.
 */
public abstract class MapsEPWebView2Handler {
    protected String template_name = "";
    protected String urn = "";
    protected LocationDataSource locationDataSource;
    protected ArrayList<MapInfo> mapInfoList = new ArrayList<>();
    protected ArrayList<VenueInfo> venueInfoList = new ArrayList<>();
    protected InterfaceMgr interfaceMgr;

    public MapsEPWebView2Handler() {
    }

    public MapsEPWebView2Handler(String templateName, BaseEPWebView2Interface listener, InterfaceMgr interfaceMgr,
            String urn, LocationDataSource locationDataSource) {
        template_name = templateName;
        this.interfaceMgr = interfaceMgr;
        this.urn = urn;
        this.locationDataSource = locationDataSource;
    }

    // Appends the placeholders and their values; it may switch template_name
    public abstract boolean HashCodeReplace(HashMap<String, String> hashcodes, ArrayList<String> hashCodeRepl, ArrayList<String> repl);

    /**
     * The page in html[0]: the placeholders first, as they may switch the template, then the
     * template with each placeholder replaced, and those with no value emptied. False when the
     * template cannot be read.
     */
    public boolean GetHTML(String[] html, String[] postServerAddress) {
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        HashCodeReplace(new HashMap<>(), keys, values);
        postServerAddress[0] = App.data().getDefine("ROOT_DOMAIN");
        try (InputStream in = App.getAppContext().getAssets().open("maps/" + template_name + ".html")) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            FilesUtil.copyStream(in, text);
            String page = text.toString("UTF-8");
            for (int i = 0; i < keys.size(); i++) {
                page = page.replace(keys.get(i), values.get(i));
            }
            // placeholders the page does not fill stay empty
            html[0] = page.replaceAll("##[A-Z_]+##", "");
            return true;
        } catch (IOException e) {
            LogUtil.e("MapsEPWebView2Handler", "GetHTML: " + e.getLocalizedMessage());
            return false;
        }
    }

    // Puts the name of the map whose id mapName[0] holds in its place; a name stays as it is
    public void FetchMapNameFromId(String[] mapName) {
        if (mapName[0] == null) {
            return;
        }
        ArrayList<MapInfo> maps = new ArrayList<>();
        locationDataSource.GetMapFiles(maps, null);
        for (MapInfo map : maps) {
            if (map.mapid.equals(mapName[0])) {
                mapName[0] = map.mapname;
            }
        }
    }

    // Points each http map image at its local copy in the event-image library, downloading it first
    public void DownloadAndUpdatePath(ArrayList<MapInfo> list) {
        DownloadLibrary library = App.data().getDownloadLibraryManager().getEventImageLibrary(SettingsHelper.getConfid());
        for (MapInfo map : list) {
            if (map.path.startsWith("http")) {
                DownloadLibraryItem item = library.GetItem(map.path);
                if (item != null && item.Local()) {
                    map.path = item.GetFilePath();
                } else {
                    library.AddItem(map.path);
                }
            }
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
