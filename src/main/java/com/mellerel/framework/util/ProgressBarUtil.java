/*
 * Keeps at most one non-cancelable progress dialog in a static field. showProgressBar first
 * dismisses any dialog already showing, so repeated calls never stack dialogs. hideProgressBar
 * does nothing when no dialog is held.
 */
package com.mellerel.framework.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A spinner over the game while a request is under way.
 */
public class ProgressBarUtil {

    private static ProgressDialog sDialog;

    public static void showProgressBar(Activity activity) {
        // Dismisses and drops the earlier dialog, so the static field only ever refers to the
        // newest one.
        hideProgressBar(activity);
        sDialog = new ProgressDialog(activity);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void hideProgressBar(Activity activity) {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
