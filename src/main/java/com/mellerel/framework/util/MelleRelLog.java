/*
 * Passes error messages straight to Android's log under the caller's tag.
 */
package com.mellerel.framework.util;

import android.util.Log;

public class MelleRelLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
