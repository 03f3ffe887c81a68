/*
 * Builds the order request body from the payment details, posts it to "/pay/order" through
 * RequestUtils, and turns the server's JSON answer into IOrderCallback's code, raw text and order
 * id. Because postOnMainThread delivers the answer, the callback runs on the main thread.
 */
package com.mellerel.bcore.platform.internal;

import com.elvano.su.platform.utils.RequestUtils;
import com.mellerel.bcore.platform.internal.callback.IOrderCallback;

import org.json.JSONObject;

public class PlatformHttp {

    /**
     * Asks the server's order endpoint for an order id, off the main thread, and answers on it.
     */
    public static void getOrderId(float amount, String userId, String paymentSdkId, String serverId, int channelId,
            String deviceId, String productId, String productName, String roleId, String time, String customData,
            String language, String region, String currency, final IOrderCallback callback) {
        final JSONObject order = new JSONObject();
        try {
            // The amount is sent as text, so 4.99f becomes "4.99", while channel_id stays a JSON
            // number.
            order.put("amount", String.valueOf(amount)).put("user_id", userId).put("payment_sdk_id", paymentSdkId)
                    .put("server_id", serverId).put("channel_id", channelId).put("device_id", deviceId)
                    .put("product_id", productId).put("product_name", productName).put("role_id", roleId)
                    .put("time", time).put("custom_data", customData).put("language", language)
                    .put("region", region).put("currency", currency);
        } catch (Exception e) {
            // put only refuses non-finite numbers, and every value here is text or an int.
        }
        RequestUtils.postOnMainThread("/pay/order", order, new RequestUtils.ICallback() {

            @Override
            public void onFinish(JSONObject answer) {
                // RequestUtils' failure answer has no "code" or "order_id", so the callback gets 0
                // and an empty order id, with the failure text in msg.
                callback.onFinish(answer.optInt("code"), answer.toString(), answer.optString("order_id"));
            }
        });
    }
}
