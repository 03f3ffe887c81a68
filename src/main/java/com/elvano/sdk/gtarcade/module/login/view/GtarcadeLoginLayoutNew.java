/*
 * Builds the email login view from three children in a RelativeLayout: a 32 dp title bar at the
 * top, a 222 dp scrolling form and a 40 dp registration hint at the bottom. init sets the hints,
 * error texts and visibilities once. The public methods only forward input, listeners and error
 * styling to the form or the hint. When the config's isSAMeetPolitical flag is set, the
 * registration hint and the forgotten-password link are hidden.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.common.view.CenterScrollViewLayout;
import com.elvano.sdk.gtarcade.common.view.GtarcadeBottomHintLayout;
import com.elvano.sdk.gtarcade.common.view.TitleLayoutNew;

/**
 * 登录界面
 *
 */

@SuppressLint("ViewConstructor")
public class GtarcadeLoginLayoutNew extends RelativeLayout {

    /**
     * Holds the email, password, captcha and error views; every form-related call below is
     * forwarded here.
     */
    private CenterScrollViewLayout mCenterScrollViewLayout;
    /**
     * Bottom registration prompt; setRegisterListener attaches to this whole view.
     */
    private GtarcadeBottomHintLayout mGtarcadeBottomHintLayout;

    public GtarcadeLoginLayoutNew(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        TitleLayoutNew titleLayout = new TitleLayoutNew(context);
        titleLayout.setTitleText(Tools.getString(context, "gta_login_to_gtacade"));
        titleLayout.setEnableBack(true);
        titleLayout.setEnableClose(true);
        // Title bar: full width, 32 dp high, inset 8 dp on the left and right.
        RelativeLayout.LayoutParams params = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 32));
        params.addRule(ALIGN_PARENT_TOP);
        int margin = LayoutUtils.dpToPx(context, 8);
        params.setMargins(margin, 0, margin, 0);

        mCenterScrollViewLayout = new CenterScrollViewLayout(context);
        mCenterScrollViewLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCenterScrollViewLayout.setVerticalScrollBarEnabled(false);
        mCenterScrollViewLayout.setHorizontalScrollBarEnabled(false);
        // The 32 dp top margin equals the title height, so the form starts just below the title.
        // With the 8 dp padding set below, the form ends 262 dp from the top.
        RelativeLayout.LayoutParams params2 = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 222));
        params2.topMargin = LayoutUtils.dpToPx(context, 32);
        params2.bottomMargin = LayoutUtils.dpToPx(context, 48);


        mGtarcadeBottomHintLayout = new GtarcadeBottomHintLayout(context);
        RelativeLayout.LayoutParams params3 = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, LayoutUtils.dpToPx(context, 40));
        params3.addRule(ALIGN_PARENT_BOTTOM);

        // Added in this order, so the form is drawn last and sits above the other two where they
        // overlap.
        addView(titleLayout, params);
        addView(mGtarcadeBottomHintLayout, params3);
        addView(mCenterScrollViewLayout, params2);

        setPadding(0, LayoutUtils.dpToPx(context, 8), 0, 0);
        setBackgroundColor(0xfff5f5f5);

        // Checked only once, at construction: 18 dp top padding when no captcha or error row is
        // visible, none otherwise. Later showCaptcha or error calls do not repeat this choice.
        if (mCenterScrollViewLayout.mCaptchaLayout.getVisibility() != View.VISIBLE &&
                mCenterScrollViewLayout.mAccountErrorView.getVisibility() != VISIBLE &&
                mCenterScrollViewLayout.mPasswordErrorView.getVisibility() != VISIBLE) {
            mCenterScrollViewLayout.setParentLayoutPadding(0, LayoutUtils.dpToPx(context, 18), 0, 0);
        } else {
            mCenterScrollViewLayout.setParentLayoutPadding(0, 0, 0, 0);
        }
        mCenterScrollViewLayout.setButtonVisible(false,true);
        mCenterScrollViewLayout.setAccountHint(Tools.getString(context,"gta_email"));
        mCenterScrollViewLayout.setPasswordHint(Tools.getString(context,"gta_password"));
        mCenterScrollViewLayout.setForgetPswVisible(true);
        mCenterScrollViewLayout.setAccountErrorLeft(Tools.getString(context,"account_entered_does_not_exist"));
        mCenterScrollViewLayout.setAccountErrorRight(Tools.getString(context,"quick_register"));
        mCenterScrollViewLayout.setPasswordErrorLeft(Tools.getString(context,"password_entered_is_incorrect"));
        mCenterScrollViewLayout.setPasswordErrorRight(Tools.getString(context,"recover_password"));

        // The first string is the plain prompt and the second the registration text.
        mGtarcadeBottomHintLayout.setTextView(Tools.getString(context,"donot_have_account"),Tools.getString(context,"quick_registration") );

        // INVISIBLE keeps the hint's 40 dp slot, so the form stays in the same place when the hint
        // is hidden.
        if (SdkManager.getInstance().getConfig().isSAMeetPolitical){
            mGtarcadeBottomHintLayout.setVisibility(INVISIBLE);
            mCenterScrollViewLayout.setForgetPswVisible(false);
        }

    }

    public void setUsername(String username) {
        mCenterScrollViewLayout.setUsername(username);
    }

    /**
     * Forwards to the form; the top padding chosen in init is not recomputed when the captcha
     * appears.
     */
    public void showCaptcha(String captchaKey) {
        mCenterScrollViewLayout.showCaptcha(captchaKey);
    }

    public void setOnLoginListener(CenterScrollViewLayout.onLoginListener listener) {
        mCenterScrollViewLayout.setOnLoginListener(listener);
    }

    public void setForgetPswListener(OnClickListener listener) {
        mCenterScrollViewLayout.setForgetPswListener(listener);
    }

    public void setRegisterListener(OnClickListener listener){
        mGtarcadeBottomHintLayout.setOnClickListener(listener);
    }

    public void setAccountErrorLeftView(Context context,boolean visible,int color) {
        mCenterScrollViewLayout.setAccountErrorLeftView(context,visible,color);
    }

    /**
     * Forwards to the form's background-style setter, whose name differs from this method's.
     */
    public void setAccountErrorView(Context context, boolean visible, int color) {
        mCenterScrollViewLayout.setAccountErrorBackgroundStyle(context,visible,color);
    }

    public void setAccountErrorClickListener(OnClickListener listener){
        mCenterScrollViewLayout.setAccountErrorRightClickListener(listener);
    }


    public void setPasswordErrorLeftView(Context context,boolean visible,int color) {
        mCenterScrollViewLayout.setPasswordErrorLeftView(context,visible,color);
    }


    public void setPasswordErrorRightClickListener(OnClickListener listener){
        mCenterScrollViewLayout.setPasswordErrorRightClickListener(listener);
    }

    /**
     * Password counterpart of setAccountErrorView; it also calls the form's background-style
     * setter.
     */
    public void setPasswordErrorView(Context context, boolean visible, int color) {
        mCenterScrollViewLayout.setPasswordErrorBackgroundStyle(context,visible,color);
    }
}
