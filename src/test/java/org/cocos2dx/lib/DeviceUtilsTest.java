/*
 * Checks DeviceUtils against a started AppActivity. First it checks the plain device: no notch, a
 * positive status bar height, and a notch height equal to that status bar height. Then it switches
 * vendor notch signals on one at a time through Robolectric shadows: OPPO's package-manager
 * feature and Xiaomi's ro.miui.notch system property. Each signal is switched back off before the
 * next one is tried.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.elvano.game.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    // DeviceUtils reads the running activity once, when it loads, so every check runs in this one
    // test, after the start activity is up.
    @Test
    public void answersFromTheDeviceOfTheStartActivity() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        // The app_name string must resolve to the social module's resource id in the activity's
        // package.
        assertEquals(com.elvano.bcore.module.social.R.string.app_name,
                activity.getResources().getIdentifier("app_name", "string", activity.getPackageName()));
        assertFalse(DeviceUtils.isLiuhaiScreen());
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, DeviceUtils.getScreenHeight());
        // With no notch reported, the notch height equals the status bar height.
        assertEquals(DeviceUtils.getStatusBarHeight(), DeviceUtils.getLiuhaiHeight());
        int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(activity.getResources().getDimensionPixelSize(statusBarId), DeviceUtils.getStatusBarHeight());
        assertTrue(DeviceUtils.getStatusBarHeight() > 0);
        assertTrue(DeviceUtils.isAndroidP());

        // OPPO's notch feature counts, and ignoring the notch drops only the vivo term.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(DeviceUtils.isLiuhaiScreen());
        DeviceUtils.ignoreScreenNotch(true);
        assertTrue(DeviceUtils.isLiuhaiScreen());
        DeviceUtils.ignoreScreenNotch(false);
        // The OPPO feature is switched off again, so the Xiaomi checks below see only the system
        // property.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", false);

        // Xiaomi: only ro.miui.notch = 1 is a notch.
        ShadowSystemProperties.override("ro.miui.notch", "2");
        assertFalse(DeviceUtils.isLiuhaiScreen());
        ShadowSystemProperties.override("ro.miui.notch", "1");
        assertTrue(DeviceUtils.xiaomiHasNotchInScreen());
        assertTrue(DeviceUtils.isLiuhaiScreen());
    }
}
