package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for Google Play's billing service (not rebuilt here), which answers unpaid: sku details
 * come from stubs/billing-catalogue.json, nothing is owned, and a buy ends cancelled. Only a test's
 * own call to payNextBuy() makes the next buy paid; that purchase is then owned until consumed.
 */
public class StandInBilling extends IInAppBillingService.Stub {

    /** The size of each sku details query, in order. */
    public final List<Integer> skuQueries = new ArrayList<>();

    private final Context context;
    private final Map<String, String> owned = new LinkedHashMap<>();
    private String buySku;
    private String buyPayload;
    private boolean payNextBuy;

    public StandInBilling(Context context) {
        this.context = context;
    }

    /** For tests only: the next buy is paid. */
    public void payNextBuy() {
        payNextBuy = true;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> ids = skusBundle.getStringArrayList("ITEM_ID_LIST");
        skuQueries.add(ids.size());
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<>();
        try {
            JSONArray catalogue = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/billing-catalogue.json")), StandardCharsets.UTF_8));
            for (int i = 0; i < catalogue.length(); i++) {
                if (ids.contains(catalogue.getJSONObject(i).getString("productId"))) {
                    details.add(catalogue.getJSONObject(i).toString());
                }
            }
            answer.putInt("RESPONSE_CODE", 0);
        } catch (Exception e) {
            answer.putInt("RESPONSE_CODE", 6);
        }
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        buySku = sku;
        buyPayload = developerPayload;
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE").putExtra("sku", sku);
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    /**
     * Ends the last buy as Google Play's purchase screen would: fills in its answer and returns the
     * activity result code.
     */
    public synchronized int finishBuy(Intent data) throws Exception {
        if (!payNextBuy || buySku == null) {
            data.putExtra("RESPONSE_CODE", 1);
            return Activity.RESULT_CANCELED;
        }
        payNextBuy = false;
        JSONObject purchase = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", context.getPackageName())
                .put("productId", buySku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", buyPayload).put("purchaseToken", UUID.randomUUID().toString());
        owned.put(purchase.getString("purchaseToken"), purchase.toString());
        data.putExtra("RESPONSE_CODE", 0);
        data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
        data.putExtra("INAPP_DATA_SIGNATURE", sign(purchase.toString()));
        return Activity.RESULT_OK;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> signatures = new ArrayList<>();
        for (String purchase : owned.values()) {
            signatures.add(sign(purchase));
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // 8: the item is not owned.
        return owned.remove(purchaseToken) != null ? 0 : 8;
    }

    /**
     * A Base64 SHA-256 digest, not Google Play's RSA signature, so it cannot be checked against
     * the app's public key.
     */
    private static String sign(String purchase) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchase.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
