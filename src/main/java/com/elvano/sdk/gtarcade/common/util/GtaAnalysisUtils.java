/*
 * Turns each login step into a custom analytics event: event id "login", the step as its label, an
 * empty stack, and type and code as its data, with the package name added by AnalysisSDK.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;

import com.elvano.analysis.AnalysisSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the steps of login as events.
 */
public class GtaAnalysisUtils {

    private static final GtaAnalysisUtils mInstance = new GtaAnalysisUtils();

    public static GtaAnalysisUtils getInstance() {
        return mInstance;
    }

    public void reportLogin(Context context, String desc, String type, String step, String code) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("type", type);
        data.put("code", code);
        AnalysisSDK.getInstance().reportCustomData(context, "login", step, desc, "", data);
    }
}
