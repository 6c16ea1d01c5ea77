package com.norbera.common;

import com.norbera.common.Data.AgendaData;
import com.norbera.common.Utils.FilesUtil;
import com.norbera.common.Utils.LogUtil;
import com.norbera.common.Utils.SettingsHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Puts the handler's session in the calendar: an .ics file in the event folder.
 */
public class RemoteScheduleManager {
    private final IcsManager.IcsManagerHandler handler;

    public RemoteScheduleManager(IcsManager.IcsManagerHandler handler) {
        this.handler = handler;
    }

    // "2027-03-10 09:00:00" as "20270310T090000"
    private static String icsTime(String dateTime) {
        return dateTime.replace("-", "").replace(":", "").replace(' ', 'T');
    }

    private static String text(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace("\n", "\\n");
    }

    public void Run() {
        AgendaData session = new AgendaData();
        if (!App.data().getTable("agenda").GetTableData(handler.IcsSessionId(), session)) {
            return;
        }
        String ics = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//Event Guide//EN\r\nBEGIN:VEVENT\r\n"
                + "UID:" + session.GetId() + "@" + SettingsHelper.getConfid() + "\r\n"
                + "DTSTAMP:" + icsTime(session.GetStart()) + "\r\n"
                + "DTSTART:" + icsTime(session.GetStart()) + "\r\n"
                + "DTEND:" + icsTime(session.GetStop()) + "\r\n"
                + "SUMMARY:" + text(session.GetTitle()) + "\r\n"
                + "LOCATION:" + text(session.GetLocation()) + "\r\n"
                + "DESCRIPTION:" + text(session.GetDesc()) + "\r\n"
                + "END:VEVENT\r\nEND:VCALENDAR\r\n";
        String path = FilesUtil.getFile(SettingsHelper.getConfid(), "session_" + session.GetId() + ".ics");
        try {
            Files.write(Paths.get(path), ics.getBytes(StandardCharsets.UTF_8));
            handler.IcsWritten(path);
        } catch (IOException e) {
            LogUtil.e("RemoteScheduleManager", "Run: " + e.getLocalizedMessage());
        }
    }
}
