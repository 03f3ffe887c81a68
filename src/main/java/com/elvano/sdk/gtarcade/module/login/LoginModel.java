/*
 * Builds the login form as the activity's content and connects its login listener to
 * LoginManager.signIn. The server's "code" picks the outcome. Code 1 saves the account with its
 * token through loginSucceeded and finishes the activity. Codes 2 and 3 flag the account or
 * password field, and any other answer shows the network-error toast. mSucceeded carries the
 * result over to onDestroy, so closing the form any other way reports loginFailed.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.CenterScrollViewLayout;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.login.view.GtarcadeLoginLayoutNew;
import com.elvano.su.platform.utils.RequestUtils;

import org.json.JSONObject;

/**
 * 账号登录: the login form. A known account with its password signs in, is saved and reported, and
 * the screen closes; "no such account" and "wrong password" show their error lines.
 */
public class LoginModel extends BaseModel {

    private static final int ERROR_COLOR = 0xffd32f2f;
    private static final int TEXT_COLOR = 0xff333333;

    private final GtarcadeLoginLayoutNew mLayout;
    /**
     * Set only on code 1, before finish(), so onDestroy does not report loginFailed after a real
     * sign-in.
     */
    private boolean mSucceeded;

    public LoginModel(SdkActivity activity, Intent intent) {
        super();
        mSdkActivity = activity;
        mLayout = new GtarcadeLoginLayoutNew(activity);
        mSdkActivity.setContentView(mLayout);
        mLayout.setOnLoginListener(new CenterScrollViewLayout.onLoginListener() {

            @Override
            public void onLogin(final String account, String password, String captcha) {
                // Clears both error lines before each attempt, so a flag from an earlier try never
                // stays on screen while the new request runs.
                showErrors(false, false);
                LoginManager.getInstance().signIn(account, password, new RequestUtils.ICallback() {

                    @Override
                    public void onFinish(JSONObject answer) {
                        // optInt gives 0 when "code" is missing or not a number, and 0 lands in
                        // the toast branch.
                        int code = answer.optInt("code");
                        if (code == 1) {
                            mSucceeded = true;
                            LoginManager.getInstance().loginSucceeded(mSdkActivity, new Account(account, answer.optString("token")));
                            mSdkActivity.finish();
                        } else if (code == 2 || code == 3) {
                            // Exactly one flag is true here: code 2 marks the account line, code 3
                            // the password line, and showErrors resets the other.
                            showErrors(code == 2, code == 3);
                        } else {
                            ToastUtils.show(mSdkActivity, Tools.getString(mSdkActivity, "gta_network_error"));
                        }
                    }
                });
            }
        });
    }

    /**
     * Each field has a left marker and a text view. A flagged field uses ERROR_COLOR and an
     * unflagged one goes back to TEXT_COLOR, which undoes earlier errors.
     */
    private void showErrors(boolean account, boolean password) {
        mLayout.setAccountErrorLeftView(mSdkActivity, account, ERROR_COLOR);
        mLayout.setAccountErrorView(mSdkActivity, account, account ? ERROR_COLOR : TEXT_COLOR);
        mLayout.setPasswordErrorLeftView(mSdkActivity, password, ERROR_COLOR);
        mLayout.setPasswordErrorView(mSdkActivity, password, password ? ERROR_COLOR : TEXT_COLOR);
    }

    @Override
    public void onDestroy() {
        // Leaving the form without signing in is a failed login.
        if (!mSucceeded) {
            LoginManager.getInstance().loginFailed();
        }
        super.onDestroy();
    }
}
