/*
 * Turns each platform result into a JSON object of named fields and passes it as text to the
 * OnModuleListener that init set. The module is "platform" and the method is the result's name.
 * send takes keys and values in alternating pairs, and every public method lists them that way.
 * Before init, or after init(null), results are built and then dropped.
 */
package com.mellerel.bcore.platform;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.base.OnModuleListener;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hands the platform's results to the game's listener as ("platform", method, JSON).
 */
public class PlatformCallback {

    private static final PlatformCallback mInstance = new PlatformCallback();

    private OnModuleListener mModuleListener;

    public static PlatformCallback getInstance() {
        return mInstance;
    }

    public void init(OnModuleListener listener) {
        mModuleListener = listener;
    }

    public void logoutResult(String msg, int code, int type) {
        send("logoutResult", "msg", msg, "code", code, "type", type);
    }

    public void orderIdResult(String orderId) {
        send("orderIdResult", "orderId", orderId);
    }

    public void payResult(String msg, int code) {
        send("payResult", "msg", msg, "code", code);
    }

    /**
     * A Collection is wrapped in a JSONArray so it is written as a JSON array; any other data goes
     * to put unchanged.
     */
    public void extraResult(String function, int code, String msg, Object data) {
        send("extraResult", "function", function, "code", code, "msg", msg,
                "data", data instanceof Collection ? new JSONArray((Collection<?>) data) : data);
    }

    public void exitResult(String msg, int code) {
        send("exitResult", "msg", msg, "code", code);
    }

    private void send(String method, Object... keysAndValues) {
        try {
            JSONObject result = new JSONObject();
            // Reads the pairs two at a time, with the key at i and its value at i + 1: ("msg", m,
            // "code", 0) gives {"msg": m, "code": 0}.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                result.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            if (mModuleListener != null) {
                mModuleListener.onModule("platform", method, result.toString());
            }
        } catch (Exception e) {
            // Any failure, including one thrown by the listener, is only logged as a warning and
            // never reaches the caller.
            BCoreLog.w(method + ": " + e);
        }
    }
}
