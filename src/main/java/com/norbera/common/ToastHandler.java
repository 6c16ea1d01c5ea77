package com.norbera.common;

import android.view.View;

/**
 * Shows a short message for a web page.
 */
public interface ToastHandler {
    void displayToast(String message, View view);
}
