package com.norbera.common;

import com.norbera.common.Manager.AlertDataMgr;

/**
 * The managers of the data kept up to date beside the screens.
 */
public class BackgroundMgr {
    private final AlertDataMgr alertDataManager = new AlertDataMgr();

    public AlertDataMgr getAlertDataManager() {
        return alertDataManager;
    }
}
