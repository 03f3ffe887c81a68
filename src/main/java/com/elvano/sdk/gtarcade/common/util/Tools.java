/*
 * Looks up a string resource by name at run time; an unknown name gives id 0, and getString then
 * throws Resources.NotFoundException.
 */
package com.elvano.sdk.gtarcade.common.util;

import android.content.Context;

public class Tools {

    /** The string resource of that name. */
    public static String getString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
