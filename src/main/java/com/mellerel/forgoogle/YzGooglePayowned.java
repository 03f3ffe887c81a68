/*
 * Binds to Google Play's in-app billing service and keeps its interface in a volatile field, which
 * the ServiceConnection sets on connect and clears on disconnect. ownedItems asks the service for
 * the owned in-app purchases and turns each into a receipt from the caller's details and the
 * settings. It saves each receipt in PayHandler and then starts PayHandler.send. ownedItems reads
 * mActivity and mService, so setContext must have run and bindService must have connected first.
 */
package com.mellerel.forgoogle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.elvano.bcore.base.BCoreLog;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The connection to Google Play's billing service, and the purchases it still owns.
 */
public class YzGooglePayowned {

    private static final YzGooglePayowned mInstance = new YzGooglePayowned();

    private Activity mActivity;
    /**
     * volatile because onServiceConnected runs on the main thread, while ownedItems and
     * PayHandler.send read the field from worker threads.
     */
    private volatile IInAppBillingService mService;
    private final ServiceConnection mServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            BCoreLog.d("billing service connected: " + mService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public static YzGooglePayowned getInstance() {
        return mInstance;
    }

    public void setContext(Activity activity) {
        mActivity = activity;
    }

    public void bindService(Activity activity) {
        // The service is found by this action, and setPackage limits the match to the Play Store
        // package.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        activity.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public IInAppBillingService getService() {
        return mService;
    }

    public ServiceConnection getServiceConnection() {
        return mServiceConn;
    }

    /**
     * Off the main thread, hands each owned, unconsumed purchase to PayHandler as a receipt, then
     * sends the receipts.
     */
    public void ownedItems(final String userId, final String serverId, final String channelId, final String amount,
            final String deviceId, final String roleId, final String productName, final String orderId, final String type) {
        // Copied before the thread starts, so a later setContext doesn't change which activity
        // this run uses.
        final Activity activity = mActivity;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Bundle owned = mService.getPurchases(3, activity.getPackageName(), "inapp", null);
                    ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                    ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                    // The sdk id is looked up in SdkConfig under GooglePayMellerelImpl's class
                    // name.
                    String className = GooglePayMellerelImpl.class.getName();
                    // The response code is checked on every pass. When it isn't 0, nothing is
                    // saved, but send still runs for receipts already stored.
                    for (int i = 0; owned.getInt("RESPONSE_CODE") == 0 && i < purchases.size(); i++) {
                        JSONObject purchase = new JSONObject(purchases.get(i));
                        // A purchase without developerPayload takes the caller's orderId, and the
                        // transaction id below falls back to this payload when Google gives no
                        // orderId.
                        String payload = purchase.optString("developerPayload", orderId);
                        // Keyed by purchaseToken, so a purchase seen again replaces its stored
                        // receipt instead of adding a second one.
                        PayHandler.getInstance().save(purchase.getString("purchaseToken"), PluginBase.getInstance().setParam(
                                purchases.get(i), signatures.get(i), userId, serverId, channelId, amount, deviceId, roleId,
                                productName, payload, type, PlatformConfig.getInstance().getData("osdk_conf_id", ""),
                                SdkConfig.getInstance().getSdkIdByName(className), purchase.getString("productId"),
                                purchase.optString("orderId", payload)));
                    }
                    PayHandler.getInstance().send(activity);
                } catch (Exception e) {
                    BCoreLog.d("owned items: " + e);
                }
            }
        }).start();
    }
}
