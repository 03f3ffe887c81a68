/*
 * Reads each plugin's settings once, on the first request, from the "sdk" object of the settings,
 * and caches the map by class name. Later calls return the cached map, so a change to those
 * settings in ConfigHandler afterwards is not seen.
 */
package com.mellerel.framework.data;

import com.elvano.bcore.module.config.ConfigHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each plugin's settings (its "sdk_id" and product ids), from the "sdk" part of the settings file,
 * by the plugin's class name.
 */
public class SdkConfig {

    private static final SdkConfig mInstance = new SdkConfig();

    private final Map<String, Map<String, String>> mMaps = new HashMap<String, Map<String, String>>();

    public static SdkConfig getInstance() {
        return mInstance;
    }

    public String getSdkIdByName(String className) {
        return getMapByName(className).get("sdk_id");
    }

    /** The plugin's settings; the same map each time, so what a plugin adds to it stays. */
    public synchronized Map<String, String> getMapByName(String className) {
        // A class with no entry, or settings with no "sdk" object, still gets an empty map cached,
        // and getSdkIdByName then returns null for it.
        Map<String, String> map = mMaps.get(className);
        if (map == null) {
            map = new HashMap<String, String>();
            JSONObject sdks = ConfigHandler.getInstance().getConfigObject("sdk");
            JSONObject settings = sdks == null ? null : sdks.optJSONObject(className);
            if (settings != null) {
                for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // optString turns every value into text, so the number 12 is stored as "12".
                    map.put(key, settings.optString(key));
                }
            }
            mMaps.put(className, map);
        }
        return map;
    }
}
