package com.norbera.common.Manager;

import com.norbera.common.XmlData.AlertDbData;

/**
 * Owns the alerts of the event.
 */
public class AlertDataMgr {
    private final AlertDbData alertDbData = new AlertDbData();

    public AlertDbData getAlertDbData() {
        return alertDbData;
    }
}
