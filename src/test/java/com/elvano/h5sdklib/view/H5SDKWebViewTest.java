/*
 * Tests H5SDKWebView's touch-driven show and hide callback and its URL loading. A recording
 * callback appends "show;" or "hide;" to calls, and synthetic touch events are fed straight into
 * onTouchEvent. The order of the recorded calls is then compared against the vertical movement of
 * the finger.
 */
package com.elvano.h5sdklib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class H5SDKWebViewTest {

    private final StringBuilder calls = new StringBuilder();

    private H5SDKWebView webView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5SDKWebView view = new H5SDKWebView(activity, Robolectric.buildAttributeSet().build());
        view.setOnScrollChangedCallback(new H5SDKWebView.OnScrollChangedCallback() {
            @Override
            public void show() {
                calls.append("show;");
            }

            @Override
            public void hide() {
                calls.append("hide;");
            }
        });
        return view;
    }

    private static void touch(H5SDKWebView view, int action, float y) {
        // The arguments are downTime, eventTime, action, x, y and metaState. x is fixed at 10 and
        // only y varies; the event is recycled after use.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 10, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void fingerMovesUpHideDownShowAndFivePixelsOrLessNothing() {
        H5SDKWebView view = webView();
        touch(view, MotionEvent.ACTION_DOWN, 300);
        // From 300 to 294 the finger moves 6 px up, which hides; going back from 294 to 300 is 6
        // px down, which shows.
        touch(view, MotionEvent.ACTION_MOVE, 294);
        assertEquals("hide;", calls.toString());
        touch(view, MotionEvent.ACTION_MOVE, 300);
        assertEquals("hide;show;", calls.toString());
        // Exactly 5 px either way, measured from the last move event, calls nothing.
        touch(view, MotionEvent.ACTION_MOVE, 305);
        touch(view, MotionEvent.ACTION_MOVE, 300);
        touch(view, MotionEvent.ACTION_MOVE, 295);
        assertEquals("hide;show;", calls.toString());
    }

    @Test
    public void loadUrlLoadsTheAddressAndLogsIt() {
        H5SDKWebView view = webView();
        view.loadUrl("https://example.com/event");
        assertEquals("https://example.com/event", shadowOf(view).getLastLoadedUrl());
        // Expects the first H5SDK log line to end with the loaded URL.
        assertTrue(ShadowLog.getLogsForTag("H5SDK").get(0).msg.endsWith("https://example.com/event"));
    }
}
