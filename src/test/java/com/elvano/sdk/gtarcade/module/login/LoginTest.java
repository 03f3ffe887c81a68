/*
 * Tests the login SDK screens. Each test starts StandInServer and AppActivity, then runs
 * SdkActivity screens from the intents that the game or an earlier screen started, after checking
 * the model class named in EXTRA_MODEL. Login results reach the game as log lines under
 * AppActivity.TAG, which reported collects. Controllers are kept per activity, because some
 * results are only checked after a screen is destroyed. Server replies come back on other threads
 * and are awaited with Start.waitUntil.
 */
package com.elvano.sdk.gtarcade.module.login;

import static com.elvano.game.Start.find;
import static com.elvano.game.Start.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elvano.game.AppActivity;
import com.elvano.game.Start;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.common.view.CenterScrollViewLayout;
import com.elvano.sdk.gtarcade.module.login.view.GtarcadeLoginLayoutNew;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private AppActivity game;

    @Before
    public void startGame() throws Exception {
        Start.startServer();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Maps each running screen to its controller; only the controller can move that screen on to
     * destroy.
     */
    private final java.util.Map<SdkActivity, ActivityController<SdkActivity>> controllers = new java.util.HashMap<>();

    private SdkActivity run(Intent intent) {
        ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    private void destroy(SdkActivity activity) {
        // The activity must have been registered through run or put by hand, otherwise get returns
        // null and this throws.
        controllers.get(activity).destroy();
    }

    /** Runs the SdkActivity that the given activity opened last, after checking its model. */
    private SdkActivity openedBy(android.app.Activity activity, Class<?> model) {
        // Pops the next intent the activity started and fails the test if it names another model.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(model.getName(), intent.getStringExtra(SdkActivity.EXTRA_MODEL));
        return run(intent);
    }

    /**
     * Collects the text after the "login.login: " prefix from each game log line; every entry is
     * one login result the game received.
     */
    private static List<String> reported() {
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AppActivity.TAG)) {
            if (item.msg.startsWith("login.login: ")) {
                results.add(item.msg.substring("login.login: ".length()));
            }
        }
        return results;
    }

    private static View content(SdkActivity activity) {
        // Searches under android.R.id.content rather than the decor view, so only the SDK's own
        // layout is matched.
        return activity.findViewById(android.R.id.content);
    }

    private static Button button(SdkActivity activity, String text) {
        for (Button button : find(content(activity), Button.class)) {
            if (button.getText().toString().equals(text)) {
                return button;
            }
        }
        // Fails with the missing button's text instead of returning null.
        throw new AssertionError("no button " + text);
    }

    /**
     * Fills the fields by layout order and clicks Log in without waiting for the answer, so
     * callers wait on the effect they expect.
     */
    private static SdkActivity signIn(SdkActivity form, String account, String password) throws Exception {
        List<EditText> fields = find(content(form), EditText.class);
        fields.get(0).setText(account);
        fields.get(1).setText(password);
        button(form, "Log in").performClick();
        return form;
    }

    @Test
    public void agreementWithBothBoxesOpensTheLoginScreen() {
        SdkActivity agreement = openedBy(game, UserAgreementModel.class);
        List<WebView> pages = find(content(agreement), WebView.class);
        // WebViews come in layout order: the terms page first, then the privacy page.
        assertEquals("file:///android_asset/terms_for_usage_two.html", shadowOf(pages.get(0)).getLastLoadedUrl());
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(pages.get(1)).getLastLoadedUrl());
        List<CheckBox> boxes = find(content(agreement), CheckBox.class);
        // With only one box ticked, the hint is shown and Start is refused with a toast, so the
        // screen stays open.
        boxes.get(0).performClick();
        assertTrue(find(content(agreement), TextView.class).stream()
                .anyMatch(v -> v.getText().toString().startsWith("By agreeing") && v.getVisibility() == View.VISIBLE));
        button(agreement, "Start").performClick();
        assertEquals("Please agree to both the Terms of Use and the Privacy Policy", ShadowToast.getTextOfLatestToast());
        assertFalse(agreement.isFinishing());

        boxes.get(1).performClick();
        button(agreement, "Start").performClick();
        // With both boxes ticked, Start closes the screen and opens Login without reporting any
        // result.
        assertTrue(agreement.isFinishing());
        openedBy(agreement, LoginModel.class);
        destroy(agreement);
        assertEquals(0, reported().size());
    }

    @Test
    public void agreementExitsReportOneFailureEach() {
        SdkActivity agreement = openedBy(game, UserAgreementModel.class);
        // Agree all closes the screen without reporting.
        button(agreement, "Agree all").performClick();
        assertTrue(agreement.isFinishing());
        destroy(agreement);
        assertEquals(0, reported().size());

        // The same intent is run again. Pressing back and then destroying reports one failure.
        agreement = run(agreement.getIntent());
        agreement.onBackPressed();
        assertTrue(agreement.isFinishing());
        destroy(agreement);
        assertEquals(1, reported().size());

        agreement = run(agreement.getIntent());
        // Destroying without pressing back also reports one failure, which makes two identical
        // failures in total.
        destroy(agreement);
        assertEquals(List.of("{\"code\":0,\"msg\":\"login failed\"}", "{\"code\":0,\"msg\":\"login failed\"}"), reported());
    }

    @Test
    public void loginFormSignsInAndShowsErrors() throws Exception {
        SdkActivity form = run(SdkActivity.intent(game, LoginModel.class));
        // The login layout is the only child of the content view.
        GtarcadeLoginLayoutNew layout = (GtarcadeLoginLayoutNew) ((ViewGroup) content(form)).getChildAt(0);
        CenterScrollViewLayout center = find(layout, CenterScrollViewLayout.class).get(0);
        assertTrue(find(layout, TextView.class).stream().anyMatch(v -> v.getText().toString().equals("Forgot password?") && v.getVisibility() == View.VISIBLE));

        // An unknown account shows only the account error.
        signIn(form, "nobody@example.com", "secret123");
        waitUntil(() -> center.mAccountErrorView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, center.mAccountErrorView.getVisibility());
        assertEquals(View.GONE, center.mPasswordErrorView.getVisibility());

        // A wrong password shows only the password error; the account error goes back to GONE.
        signIn(form, "player@example.com", "wrong");
        waitUntil(() -> center.mPasswordErrorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, center.mAccountErrorView.getVisibility());
        assertEquals(View.VISIBLE, center.mPasswordErrorView.getVisibility());

        // Calling showCaptcha makes the captcha row visible.
        layout.showCaptcha("4821");
        assertEquals(View.VISIBLE, center.mCaptchaLayout.getVisibility());

        signIn(form, "player@example.com", "secret123");
        waitUntil(form::isFinishing);
        assertTrue(form.isFinishing());
        // A successful sign-in reports code 1 with the username.
        assertTrue(reported().get(0).startsWith("{\"code\":1,\"username\":\"player@example.com\""));
        destroy(form);
        // Destroying the screen after success adds no second report.
        assertEquals(1, reported().size());

        // Where registration may not be offered, its hint and the password link are hidden.
        SdkManager.getInstance().getConfig().isSAMeetPolitical = true;
        try {
            GtarcadeLoginLayoutNew hidden = new GtarcadeLoginLayoutNew(form);
            assertTrue(find(hidden, TextView.class).stream().noneMatch(v -> v.getText().toString().equals("Forgot password?")
                    && v.getVisibility() == View.VISIBLE));
            assertEquals(View.INVISIBLE, hidden.getChildAt(1).getVisibility());
        } finally {
            SdkManager.getInstance().getConfig().isSAMeetPolitical = false;
        }
    }

    @Test
    public void savedAccountLogsInByItself() throws Exception {
        SdkActivity form = run(SdkActivity.intent(game, LoginModel.class));
        signIn(form, "player@example.com", "secret123");
        waitUntil(form::isFinishing);

        // A second login with the saved account opens the Verify screen.
        LoginManager.getInstance().login(game);
        // Created only, so that verification waits for the main looper while back is pressed.
        ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class, shadowOf(game).getNextStartedActivity()).create();
        SdkActivity verify = controller.get();
        controllers.put(verify, controller);
        assertTrue(find(content(verify), TextView.class).stream().anyMatch(v -> v.getText().toString().equals("player@example.com")));
        assertTrue(find(content(verify), TextView.class).stream().anyMatch(v -> v.getText().toString().equals("Logging in…")));
        // Back is ignored while verifying. The screen closes by itself once the answer is taken on
        // the main looper.
        verify.onBackPressed();
        assertFalse(verify.isFinishing());
        waitUntil(verify::isFinishing);
        destroy(verify);
        // Two reports: the sign-in and the automatic login, both successful.
        assertEquals(2, reported().size());
        assertTrue(reported().get(1).startsWith("{\"code\":1,"));
    }

    @Test
    public void badTokenOrSwitchOpensTheLoginScreen() throws Exception {
        // Saves an account whose token is "stale". Verification then closes the screen and opens
        // the login form.
        LoginManager.getInstance().loginSucceeded(game, new com.elvano.sdk.gtarcade.module.base.Account("player@example.com", "stale"));
        LoginManager.getInstance().login(game);
        SdkActivity verify = openedBy(game, VerifyModel.class);
        waitUntil(verify::isFinishing);
        openedBy(verify, LoginModel.class);

        // Verify is only created here, so Switch account can be clicked before verification runs;
        // it closes the screen at once and opens Login.
        LoginManager.getInstance().login(game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        ActivityController<SdkActivity> controller = Robolectric.buildActivity(SdkActivity.class, intent).create();
        verify = controller.get();
        controllers.put(verify, controller);
        find(content(verify), TextView.class).stream().filter(v -> v.getText().toString().equals("Switch account"))
                .findFirst().get().performClick();
        assertTrue(verify.isFinishing());
        openedBy(verify, LoginModel.class);
        // Runs pending main-thread tasks before destroy, so any report they make is counted.
        shadowOf(Looper.getMainLooper()).idle();
        destroy(verify);
        // Across both verifications exactly one result line reaches the game.
        assertEquals(1, reported().size());
    }
}
