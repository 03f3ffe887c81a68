/*
 * Drives sign-in: login picks the first screen from what was saved in shared preferences, the
 * screens call verify or signIn to reach the server, and a success goes through loginSucceeded,
 * which saves the account and reports it. init must run before any result arrives, because report
 * drops results while no listener is set. request builds each body from key-value pairs and sends
 * it through RequestUtils.postOnMainThread, and the callback decides the next step.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvano.bcore.base.OnModuleListener;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.su.platform.utils.RequestUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Joins the login screens: opens the first one, asks the server to sign in or verify off the main
 * thread, keeps the signed-in account on the device and reports the result to the game's listener
 * as ("login", "login", {"code": 1 or 0, ...}).
 */
public class LoginManager {

    private static final LoginManager mInstance = new LoginManager();
    /**
     * Preferences file holding the keys "username" and "token" of the last signed-in account.
     */
    private static final String PREFS = "gta_account";

    private OnModuleListener mModuleListener;

    public static LoginManager getInstance() {
        return mInstance;
    }

    public void init(OnModuleListener listener) {
        mModuleListener = listener;
    }

    /** Opens auto-login for a saved account, or the user agreement when there is none. */
    public void login(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A saved username alone decides auto-login; a missing token becomes "", so the Account
        // never holds a null token from here.
        String username = prefs.getString("username", null);
        Intent intent;
        if (username != null) {
            intent = SdkActivity.intent(activity, VerifyModel.class)
                    .putExtra("account", new Account(username, prefs.getString("token", "")));
        } else {
            intent = SdkActivity.intent(activity, UserAgreementModel.class);
        }
        activity.startActivity(intent);
    }

    public void loginUi(SdkActivity activity) {
        activity.startActivity(SdkActivity.intent(activity, LoginModel.class));
    }

    public void secondaryLoginUi(SdkActivity activity) {
        // Opens the same login screen as loginUi.
        loginUi(activity);
    }

    /**
     * Asks the server whether the account's token holds. Once it answers, and only while the flag
     * is still set, a good token reports success and a bad one opens the login screen; either way
     * the screen closes as a normal exit.
     */
    public void verify(final SdkActivity activity, final Account account, final AtomicBoolean verifying) {
        request("/login/verify", new String[] {"username", account.getUsername(), "token", account.getToken()}, new RequestUtils.ICallback() {

            @Override
            public void onFinish(JSONObject answer) {
                // A cleared flag means the answer is ignored, so the screen is neither finished
                // nor moved on.
                if (!verifying.get()) {
                    return;
                }
                // A missing code reads as 0 and is treated as a bad token.
                if (answer.optInt("code") == 1) {
                    loginSucceeded(activity, account);
                } else {
                    loginUi(activity);
                }
                // Set before finish() so the close that follows counts as a normal exit.
                Constants.VERIFY_MODEL_EXIT = 1;
                activity.finish();
            }
        });
    }

    void signIn(String username, String password, RequestUtils.ICallback callback) {
        request("/login/login", new String[] {"username", username, "password", password}, callback);
    }

    /** Saves the account for the next auto-login and reports success. */
    void loginSucceeded(Context context, Account account) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("username", account.getUsername()).putString("token", account.getToken()).apply();
        report(1, "username", account.getUsername(), "token", account.getToken());
    }

    public void loginFailed() {
        report(0, "msg", "login failed");
    }

    private void report(int code, String... keysAndValues) {
        // Pairs are read two at a time, e.g. report(1, "username", "a", "token", "t") gives
        // {"code":1,"username":"a","token":"t"}; an odd count fails at the last key and is only
        // logged.
        try {
            JSONObject result = new JSONObject().put("code", code);
            for (int i = 0; i < keysAndValues.length; i += 2) {
                result.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            if (mModuleListener != null) {
                mModuleListener.onModule("login", "login", result.toString());
            }
        } catch (Exception e) {
            GtaLog.d("login result: " + e);
        }
    }

    private void request(String path, String[] keysAndValues, RequestUtils.ICallback callback) {
        JSONObject body = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (Exception e) {
            GtaLog.d(path + ": " + e);
        }
        // A failure while building the body is logged, and the request is still sent with the
        // fields put so far.
        RequestUtils.postOnMainThread(path, body, callback);
    }
}
