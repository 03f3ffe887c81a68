/*
 * Stores receipts in a private SharedPreferences file, keyed by purchase token, with the receipt
 * map as JSON text. send goes through every stored receipt on its own thread and posts each to
 * "/pay/receipt". Only an answer with code 1 leads to consuming the purchase through the billing
 * service and removing the entry; any other answer or an exception keeps it for the next send.
 * save and the removal lock the same instance, so a write and a delete can't interleave.
 */
package com.mellerel.forgoogle;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.elvano.bcore.base.BCoreLog;
import com.elvano.su.platform.utils.RequestUtils;
import com.mellerel.framework.MelleRelManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps each purchase's receipt on the device until the server takes it; a receipt taken is
 * consumed at Google Play and forgotten.
 */
public class PayHandler {

    private static final PayHandler mInstance = new PayHandler();
    private static final String PREFS = "google_pay_receipts";

    public static PayHandler getInstance() {
        return mInstance;
    }

    /**
     * A second save for the same token overwrites the earlier receipt; commit writes it before
     * returning.
     */
    public synchronized void save(String purchaseToken, Map<String, String> params) {
        prefs(MelleRelManager.getInstance().getActivity()).edit().putString(purchaseToken, new JSONObject(params).toString()).commit();
    }

    /** Off the main thread, sends each saved receipt. */
    public void send(final Activity activity) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                for (Map.Entry<String, ?> receipt : prefs(activity).getAll().entrySet()) {
                    try {
                        JSONObject answer = RequestUtils.post("/pay/receipt", new JSONObject((String) receipt.getValue()));
                        BCoreLog.d("receipt answer: " + answer);
                        // Consuming comes before removal, so if consumePurchase throws, the
                        // receipt stays and is sent again on the next send.
                        if (answer.optInt("code") == 1) {
                            YzGooglePayowned.getInstance().getService().consumePurchase(3, activity.getPackageName(), receipt.getKey());
                            synchronized (PayHandler.this) {
                                prefs(activity).edit().remove(receipt.getKey()).commit();
                            }
                        }
                    } catch (Exception e) {
                        BCoreLog.d("receipt kept: " + e);
                    }
                }
            }
        }).start();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
