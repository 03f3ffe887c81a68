/*
 * Reads the ANDROID_ID setting and derives an id for this app from it.
 */
package com.mellerel.framework.util;

import android.app.Activity;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtil {

    /** Android's id for this device and app signer. */
    public static String getDeviceID(Activity activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A UUID made from the device id and the package, the same each time. */
    public static String getDeviceIDNew(Activity activity) {
        // nameUUIDFromBytes makes an MD5-based type 3 UUID, so the same device id and package
        // always give the same value. getBytes uses the platform's default charset.
        return UUID.nameUUIDFromBytes((getDeviceID(activity) + activity.getPackageName()).getBytes()).toString();
    }
}
