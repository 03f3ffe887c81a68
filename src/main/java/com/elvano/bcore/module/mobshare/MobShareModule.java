/*
 * Keeps the activity and listener handed over at start-up so other parts of the share module can
 * fetch them later; both getters return null until init runs, and a second init replaces them.
 */
package com.elvano.bcore.module.mobshare;

import android.app.Activity;

import com.elvano.bcore.base.OnModuleListener;

/**
 * Holds what the share module needs from the game: its activity and its listener.
 */
public class MobShareModule {

    private static final MobShareModule mInstance = new MobShareModule();

    private Activity mActivity;
    private OnModuleListener mModuleListener;

    public static MobShareModule getInstance() {
        return mInstance;
    }

    public void init(Activity activity, OnModuleListener listener) {
        mActivity = activity;
        mModuleListener = listener;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public OnModuleListener getModuleListener() {
        return mModuleListener;
    }
}
