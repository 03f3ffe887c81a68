/*
 * Builds a title bar from three TextViews placed by RelativeLayout rules: the title centered, back
 * on the left and close on the right. Both controls share one listener that calls the hosting
 * activity's onBackPressed. Both start hidden until a screen enables them.
 */
package com.elvano.sdk.gtarcade.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A screen's title, with back and close controls that both leave the screen as back does.
 */
public class TitleLayoutNew extends RelativeLayout {

    private final TextView mTitle;
    private final TextView mBack;
    private final TextView mClose;

    public TitleLayoutNew(Context context) {
        super(context);
        mTitle = text(context, "", CENTER_IN_PARENT);
        // Overrides the size 20 that text gives every view, so the title is smaller than the two
        // controls.
        mTitle.setTextSize(16);
        mBack = text(context, "\u2039", ALIGN_PARENT_LEFT);
        mClose = text(context, "\u00D7", ALIGN_PARENT_RIGHT);
        // The cast needs the view to be created with an Activity context; any other context throws
        // ClassCastException on the first tap.
        OnClickListener leave = new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) getContext()).onBackPressed();
            }
        };
        mBack.setOnClickListener(leave);
        mClose.setOnClickListener(leave);
        setEnableBack(false);
        setEnableClose(false);
    }

    private TextView text(Context context, String text, int rule) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(20);
        view.setTextColor(0xff333333);
        view.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(rule);
        addView(view, params);
        return view;
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setEnableBack(boolean enable) {
        mBack.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setEnableClose(boolean enable) {
        mClose.setVisibility(enable ? VISIBLE : GONE);
    }
}
