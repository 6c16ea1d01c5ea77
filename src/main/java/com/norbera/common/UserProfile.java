package com.norbera.common;

import com.norbera.common.Data.UserData;
import com.norbera.common.Data.UserProfileItem;
import com.norbera.common.Manifest.UserProfileXml;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.Utils.SettingsHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's items of an event (likes, notes, schedule, comments, view counts and system values),
 * kept in the event folder and synced with the event server. Items of perm "system" stay on the
 * device; the others wait in the pending document until a sync sends them.
 */
public class UserProfile {
    private static final String TAG = "UserProfile";
    private static final String PROFILE_FILE = "userprofile.xml";
    private static final String PENDING_FILE = "userprofile_pending.xml";

    private final String confid;
    private UserProfileXml profile;
    private UserProfileXml pending;

    public UserProfile(String confid) {
        this.confid = confid;
        profile = new UserProfileXml(read(PROFILE_FILE));
        pending = new UserProfileXml(read(PENDING_FILE));
    }

    private String read(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get(FilesUtil.getFile(confid, name))), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private void save() {
        try {
            FilesUtil.createEventDirectory(confid);
            Files.write(Paths.get(FilesUtil.getFile(confid, PROFILE_FILE)), profile.GetXml().getBytes(StandardCharsets.UTF_8));
            Files.write(Paths.get(FilesUtil.getFile(confid, PENDING_FILE)), pending.GetXml().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.e(TAG, "save: " + e.getLocalizedMessage());
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static long ts(UserProfileItem item) {
        try {
            return Long.parseLong(item.GetTs());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<UserProfileItem> items(UserProfileXml xml) {
        List<UserProfileItem> items = new ArrayList<>();
        for (int i = 0; i < xml.getNumSubItems(0); i++) {
            items.add(xml.GetItem(i));
        }
        return items;
    }

    // The profile's items of that table and type, newest first (of one time, the one added last)
    private List<UserProfileItem> newestFirst(String table, String type) {
        List<UserProfileItem> found = new ArrayList<>();
        for (UserProfileItem item : items(profile)) {
            if (item.GetTable().equals(table) && item.GetType().equals(type)) {
                found.add(0, item);
            }
        }
        found.sort((a, b) -> Long.compare(ts(b), ts(a)));
        return found;
    }

    public synchronized void Add(String perm, String table, String type, String tid, String value) {
        profile.AddItem(GetMyId(), perm, table, type, tid, "", now(), "add", value);
        if (!perm.equals("system")) {
            pending.AddItem(GetMyId(), perm, table, type, tid, "", now(), "add", value);
        }
        save();
    }

    public void AddWithSystem(String table, String type, String tid, String value) {
        Add("system", table, type, tid, value);
    }

    // The newest item of that table, type and tid, or null
    public synchronized UserProfileItem GetItem(String table, String type, String tid) {
        for (UserProfileItem item : newestFirst(table, type)) {
            if (item.GetTid().equals(tid)) {
                return item;
            }
        }
        return null;
    }

    // The user's id, "" before the event server names one
    public synchronized String GetMyId() {
        UserProfileItem item = GetItem("user", "profile", "id");
        return item == null ? "" : item.GetVal();
    }

    public boolean IsLoggedIn() {
        return !GetMyId().isEmpty();
    }

    // The ids of that table marked with type, each once, in the order they were marked
    public synchronized void GetFieldArrayFromType(String table, String type, ArrayList<String> out) {
        List<UserProfileItem> items = newestFirst(table, type);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (!out.contains(items.get(i).GetTid())) {
                out.add(items.get(i).GetTid());
            }
        }
    }

    // The ids of that table marked with type, each once, newest first, with their type
    public synchronized void GetDistinctFieldArrayFromTypeOrderedByTs(String table, String type, ArrayList<String> outIds, ArrayList<String> outTypes) {
        for (UserProfileItem item : newestFirst(table, type)) {
            if (!outIds.contains(item.GetTid())) {
                outIds.add(item.GetTid());
                outTypes.add(type);
            }
        }
    }

    // The comments on a row, oldest first: "val", "userid" and "ts" (seconds)
    public synchronized void GetComments(String table, String tid, ArrayList<Map<String, String>> out) {
        List<UserProfileItem> items = newestFirst(table, "comment");
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).GetTid().equals(tid)) {
                Map<String, String> comment = new HashMap<>();
                comment.put("val", items.get(i).GetVal());
                comment.put("userid", items.get(i).GetUser());
                comment.put("ts", items.get(i).GetTs());
                out.add(comment);
            }
        }
    }

    // The member of that id
    public boolean GetUserDataFromId(String userId, UserData out) {
        return App.data().getTable("members").GetTableData(userId, out);
    }

    /**
     * Sends the pending items to the event server as the login of the "login" setting, and applies
     * the answer: the user's id, the sync header and the items the server holds since the last
     * sync. False when the server cannot be reached or answers an error; the items stay pending.
     */
    public boolean Sync() {
        String request;
        int sent;
        synchronized (this) {
            sent = pending.getNumSubItems(0);
            pending.SetHeader(confid, String.valueOf(sent), now(), profile.GetLastTS(), profile.GetRate());
            try {
                request = pending.GetXml();
            } catch (IOException e) {
                return false;
            }
        }
        UserProfileXml answer;
        try {
            String url = App.data().getDefine("ROOT_DOMAIN") + "profile?login="
                    + URLEncoder.encode(SettingsHelper.getMainSettingString("login"), "UTF-8");
            answer = new UserProfileXml(post(url, request));
        } catch (IOException e) {
            LogUtil.w(TAG, "Sync: " + e.getLocalizedMessage());
            return false;
        }
        synchronized (this) {
            if (!answer.GetErr().isEmpty()) {
                LogUtil.w(TAG, "Sync: the server answered " + answer.GetErr());
                return false;
            }
            List<UserProfileItem> waiting = items(pending);
            pending = new UserProfileXml("");
            for (UserProfileItem item : waiting.subList(sent, waiting.size())) {
                pending.AddItem(item.GetUser(), item.GetPerm(), item.GetTable(), item.GetType(), item.GetTid(), "", item.GetTs(), "add", item.GetVal());
            }
            List<UserProfileItem> known = items(profile);
            for (UserProfileItem item : items(answer)) {
                if (!contains(known, item)) {
                    profile.AddItem(item.GetUser(), item.GetPerm(), item.GetTable(), item.GetType(), item.GetTid(), "", item.GetTs(), "add", item.GetVal());
                }
            }
            if (!answer.GetUser().isEmpty() && !answer.GetUser().equals(GetMyId())) {
                AddWithSystem("user", "profile", "id", answer.GetUser());
            }
            profile.SetHeader(confid, answer.GetQueue(), now(), answer.GetLastTS(), answer.GetRate());
            save();
        }
        // the screens show the items the sync brought
        EventBus.getDefault().post(this);
        return true;
    }

    private static boolean contains(List<UserProfileItem> items, UserProfileItem item) {
        for (UserProfileItem i : items) {
            if (i.GetTable().equals(item.GetTable()) && i.GetType().equals(item.GetType()) && i.GetTid().equals(item.GetTid())
                    && i.GetTs().equals(item.GetTs()) && i.GetVal().equals(item.GetVal())) {
                return true;
            }
        }
        return false;
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            FilesUtil.copyStream(in, text);
        }
        return text.toString("UTF-8");
    }
}
