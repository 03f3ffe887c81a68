/*
 * Drives one end-to-end pass of the game under Robolectric. It starts StandInServer from the
 * settings, binds StandInBilling as the billing service, launches AppActivity, and then walks
 * through login, sharing, stats and payment in that order. Each step takes its screens from the
 * intents that Robolectric records as started, so each step consumes what the one before it left.
 * Waits alternate short sleeps with idling the main looper, so that replies produced on other
 * threads get delivered. Every screen is laid out at display size, drawn to a bitmap and saved as
 * a PNG.
 */
package com.elvano.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.StandInBilling;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.mobshare.MobShareHandler;
import com.elvano.bcore.module.mobshare.PermissionActivity;
import com.elvano.bcore.module.stat.StatsExternal;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.elvano.server.StandInServer;
import com.mellerel.bcore.platform.internal.PlatformData;
import com.mellerel.bcore.platform.internal.data.GameParams;
import com.mellerel.forgoogle.GooglePayMellerelImpl;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.DeviceUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the launcher activity under Robolectric as Android would, prints what the SDK
 * reports and writes a PNG of each screen into target/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to stdout, so the SDK's own log lines show up in the run's
        // output.
        ShadowLog.stream = System.out;
        // The server and the billing binding are set up before AppActivity is built, so both are
        // already in place when the activity starts.
        startServer();
        StandInBilling billing = new StandInBilling(RuntimeEnvironment.getApplication());
        bindBilling(billing);
        // setup() runs create, start and resume, so the activity is fully shown before its
        // screenshot is taken.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("DeviceUtils: isLiuhaiScreen=" + DeviceUtils.isLiuhaiScreen()
                + " screenHeight=" + DeviceUtils.getScreenHeight()
                + " statusBarHeight=" + DeviceUtils.getStatusBarHeight()
                + " liuhaiHeight=" + DeviceUtils.getLiuhaiHeight()
                + " isAndroidP=" + DeviceUtils.isAndroidP());
        screenshot(activity, "AppActivity");
        // The order matters: each step pops intents from AppActivity's started-activity queue, so
        // running these in another order would hand a step the wrong screen.
        login(activity);
        share(activity);
        stats();
        pay(activity, billing);
    }

    /** Starts the stand-in server at the address in the settings, before the SDK. */
    public static void startServer() throws Exception {
        // The config must be initialised with the application before getConfigInfo is called; an
        // empty string is passed as the default when server_url is absent.
        ConfigHandler.getInstance().init(RuntimeEnvironment.getApplication());
        StandInServer.start(ConfigHandler.getInstance().getConfigInfo("server_url", ""));
    }

    /** The game reports events; the stand-in server prints each one it gets. */
    private static void stats() throws Exception {
        Map<String, Object> event = new HashMap<>();
        event.put("event_id", "level_up");
        event.put("event_label", "level 2");
        event.put("desc", "first boss beaten");
        StatsExternal.getInstance().report(event);
        // The same map is reused, so this second report carries the event_id, label and desc plus
        // the extra JSON text.
        event.put("extra", "{\"level\":2,\"game_id\":\"other\"}");
        StatsExternal.getInstance().reportCustomData(event);
        System.out.println("Device info: " + StatsExternal.getInstance().getDeviceInfo(null));
        // Counts only level_up events and stops after two of them, so other events such as login
        // are skipped. A poll that waits 10 s and gets nothing ends the loop instead of hanging.
        for (int seen = 0; seen < 2; ) {
            org.json.JSONObject got = StandInServer.events.poll(10, java.util.concurrent.TimeUnit.SECONDS);
            if (got == null) {
                break;
            }
            seen += "level_up".equals(got.optString("event_id")) ? 1 : 0;
        }
    }

    /**
     * The player agrees to the terms, signs in with an account of the stand-in server, and on the
     * next login is signed in by the saved account.
     */
    private static void login(AppActivity activity) throws Exception {
        // The agreement screen is the one AppActivity started during setup.
        SdkActivity agreement = screen(activity, "UserAgreement");
        for (CheckBox box : find(agreement.getWindow().getDecorView(), CheckBox.class)) {
            box.performClick();
            // Skips the checkbox animation, so the screenshot shows the ticked state rather than
            // an animation frame.
            box.jumpDrawablesToCurrentState();
        }
        screenshot(agreement, "UserAgreement-agreed");
        click(agreement, Button.class, "Start");
        SdkActivity form = screen(agreement, "Login");
        List<EditText> fields = find(form.getWindow().getDecorView(), EditText.class);
        // find returns views in layout order, so the first EditText is taken as the account field
        // and the second as the password field.
        fields.get(0).setText("player@example.com");
        fields.get(1).setText("secret123");
        click(form, Button.class, "Log in");
        // The form finishes only once the sign-in has been answered.
        waitUntilFinishing(form);
        // A second login runs with the saved account and opens the Verify screen, which then
        // closes by itself.
        LoginManager.getInstance().login(activity);
        waitUntilFinishing(screen(activity, "Verify"));
    }

    /** Runs the screen that the activity opened last and writes its PNG. */
    private static SdkActivity screen(Activity opener, String name) throws Exception {
        // getNextStartedActivity pops the oldest intent the opener has started. SdkActivity is
        // then run with that intent through create, start and resume.
        SdkActivity screen = Robolectric.buildActivity(SdkActivity.class, shadowOf(opener).getNextStartedActivity()).setup().get();
        screenshot(screen, name);
        return screen;
    }

    private static void click(Activity activity, Class<? extends TextView> type, String text) {
        // Clicks every view of the given type whose text matches exactly, not just the first one;
        // if none matches, nothing happens.
        for (TextView view : find(activity.getWindow().getDecorView(), type)) {
            if (view.getText().toString().equals(text)) {
                view.performClick();
            }
        }
    }

    private static void waitUntilFinishing(Activity activity) throws InterruptedException {
        waitUntil(activity::isFinishing);
        // Prints the final state, so a timeout shows up as false instead of failing.
        System.out.println("Screen closed: " + activity.isFinishing());
    }

    /** Lets the server answer and the main thread take the answer, for five seconds at most. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms sleep come to about 5 s. The method returns silently when time runs
        // out, so callers check the outcome afterwards. idle() runs the tasks that other threads
        // have posted to the main thread.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Binds the billing stand-in as Google Play would. */
    public static void bindBilling(StandInBilling billing) {
        // After this, a bindService call to the billing component is connected to the billing
        // object given here.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
    }

    /** Google Play's purchase screen ends the last buy and the game hears its answer. */
    public static void answerPurchase(AppActivity activity, StandInBilling billing) throws Exception {
        // The purchase flow is launched as an IntentSender. Its request code is passed back, so
        // the game can match the answer to the request.
        ShadowActivity.IntentSenderRequest buy = shadowOf(activity).getLastIntentSenderRequest();
        Intent data = new Intent();
        // The same Intent is handed to finishBuy and then delivered, so anything finishBuy puts in
        // it reaches onActivityResult along with the result code finishBuy returns.
        activity.onActivityResult(buy.requestCode, billing.finishBuy(data), data);
    }

    /** The player enters a server and buys 300 gems; the billing stand-in answers unpaid. */
    private static void pay(AppActivity activity, StandInBilling billing) throws Exception {
        // Game data is set and onEnterGame is called before pay, in this order.
        PlatformData.getInstance().setGameData(new GameParams("player@example.com", "s1", "role7"));
        GooglePayMellerelImpl.getInstance().onEnterGame();
        // Price 4.99, then the product id, name and description; the empty strings and the 0 fill
        // the remaining parameters.
        GooglePayMellerelImpl.getInstance().pay(4.99f, "com.game.gem300", "300 gems", "300 gems", "", "", "", "", 0);
        // Waits up to 5 s for the game to launch the purchase IntentSender; answerPurchase needs
        // that request to exist.
        waitUntil(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        answerPurchase(activity, billing);
        System.out.println("Purchase answered by the billing stand-in: cancelled, nothing paid");
        Map<String, Object> products = new HashMap<>();
        // Product ids are joined with a pipe character.
        products.put("products", "gp.gem60|gp.gem300|gp.pass");
        GooglePayMellerelImpl.getInstance().getProductsInfo(products);
        // A fixed pause that gives the product lookup time to finish before the run ends.
        Thread.sleep(500);
    }

    /**
     * Depth-first, pre-order search that includes the root itself and visits children in index
     * order. Callers rely on this order to pick fields by position.
     */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The game shares; the player allows the storage permission when asked. */
    private static void share(AppActivity activity) {
        Map<String, Object> map = new HashMap<>();
        map.put("platform", "7");
        map.put("title", "Elvano");
        map.put("content", "Come and play");
        map.put("images", "https://example.com/banner.png");
        map.put("url", "https://example.com/game");
        MobShareHandler.getInstance().mobShare(map);
        // ask is null when no permission screen was started for a result. In that case the share
        // opens directly and this block is skipped.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        if (ask != null) {
            String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
            PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask.intent).setup().get();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
            asking.onRequestPermissionsResult(ask.requestCode, new String[] {permission}, new int[] {0});
            // Delivers PermissionActivity's result back to the game as Android would, which lets
            // the share continue.
            shadowOf(activity).receiveResult(ask.intent, shadowOf(asking).getResultCode(), shadowOf(asking).getResultIntent());
        }
        System.out.println("Share opened: " + shadowOf(activity).getNextStartedActivity());
    }

    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measures with EXACTLY at the full display size, so the decor view gets a size even
        // though no real window lays it out.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // Under the NATIVE graphics mode, draw renders real pixels into this ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = "target/screen-" + name + ".png";
        // The target directory must already exist, otherwise FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + path);
    }
}
