/*
 * Checks the map screens built from the demo event and the HTML each one loads into its web view:
 * the index of maps and venues, a single venue, map views by name, by id and by pinned locations,
 * and the expo. init starts the sample EventServer and initialises App data before each test, and
 * stop shuts the server afterwards. Screens are opened the way the app opens them, by launching a
 * URN from a plain activity and building the activity it started. Helpers read the last HTML
 * loaded, count substrings and edit the event database in place.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.FilesUtil;

import eventserver.EventServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    private EventServer server;
    private String root;

    @Before
    public void init() throws Exception {
        server = TestServer.start("stubs/server/files");
        root = TestServer.root(server);
        assertTrue(App.data().init());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Launches the URN from a throwaway activity and builds a MapEPWeb2Activity from the intent it
     * started, so the screen receives the launch factory's extras.
     */
    private static MapEPWeb2Activity open(String urn) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NorbeRaLaunchFactory.LaunchURN(from, urn));
        return Robolectric.buildActivity(MapEPWeb2Activity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String html(MapEPWeb2Activity map) {
        // Reads the data of the last loadDataWithBaseURL call, so a screen that loads more than
        // once reports only its final HTML.
        return shadowOf(map.GetWebView()).getLastLoadDataWithBaseURL().data;
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so a match at the very end still
        // counts, and quoting makes the part literal. For example, "a,b," split on "," gives 3
        // pieces, so the count is 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private static void sql(String statement, Object... args) {
        // Opens the demo database read-write, runs one statement with bound arguments and closes
        // it, so the change is on disk before a screen reads it.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FilesUtil.getFile("demo", "event_1.jet"), null, SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(statement, args);
        db.close();
    }

    @Test
    public void theIndexHasATileForEachMapOutsideAVenueAndEachVenue() throws Exception {
        MapEPWeb2Activity index = open("urn:norbera:all:maps:index:");
        String page = html(index);
        // Map 13 gets its own tile outside any venue, and venues 1 and 2 each get a tile.
        assertTrue(page.contains("epMap.IndexMapClick('', '13');\"> <div id=\"map0_image\" class=\"map\"></div> <div class=\"desc\">Expo Hall</div>"));
        assertTrue(page.contains("epMap.IndexVenueClick('', '1')"));
        assertTrue(page.contains("epMap.IndexVenueClick('', '2')"));
        assertEquals(1, count(page, "class=\"route_badge\""));
        assertTrue(page.contains("+2</div>"));
        assertEquals(3 + 2 + 1, count(page, "base64,"));
        // No ## may remain anywhere in the finished page.
        assertFalse(page.contains("##"));

        // a tile click comes back as the URN of its map
        Object epMap = shadowOf(index.GetWebView()).getJavascriptInterface("epMap");
        // The JavaScript bridge object is taken from the shadow web view and its method is invoked
        // by reflection, as page script would call it. Idling the looper lets the launch it posts
        // run.
        epMap.getClass().getMethod("IndexMapClick", String.class, String.class).invoke(epMap, "", "13");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals("urn:norbera:all:maps:mapid:13", next.getStringExtra("url"));
    }

    @Test
    public void aVenueShowsItsMapsUnderItsDirectionsBanner() {
        String page = html(open("urn:norbera:all:maps:venue:1"));
        // The banner links to a directions URL built from the venue's address, which is
        // URL-encoded.
        assertTrue(page.contains("<a class=\"nav_banner\" href=\"https://www.google.com/maps/dir/?api=1&destination=1+Harbour+Road%2C+Springfield\">"));
        assertTrue(page.contains("Harbour Conference Center"));
        // Only the venue's two maps are listed, and no venue tiles appear.
        assertEquals(2, count(page, "IndexMapClick"));
        assertFalse(page.contains("IndexVenueClick"));
    }

    @Test
    public void mapViewsOfAMapAMapIdLocationsAndTheExpo() throws Exception {
        String page = html(open("urn:norbera:all:maps:map:Level 1"));
        // A map whose path names a packaged image loads it from the assets folder.
        assertTrue(page.contains("<img src=\"file:///android_asset/event_images/level1.png\" alt=\"Level 1\">"));
        assertTrue(page.contains("data-init-action=\"resize\""));
        assertTrue(page.contains("data-routing=\"true\""));
        assertTrue(page.contains("Harbour Conference Center</a>"));
        page = html(open("urn:norbera:all:maps:mapid:12"));
        assertTrue(page.contains("<h3>Level 2</h3>"));
        // Map 12 has routing off, where the Level 1 map has it on.
        assertTrue(page.contains("data-routing=\"false\""));
        MapEPWeb2Activity pins = open("urn:norbera:all:maps:location:1,4");
        page = html(pins);
        // The table listener answers per-row queries. Locations 1 and 4 return JSON with their map
        // coordinates, and 9 returns an empty string, which is why the joined result ends in a
        // space.
        EPWebView2.TableListener rows = (EPWebView2.TableListener) shadowOf(pins.GetWebView()).getJavascriptInterface("epTableListener");
        assertEquals("{\"id\":\"1\",\"mapx\":120,\"mapy\":80} {\"id\":\"4\",\"mapx\":60,\"mapy\":240} ",
                rows.GetRow("maps", "1") + " " + rows.GetRow("maps", "4") + " " + rows.GetRow("maps", "9"));
        assertTrue(page.contains("data-init-action=\"pindrop\""));
        // The URN's comma list 1,4 is passed to the page as the pipe-separated 1|4.
        assertTrue(page.contains("data-pin-locations=\"1|4\""));
        assertTrue(page.contains("<h3>Level 1</h3>"));
        page = html(open("urn:norbera:all:exhibitors:expo:"));
        assertTrue(page.contains("<h3>Expo Hall</h3>"));
        // The expo view has no directions banner.
        assertFalse(page.contains("nav_banner\""));
    }

    @Test
    public void anEventWithOneMapOpensItAtOnceAndHttpMapImagesDownload() throws Exception {
        // With only map 12 left and given an http path, the index shows that single map directly,
        // using the remote image URL.
        sql("DELETE FROM mapfiles WHERE mapid <> '12'");
        sql("UPDATE mapfiles SET mappath = ?", root + "level2.png");
        String page = html(open("urn:norbera:all:maps:index:"));
        assertTrue(page.contains("<img src=\"" + root + "level2.png\""));
        DownloadLibraryItem item = null;
        // Polls for about 5 s until the event image library holds the file locally.
        for (int i = 0; i < 100 && (item == null || !item.Local()); i++) {
            Thread.sleep(50);
            item = App.data().getDownloadLibraryManager().getEventImageLibrary("demo").GetItem(root + "level2.png");
        }
        // Opened again after the download, the page refers to the local copy through a file URL.
        MapEPWeb2Activity map = open("urn:norbera:all:maps:index:");
        assertTrue(html(map).contains("<img src=\"file://" + item.GetFilePath() + "\""));
        // the index with its one map shows it as the map view does
        String[] index = new String[1];
        // Building the index handler directly shows that its HTML carries the same local image
        // tag, with alt text, as the map view.
        new MapIndexEPWebView2Handler("map_index", map, new MapsInterfaceMgr(map), "urn:norbera:all:maps:index:",
                (LocationDataSource) map.GetUserDataObject(), "").GetHTML(index, new String[1]);
        assertTrue(index[0].contains("<img src=\"file://" + item.GetFilePath() + "\" alt=\"Level 2\">"));
    }

    @Test
    public void theDataSourceFollowsTheExtra() {
        Intent intent = new Intent().putExtra("dataSource", "agenda");
        // The dataSource extra picks the location source: agenda or exhibitors, and without the
        // extra the combined source.
        assertTrue(Robolectric.buildActivity(MapEPWeb2Activity.class, intent).setup().get().GetUserDataObject() instanceof AgendaLocationDataSource);
        intent.putExtra("dataSource", "exhibitors");
        assertTrue(Robolectric.buildActivity(MapEPWeb2Activity.class, intent).setup().get().GetUserDataObject() instanceof ExhibitorsLocationDataSource);
        assertTrue(Robolectric.buildActivity(MapEPWeb2Activity.class).setup().get().GetUserDataObject() instanceof CombinedLocationDataSource);
    }

    @Test
    public void theMapPageLoadsItsExtrasUnderItsTitle() {
        Intent intent = new Intent().putExtra("str", "<p>Floor plan</p>").putExtra("title", "Floors");
        MapEPWebActivity page = Robolectric.buildActivity(MapEPWebActivity.class, intent).setup().get();
        // A str extra is loaded as page data, and a title extra becomes the header title.
        assertEquals("<p>Floor plan</p>", shadowOf(page.epWebView).getLastLoadDataWithBaseURL().data);
        assertEquals("Floors", title(page));
        // When the url names a missing link page, the asset page named by the error extra loads
        // instead, and the title falls back to EPLocal string 58.
        intent = new Intent().putExtra("url", "urn:norbera:all:webview:link:missing.html").putExtra("error", "maps/map_index");
        page = Robolectric.buildActivity(MapEPWebActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/maps/map_index.html", shadowOf(page.epWebView).getLastLoadedUrl());
        assertEquals(EPLocal.getString(58), title(page));
    }

    // the header's title: a text of the screen
    private static String title(Activity activity) {
        // Takes the first text of at least 20 pixels in a depth-first walk of the window, and
        // treats it as the header title.
        return titleOf(activity.getWindow().getDecorView());
    }

    private static String titleOf(View view) {
        // getTextSize returns pixels, so the threshold 20 is compared in pixels.
        if (view instanceof TextView && ((TextView) view).getTextSize() >= 20) {
            return ((TextView) view).getText().toString();
        }
        String found = "";
        // The loop ends at the first child that yields a non-empty title. A view that is not a
        // group skips the loop and returns an empty string.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount() && found.isEmpty(); i++) {
            found = titleOf(((android.view.ViewGroup) view).getChildAt(i));
        }
        return found;
    }
}
