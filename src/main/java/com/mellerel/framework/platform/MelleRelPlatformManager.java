/*
 * Records each plugin's pay function names by sdk id and hands out the activity that
 * MelleRelManager holds.
 */
package com.mellerel.framework.platform;

import android.app.Activity;

import com.mellerel.framework.MelleRelManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Knows the plugins' pay functions, by sdk id, and the one activity they run in.
 */
public class MelleRelPlatformManager {

    private static final MelleRelPlatformManager mInstance = new MelleRelPlatformManager();

    private final Map<String, List<String>> mPayFuncList = new HashMap<String, List<String>>();

    public static MelleRelPlatformManager getInstance() {
        return mInstance;
    }

    public Activity getActivity() {
        return MelleRelManager.getInstance().getActivity();
    }

    /**
     * A second call with the same sdkId replaces the earlier list. The map is a plain HashMap with
     * no locking.
     */
    public void setPayFuncList(String sdkId, List<String> funcList) {
        mPayFuncList.put(sdkId, funcList);
    }
}
