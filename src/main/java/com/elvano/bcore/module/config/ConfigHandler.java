/*
 * Loads one JSON object from an asset file in init and answers lookups on it afterwards, so init
 * must run before any reader that caches values, as SdkManager.Config does. When the file is
 * missing or is not valid JSON, the failure is logged and the previous object stays. That object
 * is empty at first, so every lookup then falls back to its default.
 */
package com.elvano.bcore.module.config;

import android.content.Context;

import com.elvano.bcore.base.BCoreLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The SDK's settings, read once from the settings file that ships in the assets.
 */
public class ConfigHandler {

    private static final String CONFIG_FILE = "sdk_config.json";
    private static final ConfigHandler mInstance = new ConfigHandler();

    private JSONObject mConfig = new JSONObject();

    public static ConfigHandler getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            mConfig = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            BCoreLog.w("config can't be read: " + e);
        }
    }

    public String getConfigInfo(String key, String defaultValue) {
        // Non-string values come back as text, e.g. true becomes "true"; a missing key gives
        // defaultValue.
        return mConfig.optString(key, defaultValue);
    }

    /** A nested part of the settings, or null. */
    public JSONObject getConfigObject(String key) {
        return mConfig.optJSONObject(key);
    }
}
