package com.elvano.su.platform.utils;

import android.os.Handler;
import android.os.Looper;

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

    public interface IProductCallback {
        void onFinish(JSONObject result);
    }

    /**
     * Asks the server, off the main thread, for its product-id mapping of the scheme, and answers
     * {"data": {...}} on the main thread ({} when it can't be had).
     */
    public static void getProductId(final String schemeId, final IProductCallback callback) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = post("/pay/products", new JSONObject().put("scheme_id", schemeId));
                } catch (Exception e) {
                    answer = new JSONObject();
                }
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
        URL url = new URL(ConfigHandler.getInstance().getConfigInfo("server_url", "") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
