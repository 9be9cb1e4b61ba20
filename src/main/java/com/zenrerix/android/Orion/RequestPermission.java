/*
 * Launch screen that, on Android 6.0 and later, asks for phone-state and external-storage read and
 * write permissions if any of them is missing, then hands off to UnityPlayerActivity. The result
 * of the request does not change the outcome: whether the permissions are granted or denied, the
 * activity moves on to UnityPlayerActivity and finishes itself.
 */
package com.zenrerix.android.Orion;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

public class RequestPermission extends Activity
{
    /**
     * Tag matched in onRequestPermissionsResult to recognise this screen's own request.
     */
    private static int REQ_PERMISSION_CODE = 1001;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // 6.0及以上需要在运行时检查权限
            checkAndRequestPermissions();
        } else
        {
            GoNextActivity();
        }
    }

    private void checkAndRequestPermissions()
    {
        // All three must already be granted to skip the dialog; if any one is missing, the whole
        // array is requested.
        if (!(hasPermission(Manifest.permission.READ_PHONE_STATE) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)))
        {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQ_PERMISSION_CODE);
        } else
        {
            GoNextActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMISSION_CODE)
        {
            if (hasPermission(Manifest.permission.READ_PHONE_STATE) && hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE))
            {
                GoNextActivity();
            } else
            {
                GoNextActivity();
            }
        }
    }

    private boolean hasPermission(String permission)
    {
        return (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * finish() takes this screen off the back stack, so pressing back from the game does not
     * return here.
     */
    private void GoNextActivity()
    {
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        startActivity(intent);
        finish();
    }
}
