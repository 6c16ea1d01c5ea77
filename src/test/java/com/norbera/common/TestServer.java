package com.norbera.common;

import com.norbera.common.Utils.SettingsHelper;

import eventserver.EventServer;

import java.io.File;

/**
 * Starts the event server stand-in on a free port of this machine and points the app at it.
 */
public class TestServer {
    private TestServer() {}

    public static EventServer start(String folder) throws Exception {
        EventServer server = EventServer.start(0, new File(folder));
        SettingsHelper.setMainSettingString("ROOT_DOMAIN", root(server));
        return server;
    }

    public static String root(EventServer server) {
        return "http://127.0.0.1:" + server.port() + "/";
    }
}
