/*
 * Keeps the game's activity for the stats module; getActivity returns null until init, and each
 * init replaces the stored one.
 */
package com.elvano.bcore.module.stat;

import android.app.Activity;

/**
 * Holds the game's activity for the stats module.
 */
public class StatsModule {

    private static final StatsModule mInstance = new StatsModule();

    private Activity mActivity;

    public static StatsModule getInstance() {
        return mInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
