package com.norbera.common;

import com.norbera.common.Manifest.ManifestUpdateHandler;

/**
 * The state of the event's data updates that outlives one update handler.
 */
public class ManifestManager {
    // the out-of-date message was posted
    public boolean bAppRequiresUpdateShown = false;
    // the process's one update cycle, once the first start has begun it
    public ManifestUpdateHandler updateHandler;
    private boolean bNotificationPending = false;

    // True when no data update waits to be told to the user
    public boolean getNotified() {
        return !bNotificationPending;
    }

    public void setRequiresNotification() {
        bNotificationPending = true;
    }
}
