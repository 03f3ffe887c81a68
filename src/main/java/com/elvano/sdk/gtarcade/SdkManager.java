/*
 * Gives the login part one lazily built Config whose flags are read from the settings when it is
 * first asked for. Those values are kept from then on, so ConfigHandler.init must already have
 * run, and later changes to the settings are not seen.
 */
package com.elvano.sdk.gtarcade;

import com.elvano.bcore.module.config.ConfigHandler;

/**
 * Holds the login part's configuration, read from the settings.
 */
public class SdkManager {

    private static final SdkManager mInstance = new SdkManager();

    private Config mConfig;

    public static SdkManager getInstance() {
        return mInstance;
    }

    public Config getConfig() {
        if (mConfig == null) {
            mConfig = new Config();
        }
        return mConfig;
    }

    public static class Config {

        /** Hides registration and password recovery where they may not be offered. */
        public boolean isSAMeetPolitical = Boolean.parseBoolean(ConfigHandler.getInstance().getConfigInfo("sa_meet_political", "false"));

        /**
         * Only "true", in any letter case, parses as true; a missing key gives false.
         */
        private final boolean showJACompliance = Boolean.parseBoolean(ConfigHandler.getInstance().getConfigInfo("show_ja_compliance", "false"));

        public boolean isShowJACompliance() {
            return showJACompliance;
        }
    }
}
