/*
 * Startup tests that run the splash against the local event server and check which screen it
 * starts next. The start helper builds SplashActivity, advances the main looper ten seconds,
 * answers the location request through StartApp.allow, and returns the splash so its next started
 * intent can be read. Files and settings written under the "demo" event persist between start
 * calls within a test. Tests rely on this by starting once, changing the profile, the layout file
 * or a define, then starting again. One test instead writes a truncated manifest before the first
 * start and expects the error text with no next screen.
 */
package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norbera.common.Activity.SessionListTest;
import com.norbera.common.Activity.SessionTabListActivity;

import com.norbera.common.Manifest.ManifestParser;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.SettingsHelper;

import eventserver.EventServer;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private EventServer server;

    @Before
    public void serve() throws Exception {
        server = TestServer.start("stubs/server/files");
    }

    @After
    public void stop() {
        server.stop();
    }

    private SplashActivity start() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Ten seconds of main-looper time lets the splash finish its timed steps before anything
        // is checked.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Without the granted permission the splash would stop at its request and start no next
        // screen.
        StartApp.allow(activity);
        return activity;
    }

    @Test
    public void startCopiesTheBundledEventAndOpensTheFirstLayoutItemForTheUser() {
        SplashActivity activity = start();
        // The bundled event is copied on first start: confid is set, the manifest and event
        // database exist, and the local manifest parses to version 1.
        assertEquals("demo", SettingsHelper.getConfid());
        assertTrue(new File(FilesUtil.getFile("demo", "manifest.xml")).isFile());
        assertTrue(new File(FilesUtil.getFile("demo", "event_1.jet")).isFile());
        assertEquals(1, ManifestParser.parseManifestLocalForVersion("demo"));
        // the first item is for VIP users only, so the sessions item opens, as the root screen
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SessionTabListActivity.class.getName(), next.getComponent().getClassName());
        // The started screen receives its item's URN and the root flag as extras.
        assertEquals("urn:norbera:all:agenda:list:", next.getStringExtra("urn"));
        assertTrue(next.getBooleanExtra("root", false));
    }

    @Test
    public void aVipOpensTheVipItemAndAnItemThatOpensNothingHandsOnToTheNext() throws Exception {
        start();
        // Marks the profile as VIP so that a second start picks the VIP-only first item, which
        // opens MapEPWeb2Activity.
        App.data().getUserProfile().AddWithSystem("user", "profile", "type", "vip");
        assertEquals(MapEPWeb2Activity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
        Path layout = Paths.get(FilesUtil.getFile("demo", "layout_0.xml"));
        // Replaces the VIP item's map URN in the copied layout so that the item opens nothing, and
        // start must fall through to the sessions item.
        Files.write(layout, new String(Files.readAllBytes(layout)).replace("urn:norbera:all:maps:location:4", "urn:norbera:all:custom:vip:").getBytes());
        assertEquals(SessionTabListActivity.class.getName(), shadowOf(start()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEventThatAsksForALoginOpensTheLoginPage() throws Exception {
        start();
        // The define is set after a first start, so the event is already in place when the second
        // start reads it.
        SessionListTest.setDefine("EP_USER_MUST_LOGIN", "true");
        Intent next = shadowOf(start()).getNextStartedActivity();
        assertEquals(EPWebActivity.class.getName(), next.getComponent().getClassName());
        // The login page arrives as a webview URN in the url extra.
        assertEquals("urn:norbera:all:webview:link:login_login.html", next.getStringExtra("url"));
    }

    @Test
    public void aBrokenEventEndsInTheErrorWithNoNextScreen() throws Exception {
        // Creates the "demo" event by hand with a manifest cut off inside its first attribute, so
        // loading fails.
        SettingsHelper.setMainSettingString("confid", "demo");
        FilesUtil.createEventDirectory("demo");
        try (FileWriter w = new FileWriter(FilesUtil.getFile("demo", "manifest.xml"))) {
            w.write("<Manifest build=");
        }
        SplashActivity activity = start();
        assertEquals(activity.getString(R.string.error_loading_data), textOf(activity));
        // After the error no screen is started, so the user stays on the splash text.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static String textOf(SplashActivity activity) {
        // Assumes the splash content is a single TextView; any other view fails with a
        // ClassCastException.
        return ((TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
