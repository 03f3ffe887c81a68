/*
 * Lists the plugin's pay function names and builds the receipt map that PayHandler stores and
 * sends. setParam pairs its fifteen arguments with RECEIPT_KEYS by position and turns null into an
 * empty string. setlog maps a level name to an Android log priority under Constants.TAG.
 */
package com.mellerel.forgoogle;

import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the Google Play plugin offers, and the receipt fields that the server takes.
 */
public class PluginBase {

    private static final PluginBase mInstance = new PluginBase();
    /**
     * The order must match the values array in setParam, because the two are joined index by
     * index.
     */
    private static final String[] RECEIPT_KEYS = {"purchase_data", "signature", "user_id", "server_id", "channel_id",
            "amount", "device_id", "role_id", "product_name", "order_id", "type", "osdk_conf_id", "payment_sdk_id",
            "product_id", "transaction_id"};

    public static PluginBase getInstance() {
        return mInstance;
    }

    public static List<String> getPayFuncList() {
        return Arrays.asList("pay", "get_currency_type", "getProductsInfo");
    }

    /**
     * A receipt for the server. type is "0" for a purchase just made, "1" for one sent again.
     */
    public Map<String, String> setParam(String purchaseData, String signature, String userId, String serverId,
            String channelId, String amount, String deviceId, String roleId, String productName, String orderId,
            String type, String osdkConfId, String paymentSdkId, String productId, String transactionId) {
        String[] values = {purchaseData, signature, userId, serverId, channelId, amount, deviceId, roleId, productName,
                orderId, type, osdkConfId, paymentSdkId, productId, transactionId};
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < RECEIPT_KEYS.length; i++) {
            // Null becomes "", so every one of the fifteen keys is in the map with a text value.
            params.put(RECEIPT_KEYS[i], values[i] == null ? "" : values[i]);
        }
        return params;
    }

    public void setlog(String level, String msg) {
        // Only the exact text "error" logs at ERROR; any other level, null included, logs at
        // DEBUG.
        Log.println("error".equals(level) ? Log.ERROR : Log.DEBUG, Constants.TAG, msg);
    }
}
