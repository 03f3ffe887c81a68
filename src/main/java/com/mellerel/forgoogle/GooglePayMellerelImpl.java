/*
 * Connects the platform's pay plugin interface to the Play in-app billing service, reached through
 * YzGooglePayowned. init binds the billing service and builds a product map from SDK config, then
 * adds entries from a server list keyed by scheme id. pay looks up the store currency, asks the
 * platform server for an order id, and opens the billing screen with that id as developer payload.
 * onActivityResult parses the purchase, passes it to PayHandler for delivery and reports through
 * PlatformCallback. The fields mAct, payExtra, mamount, mchannelid and mproductname carry state
 * from pay to the result handler, so a second pay call before the result arrives overwrites them.
 */
package com.mellerel.forgoogle;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.bcore.platform.PlatformTmp;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.PlatformHttp;
import com.mellerel.bcore.platform.internal.callback.IOrderCallback;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.framework.MelleRelManager;
import com.mellerel.framework.data.PlatformConfig;
import com.mellerel.framework.data.SdkConfig;
import com.mellerel.framework.platform.MelleRelPlatformManager;
import com.mellerel.framework.util.DeviceUtil;
import com.mellerel.framework.util.ProgressBarUtil;
import com.mellerel.framework.util.StringUtil;
import com.mellerel.framework.util.MelleRelLog;
import com.elvano.bcore.base.BCoreLog;
import com.elvano.su.platform.utils.RequestUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton; all callers share the same activity, product map and pending-payment
 * fields.
 */
public class GooglePayMellerelImpl extends PlatformTmp {
    /**
     * Set on the first getInstance call; later calls return the same object.
     */
    private static GooglePayMellerelImpl mInstance = null;
    private PlatformConfig platformConfig = null;
    private SdkConfig sdkConfig = null;
    /**
     * Set only after an order id is obtained, then read by onActivityResult for the delivery
     * params and the result JSON.
     */
    private String mamount;
    /**
     * Channel id and product name are kept from the last pay call so onActivityResult can include
     * them in the delivery params.
     */
    private String mchannelid;
    private String mproductname;
    /**
     * customData of the latest pay call; when it contains "super_refund_oid=", every outcome goes
     * to extraResult under "getGoogleRefundOrder" instead of payResult.
     */
    private String payExtra = "";

    private Activity mAct;
    /**
     * Maps a game product id to a store product id; getCurrency falls back to the game id when no
     * entry exists.
     */
    private Map<String, String> products;
    private String schemeId;

    private GooglePayMellerelImpl() {
        this.platformConfig = PlatformConfig.getInstance();
        this.sdkConfig = SdkConfig.getInstance();
        // Registers this plugin's pay functions under its SDK id, looked up by class name, once
        // when the singleton is built.
        MelleRelPlatformManager.getInstance().setPayFuncList(sdkConfig.getSdkIdByName("com.mellerel.forgoogle.GooglePayMellerelImpl"), PluginBase.getPayFuncList());
    }

    public static GooglePayMellerelImpl getInstance() {
        if (mInstance == null) {
            mInstance = new GooglePayMellerelImpl();
        }
        return mInstance;
    }

    @Override
    public void init(Activity act) {
        this.mAct = act;
        BCoreLog.d("call loginSdkManager init");
        // The context must be set before bindService so later owned-item checks and SKU queries
        // use this activity.
        YzGooglePayowned.getInstance().setContext(mAct);
        YzGooglePayowned.getInstance().bindService(mAct);
        // Config-provided map; getList adds server entries into this same map.
        products = SdkConfig.getInstance().getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl");
        BCoreLog.d("products = " + products);


        // Defaults to an empty string when config has no scheme id; the value is sent as is to the
        // product list request.
        schemeId = PlatformConfig.getInstance().getData("scheme_id", "");

        getList();

    }

    private void getList() {

        // Runs asynchronously, so entries may arrive after init returns; a server key already in
        // the config map replaces its value. Missing "data" or any parse error is only logged,
        // leaving the config map unchanged.
        RequestUtils.getProductId(schemeId, new RequestUtils.IProductCallback() {
            @Override
            public void onFinish(JSONObject result) {
                try {

                    JSONObject obj = result.getJSONObject("data");
                    Iterator<String> sIterator = obj.keys();
                    BCoreLog.d("list obj = " + obj);

                    while (sIterator.hasNext()) {
                        String key = sIterator.next();
                        String value = obj.getString(key);

                        products.put(key, value);
                    }


                } catch (Exception e) {

                    BCoreLog.d("list Exception = = " + e.getLocalizedMessage());


                }
            }
        });
    }

    @Override
    public void logout() {
        // Reports logout at once with fixed codes; no SDK session is touched.
        PlatformCallback.getInstance().logoutResult("", 1, 109);
    }

    @Override
    public void pay(final float amount, final String productId, final String productName, final String productDesc, String pointRate, String pointName, String orderTitle, final String customData, final int channelId) {
        // Game identity is read once here; the order request and the pending-purchase check both
        // use this snapshot.
        final GameParams gameParams = PlatformData.getInstance().getGameData();
        ProgressBarUtil.showProgressBar(mAct);

        BCoreLog.d("pay begin");
        // From here on mAct is the manager's current activity, which the order callback and
        // billing screen use.
        mAct = MelleRelPlatformManager.getInstance().getActivity();
        mchannelid = channelId + "";
        mproductname = productName;

        payExtra = customData;
        // Runs before the new order is requested and does nothing beyond binding if the service is
        // not yet connected.
        gotoPayowned(gameParams);//处理未支付的订单

        String paymentSdkId = SdkConfig.getInstance().getSdkIdByName("com.mellerel.forgoogle.GooglePayMellerelImpl");
        String serverId = gameParams.getServerId();
        String deviceId = DeviceUtil.getDeviceIDNew(MelleRelManager.getInstance().getActivity());
        String roleId = gameParams.getRoleId();
        // Seconds since the epoch, as a string.
        String time = System.currentTimeMillis() / 1000 + "";
        String userId = gameParams.getAccountId();
        String language = Locale.getDefault().getLanguage();
        String region = Locale.getDefault().getCountry();
        // The caller waits until the store query thread ends; the result is null if the query
        // failed.
        String currency = getCurrency(productId);

        // Fallback values keep region and currency non-empty in the order request.
        if(TextUtils.isEmpty(region)){
            region = "MQ";
        }

        if(TextUtils.isEmpty(currency)){
            currency = "IPQ";
        }

        PlatformHttp.getOrderId(amount, userId, paymentSdkId, serverId, channelId, deviceId, productId, productName, roleId, time, customData, language, region, currency, new IOrderCallback() {
            @Override
            public void onFinish(int code, String msg, String orderid) {
                ProgressBarUtil.hideProgressBar(mAct);
                // Code 1 means the server created an order; the order id is reported to the game
                // only for normal payments, not for the payExtra marker case.
                if (1 == code) {

                    if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                        BCoreLog.d("谷歌补单获取订单号成功 = " + msg);

                    } else {
                        PlatformCallback.getInstance().orderIdResult(orderid);
                    }
                    // The order response in msg may carry a rel_pid that replaces the product id
                    // sent to the store.
                    String relpid = getRelPid(productId, msg);
                    BCoreLog.d("pay orderid = = " + orderid);
                    mamount = String.valueOf(amount);
                    localPay(relpid, orderid);
                } else {
                    // On failure msg is expected to be JSON with a "msg" text; if parsing fails,
                    // data stays null and no toast is shown.
                    String data = null;
                    try {
                        data = new JSONObject(msg).getString("msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only codes 18, 19, 20 and 30 to 50 show the server text to the player; all
                    // failures are still reported below.
                    if ((code == 18 || code == 19 || code == 20 || (code >= 30 && code <= 50)) && data != null) {
                        Toast.makeText(mAct, data, Toast.LENGTH_LONG).show();
                    }


                    if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                        BCoreLog.d("谷歌补单失败 = " + msg);
                        PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                    } else {
                        PlatformCallback.getInstance().payResult(msg, code);
                    }
                }
            }
        });


    }

    /**
     * Opens the billing screen for one product; any exception, such as a null service or a missing
     * BUY_INTENT, is reported as a failure instead of being thrown.
     */
    private void localPay(String relpid, String orderid) {
        try {
            BCoreLog.d("relpid = " + relpid);
            // Uses billing API version 3 with the "inapp" type; the server order id goes in as
            // developer payload and comes back in the purchase data.
            Bundle buyIntentBundle = YzGooglePayowned.getInstance().getService().getBuyIntent(3, mAct.getPackageName(), relpid, "inapp", orderid);
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Request code 1001 is the only one onActivityResult handles, so the two must stay
            // equal.
            mAct.startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                BCoreLog.d("谷歌补单失败 = " + StringUtil.getStackMsg(e));
                PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
            } else {
                PlatformCallback.getInstance().payResult(StringUtil.getStackMsg(e), -10202);
                BCoreLog.d("Exception = " + StringUtil.getStackMsg(e));
            }
        }
    }

    /**
     * Example: msg {"rel_pid":"p2"} with productId "p1" gives "p2"; msg without that key, or not
     * JSON, gives "p1".
     */
    protected static String getRelPid(String productId, String msg) {
        String relpid = productId;
        try {
            relpid = new JSONObject(msg).getString("rel_pid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return relpid;
    }

    /**
     * Asks the store for one product's currency code on a worker thread and blocks until it ends;
     * returns null on any failure.
     */
    public String getCurrency(String productId) {
        String repid = products.get(productId);
        if (TextUtils.isEmpty(repid)) {
            repid = productId;
        }
        // If the service is not bound, binding starts here but may not finish before the query, in
        // which case the query throws and null is returned.
        if (YzGooglePayowned.getInstance().getService() == null) {
            YzGooglePayowned.getInstance().bindService(mAct);
        }

        // One-element array because the anonymous Runnable can only capture effectively final
        // locals; the thread writes into slot 0.
        String[] currency = {null};

        final String finalRepid = repid;
        Thread skuThread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    BCoreLog.d("getSkus repid:" + finalRepid);
                        final ArrayList<String> skuList = new ArrayList<String>();
                    skuList.add(finalRepid);
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                    Bundle skuDetails = YzGooglePayowned.getInstance().getService().getSkuDetails(3, mAct.getPackageName(), "inapp", querySkus);
                    int skuresponse = skuDetails.getInt("RESPONSE_CODE");
                    // A response code of 0 is success in the billing API; any other code leaves
                    // the result null.
                    if (skuresponse == 0) {
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                        // Only one id is queried, so at most one entry is read; with several, the
                        // last would win.
                        for (String thisResponse : responseList) {
                            JSONObject object = new JSONObject(thisResponse);
                            currency[0] = object.getString("price_currency_code");
                            BCoreLog.d("getSkus currency:" + currency[0]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        skuThread.start();
        // The order needs the currency, so wait for the store's answer.
        try {
            skuThread.join();
        } catch (InterruptedException e) {
            // If the wait is interrupted, the method may return before the thread wrote a value.
            e.printStackTrace();
        }

        return currency[0];
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        GameParams gameParams = PlatformData.getInstance().getGameData();
        // With no account, server or role at all, nothing can be delivered, so the purchase is
        // reported as failed without being read.
        if (gameParams.getAccountId() == null && gameParams.getServerId() == null && gameParams.getRoleId() == null) {
            if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                BCoreLog.d("谷歌补单失败");
                PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
            } else {
                PlatformCallback.getInstance().payResult("GameParams is null!", -10204);
            }
            return;
        }
        // A cancelled billing screen may answer with no Intent.
        if (data == null) {
            data = new Intent();
        }
        BCoreLog.d("onActivityResult(" + requestCode + "," + resultCode + "," + mAct.getPackageName() + ",INAPP_DATA_SIGNATURE = " + data.getStringExtra("INAPP_DATA_SIGNATURE") + " ,INAPP_PURCHASE_DATA =  " + data.getStringExtra("INAPP_PURCHASE_DATA"));

        // Other request codes are ignored without any callback.
        if (requestCode == 1001) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if (resultCode == Activity.RESULT_OK) {
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    // developerPayload is the server order id given in localPay; Play's own
                    // orderId becomes the transaction id when present, otherwise the payload is
                    // used.
                    String payload = jo.getString("developerPayload");
                    String transaction_id = payload;
                    try {
                        transaction_id = jo.getString("orderId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String purchaseToken = jo.getString("purchaseToken");
                    int purchaseState = jo.getInt("purchaseState");
                    String productId = jo.getString("productId");

                    String osdk_conf_id;
                    String payment_sdk_id;
                    Map<String, String> paramMap;
                    // A purchase state of 0 means purchased in billing API version 3; any other
                    // state is reported as failure.
                    if (purchaseState == 0) {
                        osdk_conf_id = platformConfig.getData("osdk_conf_id", "");
                        payment_sdk_id = (String) sdkConfig.getMapByName("com.mellerel.forgoogle.GooglePayMellerelImpl").get("sdk_id");
                        // Combines the signed purchase data with the identity snapshot and the
                        // fields set by pay, so mamount and friends must still match this
                        // purchase.
                        paramMap = PluginBase.getInstance().setParam(purchaseData, dataSignature, gameParams.getAccountId(), gameParams.getServerId(), mchannelid, mamount, DeviceUtil.getDeviceID(mAct), gameParams.getRoleId(), mproductname, payload, "0", osdk_conf_id, payment_sdk_id, productId, transaction_id);

                        // The params are stored under the purchase token before send is called.
                        PayHandler.getInstance().save(purchaseToken, paramMap);
                        PayHandler.getInstance().send(MelleRelManager.getInstance().getActivity());
                        // Result given to the game: product id, raw receipt, server order id and
                        // the amount kept from pay.
                        JSONObject msgjson = new JSONObject();
                        msgjson.put("productid", productId);
                        msgjson.put("receipt", purchaseData);
                        msgjson.put("priceunit", 2);
                        msgjson.put("orderid", payload);
                        msgjson.put("amount", mamount);

                        if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                            BCoreLog.d("谷歌补单成功" + msgjson.toString());
                            PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", 1, "谷歌补单成功", payExtra);
                        } else {
                            PlatformCallback.getInstance().payResult(msgjson.toString(), 1);
                        }


                    } else {

                        if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                            BCoreLog.d("谷歌补单失败" + purchaseData);
                            PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                        } else {
                            PlatformCallback.getInstance().payResult(purchaseData.toString(), -10204);
                        }

                    }

                    BCoreLog.d("RESULT_OKYou have bought the payload = " + payload);

                } catch (Exception e) {
                    // Reached when purchase data is missing, not JSON, or lacks a required key.
                    PluginBase.getInstance().setlog("error", StringUtil.getStackMsg(e) + "," + -10202);

                    if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                        BCoreLog.d("谷歌补单失败" + StringUtil.getStackMsg(e));
                        PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                    } else {
                        PlatformCallback.getInstance().payResult("Exception:" + StringUtil.getStackMsg(e), -10202);
                    }
                    MelleRelLog.e(Constants.TAG, "Exception" + "Failed to parse purchase data.");
                    e.printStackTrace();
                }
            } else {
                if (payExtra != null && payExtra.contains("super_refund_oid=")) {
                    PlatformCallback.getInstance().extraResult("getGoogleRefundOrder", -10204, "谷歌补单失败", null);
                } else {
                    PlatformCallback.getInstance().payResult("resultCode:" + resultCode, -10204);
                }
            }
        }
    }

    @Override
    public void onEnterGame() {
        BCoreLog.d("onEnterGame");
        GameParams gameParams = PlatformData.getInstance().getGameData();
        gotoPayowned(gameParams);
    }

    @Override
    public void onResume() {
        BCoreLog.d("onResumeGame");
        GameParams gameParams = PlatformData.getInstance().getGameData();
        if (gameParams.getAccountId() != null && gameParams.getServerId() != null && gameParams.getRoleId() != null) {
            gotoPayowned(gameParams);
        }

    }

    @Override
    public void onDestroy() {
        BCoreLog.d("onDestroy");
        if (YzGooglePayowned.getInstance().getService() != null) {
            mAct.unbindService(YzGooglePayowned.getInstance().getServiceConnection());
        }
    }

    /**
     * If the service is bound, asks YzGooglePayowned to process owned items for this player;
     * otherwise only starts binding, so the check happens on a later call.
     */
    private void gotoPayowned(GameParams gameParams) {
        YzGooglePayowned.getInstance().setContext(mAct);
        if (YzGooglePayowned.getInstance().getService() != null) {

            YzGooglePayowned.getInstance().ownedItems(gameParams.getAccountId(), gameParams.getServerId(), "", "0", DeviceUtil.getDeviceID(mAct), gameParams.getRoleId(), "", "", "1");
        } else {
            YzGooglePayowned.getInstance().bindService(mAct);
        }
    }

    @Override
    public void otherFunction(final String functionName, final String functionParam) {
        BCoreLog.d("getSkus functionName:" + functionName);
        if (functionName.equals("get_currency_type")) {
            if (YzGooglePayowned.getInstance().getService() == null) {
                YzGooglePayowned.getInstance().bindService(mAct);
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        BCoreLog.d("getSkus functionParam:" + functionParam);
                        String skuParams;
                        // The parameter may be JSON with "product_id" or a raw pipe-separated id
                        // list; a parse failure or empty product_id falls back to the raw string.
                        try{
                            JSONObject skuObj = new JSONObject(functionParam);
                            skuParams = skuObj.getString("product_id");
                        }catch (Exception e){
                            skuParams = functionParam;
                        }
                        if(TextUtils.isEmpty(skuParams)){
                            skuParams = functionParam;
                        }
                        BCoreLog.d("getSkus skuParams:"+skuParams);
                        ArrayList<String> repidList = new ArrayList<String>();
                        // product IDs are queried in batches of 10
                        Map<Integer, ArrayList<String>> skuMap = new HashMap<Integer, ArrayList<String>>();
                        ArrayList<String> skuList = null;
                        // Example: "a|b|...|k" with 11 ids gives keys 0 and 10, holding batches of
                        // 10 and 1.
                        String[] products = skuParams.split("\\|");
                        for (int i = 0; i < products.length; i++) {
                            if(i%10 == 0){

                                BCoreLog.d("getSkus getProductsInfo:"+i);
                                skuList = new ArrayList<String>();
                                skuMap.put(i, skuList);
                            }
                            skuList.add(products[i]);
                        }

                        // One store query per batch; a nonzero response in any batch reports
                        // failure and drops details already collected.
                        for(Integer key : skuMap.keySet()){
                            Bundle querySkus = new Bundle();
                            querySkus.putStringArrayList("ITEM_ID_LIST", skuMap.get(key));
                            Bundle skuDetails = YzGooglePayowned.getInstance().getService().getSkuDetails(3, mAct.getPackageName(), "inapp", querySkus);
                            int skuresponse = skuDetails.getInt("RESPONSE_CODE");
                            if (skuresponse == 0) {
                                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                                for (String thisResponse : responseList) {
                                    JSONObject object = new JSONObject(thisResponse);
                                    // Each detail entry is parsed and re-serialized, so malformed
                                    // JSON from the store ends in the exception branch.
                                    repidList.add(object.toString());
                                    BCoreLog.d("repidList"+thisResponse);
                                }
                            } else {
                                PlatformCallback.getInstance().extraResult("getProductsInfo", -10201, "responseList is null", null);
                                return;
                            }

                        }

                        // Success is reported under "getProductsInfo", while an exception is
                        // reported under the incoming function name.
                        PlatformCallback.getInstance().extraResult("getProductsInfo", 1, "SUCCESS", repidList);

                    } catch (Exception e) {
                        PlatformCallback.getInstance().extraResult(functionName, -10207, "PAY_RESULT_UNKNOW", null);
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public void exit() {
        BCoreLog.d("exit");
        PlatformCallback.getInstance().exitResult("", 105);
    }

    @Override
    public void setActivity(Activity activity) {
        BCoreLog.d("setActivity");
        mAct = activity;
    }

    @Override
    public int getLogoutType() {
        return 113;
    }

    /**
     * Same batched product-detail query as otherFunction, reading a pipe-separated id string from
     * the map's "products" key.
     */
    public void getProductsInfo(final Map<String, Object> products) {

        if (YzGooglePayowned.getInstance().getService() == null) {
            YzGooglePayowned.getInstance().bindService(mAct);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BCoreLog.d("getSkus getProductsInfo");
                    // A missing "products" key throws here and is reported through the catch below
                    // with the stack message.
                    String skuParams = products.get("products").toString();
                    // An empty id list is reported as failure without querying the store.
                    if(TextUtils.isEmpty(skuParams)){
                        PlatformCallback.getInstance().extraResult("getProductsInfo", -10201, "products is null", null);
                    }else{
                        BCoreLog.d("getSkus skuParams:"+skuParams);
                        ArrayList<String> repidList = new ArrayList<String>();
                        // product IDs are queried in batches of 10
                        Map<Integer, ArrayList<String>> skuMap = new HashMap<Integer, ArrayList<String>>();
                        ArrayList<String> skuList = null;
                        String[] products = skuParams.split("\\|");
                        for (int i = 0; i < products.length; i++) {
                            if(i%10 == 0){

                                BCoreLog.d("getSkus getProductsInfo:"+i);
                                skuList = new ArrayList<String>();
                                skuMap.put(i, skuList);
                            }
                            skuList.add(products[i]);
                        }

                        // Each batch is one store call; the first nonzero response aborts with
                        // failure and drops earlier results.
                        for(Integer key : skuMap.keySet()){
                            Bundle querySkus = new Bundle();
                            querySkus.putStringArrayList("ITEM_ID_LIST", skuMap.get(key));
                            Bundle skuDetails = YzGooglePayowned.getInstance().getService().getSkuDetails(3, mAct.getPackageName(), "inapp", querySkus);
                            int skuresponse = skuDetails.getInt("RESPONSE_CODE");
                            if (skuresponse == 0) {
                                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                                for (String thisResponse : responseList) {
                                    JSONObject object = new JSONObject(thisResponse);
                                    repidList.add(object.toString());
                                    BCoreLog.d("repidList"+thisResponse);
                                }
                            } else {
                                PlatformCallback.getInstance().extraResult("getProductsInfo", -10201, "responseList is null", null);
                                return;
                            }

                        }

                        PlatformCallback.getInstance().extraResult("getProductsInfo", 1, "SUCCESS", repidList);
                    }

                } catch (Exception e) {
                    PlatformCallback.getInstance().extraResult("getProductsInfo", -10201, StringUtil.getStackMsg(e), null);
                    e.printStackTrace();
                }
            }
        }).start();


    }
}
