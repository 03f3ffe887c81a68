/*
 * Writes the SDK core's debug, warning and verbose lines to Logcat, all under the tag "BCore".
 */
package com.elvano.bcore.base;

import android.util.Log;

public class BCoreLog {

    private static final String TAG = "BCore";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
