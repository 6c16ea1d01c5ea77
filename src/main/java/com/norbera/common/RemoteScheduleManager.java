/*
 * Builds a calendar-insert intent for one session and passes it to the handler. Run looks up the
 * session id the handler gives in the agenda table, reads its start and stop as times in the event
 * location's zone, and hands the intent to IcsReady.
 */
package com.norbera.common;

import android.content.Intent;
import android.provider.CalendarContract;

import com.norbera.common.Data.AgendaData;
import com.norbera.common.Utils.EPTime;
import com.norbera.common.Utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Puts the handler's session in the calendar: an insert for the device's calendar app, its times
 * in the event's time zone.
 */
public class RemoteScheduleManager {
    private final IcsManager.IcsManagerHandler handler;

    public RemoteScheduleManager(IcsManager.IcsManagerHandler handler) {
        this.handler = handler;
    }

    public void Run() {
        AgendaData session = new AgendaData();
        // If the session id has no agenda row, the run ends quietly and IcsReady is not called.
        if (!App.data().getTable("agenda").GetTableData(handler.IcsSessionId(), session)) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat(EPTime.FORMAT_YYYY_MM_DD_HH_MM_SS, Locale.US);
        // The stored times carry no zone, so they are read as local times at the event's location.
        // A 09:00 start becomes the epoch millis of 09:00 there, whatever the device's zone is.
        format.setTimeZone(EPTime.zone(EPTime.LOC_CONF));
        try {
            handler.IcsReady(new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                    .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, format.parse(session.GetStart()).getTime())
                    .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, format.parse(session.GetStop()).getTime())
                    .putExtra(CalendarContract.Events.EVENT_TIMEZONE, format.getTimeZone().getID())
                    .putExtra(CalendarContract.Events.TITLE, session.GetTitle())
                    .putExtra(CalendarContract.Events.EVENT_LOCATION, session.GetLocation())
                    .putExtra(CalendarContract.Events.DESCRIPTION, session.GetDesc()));
        } catch (ParseException e) {
            // If a start or stop does not match the format, the error is only logged and the
            // handler hears nothing.
            LogUtil.e("RemoteScheduleManager", "Run: " + e.getLocalizedMessage());
        }
    }
}
