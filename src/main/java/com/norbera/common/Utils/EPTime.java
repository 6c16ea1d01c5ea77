/*
 * Gives the current time for the conference or for UTC. zone() picks the time zone from loc, and
 * each getter formats or reads the clock in that zone.
 */
package com.norbera.common.Utils;

import com.norbera.common.App;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time now, at the conference (the time zone of the define EP_TIME_ZONE, else the device's)
 * or in UTC.
 */
public class EPTime {
    public static final int LOC_CONF = 0;
    public static final int LOC_UTC = 1;
    public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    private EPTime() {}

    public static TimeZone zone(int loc) {
        String conf = App.data().getDefine("EP_TIME_ZONE");
        // Any loc but LOC_UTC means the conference. An empty EP_TIME_ZONE define means the
        // device's zone, and an unknown id gives GMT.
        return loc == LOC_UTC ? TimeZone.getTimeZone("UTC") : conf.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(conf);
    }

    public static String GetDateTime(int loc, String format) {
        // Locale.US keeps the digits and names the same whatever the device's language.
        SimpleDateFormat f = new SimpleDateFormat(format, Locale.US);
        f.setTimeZone(zone(loc));
        return f.format(new Date());
    }

    // e.g. 14:30 gives 870
    public static int GetMinuteOfDay(int loc) {
        Calendar now = Calendar.getInstance(zone(loc));
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    // Milliseconds since the epoch
    public static long GetTimeMs(int loc) {
        // loc is not used, since epoch milliseconds are the same in every zone.
        return System.currentTimeMillis();
    }
}
