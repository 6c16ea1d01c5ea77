/*
 * Drives the manifest update cycle end to end against a local EventServer that serves a copy of
 * the sample server files, with one text substitution in the build 2 manifest. Each test calls
 * serve first, which starts the server, initialises App data, registers this object on the default
 * EventBus so every posted event lands in events, and makes Wi-Fi the active network. Updates are
 * triggered by sending messages to the ManifestUpdateHandler. Results are read from posted events,
 * the local manifest version, files in the event folder and the list screen's status bar. stop
 * runs after each test and relies on serve having set server.
 */
package com.norbera.common.Manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norbera.common.Activity.SessionTabListActivity;
import com.norbera.common.App;
import com.norbera.common.R;
import com.norbera.common.SplashActivity;
import com.norbera.common.StartApp;
import com.norbera.common.SystemStatusMessage;
import com.norbera.common.TestServer;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.SettingsHelper;

import eventserver.EventServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Assigned in serve and stopped in stop, so every test must call serve.
     */
    private EventServer server;
    private String root;
    /**
     * CopyOnWriteArrayList lets the polling loops read the list while the subscriber appends to
     * it, possibly from another thread.
     */
    public final List<Object> events = new CopyOnWriteArrayList<>();

    /**
     * Subscribing to Object receives every event type posted on the default bus while this object
     * is registered.
     */
    @Subscribe
    public void on(Object event) {
        events.add(event);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    // serves the sample server's files, with the build 2 manifest changed by replacing from with to
    private ManifestUpdateHandler serve(String from, String to) throws Exception {
        // The files are copied into a new temporary folder, so the substitution never touches the
        // stub tree that other tests serve.
        Path files = Files.createTempDirectory("server");
        for (Path p : Files.walk(Paths.get("stubs/server/files")).filter(Files::isRegularFile).toArray(Path[]::new)) {
            Path target = files.resolve(Paths.get("stubs/server/files").relativize(p));
            Files.createDirectories(target.getParent());
            Files.copy(p, target);
        }
        Path manifest = files.resolve("demo/manifest.xml");
        // String.replace with an empty target and replacement returns the text unchanged, so
        // serve("", "") serves the manifest as it is.
        Files.write(manifest, new String(Files.readAllBytes(manifest)).replace(from, to).getBytes());
        server = TestServer.start(files.toString());
        root = TestServer.root(server);
        assertTrue(App.data().init());
        EventBus.getDefault().register(this);
        // Robolectric's device is on cell data; these runs are on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The returned handler points at the served demo manifest, and the tests send it messages
        // themselves.
        return ManifestUpdateHandler.create("demo", root + "demo/manifest.xml");
    }

    private boolean posted(Class<?> type) {
        // True once any recorded event is an instance of the type, subclasses included.
        return events.stream().anyMatch(type::isInstance);
    }

    // runs an update check, as start() does after its first delay, and waits for its end; the
    // handler's delays pass on Robolectric's clock, which the main looper moves on
    private void attempt(ManifestUpdateHandler handler, Class<?> awaited) throws Exception {
        handler.sendEmptyMessage(1);
        // With awaited null, the loop runs exactly 20 rounds: about 1 s of real sleep and 4 s of
        // looper time. Otherwise it stops as soon as the event appears, or after 200 rounds (about
        // 10 s real, 40 s looper).
        for (int i = 0; i < 200 && (awaited == null ? i < 20 : !posted(awaited)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    // the screen that activity opened, once it has run
    private static Activity next(Activity activity) throws Exception {
        // Builds the activity named in the started intent, passing that intent so its extras
        // arrive. Idling 10 s afterwards lets the new screen's posted work run.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return next;
    }

    // the list screen's status bar, once it shows that text or 5 s have passed
    public static TextView bar(Activity list, String text) throws Exception {
        TextView bar = list.findViewById(R.id.status_bar);
        // Polls up to 100 times, about 5 s, until the bar is visible and starts with text. An
        // empty text matches any visible bar, so bar(list, "") returns as soon as the bar shows,
        // or only after the full wait if it stays hidden.
        for (int i = 0; i < 100 && !(bar.getVisibility() == View.VISIBLE && bar.getText().toString().startsWith(text)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return bar;
    }

    @Test
    public void aNewerBuildDownloadsWithItsImagesAndAuxFilesAndATapRestartsIntoIt() throws Exception {
        serve("", "");
        // a start offline cannot update
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi info set by serve is kept, so it can be restored after the offline start.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        StartApp.allow(splash);
        Activity list = next(splash);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(SystemStatusMessage.MESSAGE_NO_NETWORK, bar(list, SystemStatusMessage.MESSAGE_NO_NETWORK).getText().toString());
        shadowOf(cm).setActiveNetworkInfo(wifi);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        list = next(splash);
        // the next start's update cycle finds build 2 and downloads it
        for (int i = 0; i < 200 && !posted(ManifestUpdateHandler.ManifestUpdateEvent.class); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        // Build 2 is confirmed three ways: the local manifest, the handler's own version and the
        // presence of the build 2 database file.
        assertEquals(2, ManifestParser.parseManifestLocalForVersion("demo"));
        assertEquals(2, App.getManifestManager().updateHandler.getVersion());
        assertTrue(FilesUtil.fileExists(FilesUtil.getFile("demo", "event_2.jet")));
        // At least one download progress event must have reached 100 percent.
        assertTrue(events.stream().anyMatch(e -> e instanceof ManifestDownload.ManifestDownloadEvent && ((ManifestDownload.ManifestDownloadEvent) e).percent == 100));
        // Images named by the new build are stored in the event and static image libraries, keyed
        // by their full server URL.
        assertTrue(App.data().getDownloadLibraryManager().getEventImageLibrary("demo").GetItem(root + "level2.png").Local());
        assertTrue(App.data().getDownloadLibraryManager().getStaticImageLibrary("demo").GetItem(root + "demo/sponsor.png").Local());
        // ads.xml is awaited with real sleeps alone, because it may still be arriving after the
        // update event. alert.zip is then expected as well.
        for (int i = 0; i < 100 && !FilesUtil.fileExists(FilesUtil.getFile("demo", "ads.xml")); i++) {
            Thread.sleep(50);
        }
        assertTrue(FilesUtil.fileExists(FilesUtil.getFile("demo", "alert.zip")));
        assertTrue(FilesUtil.fileExists(FilesUtil.getFile("demo", "ads.xml")));
        // the list tells of the update; a tap restarts into the new build
        bar(list, SystemStatusMessage.MESSAGE_UPDATE_AVAILABLE).performClick();
        // The tap starts the splash screen, and the splash screen starts a new list screen that
        // runs on build 2.
        list = next(next(list));
        // The renamed layout title and the changed keynote name both come from the build 2 data.
        assertEquals("Presenters", App.getManifest().getLayoutXml().getLayoutTitle("Speakers"));
        ExpandableListView rows = list.findViewById(R.id.list_view);
        View keynote = rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows);
        assertEquals("Opening Keynote (updated)", ((TextView) ((ViewGroup) keynote).getChildAt(0)).getText().toString());
        // Because the bar stays hidden, this call waits the full 5 s before the GONE check.
        assertEquals(View.GONE, bar(list, "").getVisibility());
    }

    @Test
    public void equalBuildsDownloadNothing() throws Exception {
        // Rewriting the served build to 1 makes it equal to the local build. The fixed-length
        // attempt therefore ends with no update event and no layout_1.xml.
        attempt(serve("build=\"2\"", "build=\"1\""), null);
        assertFalse(posted(ManifestUpdateHandler.ManifestUpdateEvent.class));
        assertFalse(FilesUtil.fileExists(FilesUtil.getFile("demo", "layout_1.xml")));
    }

    public static Activity list() {
        // Opens the session list screen through its urn extra; its status bar is where the tests
        // read update messages.
        return Robolectric.buildActivity(SessionTabListActivity.class, new Intent().putExtra("urn", "urn:norbera:all:agenda:list:")).setup().get();
    }

    @Test
    public void anOutOfDateAppIsToldOnce() throws Exception {
        // The served app version 9.1.0 is above the installed 1.0.0 read from the assets. The
        // handler posts a message event and shows a dialog instead of downloading.
        ManifestUpdateHandler handler = serve("app_version=\"1.0.0\"", "app_version=\"9.1.0\"");
        list();
        attempt(handler, ManifestUpdateHandler.ManifestDownloadMsgEvent.class);
        // The second attempt checks that the message is not repeated: one message event in total,
        // a dialog saying out of date, and a local build still at 1.
        attempt(handler, null);
        assertEquals(1, events.stream().filter(e -> e instanceof ManifestUpdateHandler.ManifestDownloadMsgEvent).count());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("out of date"));
        assertEquals(1, ManifestParser.parseManifestLocalForVersion("demo"));
    }

    @Test
    public void aBuildThatDoesNotUnpackRaisesTheMinimum() throws Exception {
        // Pointing the build's url at a PNG yields a download that cannot be unpacked the way
        // event_2.zip is.
        ManifestUpdateHandler handler = serve("url=\"event_2.zip\"", "url=\"sponsor.png\"");
        Activity list = list();
        handler.sendEmptyMessage(1);
        // Polls for about 5 s until the minimum manifest for update rises to 3, above the failed
        // build 2. Meanwhile the local build stays at 1 and the bar shows the failure text.
        for (int i = 0; i < 100 && SettingsHelper.getMinimumManifestForUpdate() != 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(3, SettingsHelper.getMinimumManifestForUpdate());
        assertEquals(1, ManifestParser.parseManifestLocalForVersion("demo"));
        assertEquals(SystemStatusMessage.MESSAGE_DOWNLOAD_FAILED, bar(list, SystemStatusMessage.MESSAGE_DOWNLOAD_FAILED).getText().toString());
    }

    @Test
    public void offlineAirplaneAndCellData() throws Exception {
        ManifestUpdateHandler handler = serve("", "");
        Activity list = list();
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, message 2 yields the no-network text. Once airplane mode is also
        // set, the same message yields the airplane text.
        shadowOf(cm).setActiveNetworkInfo(null);
        handler.sendEmptyMessage(2);
        assertEquals(SystemStatusMessage.MESSAGE_NO_NETWORK, bar(list, SystemStatusMessage.MESSAGE_NO_NETWORK).getText().toString());
        Settings.Global.putInt(App.getAppContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        handler.sendEmptyMessage(2);
        assertEquals(SystemStatusMessage.MESSAGE_AIRPLANE_MODE, bar(list, SystemStatusMessage.MESSAGE_AIRPLANE_MODE).getText().toString());

        // Cell data becomes the active network, and the defines gain CELL_DATA_UPDATE_PROMPT set
        // to true, so the update waits for the user's consent.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        String defines = FilesUtil.getFile("demo", "defines_0.xml");
        Files.write(Paths.get(defines), new String(Files.readAllBytes(Paths.get(defines))).replace("</defines>",
                "<Define id=\"99\" name=\"CELL_DATA_UPDATE_PROMPT\" value=\"true\"/></defines>").getBytes());
        // App data is reset and initialised again, so the rewritten defines file is read.
        App.resetData();
        assertTrue(App.data().init());
        // The attempt stops at the prompt event without downloading, which leaves the local build
        // at 1.
        attempt(handler, ManifestUpdateHandler.CellDataPromptEvent.class);
        assertEquals(1, ManifestParser.parseManifestLocalForVersion("demo"));
        // the user allows updates over cell data: the waiting download starts
        App.getManifestManager().updateHandler = handler;
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Polls for about 5 s until the download lifts the local build to 2.
        for (int i = 0; i < 100 && ManifestParser.parseManifestLocalForVersion("demo") != 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, ManifestParser.parseManifestLocalForVersion("demo"));
    }
}
