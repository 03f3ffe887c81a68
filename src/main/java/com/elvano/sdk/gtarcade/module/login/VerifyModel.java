/*
 * Shows the auto-login progress screen and starts verifying the account passed in the intent. The
 * constructor sets up the layout, sets mVerifying to true and posts mRunnable to a Handler on the
 * constructing thread's looper, so verification starts on a later loop pass. The runnable drops
 * the switch listener and passes the account and the shared AtomicBoolean to LoginManager.verify.
 * The switch button clears that flag, removes the pending runnable and opens the secondary login
 * UI. Constants.VERIFY_MODEL_EXIT tells onDestroy whether the close was deliberate.
 */
package com.elvano.sdk.gtarcade.module.login;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.elvano.sdk.gtarcade.SdkActivity;
import com.elvano.sdk.gtarcade.common.util.GtaAnalysisUtils;
import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.constant.Constants;
import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.Account;
import com.elvano.sdk.gtarcade.module.base.GtaLog;
import com.elvano.sdk.gtarcade.module.login.view.VerifyLayout;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 用户自动登录
 *
 */
public class VerifyModel extends BaseModel {

    private VerifyLayout mVerifyLayout;
    private Account mAccount;
    /**
     * Shared with LoginManager.verify. It is set true before the runnable is posted and set false
     * when the user switches accounts.
     */
    private AtomicBoolean mVerifying = new AtomicBoolean();
    private Handler mHandler;
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            GtaLog.d("login verify Time: "
                    + System.currentTimeMillis());
            // Passes null as the switch listener once verification starts.
            mVerifyLayout.setSwitchClickListener(null);
            LoginManager.getInstance().verify(mSdkActivity, mAccount, mVerifying);
        }
    };
    private View.OnClickListener mSwitchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mVerifying.set(false);
            // Takes effect only if the tap comes before the posted runnable has run; the flag
            // above is cleared either way.
            mHandler.removeCallbacks(mRunnable);
            LoginManager.getInstance().secondaryLoginUi(mSdkActivity);
            Constants.VERIFY_MODEL_EXIT = 1;
            mSdkActivity.finish();
        }
    };

    public VerifyModel(final SdkActivity activity, Intent intent) {
        super();
        mSdkActivity = activity;
        Constants.VERIFY_MODEL_EXIT = 0;
        VerifyLayout verifyLayout = new VerifyLayout(activity);
        mSdkActivity.setContentView(verifyLayout);
        verifyLayout.setSwitchClickListener(mSwitchClickListener);
        // The else branch below calls getUsername, so the intent must carry this extra unless it
        // is the refund check.
        mAccount = (Account) intent.getSerializableExtra("account");
        String googleOrder = intent.getStringExtra("googleRefundOrder");
        // 判断处理过程 检测处理显示为检测
        if (!TextUtils.isEmpty(googleOrder) && googleOrder.equals("googleRefund")) {
            verifyLayout.setTitleText(Tools.getString(mSdkActivity, "gta_detecting"));
            verifyLayout.setAccountVisibility(false);
        } else {
            verifyLayout.setAccountVisibility(true);
            verifyLayout.setTitleText(Tools.getString(mSdkActivity, "gta_logging"));
            verifyLayout.setAccountText(mAccount.getUsername());
        }
        mVerifyLayout = verifyLayout;
        mVerifying.set(true);
        GtaAnalysisUtils.getInstance().reportLogin(activity,"开始自动登录","auto","toauto","0");
        mHandler = new Handler();
        GtaLog.d("login VerifyModel Time: " + System.currentTimeMillis());
        mHandler.post(mRunnable);
    }

    @Override
    public boolean onBackPressed() {
        // 自动登录界面不允许按返回键返回
        return true;
    }

    @Override
    public void onDestroy() {
        // 异常退出
        if (Constants.VERIFY_MODEL_EXIT == 0) {
            // A failure is reported only when no deliberate exit set the flag and
            // Constants.EXIT_TYPE is also 0.
            if (Constants.EXIT_TYPE == 0) {
                GtaLog.debugLog("异常关闭了自动登录界面");
                LoginManager.getInstance().loginFailed();
            }
        }
        super.onDestroy();
    }

}
