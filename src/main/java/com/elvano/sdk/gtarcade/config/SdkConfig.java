/*
 * Reads a settings entry as a JSON array and wraps each element's text in an InitConfig. A missing
 * entry parses as "[]" and gives an empty list, while an entry that isn't a valid array gives
 * null, so callers must handle both.
 */
package com.elvano.sdk.gtarcade.config;

import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The agreement page addresses that the settings give for Japan and Korea.
 */
public class SdkConfig {

    private static final SdkConfig mInstance = new SdkConfig();

    public static SdkConfig getInstance() {
        return mInstance;
    }

    public List<InitConfig> getJapanUrlConfig() {
        return urls("japan_url_config");
    }

    public List<InitConfig> getKoreaUrlConfig() {
        return urls("korea_url_config");
    }

    private static List<InitConfig> urls(String key) {
        List<InitConfig> list = new ArrayList<InitConfig>();
        try {
            // An entry stored as an array itself comes back from optString as its JSON text and
            // parses the same way.
            JSONArray urls = new JSONArray(ConfigHandler.getInstance().getConfigInfo(key, "[]"));
            for (int i = 0; i < urls.length(); i++) {
                list.add(new InitConfig(urls.getString(i)));
            }
        } catch (Exception e) {
            return null;
        }
        return list;
    }
}
