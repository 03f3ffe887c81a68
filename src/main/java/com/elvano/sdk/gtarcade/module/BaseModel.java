/*
 * Base for SDK screens: a subclass must set mSdkActivity, and it may name, through getBackModel, a
 * screen that back returns to; otherwise back just closes the screen.
 */
package com.elvano.sdk.gtarcade.module;

import android.content.Intent;
import android.text.TextUtils;

import com.elvano.sdk.gtarcade.SdkActivity;

/**
 * One screen of the SDK, hosted by SdkActivity.
 */
public abstract class BaseModel {

    protected SdkActivity mSdkActivity;

    /**
     * The class name of the model that back returns to, or null to only leave this screen.
     */
    protected String getBackModel() {
        return null;
    }

    /**
     * Leaves the screen, through getBackModel. Answers whether back was handled here.
     */
    public boolean onBackPressed() {
        String backModel = getBackModel();
        if (!TextUtils.isEmpty(backModel)) {
            mSdkActivity.startActivity(new Intent(mSdkActivity, SdkActivity.class).putExtra(SdkActivity.EXTRA_MODEL, backModel));
        }
        // Finishes in every case and always answers true, so SdkActivity's own back handling never
        // runs for a model that keeps this method.
        mSdkActivity.finish();
        return true;
    }

    public void onDestroy() {
    }
}
