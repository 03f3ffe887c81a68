/*
 * Builds a centred vertical column of three text rows: title, account and switch-account control,
 * added in that order by text(). Callers fill in the title and account, hide the account row when
 * it isn't needed, and attach or clear the switch handler.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.Tools;

/**
 * The auto-login screen: a title, the account and a "switch account" control.
 */
public class VerifyLayout extends LinearLayout {

    private final TextView mTitle;
    private final TextView mAccount;
    private final TextView mSwitch;

    public VerifyLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xfff5f5f5);
        // text() adds each view as it makes it, so the order of these calls is the order of the
        // rows on screen.
        mTitle = text(context, 0xff333333);
        mTitle.setTextSize(18);
        mAccount = text(context, 0xff666666);
        mSwitch = text(context, 0xffe8710a);
        mSwitch.setText(Tools.getString(context, "gta_switch_account"));
    }

    private TextView text(Context context, int color) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // setPadding takes raw pixels, so this spacing does not scale with screen density.
        view.setPadding(0, 12, 0, 12);
        addView(view);
        return view;
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    /**
     * GONE takes the row out of the layout, so the switch control moves up under the title.
     */
    public void setAccountVisibility(boolean visible) {
        mAccount.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setAccountText(String account) {
        mAccount.setText(account);
    }

    /** Null clears the listener, and the control no longer reacts. */
    public void setSwitchClickListener(OnClickListener listener) {
        mSwitch.setOnClickListener(listener);
        mSwitch.setClickable(listener != null);
    }
}
