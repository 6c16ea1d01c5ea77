package com.norbera.common;

import android.content.Intent;

/**
 * The calendar export of a session.
 */
public class IcsManager {
    // The screen whose session goes to the calendar
    public interface IcsManagerHandler {
        String IcsSessionId();
        // hands the session's calendar insert to a calendar app
        void IcsReady(Intent intent);
    }
}
