/*
 * A short-lived activity that asks for one permission, returns the outcome to whoever started it,
 * and then closes. Both the normal answer in onRequestPermissionsResult and a failed request end
 * in answer, so the caller always gets a result.
 */
package com.elvano.bcore.module.mobshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elvano.bcore.base.BCoreLog;

/**
 * Asks for WRITE_EXTERNAL_STORAGE and answers the request code it was started with: extra "RESULT"
 * is 11 when granted, 10 when refused.
 */
public class PermissionActivity extends Activity {

    private int mRequestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, 5917 is used as the code.
        mRequestCode = getIntent().getIntExtra("REQUEST", 5917);
        try {
            // Through reflection, as MobShareHandler finds it: the module has no compile-time
            // dependency on the support library.
            Class.forName("android.support.v4.app.ActivityCompat")
                    .getMethod("requestPermissions", Activity.class, String[].class, Integer.TYPE)
                    .invoke(null, this, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, mRequestCode);
        } catch (Exception e) {
            BCoreLog.d("requestPermissions failed: " + e);
            answer(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which the platform gives when the request is interrupted, counts
        // as refused.
        answer(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private void answer(boolean granted) {
        Intent data = new Intent();
        data.putExtra("RESULT", granted ? 11 : 10);
        // The request code is passed back as the result code; the outcome is carried only in the
        // extra.
        setResult(mRequestCode, data);
        finish();
    }
}
