/*
 * One activity class serves every SDK screen: onCreate builds the named model by reflection, and
 * the activity then hands back presses and its destruction to that model. When the model can't be
 * built, the activity closes at once and mModel stays null, which is why the later callbacks check
 * it.
 */
package com.elvano.sdk.gtarcade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvano.sdk.gtarcade.module.BaseModel;
import com.elvano.sdk.gtarcade.module.base.GtaLog;

/**
 * Hosts one screen of the SDK: the model whose class name the intent's extra "model" holds, built
 * through its (SdkActivity, Intent) constructor.
 */
public class SdkActivity extends Activity {

    public static final String EXTRA_MODEL = "model";

    private BaseModel mModel;

    /** An intent that opens the model in a new SdkActivity. */
    public static Intent intent(Context context, Class<? extends BaseModel> model) {
        return new Intent(context, SdkActivity.class).putExtra(EXTRA_MODEL, model.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Fails, and so finishes, for a missing extra, an unknown class, a class that isn't a
            // BaseModel, or one without a public constructor of exactly these parameter types.
            mModel = (BaseModel) Class.forName(getIntent().getStringExtra(EXTRA_MODEL))
                    .getConstructor(SdkActivity.class, Intent.class).newInstance(this, getIntent());
        } catch (Exception e) {
            GtaLog.d("model can't be opened: " + e);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (mModel == null || !mModel.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
        super.onDestroy();
    }
}
