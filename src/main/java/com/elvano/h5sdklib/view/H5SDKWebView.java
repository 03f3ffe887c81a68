package com.elvano.h5sdklib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.elvano.h5sdklib.utils.H5SDKLog;

public class H5SDKWebView extends WebView {

    private OnScrollChangedCallback mOnScrollChangedCallback;
    private float lastTimeY;

    public H5SDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5SDKWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        H5SDKLog.d("H5SDKWebView:flingScroll|Y方向上的偏移量为" + vy);
        super.flingScroll(vx, vy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 记录手指的y坐标
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the delta unaffected by the view's own scrolling.
                lastTimeY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取变化后的坐标，并获取变化值
                float curY = ev.getRawY();
                float offsetY = curY - lastTimeY;
                if (mOnScrollChangedCallback != null) {
                    // For example, going from raw y 300 to 290 gives -10, so hide() fires. Offsets
                    // from -5 to 5 inclusive fire nothing.
                    if (offsetY < -5) { // 手指向上滑动,隐藏bar
                        mOnScrollChangedCallback.hide();
                    } else if (offsetY > 5) { // 手指向下滑动,显示bar
                        mOnScrollChangedCallback.show();
                    }
                }
                // Reset on every move event, so the 5-pixel threshold applies to each event's
                // delta and not to the whole drag. A slow drag can move far without ever firing
                // either callback.
                lastTimeY = ev.getRawY();
                break;
            default:
                break;
        }
        // The event always reaches WebView, so page scrolling still happens whatever the callback
        // does.
        return super.onTouchEvent(ev);
    }

    /**
     * Set the OnScrollChangedCallback.
     *
     * @param onScrollChangedCallback the callback to notify, or null for none
     */
    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    /**
     * @see android.webkit.WebView#loadUrl(java.lang.String)
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        H5SDKLog.d("H5SDKWebView:loadUrl|加载的url为" + url);
    }

    /**
     * Interface definition for a callback to be invoked when the
     * finger moves vertically over the view.
     */
    public interface OnScrollChangedCallback {

        /**
         * Called when the finger moves down by more than 5 pixels.
         */
        void show();

        /**
         * Called when the finger moves up by more than 5 pixels.
         */
        void hide();
    }

}
