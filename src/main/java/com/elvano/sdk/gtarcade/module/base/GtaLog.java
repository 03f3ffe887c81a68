/*
 * Writes the login SDK's lines to Logcat under the tag "GtaLog"; debugLog and d write the same
 * debug line.
 */
package com.elvano.sdk.gtarcade.module.base;

import android.util.Log;

public class GtaLog {

    private static final String TAG = "GtaLog";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void debugLog(String msg) {
        Log.d(TAG, msg);
    }
}
