/*
 * Wires the game's main activity to the SDK: onCreate sets up each part in turn and then starts
 * login, while the result and life-cycle callbacks pass on to the share and payment parts. The
 * settings are loaded first so every later part can read them. Login starts only after the login
 * part and the platform callback have the listener, because a login result reported with no
 * listener set is dropped. Every report ends as one log line.
 */
package com.elvano.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elvano.bcore.base.OnModuleListener;
import com.elvano.bcore.module.config.ConfigHandler;
import com.elvano.bcore.module.mobshare.MobShareHandler;
import com.elvano.bcore.module.mobshare.MobShareModule;
import com.elvano.bcore.module.stat.StatsModule;
import com.elvano.sdk.gtarcade.module.login.LoginManager;
import com.mellerel.bcore.platform.PlatformCallback;
import com.mellerel.forgoogle.GooglePayMellerelImpl;
import com.mellerel.framework.MelleRelManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: it creates the SDK's parts with itself and a listener that prints what
 * they report, and forwards the activity's results and life cycle to them.
 */
public class AppActivity extends Cocos2dxActivity {

    public static final String TAG = "AppActivity";

    private final OnModuleListener mModuleListener = new OnModuleListener() {

        @Override
        public void onModule(String module, String method, String result) {
            // Logs at info level as module.method: result, e.g. login.login: {"code":1,...}.
            Log.i(TAG, module + "." + method + ": " + result);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigHandler.getInstance().init(this);
        MobShareModule.getInstance().init(this, mModuleListener);
        StatsModule.getInstance().init(this);
        LoginManager.getInstance().init(mModuleListener);
        MelleRelManager.getInstance().init(this);
        PlatformCallback.getInstance().init(mModuleListener);
        GooglePayMellerelImpl.getInstance().init(this);
        LoginManager.getInstance().login(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share handler sees every result, whatever its request code.
        MobShareHandler.getInstance().onActivityResult(requestCode, resultCode, data);
        // Only the purchase's request: the plugin answers any other one as a failed payment.
        if (requestCode == 1001) {
            GooglePayMellerelImpl.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobShareHandler.getInstance().onResume();
        GooglePayMellerelImpl.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        // The payment part is released before the activity's own teardown runs.
        GooglePayMellerelImpl.getInstance().onDestroy();
        super.onDestroy();
    }
}
