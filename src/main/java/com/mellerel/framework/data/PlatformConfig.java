/*
 * Passes setting lookups to ConfigHandler along with the caller's default; YzGooglePayowned reads
 * "osdk_conf_id" this way.
 */
package com.mellerel.framework.data;

import com.elvano.bcore.module.config.ConfigHandler;

/**
 * The platform's settings, from the SDK's settings file.
 */
public class PlatformConfig {

    private static final PlatformConfig mInstance = new PlatformConfig();

    public static PlatformConfig getInstance() {
        return mInstance;
    }

    public String getData(String key, String defaultValue) {
        return ConfigHandler.getInstance().getConfigInfo(key, defaultValue);
    }
}
