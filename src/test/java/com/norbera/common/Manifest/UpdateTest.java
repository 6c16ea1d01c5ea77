package com.norbera.common.Manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.norbera.common.App;
import com.norbera.common.SystemStatusManager;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private EventServer server;
    private String root;
    public final List<Object> events = new CopyOnWriteArrayList<>();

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
        Path files = Files.createTempDirectory("server");
        for (Path p : Files.walk(Paths.get("stubs/server/files")).filter(Files::isRegularFile).toArray(Path[]::new)) {
            Path target = files.resolve(Paths.get("stubs/server/files").relativize(p));
            Files.createDirectories(target.getParent());
            Files.copy(p, target);
        }
        Path manifest = files.resolve("demo/manifest.xml");
        Files.write(manifest, new String(Files.readAllBytes(manifest)).replace(from, to).getBytes());
        server = TestServer.start(files.toString());
        root = TestServer.root(server);
        assertTrue(App.data().init());
        EventBus.getDefault().register(this);
        // Robolectric's device is on cell data; these runs are on Wi-Fi
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return ManifestUpdateHandler.create("demo", root + "demo/manifest.xml");
    }

    private boolean posted(Class<?> type) {
        return events.stream().anyMatch(type::isInstance);
    }

    // runs an update check, as start() does after its first delay, and waits for its end; the
    // handler's delays pass on Robolectric's clock, which the main looper moves on
    private void attempt(ManifestUpdateHandler handler, Class<?> awaited) throws Exception {
        handler.sendEmptyMessage(1);
        for (int i = 0; i < 200 && (awaited == null ? i < 20 : !posted(awaited)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aNewerBuildDownloadsWithItsImagesAndAuxFiles() throws Exception {
        ManifestUpdateHandler handler = serve("", "");
        attempt(handler, ManifestUpdateHandler.ManifestUpdateEvent.class);
        assertTrue(posted(ManifestUpdateHandler.ManifestUpdateEvent.class));
        assertEquals(2, ManifestParser.parseManifestLocalForVersion("demo"));
        assertEquals(2, handler.getVersion());
        assertTrue(FilesUtil.fileExists(FilesUtil.getFile("demo", "event_2.jet")));
        assertTrue(events.stream().anyMatch(e -> e instanceof ManifestDownload.ManifestDownloadEvent && ((ManifestDownload.ManifestDownloadEvent) e).percent == 100));
        assertTrue(App.data().getDownloadLibraryManager().getEventImageLibrary("demo").GetItem(root + "level2.png").Local());
        assertTrue(App.data().getDownloadLibraryManager().getStaticImageLibrary("demo").GetItem(root + "demo/sponsor.png").Local());
        for (int i = 0; i < 100 && !FilesUtil.fileExists(FilesUtil.getFile("demo", "ads.xml")); i++) {
            Thread.sleep(50);
        }
        assertTrue(FilesUtil.fileExists(FilesUtil.getFile("demo", "alert.zip")));
        assertTrue(FilesUtil.fileExists(FilesUtil.getFile("demo", "ads.xml")));
        // the next start reads the new build
        App.resetData();
        assertTrue(App.data().init());
        assertEquals("Presenters", App.getManifest().getLayoutXml().getLayoutTitle("Speakers"));
    }

    @Test
    public void equalBuildsDownloadNothing() throws Exception {
        attempt(serve("build=\"2\"", "build=\"1\""), null);
        assertFalse(posted(ManifestUpdateHandler.ManifestUpdateEvent.class));
        assertFalse(FilesUtil.fileExists(FilesUtil.getFile("demo", "layout_1.xml")));
    }

    @Test
    public void anOutOfDateAppIsToldOnce() throws Exception {
        ManifestUpdateHandler handler = serve("app_version=\"1.0.0\"", "app_version=\"9.1.0\"");
        attempt(handler, ManifestUpdateHandler.ManifestDownloadMsgEvent.class);
        attempt(handler, null);
        assertEquals(1, events.stream().filter(e -> e instanceof ManifestUpdateHandler.ManifestDownloadMsgEvent).count());
        assertEquals(1, ManifestParser.parseManifestLocalForVersion("demo"));
    }

    @Test
    public void aBuildThatDoesNotUnpackRaisesTheMinimum() throws Exception {
        ManifestUpdateHandler handler = serve("url=\"event_2.zip\"", "url=\"sponsor.png\"");
        handler.sendEmptyMessage(1);
        for (int i = 0; i < 100 && SettingsHelper.getMinimumManifestForUpdate() != 3; i++) {
            Thread.sleep(50);
        }
        assertEquals(3, SettingsHelper.getMinimumManifestForUpdate());
        assertEquals(1, ManifestParser.parseManifestLocalForVersion("demo"));
    }

    private static String status() throws Exception {
        for (int i = 0; i < 40; i++) {
            String status = SystemStatusManager.getManager().getStatus();
            if (status.contains("cannot update")) {
                return status;
            }
            Thread.sleep(50);
        }
        return "";
    }

    @Test
    public void offlineAirplaneAndCellData() throws Exception {
        ManifestUpdateHandler handler = serve("", "");
        ConnectivityManager cm = (ConnectivityManager) App.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SystemStatusManager.getManager().clearAllMessages();
        handler.sendEmptyMessage(2);
        assertTrue(status().contains(SystemStatusMessage.MESSAGE_NO_NETWORK));
        Settings.Global.putInt(App.getAppContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        SystemStatusManager.getManager().clearAllMessages();
        handler.sendEmptyMessage(2);
        assertTrue(status().contains(SystemStatusMessage.MESSAGE_AIRPLANE_MODE));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        String defines = FilesUtil.getFile("demo", "defines_0.xml");
        Files.write(Paths.get(defines), new String(Files.readAllBytes(Paths.get(defines))).replace("</defines>",
                "<Define id=\"99\" name=\"CELL_DATA_UPDATE_PROMPT\" value=\"true\"/></defines>").getBytes());
        App.resetData();
        assertTrue(App.data().init());
        attempt(handler, ManifestUpdateHandler.CellDataPromptEvent.class);
        assertTrue(posted(ManifestUpdateHandler.CellDataPromptEvent.class));
        assertEquals(1, ManifestParser.parseManifestLocalForVersion("demo"));
    }
}
