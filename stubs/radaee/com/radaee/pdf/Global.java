/*
 * Stand-in for the commercial PDF SDK's global set-up (not the SDK): there is no native library
 * to load and no temporary file to remove.
 */
package com.radaee.pdf;

import android.app.Activity;

public class Global {
    public static boolean Init(Activity activity) {
        return true;
    }

    public static void RemoveTmp() {
    }
}
