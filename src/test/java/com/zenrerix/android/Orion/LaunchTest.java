/*
 * Follows the launch path when every permission is denied: the launcher still starts the game
 * screen and finishes, and the game screen, built from that same intent, records itself in the
 * static my field and then starts the splash.
 */
package com.zenrerix.android.Orion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void deniedPermissionsStillOpenTheGameScreenWhichOpensTheSplash() {
        Activity launcher = Robolectric.buildActivity(RequestPermission.class).setup().get();
        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The answer below is sent with the same code the launcher asked with.
        assertEquals(1001, request.requestCode);

        // Three denials, one for each permission asked, still lead on to the game screen.
        launcher.onRequestPermissionsResult(request.requestCode, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        Intent game = shadow.getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // Building the activity from the started intent opens it as the launcher would.
        UnityPlayerActivity screen = Robolectric.buildActivity(UnityPlayerActivity.class, game).setup().get();
        assertEquals(screen, UnityPlayerActivity.my);
        assertEquals(SplashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
