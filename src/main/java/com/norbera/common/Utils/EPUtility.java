package com.norbera.common.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.norbera.common.App;
import com.norbera.common.IcsManager;
import com.norbera.common.RemoteScheduleManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the app.
 */
public class EPUtility {
    private static final String TAG = "EPUtility";
    private static final String URN_PREFIX = "urn:norbera:all:";

    private EPUtility() {}

    /**
     * Copies an asset to dest: an absolute path is used as it is, a bare name lands in the current
     * event directory.
     */
    public static boolean copyAssetToFile(String assetPath, String dest) {
        File out = dest.startsWith("/") ? new File(dest) : new File(FilesUtil.getFile(SettingsHelper.getConfid(), dest));
        try (InputStream in = App.getAppContext().getAssets().open(assetPath)) {
            out.getParentFile().mkdirs();
            FilesUtil.copyStream(in, new FileOutputStream(out));
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "copyAssetToFile(" + assetPath + "): " + e.getLocalizedMessage());
            return false;
        }
    }

    // The event server's credentials come from the event's defines
    public static String genAuthParam1() {
        return App.data().getDefine("AUTH_PARAM1");
    }

    public static String genAuthParam2() {
        return App.data().getDefine("AUTH_PARAM2");
    }

    /**
     * Splits urn:norbera:all:<type>:<activity>:<values> into type[0], activity[0] and the
     * values, separated by ':' or ','. False when urn has no such form.
     */
    public static boolean ParseURNForTypeAndActivity(String urn, String[] type, String[] activity, ArrayList<String> values) {
        values.clear();
        if (urn == null || !urn.startsWith(URN_PREFIX)) {
            return false;
        }
        String[] parts = urn.substring(URN_PREFIX.length()).split("[:,]", -1);
        if (parts.length < 2) {
            return false;
        }
        type[0] = parts[0];
        activity[0] = parts[1];
        for (int i = 2; i < parts.length; i++) {
            if (!parts[i].isEmpty()) {
                values.add(parts[i]);
            }
        }
        return true;
    }

    // True on screens dense enough for the "@2x" images
    public static boolean useHighDensity() {
        return App.getAppContext().getResources().getDisplayMetrics().density >= 2;
    }

    // Drops the characters that XML text cannot hold (control characters but tab, LF and CR)
    public static String ReplaceXmlText(String text) {
        return text == null ? "" : text.replaceAll("[\\x00-\\x08\\x0B\\x0C\\x0E-\\x1F\\uFFFE\\uFFFF]", "");
    }

    // dp to px with the display's density
    public static int DP(int dp) {
        return Math.round(dp * App.getAppContext().getResources().getDisplayMetrics().density);
    }

    // True when dark text reads better than light text on the colour
    public static boolean ColorIsLight(int color) {
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 >= 128000;
    }

    public static int PixelHeight(Drawable d) {
        return d.getIntrinsicHeight();
    }

    public static int PixelWidth(Drawable d) {
        return d.getIntrinsicWidth();
    }

    // s cut to max characters, the last one an ellipsis when asked
    public static String TruncateString(String s, int max, boolean ellipsis) {
        if (s == null || s.length() <= max) {
            return s;
        }
        return ellipsis ? s.substring(0, max - 1) + "\u2026" : s.substring(0, max);
    }

    // Puts view in the place of the placeholder in its parent, with the placeholder's layout unless it has its own
    public static void replaceView(Activity activity, int placeholderId, View view) {
        View placeholder = activity.findViewById(placeholderId);
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        int index = parent.indexOfChild(placeholder);
        parent.removeViewAt(index);
        view.setId(placeholderId);
        parent.addView(view, index, view.getLayoutParams() != null ? view.getLayoutParams() : placeholder.getLayoutParams());
    }

    // The height of the system status bar above the activity's content
    public static int getStatusBarHeight(Context ctx, boolean isRoot) {
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : ctx.getResources().getDimensionPixelSize(id);
    }

    // The event's caption define when it is set, else the default
    public static String CaptionOverride(String defineName, String defaultText) {
        String caption = App.data().getDefine(defineName);
        return caption.isEmpty() ? defaultText : caption;
    }

    // A minute of the day as a 24-hour time: "870" gives "14:30"
    public static String TsiTo24HourTime(String tsi) {
        int minutes = Integer.parseInt(tsi);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    public static String URLEncodeStr(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static RemoteScheduleManager getRemoteScheduleManager(IcsManager.IcsManagerHandler handler, boolean unused) {
        return new RemoteScheduleManager(handler);
    }

    public static boolean IsURN(String s) {
        return s != null && s.startsWith("urn:");
    }

    public static boolean IsHTTP(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    // True when urn is urn:norbera:all:<type>:<activity>:<values>; its values go to values
    public static boolean ParseURN(String urn, String type, String activity, ArrayList<String> values) {
        String[] t = new String[1];
        String[] a = new String[1];
        return ParseURNForTypeAndActivity(urn, t, a, values) && t[0].equals(type) && a[0].equals(activity);
    }

    // The resource image folder in an icon URL
    public static String StringByReplacingResourceImgPathHashCode(String icon) {
        return icon == null ? "" : icon.replace("##RESOURCE_IMG_PATH##", "file:///android_asset/images");
    }

    // Minutes since midnight of a "yyyy-MM-dd HH:mm:ss" date-time, e.g. 14:30 gives 870; -1 if unreadable
    public static int GetTimeInMinutesFromDateTime(String dateTime) {
        try {
            String time = dateTime.substring(dateTime.indexOf(' ') + 1);
            return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // "yyyy-MM-dd" of a date-time
    public static String GetDateFromDateTime(String dateTime) {
        return dateTime.length() < 10 ? dateTime : dateTime.substring(0, 10);
    }

    // Compares two "yyyy-MM-dd" dates: <0, 0 or >0
    public static int CompareDate2(String a, String b) {
        return a.compareTo(b);
    }

    // The age of a UTC time "yyyy-MM-ddTHH:mm:ssZ": "5m ago", "3h ago" or "2d ago"
    public static String GetTimeSinceGMTTime(String isoTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            long seconds = (System.currentTimeMillis() - format.parse(isoTime).getTime()) / 1000;
            return seconds < 3600 ? seconds / 60 + "m ago" : seconds < 24 * 3600 ? seconds / 3600 + "h ago" : seconds / (24 * 3600) + "d ago";
        } catch (ParseException e) {
            return "";
        }
    }

    // Text with its HTML entities (&amp; &lt; &gt; &quot; &#39; &nbsp;) decoded
    public static String unescapeHTML(String s, int unused) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /**
     * Compares two dotted versions, "9.0.0" and "9.1.0": cmp[0] is <0 when local is the older.
     * False when either cannot be read.
     */
    public static boolean CompareAppVersions(String local, String remote, int[] cmp, boolean unused) {
        try {
            String[] l = local.split("\\.");
            String[] r = remote.split("\\.");
            cmp[0] = 0;
            for (int i = 0; i < Math.max(l.length, r.length) && cmp[0] == 0; i++) {
                cmp[0] = Integer.compare(i < l.length ? Integer.parseInt(l[i]) : 0, i < r.length ? Integer.parseInt(r[i]) : 0);
            }
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
