/*
 * Declares what every platform plugin must do: set up with the game's activity, take payments with
 * product and order details, log out and exit, run a named otherFunction with its parameter, pass
 * on activity results, resume and destroy, and give its logout type.
 */
package com.mellerel.bcore.platform;

import android.app.Activity;
import android.content.Intent;

/**
 * What a platform plugin does for the game: payment, logout, exit and the activity's life cycle.
 */
public abstract class PlatformTmp {

    public abstract void init(Activity act);

    public abstract void logout();

    public abstract void pay(float amount, String productId, String productName, String productDesc, String pointRate,
            String pointName, String orderTitle, String customData, int channelId);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onEnterGame();

    public abstract void onResume();

    public abstract void onDestroy();

    public abstract void otherFunction(String functionName, String functionParam);

    public abstract void exit();

    public abstract void setActivity(Activity activity);

    public abstract int getLogoutType();
}
