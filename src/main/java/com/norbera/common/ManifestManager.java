package com.norbera.common;

/**
 * The state of the event's data updates that outlives one update handler.
 */
public class ManifestManager {
    // the out-of-date message was posted
    public boolean bAppRequiresUpdateShown = false;
    private boolean bNotificationPending = false;

    // True when no data update waits to be told to the user
    public boolean getNotified() {
        return !bNotificationPending;
    }

    public void setRequiresNotification() {
        bNotificationPending = true;
    }
}
