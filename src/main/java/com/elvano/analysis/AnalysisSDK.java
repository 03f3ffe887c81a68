/*
 * Builds analytics events as JSON and posts them one after another on a single background thread,
 * so they reach the server in the order they were reported. reportEvent and reportCustomData both
 * start from the shared event fields, add their own, and hand the result to send, which queues the
 * post. A failed post is logged and dropped without affecting later ones. getDeviceInfo stands
 * apart: it only returns the device's description as JSON text.
 */
package com.elvano.analysis;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.su.platform.utils.RequestUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends the game's events, in the order given and off the main thread, to the analytics endpoint
 * of the SDK's server.
 */
public class AnalysisSDK {

    private static final AnalysisSDK mInstance = new AnalysisSDK();

    /**
     * One worker thread, so tasks run strictly in submission order and never in parallel.
     */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();

    public static AnalysisSDK getInstance() {
        return mInstance;
    }

    public String getDeviceInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            // Any failure, such as a null context, is caught below; the fields put before it stay,
            // so the worst case returns "{}".
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk_int", Build.VERSION.SDK_INT);
            info.put("screen_width", metrics.widthPixels);
            info.put("screen_height", metrics.heightPixels);
            info.put("language", Locale.getDefault().toString());
            info.put("package", context.getPackageName());
        } catch (Exception e) {
            BCoreLog.w("device info: " + e);
        }
        return info.toString();
    }

    public void reportEvent(String eventId, String eventLabel, String desc, String stack, String extra) {
        // A null extra leaves the "extra" key out, since JSONObject.put removes a key whose value
        // is null.
        send(event(eventId, eventLabel, desc, stack).put("extra", extra));
    }

    public void reportCustomData(Context context, String eventId, String eventLabel, String desc, String stack, Map<String, String> data) {
        send(event(eventId, eventLabel, desc, stack).put("package", context.getPackageName()).put("data", new JSONObject(data)));
    }

    private static Event event(String eventId, String eventLabel, String desc, String stack) {
        return new Event().put("event_id", eventId).put("event_label", eventLabel).put("desc", desc).put("stack", stack);
    }

    private void send(final Event event) {
        mSender.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Runs on the worker thread, so a slow answer delays only the events queued
                    // after it.
                    JSONObject answer = RequestUtils.post("/analytics/event", event.json);
                    BCoreLog.d("event sent: " + answer);
                } catch (Exception e) {
                    BCoreLog.w("event not sent: " + e);
                }
            }
        });
    }

    /** One event's JSON, built without checked exceptions. */
    private static class Event {

        final JSONObject json = new JSONObject();

        Event put(String key, Object value) {
            try {
                json.put(key, value);
            } catch (Exception e) {
                BCoreLog.w("event field " + key + ": " + e);
            }
            return this;
        }
    }
}
