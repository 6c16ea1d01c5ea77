package com.norbera.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norbera.common.Data.UserData;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.SettingsHelper;

import eventserver.EventServer;

import java.io.FileWriter;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private EventServer server;

    @Before
    public void init() throws Exception {
        server = TestServer.start("stubs/server/files");
        assertTrue(App.data().init());
    }

    @After
    public void stop() {
        server.stop();
    }

    private static UserProfile restart() {
        App.resetData();
        assertTrue(App.data().init());
        return App.data().getUserProfile();
    }

    // what another device of the user sends and gets back
    private String otherDevice(String login, String items) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/profile?login=" + login).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("<UserProfile confid=\"demo\" lastTs=\"\">" + items + "</UserProfile>").getBytes(StandardCharsets.UTF_8));
        }
        return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void itemsSurviveARestart() {
        UserProfile profile = App.data().getUserProfile();
        profile.Add("privt", "agenda", "schedule", "4", "");
        profile.Add("privt", "agenda", "comment", "4", "Great talk & demo");
        profile.AddWithSystem("alert", "version", "", "3");

        profile = restart();
        assertEquals("3", profile.GetItem("alert", "version", "").GetVal());
        ArrayList<Map<String, String>> comments = new ArrayList<>();
        profile.GetComments("agenda", "4", comments);
        assertEquals("Great talk & demo", comments.get(0).get("val"));
        assertFalse(profile.IsLoggedIn());
    }

    @Test
    public void itemsReadBackInTheirTimeOrder() throws Exception {
        try (FileWriter w = new FileWriter(FilesUtil.getFile("demo", "userprofile.xml"))) {
            w.write("<UserProfile>"
                    + "<Item table=\"agenda\" type=\"like\" tid=\"1\" ts=\"100\"/>"
                    + "<Item table=\"agenda\" type=\"like\" tid=\"6\" ts=\"300\"/>"
                    + "<Item table=\"agenda\" type=\"like\" tid=\"1\" ts=\"200\"/>"
                    + "<Item table=\"speakers\" type=\"like\" tid=\"2\" ts=\"400\"/>"
                    + "<Item user=\"11\" table=\"agenda\" type=\"comment\" tid=\"6\" ts=\"500\">second</Item>"
                    + "<Item user=\"12\" table=\"agenda\" type=\"comment\" tid=\"6\" ts=\"450\">first</Item>"
                    + "</UserProfile>");
        }
        UserProfile profile = restart();
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        profile.GetDistinctFieldArrayFromTypeOrderedByTs("agenda", "like", ids, types);
        assertEquals(Arrays.asList("6", "1"), ids);
        assertEquals(Arrays.asList("like", "like"), types);
        ids.clear();
        profile.GetFieldArrayFromType("agenda", "like", ids);
        assertEquals(Arrays.asList("1", "6"), ids);
        ArrayList<Map<String, String>> comments = new ArrayList<>();
        profile.GetComments("agenda", "6", comments);
        assertEquals("first", comments.get(0).get("val"));
        assertEquals("11", comments.get(1).get("userid"));
        assertEquals("500", comments.get(1).get("ts"));
    }

    @Test
    public void syncSendsThePendingItemsAndAppliesTheAnswer() throws Exception {
        UserProfile profile = App.data().getUserProfile();
        profile.Add("privt", "agenda", "like", "4", "");
        // no login: the server answers an error and the like stays pending
        assertFalse(profile.Sync());
        assertFalse(profile.IsLoggedIn());

        otherDevice("10", "<Item user=\"10\" perm=\"privt\" table=\"agenda\" type=\"note\" tid=\"6\" ts=\"5\">Bring a laptop</Item>");
        SettingsHelper.setMainSettingString("login", "10");
        assertTrue(profile.Sync());
        assertEquals("10", profile.GetMyId());
        assertEquals("Bring a laptop", profile.GetItem("agenda", "note", "6").GetVal());
        // the like reached the server, and is sent once
        assertTrue(profile.Sync());
        assertEquals(2, otherDevice("10", "").split("tid=\"4\"").length);

        UserData user = new UserData();
        profile = restart();
        assertTrue(profile.IsLoggedIn());
        assertTrue(profile.GetUserDataFromId(profile.GetMyId(), user));
        assertEquals("Eva Lund", user.GetName());
        ArrayList<String> likes = new ArrayList<>();
        profile.GetFieldArrayFromType("agenda", "like", likes);
        assertEquals(Arrays.asList("4"), likes);
    }
}
