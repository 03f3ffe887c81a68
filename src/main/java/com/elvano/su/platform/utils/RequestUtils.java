/*
 * Sends JSON by HTTP POST to paths under the configured "server_url". post does the blocking
 * exchange. postOnMainThread runs post on a new thread and hands back, through a main-looper
 * Handler, either the answer or a {"msg": ...} object. getProductId builds its body and goes
 * through postOnMainThread, so its callback also runs on the main thread and a failed request
 * never throws to the caller.
 */
package com.elvano.su.platform.utils;

import android.os.Handler;
import android.os.Looper;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.bcore.module.config.ConfigHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the SDK's server, whose address is the setting "server_url".
 */
public class RequestUtils {

    /** Takes a server's answer on the main thread. */
    public interface ICallback {
        void onFinish(JSONObject answer);
    }

    /**
     * Adds nothing to ICallback; it only gives product lookups a type of their own.
     */
    public interface IProductCallback extends ICallback {
    }

    /**
     * Asks the server, off the main thread, for its product-id mapping of the scheme, and answers
     * {"data": {...}} on the main thread.
     */
    public static void getProductId(String schemeId, IProductCallback callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("scheme_id", schemeId);
        } catch (JSONException e) {
            // put only refuses a null key.
        }
        postOnMainThread("/pay/products", body, callback);
    }

    /**
     * Posts off the main thread and answers on it: the server's JSON, or {"msg": the failure} when
     * the server can't be reached.
     */
    public static void postOnMainThread(final String path, final JSONObject body, final ICallback callback) {
        // Each call starts its own thread, so answers arrive in the order the requests finish, not
        // the order they were made.
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = post(path, body);
                } catch (Exception e) {
                    BCoreLog.d(path + " failed: " + e);
                    answer = new JSONObject();
                    try {
                        answer.put("msg", e.toString());
                    } catch (JSONException ignored) {
                        // put only refuses a null key.
                    }
                }
                // Copied to a final local because the inner Runnable can only capture effectively
                // final values, and answer is set on two paths.
                final JSONObject result = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        callback.onFinish(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Posts the body as JSON to the path and answers the server's JSON. Blocks: call it off the
     * main thread.
     */
    public static JSONObject post(String path, JSONObject body) throws IOException, JSONException {
        // The path is appended as it is, so it must start with "/", as every path used here does.
        URL url = new URL(ConfigHandler.getInstance().getConfigInfo("server_url", "") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Ten seconds each to connect and to read. A timeout comes out as an IOException,
            // which postOnMainThread turns into a "msg" answer.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // getInputStream throws for codes of 400 and above, so those read the error stream
            // instead, and the server's JSON error body is still parsed and returned.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            // The body must be a JSON object; an array or plain text throws JSONException.
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            // Runs whether the exchange succeeds or throws, so the connection is released on both
            // paths.
            connection.disconnect();
        }
    }
}
