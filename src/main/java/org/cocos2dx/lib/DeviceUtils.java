/*
 * Reports whether the device screen has a notch by querying several vendor-specific system hooks,
 * and also reads the screen height, the status bar height and whether the SDK level is at least P.
 * Every method uses the one static Context taken from Cocos2dxActivity. isLiuhaiScreen combines
 * the vendor probes with OR. Each probe catches its own exceptions and answers false when its hook
 * is absent. ignoreScreenNotch sets a flag that later calls to isLiuhaiScreen read.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DeviceUtils {
    /**
     * Assigned once, when the class is first initialized, so it holds whatever
     * Cocos2dxActivity.getContext() returned at that moment and never changes afterwards.
     */
    static Context context = Cocos2dxActivity.getContext();
    static boolean ignoreNotch;

    /**
     * The OR chain short-circuits left to right, so once one probe answers true the later probes
     * are not called; for example, a true Huawei result skips the OPPO, vivo, Xiaomi, Samsung and
     * Lenovo lookups.
     */
    public static boolean isLiuhaiScreen() {
        // ignoreNotch only suppresses the vivo check
        boolean isNotch = huaweiHasNotchInScreen() || oppoHasNotchInScreen() || vivoHasNotchInScreen() && !ignoreNotch
                || xiaomiHasNotchInScreen() || samsungHasNotchInScreen() || lenovoHasNotchInScreen();

        return isNotch;
    }

    public static int getScreenHeight(){
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // heightPixels is read from the default display's metrics and returned in raw pixels.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        return height;
    }

    public static int getStatusBarHeight(){
        int height = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform defines no such dimension, so the result stays
        // 0 in that case.
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
            Log.e("getStatusBarHeight", "" + height);
        }
        return height;
    }

    /**
     * The notch height is taken to equal the status bar height, so it shares that method's 0
     * fallback.
     */
    public static int getLiuhaiHeight(){
        return getStatusBarHeight();
    }

    /**
     * 华为刘海屏判断
     */
    public static boolean huaweiHasNotchInScreen() {
        boolean ret = false;
        try {
            if (context == null)
                return false;
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is invoked reflectively with the Class object as receiver, which is
            // how a static method is called through reflection.
            ret = (Boolean) get.invoke(HwNotchSizeUtil);
            Log.e("test", "huawei hasNotchInScreen:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e("test", "huawei hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "huawei hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "huawei hasNotchInScreen Exception");
        } finally {
            // A return inside finally discards any Throwable not handled by the catch blocks
            // above, so the method always yields ret, which is false unless the invoke succeeded.
            return ret;
        }

    }

    /**
     * OPPO刘海屏判断
     */
    public static boolean oppoHasNotchInScreen() {
        boolean ret = false;
        try {
            if (context == null)
                return false;

            ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            Log.e("test", "oppo hasNotchInScreen:" + ret);
        } catch (Exception e) {
            Log.e("test", "oppo hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * VIVO刘海屏判断
     */
    public static boolean vivoHasNotchInScreen() {
        boolean ret = false;
        try {
            if (context == null)
                return false;

            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);

            //0x00000020	是否有刘海屏
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
            Log.e("test", "vivo hasNotchInScreen:" + ret);
        } catch (ClassNotFoundException e) {
            Log.e("test", "vivo hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "vivo hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "vivo hasNotchInScreen Exception");
        } finally {
            // As in the Huawei probe, returning from finally means any failure ends with the value
            // false that ret was initialized to.
            return ret;
        }
    }

    public static void ignoreScreenNotch(boolean val){
        // Only affects isLiuhaiScreen calls made after this one, and there it only masks the vivo
        // result.
        ignoreNotch = val;
    }

    /**
     * 小米刘海屏判断
     */
    public static boolean xiaomiHasNotchInScreen() {

        try {
            if (context == null)
                return false;

            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method[] ms = SystemProperties.getMethods();
            for(Method m: ms){
                // The first public method named getInt is used and called with the key and a
                // default of 0. A value of 1 means a notch. Any other value, or an exception from
                // the invoke, yields false.
                if(m.getName().equals("getInt")){
                    int ret = (int)m.invoke(SystemProperties, "ro.miui.notch", 0);
                    Log.e("test", "xiaomi hasNotchInScreen:" + ret);
                    return ret == 1;
                }
            }

        } catch (Exception e) {
            Log.e("test", "xiaomi hasNotchInScreen Exception");

        }
        return false;
    }

    /**
     * 三星刘海屏判断
     */
    public static boolean samsungHasNotchInScreen() {

        boolean ret = false;
        try {
            Resources res = context.getResources();
            int resId = res.getIdentifier("config_mainBuiltInDisplayCutout",
                    "string", "android");
            String spec = resId > 0 ? res.getString(resId) : null;
            // A cutout is assumed whenever the platform defines this string resource with
            // non-empty content. A missing resource gives null, and an empty string also counts as
            // no cutout.
            ret = !TextUtils.isEmpty(spec);
        } catch (Exception e) {
            Log.w("test", "Can not update hasDisplayCutout. " + e.toString());
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 联想刘海屏判断
     */
    public static boolean lenovoHasNotchInScreen() {
        boolean ret = false;
        try {
            Resources res = context.getResources();
            int resId = res.getIdentifier("config_screen_has_notch",
                    "bool", "android");
            // The resId check runs first, so getBoolean is never called with id 0.
            ret = resId > 0 && res.getBoolean(resId);
        } catch (Exception e) {
            Log.w("test", "Can not update hasDisplayCutout. " + e.toString());
            e.printStackTrace();
        }
        return ret;
    }


    //..............版本信息................
    public static boolean isAndroidP()
    {
        int sdk = Build.VERSION.SDK_INT;
        // Build.VERSION_CODES.P is API level 28, so devices reporting 28 or higher return true.
        return sdk >= Build.VERSION_CODES.P;

    }

}
