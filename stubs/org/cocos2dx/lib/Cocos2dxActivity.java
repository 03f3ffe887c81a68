/*
 * getContext returns the last instance that ran onCreate, or null before that; no engine or native
 * library starts.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here: it keeps the running
 * activity for getContext() and shows a plain view where the engine would draw the game.
 */
public class Cocos2dxActivity extends Activity {

    private static Cocos2dxActivity sContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        View gameView = new View(this);
        gameView.setBackgroundColor(0xff1b3a5c);
        setContentView(gameView);
    }

    public static Context getContext() {
        return sContext;
    }
}
