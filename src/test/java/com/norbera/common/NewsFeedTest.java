/*
 * Tests the news feed: which alerts show by time, place, device and user rules, how tweets from
 * the served feed are rendered and rotated, and how a newer alert database replaces the old one.
 * serve starts an EventServer on a chosen folder and initialises App data, and stop shuts the
 * server down, so each test must call serve. The feed screen is opened through its URN, and its
 * HTML is read from the last data load into its web view.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import com.norbera.common.Data.AlertData;
import com.norbera.common.Utils.EPLocal;
import com.norbera.common.Utils.EPTime;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.XmlData.AlertDbData;
import com.norbera.common.XmlData.TwitterData;

import eventserver.EventServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {
    private EventServer server;

    private void serve(String folder) throws Exception {
        server = TestServer.start(folder);
        assertTrue(App.data().init());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Reaches the alert database through the background manager's alert data manager.
     */
    private static AlertDbData alerts() {
        return App.data().getBackgroundMgr().getAlertDataManager().getAlertDbData();
    }

    private static NewsFeedActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(NorbeRaLaunchFactory.LaunchURN(from, "urn:norbera:all:newsfeed:list:"));
        return Robolectric.buildActivity(NewsFeedActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static String page(NewsFeedActivity feed) {
        return shadowOf(feed.epWebView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void theFeedShowsTheActiveAlertsAndTheTweets() throws Exception {
        // the server holds the tweets, and the newer alerts only later
        File files = new File(System.getProperty("java.io.tmpdir"), "feed" + System.nanoTime());
        files.mkdirs();
        Files.copy(Paths.get("stubs/server/files/twitter.xml"), files.toPath().resolve("twitter.xml"));
        serve(files.getPath());
        // Today's date, taken from EPTime as yyyy-mm-dd, sets the alert windows relative to the
        // day the test runs.
        String today = EPTime.GetDateTime(EPTime.LOC_CONF, EPTime.FORMAT_YYYY_MM_DD);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(FilesUtil.getFile("demo", "alert.jet"), null, SQLiteDatabase.OPEN_READWRITE);
        // Every alert except 10 spans the whole of today. Alert 10 starts at the last second of
        // today, so it is not yet active when the feed opens.
        db.execSQL("UPDATE alert SET starttime = ?, endtime = ? WHERE mediaid <> '10'", new Object[] {today + " 00:00:00", today + " 23:59:59"});
        db.execSQL("UPDATE alert SET starttime = ?, endtime = ? WHERE mediaid = '10'", new Object[] {today + " 23:59:59", today + " 23:59:59"});
        // the welcome shows within 500 m of the venue, where the device is
        db.execSQL("UPDATE alert SET mediaicon = 'urn:norbera:all:location:51.5:-0.12,500' WHERE mediaid = '1'");
        db.close();
        // Granting fine location and giving GPS a last known fix 0.001 degrees of latitude, about
        // 111 m, from the alert's centre puts the device inside the 500 m radius.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.501);
        here.setLongitude(-0.12);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Setup runs after the database edits and the location setup, and must return true.
        assertTrue(alerts().Setup());

        NewsFeedActivity feed = open();
        String page = page(feed);
        // Each media kind renders as a div with that class name followed by a data-id attribute.
        for (String kind : new String[] {"pdf", "youtube", "int/html", "xpub", "html"}) {
            assertTrue(kind, page.contains("<div class=\"" + kind + "\" data-id="));
        }
        assertTrue(page.contains("<img class=\"banner_img\" src=\"images/acme_banner.png\""));
        assertTrue(page.contains("<div class=\"alert_title\">Welcome</div>"));
        assertFalse(page.contains("VIP breakfast"));
        assertFalse(page.contains("iOS update"));
        assertFalse(page.contains("Closing party"));

        // the tweets arrive from the server
        for (int i = 0; i < 100 && !page(feed).contains("Acme Data"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        page = page(feed);
        assertTrue(page.contains("<span class=\"author\">\nAcme Data</span></a> \nBooth 1 is open &amp; serving coffee"));
        assertTrue(page.contains("<a href=\"https://social.example/acme\"><img src=\"https://social.example/acme/avatar.png\""));
        // The relative time is shown as a number of days followed by d ago.
        assertTrue(page.matches("(?s).*<div class=\"time\"> \n\\d+d ago</div>.*"));
        assertFalse(page.contains("Anonymous"));
        // each opening counts each shown alert once
        assertEquals("1", App.data().getUserProfile().GetItem("alert", "viewed", "1").GetVal());
        open();
        assertEquals("2", App.data().getUserProfile().GetItem("alert", "viewed", "1").GetVal());

        // a newer alert database replaces the old one and the feed shows it
        Files.copy(Paths.get("stubs/server/files/alert.zip"), files.toPath().resolve("alert.zip"));
        // Request fetches the zip from the server. Completion is detected when the profile's alert
        // version reaches 4.
        alerts().Request(TestServer.root(server) + "alert.zip");
        for (int i = 0; i < 100 && !"4".equals(App.data().getUserProfile().GetItem("alert", "version", "").GetVal()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("4", App.data().getUserProfile().GetItem("alert", "version", "").GetVal());
        // Idling lets the feed refresh after the swap. The new database holds 11 items, and the
        // feed no longer shows the welcome alert.
        ShadowLooper.idleMainLooper();
        assertEquals(11, alerts().GetNumItems());
        assertFalse(page(feed).contains("Welcome"));
    }

    @Test
    public void withNoFeedTheNoTweetsPageShows() throws Exception {
        // The app's image assets folder serves no feed, so the page shows EPLocal string 80 inside
        // a paragraph.
        serve("src/main/assets/images");
        assertTrue(page(open()).contains("<p>" + EPLocal.getString(80) + "</p>"));
    }

    private static boolean shows(String device, String usertype) {
        // A one-row cursor with only the mediaid, device and usertype columns initialises the
        // AlertData, so ShouldDisplayAlert decides from these rules.
        MatrixCursor cur = new MatrixCursor(new String[] {"mediaid", "device", "usertype"});
        cur.addRow(new Object[] {"1", device, usertype});
        cur.moveToFirst();
        AlertData alert = new AlertData();
        alert.Init(cur);
        return alerts().ShouldDisplayAlert(alert);
    }

    @Test
    public void theDeviceAndUserRulesOfAnAlert() throws Exception {
        serve("stubs/server/files");
        // The cases show the rule syntax: key=value tests, | between alternative values, and :
        // between parts that must all hold. On this run os=ios|and passes while os=ios alone
        // fails, and a bare key or an unknown key fails.
        assertTrue(shows("", ""));
        assertTrue(shows("os=ios|and:vers=99|100", ""));
        assertFalse(shows("os=ios", ""));
        assertFalse(shows("vers=101", ""));
        assertFalse(shows("os", ""));
        assertFalse(shows("color=red", ""));
        // sessionid=4 passes only once session 4 is in the user's private agenda schedule.
        assertFalse(shows("sessionid=4", ""));
        App.data().getUserProfile().Add("privt", "agenda", "schedule", "4", "");
        assertTrue(shows("sessionid=4", ""));

        // User rules compare against the profile's user id and type, which are set through
        // AddWithSystem. With no id stored, user=10 fails.
        assertFalse(shows("", "user=10"));
        UserProfile profile = App.data().getUserProfile();
        profile.AddWithSystem("user", "profile", "id", "10");
        assertTrue(shows("", "user=2500|10"));
        assertFalse(shows("", "user=11"));
        assertFalse(shows("", "type=vip"));
        profile.AddWithSystem("user", "profile", "type", "vip");
        assertTrue(shows("os=and", "user=10:type=vip|spk"));
    }

    @Test
    public void theRotatingTweetsStepThreeAtATime() throws Exception {
        serve("stubs/server/files");
        StringBuilder feed = new StringBuilder("<feed>");
        // Five generated entries carry image markers img0 to img4, which show which entries each
        // rotating page holds.
        for (int i = 0; i < 5; i++) {
            feed.append("<entry><link href=\"l\"/><link href=\"img").append(i).append("\"/><published>2026-12-01T09:30:00Z</published>")
                    .append("<author><name>A").append(i).append("</name><uri>u</uri></author><content>t").append(i).append("</content></entry>");
        }
        Files.write(Paths.get(FilesUtil.getFile("demo", "twitter.xml")), feed.append("</feed>").toString().getBytes());
        TwitterData twitter = new TwitterData(new TwitterData.TwitterDataHandler() {
            public void TwitterDataUpdate() { }
            public void TwitterDataUpdateFailed() { }
        });
        // GetTwitterItemsAsHtml returns a table even before ReadTwitterData has been called.
        assertTrue(twitter.GetTwitterItemsAsHtml().contains("<table"));
        assertTrue(twitter.ReadTwitterData());
        // After reading, the first rotating call returns an empty string. The next call holds
        // entries 0 to 2 and the one after holds 3 and 4, after which TwitterCycled reports that
        // the rotation has wrapped.
        assertEquals("", twitter.GetTwitterAsHtmlRotating());
        String first = twitter.GetTwitterAsHtmlRotating();
        assertTrue(first.contains("img0") && first.contains("img2") && !first.contains("img3"));
        String second = twitter.GetTwitterAsHtmlRotating();
        assertTrue(second.contains("img3") && second.contains("img4") && !second.contains("img2"));
        assertTrue(twitter.TwitterCycled());
    }
}
