/*
 * Converts dp to pixels, rounded: at density 2.75, 10 dp gives 27.5 and so 28.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;

public class LayoutUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
