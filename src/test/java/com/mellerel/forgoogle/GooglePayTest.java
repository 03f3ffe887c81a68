package com.mellerel.forgoogle;

import static com.elvano.game.Start.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.StandInBilling;
import com.elvano.game.AppActivity;
import com.elvano.game.Start;
import com.elvano.server.StandInServer;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.framework.data.SdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    private final GooglePayMellerelImpl plugin = GooglePayMellerelImpl.getInstance();
    /**
     * Set fresh in startGame. The tests switch payNextBuy on it, and they read its owned list to
     * see whether the plugin has consumed a purchase.
     */
    private StandInBilling billing;
    private ActivityController<AppActivity> controller;
    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        // The server and the billing binding are set up before the activity is built, because init
        // runs during setup and reaches both.
        Start.startServer();
        billing = new StandInBilling(RuntimeEnvironment.getApplication());
        Start.bindBilling(billing);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        game = controller.get();
        PlatformData.getInstance().setGameData(new GameParams("player@example.com", "s1", "role7"));
        // These queues are static and are emptied here. The server's order counter is never reset,
        // so later order ids depend on earlier tests, and only the "ORD" prefix is checked.
        StandInServer.orders.clear();
        StandInServer.receipts.clear();
        // init asks the server for its product mapping, which the main thread merges.
        waitUntil(() -> products().containsKey("com.game.gem300"));
        // Gives init 200 ms to finish logging before the log is cleared. A line that arrived after
        // the clear would be read as an answer to the test's own call.
        Thread.sleep(200);
        ShadowLog.clear();
    }

    /**
     * Maps the game's product ids to store ids, for example com.game.gem300 to gp.gem300. It is
     * kept in SdkConfig under the plugin's class name.
     */
    private static Map<String, String> products() {
        return SdkConfig.getInstance().getMapByName(GooglePayMellerelImpl.class.getName());
    }

    /** What the game heard from the platform through the given method. */
    private static List<JSONObject> heard(String method) throws Exception {
        List<JSONObject> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppActivity.TAG)) {
            // Lines keep their log order, so get(0) is the first answer. Whatever follows the
            // prefix must be a JSON object, or the JSONObject constructor throws and the test
            // fails.
            if (item.msg.startsWith("platform." + method + ": ")) {
                results.add(new JSONObject(item.msg.substring(("platform." + method + ": ").length())));
            }
        }
        return results;
    }

    private void buy(String productId, String customData) throws Exception {
        // The last buy request and the log size are taken before pay. This lets the wait tell a
        // new buy intent or a newly logged answer apart from earlier ones.
        Object lastBuy = shadowOf(game).getLastIntentSenderRequest();
        int heard = ShadowLog.getLogsForTag(AppActivity.TAG).size();
        plugin.pay(4.99f, productId, "300 gems", "", "", "", "", customData, 0);
        // Until the buy starts, or the order's refusal is heard.
        waitUntil(() -> shadowOf(game).getLastIntentSenderRequest() != lastBuy
                || ShadowLog.getLogsForTag(AppActivity.TAG).size() > heard);
    }

    @Test
    public void payOrdersWithTheStoreCurrencyAndBuysTheMappedProduct() throws Exception {
        // Bound at init, and the server's mapping (com.game.gem300 -> gp.gem300) merged: the
        // currency comes from the store's details of the mapped id.
        assertNotNull(YzGooglePayowned.getInstance().getService());
        assertEquals("gp.gem300", products().get("com.game.gem300"));
        buy("com.game.gem300", "");
        // startGame emptied the queue, so the first order polled is this buy's. Its currency comes
        // from the store's details for gp.gem300.
        JSONObject order = StandInServer.orders.poll();
        assertEquals("USD", order.getString("currency"));
        assertEquals("player@example.com", order.getString("user_id"));
        assertEquals("ORD", heard("orderIdResult").get(0).getString("orderId").substring(0, 3));
        // 1001 is the request code the buy was started with. The cancelled result below is
        // answered under the same code.
        assertEquals(1001, shadowOf(game).getLastIntentSenderRequest().requestCode);

        // The stand-in answers unpaid: the game hears a failure, also when no Intent comes back.
        Start.answerPurchase(game, billing);
        // Without payNextBuy, finishBuy writes RESPONSE_CODE 1 and returns RESULT_CANCELED, and
        // the game hears it as -10204.
        assertEquals(-10204, heard("payResult").get(0).getInt("code"));
        shadowOf(game).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertEquals(-10204, heard("payResult").get(1).getInt("code"));
    }

    @Test
    public void paidPurchaseIsSavedSentConsumedAndReported() throws Exception {
        buy("com.game.gem300", "");
        // Makes the next finishBuy build a purchase with a fresh token, add it to owned, sign it
        // and return RESULT_OK.
        billing.payNextBuy();
        Start.answerPurchase(game, billing);
        JSONObject paid = heard("payResult").get(0);
        assertEquals(1, paid.getInt("code"));
        // msg is itself a JSON string, and it names the store id, not the game's id.
        assertEquals("gp.gem300", new JSONObject(paid.getString("msg")).getString("productid"));
        // The owned list becomes empty only when consumePurchase removes the purchase token.
        waitUntil(() -> billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        // The server keeps a receipt only for an order it issued, and only once for each
        // transaction_id.
        assertEquals("gp.gem300", StandInServer.receipts.poll().getString("product_id"));
        assertTrue(billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());

        // No game data: the result is refused.
        PlatformData.getInstance().setGameData(new GameParams(null, null, null));
        // payNextBuy was reset by the first answer, so this answer is also unpaid. Even so, the
        // game hears the GameParams message with -10204 rather than a plain cancel.
        Start.answerPurchase(game, billing);
        assertEquals("GameParams is null!", heard("payResult").get(1).getString("msg"));
        assertEquals(-10204, heard("payResult").get(1).getInt("code"));
    }

    @Test
    public void ownedPurchasesAreSentAgainOnResumeAndEnterGameAndKeptUntilTaken() throws Exception {
        buy("com.game.pass", "");
        billing.payNextBuy();
        billing.finishBuy(new Intent());
        // A receipt of an order the server never gave stays saved.
        PayHandler.getInstance().save("unknown-token", PluginBase.getInstance().setParam("{}", "", "p", "s1", "0", "1",
                "d", "r", "", "NO-ORDER", "0", "7", "25", "gp.pass", "T-1"));

        // The game coming back to the front sends it again.
        controller.pause().resume();
        // Both saved receipts are sent. The server takes the pass, whose order it issued, and
        // answers code 0 to NO-ORDER.
        waitUntil(() -> !StandInServer.receipts.isEmpty());
        waitUntil(() -> billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        assertEquals("1", StandInServer.receipts.poll().getString("type"));
        assertTrue(billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());

        // So does entering the game.
        buy("com.game.gem60", "");
        billing.payNextBuy();
        // As above, the plugin hears nothing about this purchase until onEnterGame makes it look
        // at owned purchases.
        billing.finishBuy(new Intent());
        plugin.onEnterGame();
        waitUntil(() -> !StandInServer.receipts.isEmpty());
        assertEquals("gp.gem60", StandInServer.receipts.poll().getString("product_id"));
        waitUntil(() -> billing.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").isEmpty());
        // Gives the plugin time to update its saved receipts before they are counted.
        Thread.sleep(200);
        // Three receipts were saved in this test. The pass and gem60 receipts were taken. The
        // NO-ORDER one was refused as an unknown order, so exactly one entry remains.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("google_pay_receipts", 0).getAll().size());
    }

    @Test
    public void refusedOrdersAndTheRefundBranch() throws Exception {
        // The server finds no scheme that sells com.game.unknown. It answers code 30, the game
        // hears 30, and the server's msg is shown as a toast.
        buy("com.game.unknown", "");
        JSONObject refused = heard("payResult").get(0);
        assertEquals(30, refused.getInt("code"));
        assertEquals("product com.game.unknown is not on sale", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // With super_refund_oid in the custom data, the refusal comes back as an extraResult for
        // getGoogleRefundOrder. payResult stays at its single earlier entry.
        buy("com.game.unknown", "super_refund_oid=9");
        assertEquals(1, heard("payResult").size());
        assertEquals(-10204, heard("extraResult").get(0).getInt("code"));
        assertEquals("getGoogleRefundOrder", heard("extraResult").get(0).getString("function"));

        // For a product on sale, this branch still reaches the store but logs no orderIdResult.
        // The paid answer arrives as extraResult code 1, and payResult does not grow.
        buy("com.game.gem60", "super_refund_oid=9");
        assertTrue(heard("orderIdResult").isEmpty());
        billing.payNextBuy();
        Start.answerPurchase(game, billing);
        assertEquals(1, heard("extraResult").get(1).getInt("code"));
        assertEquals(1, heard("payResult").size());
    }

    @Test
    public void productsInfoAsksInBatchesOfTen() throws Exception {
        Map<String, Object> products = new HashMap<>();
        products.put("products", "gp.gem60|a2|a3|a4|a5|a6|a7|a8|a9|a10|gp.pass|a12");
        plugin.getProductsInfo(products);
        // The log was cleared in startGame, so the first line logged is this answer.
        waitUntil(() -> ShadowLog.getLogsForTag(AppActivity.TAG).size() > 0);
        JSONObject info = heard("extraResult").get(0);
        assertEquals(1, info.getInt("code"));
        assertEquals(2, info.getJSONArray("data").length());
        assertEquals(List.of(10, 2), billing.skuQueries);

        // Asks for a single product's store details, which come back as the first element of data.
        plugin.otherFunction("get_currency_type", "{\"product_id\":\"gp.gem300\"}");
        waitUntil(() -> ShadowLog.getLogsForTag(AppActivity.TAG).size() > 1);
        assertEquals("gp.gem300", new JSONObject(heard("extraResult").get(1).getJSONArray("data").getString(0)).getString("productId"));

        // A map without a "products" key gives -10201.
        plugin.getProductsInfo(new HashMap<String, Object>());
        waitUntil(() -> ShadowLog.getLogsForTag(AppActivity.TAG).size() > 2);
        assertEquals(-10201, heard("extraResult").get(2).getInt("code"));
    }

    @Test
    public void logoutExitAndDestroy() throws Exception {
        plugin.logout();
        plugin.exit();
        assertEquals(109, heard("logoutResult").get(0).getInt("type"));
        assertEquals(105, heard("exitResult").get(0).getInt("code"));
        assertEquals(113, plugin.getLogoutType());
        // Destroying the activity must unbind the billing connection. Robolectric records the
        // unbinding among the application's unbound service connections.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections()
                .contains(YzGooglePayowned.getInstance().getServiceConnection()));
    }
}
