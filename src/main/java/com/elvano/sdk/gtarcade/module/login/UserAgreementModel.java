/*
 * Builds the user-agreement screen shown before login. The constructor fills a list of agreement
 * URLs from one of three sources and hands it to the layout, which becomes the activity's content.
 * If the JA compliance flag is set, the URLs come from the Japan config; otherwise they come from
 * the Korea config, or from two bundled asset pages when that list is null or empty. Two checkbox
 * listeners let the accept button be clicked only while both boxes are ticked, and both buttons
 * lead to the login UI. The static Constants.USER_AGREEMENT_MODEL_EXIT is 0 while the screen is
 * open and 1 after a deliberate exit, so onDestroy can tell an unexpected close.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.elvano.android.framework.util.LogUtils;
import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.SdkManager;
import com.elvano.sdk.gtarcade.common.util.LayoutUtils;
import com.elvano.sdk.gtarcade.common.util.ToastUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.config.SdkConfig;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.AgreementInfo;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.base.response.InitConfig;
import com.elvano.sdk.gtarcade.module.login.view.UserAgreementLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户协议
 *
 */
public class UserAgreementModel extends BaseModel {

    /**
     * Agreement entries in config order, filled once in the constructor; it stays empty when the
     * Japan branch finds no config, because only the Korea branch falls back to assets.
     */
    private List<AgreementInfo> mListInfo;
    private UserAgreementLayout mLayout;
    /**
     * Ticking the first box shows the clause area. The second setOnClickable argument is true only
     * when this box is ticked and the second box already is; unticking it always passes false.
     */
    private CompoundButton.OnCheckedChangeListener mOneBoxChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            LogUtils.d("CheckBox.onCheckedChanged:" + isChecked);

            if (isChecked) {
                mLayout.setCheckBoxsClauseVisible(true);
            }

            if (mLayout.isTwoChecked() && isChecked) {
                mLayout.setOnClickable(true, isChecked);
            } else {
                mLayout.setOnClickable(true, false);
            }
        }
    };
    /**
     * Mirror of the first listener. Ticking this box while the first is still unticked calls
     * setCheckBoxsClauseVisible(false), and the enable rule again needs both boxes ticked.
     */
    private CompoundButton.OnCheckedChangeListener mTwoBoxChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            LogUtils.d("CheckBox.onCheckedChanged:" + isChecked);

            if (isChecked) {
                if (!mLayout.isOneChecked()) {
                    mLayout.setCheckBoxsClauseVisible(false);
                }
            }

            if (mLayout.isOneChecked() && isChecked) {
                mLayout.setOnClickable(true, isChecked);
            } else {
                mLayout.setOnClickable(true, false);
            }

        }
    };
    /**
     * Accepts everything in one tap: both boxes are ticked, then the login UI opens. The flag is
     * set to 1 before finish, so onDestroy does not report a failed login.
     */
    private View.OnClickListener mAllAgreeListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            mLayout.setOneChecked(true);
            mLayout.setTwoChecked(true);
            LoginManager.getInstance().loginUi(mSdkActivity);
            Constants.USER_AGREEMENT_MODEL_EXIT = 1;
            mSdkActivity.finish();
        }
    };
    /**
     * Goes on only when both boxes are ticked; otherwise a toast asks the user to agree, and the
     * screen stays open.
     */
    private View.OnClickListener mStartListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {

            if (mLayout.isOneChecked() && mLayout.isTwoChecked()) {
                LoginManager.getInstance().loginUi(mSdkActivity);
                Constants.USER_AGREEMENT_MODEL_EXIT = 1;
                mSdkActivity.finish();
            } else {
                ToastUtils.show(mSdkActivity,
                        Tools.getString(mSdkActivity, "gta_agreen_protocal"));
            }

        }
    };

    public UserAgreementModel(SdkActivity activity, Intent intent) {
        super();
        mSdkActivity = activity;
        // Reset on every construction, so a destroy before any button or back press counts as an
        // abnormal close.
        Constants.USER_AGREEMENT_MODEL_EXIT = 0;
        mListInfo = new ArrayList<AgreementInfo>();

        boolean isShowJapanLaw = SdkManager.getInstance().getConfig().isShowJACompliance();
        if (isShowJapanLaw) {
            List<InitConfig> jpnUrlConfig = SdkConfig.getInstance().getJapanUrlConfig();
            // A null or empty Japan list adds nothing; each config entry's value becomes the URL
            // of one AgreementInfo.
            if (jpnUrlConfig != null && jpnUrlConfig.size() > 0) {
                GtaLog.i("GOT日本用户协议 = " + jpnUrlConfig.toString());
                for (int i = 0; i < jpnUrlConfig.size(); i++) {
                    AgreementInfo info = new AgreementInfo();
                    info.setUrl(jpnUrlConfig.get(i).getValue());
                    mListInfo.add(info);
                }
            }
        } else {
            List<InitConfig> koreaUrlConfig = SdkConfig.getInstance().getKoreaUrlConfig();
            if (koreaUrlConfig != null && koreaUrlConfig.size() > 0) {
                GtaLog.i("韩国用户协议 = " + koreaUrlConfig.toString());
                for (int i = 0; i < koreaUrlConfig.size(); i++) {
                    AgreementInfo info = new AgreementInfo();
                    info.setUrl(koreaUrlConfig.get(i).getValue());
                    mListInfo.add(info);
                }
            } else {
                // Fallback when no Korea URLs are configured: two bundled HTML pages, terms first,
                // then privacy policy.
                AgreementInfo info = new AgreementInfo();
                info.setUrl("file:///android_asset/terms_for_usage_two.html");
                mListInfo.add(info);

                AgreementInfo info1 = new AgreementInfo();
                info1.setUrl("file:///android_asset/privacy_policy.html");
                mListInfo.add(info1);
            }
        }

        mLayout = new UserAgreementLayout(activity, mListInfo);
        // The MATCH_PARENT/WRAP_CONTENT values are overwritten right away by a fixed 330 x 310 dp
        // box centred in the window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.width = LayoutUtils.dpToPx(mSdkActivity, 330);
        params.height = LayoutUtils.dpToPx(mSdkActivity, 310);
        params.gravity = Gravity.CENTER;
        mSdkActivity.setContentView(mLayout, params);
        mLayout.setOneOnBoxChangeListener(mOneBoxChangeListener);
        mLayout.setTwoOnBoxChangeListener(mTwoBoxChangeListener);
        mLayout.setOnLeftButtonListener(mAllAgreeListener);
        mLayout.setOnRightButtonListener(mStartListener);
    }

    @Override
    protected String getBackModel() {
        // Back counts as a deliberate exit: the flag goes to 1 so onDestroy does not report a
        // second failure, and loginFailed is reported here instead.
        Constants.USER_AGREEMENT_MODEL_EXIT = 1;
        LoginManager.getInstance().loginFailed();
        return super.getBackModel();
    }

    @Override
    public void onDestroy() {
        // 异常退出
        if (Constants.USER_AGREEMENT_MODEL_EXIT == 0) {
            // Failure is reported only when the screen closed without a deliberate exit and
            // Constants.EXIT_TYPE is also 0.
            if (Constants.EXIT_TYPE == 0) {
                GtaLog.debugLog("异常关闭了用户协议界面");
                LoginManager.getInstance().loginFailed();
            }
        }
        super.onDestroy();
    }

}
