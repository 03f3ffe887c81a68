/*
 * Lays out a grey hint and an orange link side by side and centered, in LinearLayout's default
 * horizontal orientation; setTextView fills both.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A hint bar: a plain text and a link.
 */
public class GtarcadeBottomHintLayout extends LinearLayout {

    private final TextView mHint;
    private final TextView mLink;

    public GtarcadeBottomHintLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mHint = new TextView(context);
        mHint.setTextColor(0xff666666);
        mLink = new TextView(context);
        mLink.setTextColor(0xffe8710a);
        addView(mHint);
        addView(mLink);
    }

    public void setTextView(String hint, String link) {
        mHint.setText(hint);
        // The leading space keeps the link from touching the hint, e.g. ("No account?", "Sign up")
        // reads "No account? Sign up".
        mLink.setText(" " + link);
    }
}
