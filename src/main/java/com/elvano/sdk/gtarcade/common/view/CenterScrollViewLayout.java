/*
 * Builds the whole login form in code inside one vertical LinearLayout, because a ScrollView may
 * hold only one direct child. The helpers field, errorLine and button each add their view to that
 * layout as they create it, so the order of calls in the constructor is the order on screen.
 * Callers fill in texts, toggle rows and buttons, and mark fields as wrong through the setters.
 * The only event this class handles itself is the login button, which hands the three entered
 * values to the listener.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.Tools;

/**
 * The account form: account and password fields, each with an error line under it (hidden at
 * first), a captcha field (hidden until asked for), the forgotten-password link and the buttons.
 */
public class CenterScrollViewLayout extends ScrollView {

    public interface onLoginListener {
        void onLogin(String account, String password, String captcha);
    }

    /**
     * Light red behind a field marked wrong; FIELD_BACKGROUND restores plain white.
     */
    private static final int ERROR_BACKGROUND = 0xffffe5e5;
    private static final int FIELD_BACKGROUND = 0xffffffff;

    /**
     * Public, so callers can show or hide these rows directly as well as through the setters.
     */
    public final LinearLayout mCaptchaLayout;
    public final LinearLayout mAccountErrorView;
    public final LinearLayout mPasswordErrorView;

    private final LinearLayout mParentLayout;
    private final EditText mAccount;
    private final EditText mPassword;
    private final EditText mCaptcha;
    private final TextView mCaptchaKey;
    private final TextView mAccountErrorLeft;
    private final TextView mAccountErrorRight;
    private final TextView mPasswordErrorLeft;
    private final TextView mPasswordErrorRight;
    private final TextView mForgetPsw;
    private final Button mRegisterButton;
    private final Button mLoginButton;
    private onLoginListener mOnLoginListener;

    public CenterScrollViewLayout(Context context) {
        super(context);
        // Must exist before the helpers below run, since each of them adds its view to it.
        mParentLayout = new LinearLayout(context);
        mParentLayout.setOrientation(LinearLayout.VERTICAL);
        addView(mParentLayout);
        mAccount = field(context, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        mAccountErrorView = errorLine(context);
        // The casts rely on errorLine adding the left text first and the right one second.
        mAccountErrorLeft = (TextView) mAccountErrorView.getChildAt(0);
        mAccountErrorRight = (TextView) mAccountErrorView.getChildAt(1);
        mPassword = field(context, InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordErrorView = errorLine(context);
        mPasswordErrorLeft = (TextView) mPasswordErrorView.getChildAt(0);
        mPasswordErrorRight = (TextView) mPasswordErrorView.getChildAt(1);
        mCaptchaLayout = new LinearLayout(context);
        mCaptcha = new EditText(context);
        mCaptcha.setHint(Tools.getString(context, "gta_captcha"));
        mCaptchaKey = new TextView(context);
        // Width 0 with weight 1 makes the captcha field take all the width the key text leaves.
        mCaptchaLayout.addView(mCaptcha, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        mCaptchaLayout.addView(mCaptchaKey);
        mCaptchaLayout.setVisibility(GONE);
        mParentLayout.addView(mCaptchaLayout);
        mForgetPsw = new TextView(context);
        mForgetPsw.setText(Tools.getString(context, "gta_forget_password"));
        mForgetPsw.setTextColor(0xffe8710a);
        mParentLayout.addView(mForgetPsw);
        mRegisterButton = button(context, "quick_registration");
        mLoginButton = button(context, "gta_login");
        mLoginButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnLoginListener != null) {
                    // Account and captcha are trimmed, but the password is sent as typed, so its
                    // spaces count; with no listener set, a tap does nothing.
                    mOnLoginListener.onLogin(mAccount.getText().toString().trim(), mPassword.getText().toString(),
                            mCaptcha.getText().toString().trim());
                }
            }
        });
    }

    private EditText field(Context context, int variation) {
        EditText field = new EditText(context);
        field.setSingleLine(true);
        // The variation only takes effect combined with a class, here plain text; the password
        // variation masks what is typed.
        field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        field.setBackgroundColor(FIELD_BACKGROUND);
        mParentLayout.addView(field);
        return field;
    }

    private LinearLayout errorLine(Context context) {
        LinearLayout line = new LinearLayout(context);
        // The left text takes the remaining width, which pushes the orange right text to the end
        // of the line.
        line.addView(new TextView(context), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView right = new TextView(context);
        right.setTextColor(0xffe8710a);
        line.addView(right);
        line.setVisibility(GONE);
        mParentLayout.addView(line);
        return line;
    }

    private Button button(Context context, String name) {
        Button button = new Button(context);
        button.setText(Tools.getString(context, name));
        button.setTextColor(0xffffffff);
        button.setBackgroundColor(0xffe8710a);
        mParentLayout.addView(button);
        return button;
    }

    public void setParentLayoutPadding(int left, int top, int right, int bottom) {
        mParentLayout.setPadding(left, top, right, bottom);
    }

    public void setButtonVisible(boolean registerVisible, boolean loginVisible) {
        // GONE rather than INVISIBLE, so a hidden button leaves no gap.
        mRegisterButton.setVisibility(registerVisible ? VISIBLE : GONE);
        mLoginButton.setVisibility(loginVisible ? VISIBLE : GONE);
    }

    public void setAccountHint(String hint) {
        mAccount.setHint(hint);
    }

    public void setPasswordHint(String hint) {
        mPassword.setHint(hint);
    }

    public void setForgetPswVisible(boolean visible) {
        mForgetPsw.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAccountErrorLeft(String text) {
        mAccountErrorLeft.setText(text);
    }

    public void setAccountErrorRight(String text) {
        mAccountErrorRight.setText(text);
    }

    public void setPasswordErrorLeft(String text) {
        mPasswordErrorLeft.setText(text);
    }

    public void setPasswordErrorRight(String text) {
        mPasswordErrorRight.setText(text);
    }

    public void setUsername(String username) {
        mAccount.setText(username);
    }

    public void showCaptcha(String captchaKey) {
        // Once shown, the row stays visible until a caller hides mCaptchaLayout itself.
        mCaptchaKey.setText(captchaKey);
        mCaptchaLayout.setVisibility(VISIBLE);
    }

    public void setOnLoginListener(onLoginListener listener) {
        mOnLoginListener = listener;
    }

    public void setForgetPswListener(OnClickListener listener) {
        mForgetPsw.setOnClickListener(listener);
    }

    /** Shows or hides the account's error line, its text in the given color. */
    public void setAccountErrorLeftView(Context context, boolean visible, int color) {
        // The color applies to the left text only, while the visibility covers the whole line,
        // right text included.
        mAccountErrorLeft.setTextColor(color);
        mAccountErrorView.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Marks the account field as wrong, or not. */
    public void setAccountErrorBackgroundStyle(Context context, boolean visible, int color) {
        // The color sets the typed text's color in both cases, so clearing the mark needs the
        // normal text color passed back, e.g. false with black.
        mAccount.setBackgroundColor(visible ? ERROR_BACKGROUND : FIELD_BACKGROUND);
        mAccount.setTextColor(color);
    }

    public void setAccountErrorRightClickListener(OnClickListener listener) {
        // Only the right text of the line gets this listener.
        mAccountErrorRight.setOnClickListener(listener);
    }

    public void setPasswordErrorLeftView(Context context, boolean visible, int color) {
        // Same as the account version: the color goes on the left text, the visibility on the
        // whole line.
        mPasswordErrorLeft.setTextColor(color);
        mPasswordErrorView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPasswordErrorRightClickListener(OnClickListener listener) {
        mPasswordErrorRight.setOnClickListener(listener);
    }

    public void setPasswordErrorBackgroundStyle(Context context, boolean visible, int color) {
        // Same rule as the account field: the color is applied whether or not the mark is shown.
        mPassword.setBackgroundColor(visible ? ERROR_BACKGROUND : FIELD_BACKGROUND);
        mPassword.setTextColor(color);
    }
}
