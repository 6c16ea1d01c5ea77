package com.norbera.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.norbera.common.Activity.AttendeeListActivity;
import com.norbera.common.Activity.SessionDetailActivity;
import com.norbera.common.Activity.SessionTabListActivity;
import com.norbera.common.Activity.SpeakerListActivity;
import com.norbera.common.Data.AlertData;
import com.norbera.common.Data.MediaData;
import com.norbera.common.Utils.EPUtility;
import com.norbera.common.Utils.LogUtil;

import java.util.ArrayList;

/**
 * Opens the screen that a URN names: urn:norbera:all:<type>:<activity>:<values>.
 */
public class NorbeRaLaunchFactory {
    private static final String TAG = "NorbeRaLaunchFactory";

    private NorbeRaLaunchFactory() {}

    // False when the URN names no screen of the app
    public static boolean LaunchURN(Context ctx, String urn) {
        String[] type = {""};
        String[] activity = {""};
        ArrayList<String> values = new ArrayList<>();
        if (!EPUtility.ParseURNForTypeAndActivity(urn, type, activity, values)) {
            return false;
        }
        Intent intent = null;
        if (type[0].equals("agenda") && activity[0].equals("id")) {
            intent = new Intent(ctx, SessionDetailActivity.class);
        } else if (type[0].equals("agenda")) {
            intent = new Intent(ctx, SessionTabListActivity.class);
        } else if (type[0].equals("speakers") || type[0].equals("members")) {
            intent = new Intent(ctx, type[0].equals("speakers") ? SpeakerListActivity.class : AttendeeListActivity.class);
        } else if (type[0].equals("media") && activity[0].equals("pdf") && !values.isEmpty()) {
            // the PDF of a media row; a relative URL lies on the event server
            MediaData media = new MediaData();
            if (!App.data().getTable("media").GetTableData(values.get(0), media)) {
                return false;
            }
            intent = new Intent(ctx, IntPdfActivity.class);
            intent.putExtra("url", media.GetURL().startsWith("http") ? media.GetURL() : App.data().getDefine("ROOT_DOMAIN") + media.GetURL());
        } else if (type[0].equals("webview")) {
            intent = new Intent(ctx, EPWebActivity.class).putExtra("url", urn);
        } else if (type[0].equals("maps") || (type[0].equals("exhibitors") && !activity[0].equals("list"))) {
            // the index of the maps opens with no URN of its own
            intent = new Intent(ctx, MapEPWeb2Activity.class).putExtra("url", activity[0].equals("index") ? "" : urn);
            intent.putExtra("dataSource", type[0].equals("exhibitors") ? "exhibitors" : "");
        } else if (type[0].equals("newsfeed")) {
            intent = new Intent(ctx, NewsFeedActivity.class);
        } else if (type[0].equals("alert") && activity[0].equals("id") && !values.isEmpty()) {
            return LaunchAlert(ctx, values.get(0));
        } else if (type[0].equals("overlay")) {
            intent = new Intent(ctx, OverlayActivity.class);
            for (String value : values) {
                if (value.startsWith("image=")) {
                    intent.putExtra("image", value.substring(6));
                }
            }
        } else if (type[0].equals("system")) {
            if (activity[0].equals("softboot") && ctx instanceof Activity) {
                LaunchSoftRestart((Activity) ctx, null, false);
                return true;
            } else if (activity[0].equals("appsettings")) {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + ctx.getPackageName()));
            } else if (activity[0].equals("wifisettings")) {
                intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            }
        }
        if (intent == null) {
            LogUtil.w(TAG, "No screen for " + urn);
            return false;
        }
        intent.putExtra("urn", urn);
        // the screen the start opens is the root: it has no home button
        intent.putExtra("root", ctx instanceof SplashActivity);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        return true;
    }

    /**
     * Opens the target of an alert: the screen of its URN, its PDF, or its web page; a relative
     * URL lies on the event server.
     */
    private static boolean LaunchAlert(Context ctx, String id) {
        AlertData alert = new AlertData();
        if (!App.data().getBackgroundMgr().getAlertDataManager().getAlertDbData().GetAlertTable().GetTableData(id, alert)
                || alert.GetURL().isEmpty()) {
            return false;
        }
        if (EPUtility.IsURN(alert.GetURL())) {
            return LaunchURN(ctx, alert.GetURL());
        }
        String url = EPUtility.IsHTTP(alert.GetURL()) ? alert.GetURL() : App.data().getDefine("ROOT_DOMAIN") + alert.GetURL();
        Intent intent = new Intent(ctx, alert.GetType().equals("pdf") ? IntPdfActivity.class : EPWebActivity.class).putExtra("url", url);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        return true;
    }

    // Starts the app again from its launcher
    public static void LaunchSoftRestart(Activity activity, Object unused, boolean unused2) {
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // Opens the web page screen of the URN; error names the page shown when it cannot load
    public static boolean LaunchEPWebActivity(Activity activity, String urn, String error) {
        activity.startActivity(new Intent(activity, EPWebActivity.class).putExtra("url", urn).putExtra("error", error));
        return true;
    }

    // Opens the profile of the member of that id
    public static boolean LaunchUserProfileActivity(Activity activity, String userId, String type) {
        activity.startActivity(new Intent(activity, UserProfileActivity.class).putExtra("userid", userId));
        return true;
    }
}
