/*
 * Holds the one Activity that init sets and getActivity returns; PayHandler.save and
 * MelleRelPlatformManager read it. It is null until init runs.
 */
package com.mellerel.framework;

import android.app.Activity;

/**
 * Holds the game's activity for the platform plugins.
 */
public class MelleRelManager {

    private static final MelleRelManager mInstance = new MelleRelManager();

    private Activity mActivity;

    public static MelleRelManager getInstance() {
        return mInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
