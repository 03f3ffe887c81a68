/*
 * Lays out the agreement screen as one vertical stack: a web page per AgreementInfo, then the
 * first check box, its hidden clause, the second check box and a centred row of two buttons. The
 * class only holds state and hooks. The caller reads and sets the boxes, attaches listeners, shows
 * the clause and picks each button's look through setOnClickable. The left button starts active
 * and the right one inactive.
 */
package com.elvano.sdk.gtarcade.module.login.view;

import android.content.Context;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvano.sdk.gtarcade.common.util.Tools;
import com.elvano.sdk.gtarcade.module.base.AgreementInfo;

import java.util.List;

/**
 * The agreement pages, one web view each, two check boxes, the clause that the first box brings,
 * and the "agree all" (left) and "start" (right) buttons.
 */
public class UserAgreementLayout extends LinearLayout {

    private static final int ACTIVE = 0xffe8710a;
    private static final int INACTIVE = 0xffb0b0b0;

    private final CheckBox mOneBox;
    private final CheckBox mTwoBox;
    private final TextView mClause;
    private final Button mLeftButton;
    private final Button mRightButton;

    /**
     * The order of the addView calls is the order on screen, so the clause, added between the two
     * box calls, sits right under the first box. An empty list adds no pages, and the boxes and
     * buttons start at the top.
     */
    public UserAgreementLayout(Context context, List<AgreementInfo> list) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xfff5f5f5);
        for (AgreementInfo info : list) {
            WebView page = new WebView(context);
            page.loadUrl(info.getUrl());
            // Height 0 with weight 1 makes the pages share out the height the other rows leave, so
            // two pages each get half of it.
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        mOneBox = box(context, "gta_agree_terms");
        mClause = new TextView(context);
        mClause.setText(Tools.getString(context, "gta_agreement_clause"));
        mClause.setTextColor(0xff666666);
        mClause.setVisibility(GONE);
        addView(mClause);
        mTwoBox = box(context, "gta_agree_privacy");
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        addView(buttons);
        mLeftButton = button(context, buttons, "gta_agree_all");
        mRightButton = button(context, buttons, "gta_start");
        setOnClickable(true, false);
    }

    /**
     * Adds the box to this layout at once, so the order of calls in the constructor is the layout
     * order.
     */
    private CheckBox box(Context context, String name) {
        CheckBox box = new CheckBox(context);
        box.setText(Tools.getString(context, name));
        box.setTextColor(0xff333333);
        addView(box);
        return box;
    }

    /**
     * Unlike box, this adds to the given row rather than to this layout. Width 0 with weight 1
     * gives the two buttons equal halves of the row.
     */
    private static Button button(Context context, LinearLayout row, String name) {
        Button button = new Button(context);
        button.setText(Tools.getString(context, name));
        button.setTextColor(0xffffffff);
        row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * GONE rather than INVISIBLE, so a hidden clause takes no space and the second box moves up
     * under the first.
     */
    public void setCheckBoxsClauseVisible(boolean visible) {
        mClause.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isOneChecked() {
        return mOneBox.isChecked();
    }

    public boolean isTwoChecked() {
        return mTwoBox.isChecked();
    }

    public void setOneChecked(boolean checked) {
        mOneBox.setChecked(checked);
    }

    public void setTwoChecked(boolean checked) {
        mTwoBox.setChecked(checked);
    }

    /**
     * Replaces any earlier listener. CheckBox also calls these listeners when setOneChecked or
     * setTwoChecked changes the state, not only on taps.
     */
    public void setOneOnBoxChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mOneBox.setOnCheckedChangeListener(listener);
    }

    public void setTwoOnBoxChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mTwoBox.setOnCheckedChangeListener(listener);
    }

    /**
     * A button holds one click listener, so a new call replaces the old one.
     */
    public void setOnLeftButtonListener(OnClickListener listener) {
        mLeftButton.setOnClickListener(listener);
    }

    public void setOnRightButtonListener(OnClickListener listener) {
        mRightButton.setOnClickListener(listener);
    }

    /**
     * Gives each button its active or inactive look. Both stay tappable, so "start" can still tell
     * why it won't go on.
     */
    public void setOnClickable(boolean leftActive, boolean rightActive) {
        mLeftButton.setBackgroundColor(leftActive ? ACTIVE : INACTIVE);
        mRightButton.setBackgroundColor(rightActive ? ACTIVE : INACTIVE);
    }
}
