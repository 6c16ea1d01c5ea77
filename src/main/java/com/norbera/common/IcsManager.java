package com.norbera.common;

/**
 * The calendar export of a session.
 */
public class IcsManager {
    // The screen whose session goes to the calendar
    public interface IcsManagerHandler {
        String IcsSessionId();
        // the .ics file now holds the session
        void IcsWritten(String path);
    }
}
