/*
 * Receives the result of PlatformHttp.getOrderId on the main thread.
 */
package com.mellerel.bcore.platform.internal.callback;

public interface IOrderCallback {

    /** code 1 with the order id, or the server's error code; msg is the server's answer. */
    void onFinish(int code, String msg, String orderId);
}
