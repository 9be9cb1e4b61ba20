/*
 * Drives the start-up chain by hand: it starts two local HTTP servers and points the two server
 * addresses at them, grants every permission the launcher asks for, then builds each activity the
 * current one starts until none is started, and finally lets 4 s of main-looper time pass.
 */
package com.zenrerix.android.Orion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.weldatra.paysdk.config.MCHConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import MELLAREX.MELLAREX_2;
import standin.PaySdkServer;
import standin.RealNameServer;

/**
 * Starts the app under Robolectric from its launcher activity, as a phone would, with the stand-in
 * servers on 127.0.0.1, and prints each screen that opens or closes. Not part of the test run:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back to build the URLs
        // below.
        HttpServer realName = RealNameServer.start(0);
        HttpServer paySdk = PaySdkServer.start(0);
        MELLAREX_2.Url = "http://127.0.0.1:" + realName.getAddress().getPort() + "/DJ/gm300SJSB/";
        MCHConstant.getInstance().ipAddress = "http://127.0.0.1:" + paySdk.getAddress().getPort() + "/sdk/";
        System.out.println("servers: " + MELLAREX_2.Url + " and " + MCHConstant.getInstance().ipAddress);

        Activity screen = Robolectric.buildActivity(RequestPermission.class).setup().get();
        System.out.println("screen opened: " + screen.getClass().getSimpleName() + " (launcher)");
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        System.out.println("asks for: " + String.join(", ", asked) + " -> granted");
        // Granted in the shadow application before the answer, so later permission checks see them
        // as granted too.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // 1001 is the launcher's request code, as LaunchTest checks, with one result for each
        // requested permission.
        screen.onRequestPermissionsResult(1001, asked, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Each pass takes the next intent the current screen started, builds that activity from it
        // and makes it current; the loop ends when the current screen has started nothing more.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            // Checked before switching, so it reports whether the screen that started the next one
            // is closing.
            if (screen.isFinishing()) {
                System.out.println("screen closed: " + screen.getClass().getSimpleName());
            }
            if (next.getComponent() == null) {
                continue; // the system's permission screen
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("screen opened: " + type.getSimpleName());
        }
        // Four seconds is longer than the splash's 3000 ms ad time seen in AdsTest, so a showing
        // splash ad can be dismissed here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        if (screen.isFinishing()) {
            System.out.println("screen closed: " + screen.getClass().getSimpleName() + " (the ad was dismissed)");
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("rakuen.unityplugin")) {
            System.out.println("  ad: " + item.msg);
        }
        System.out.println("on screen: " + UnityPlayerActivity.my.getClass().getSimpleName() + ", the game");
        realName.stop(0);
        paySdk.stop(0);
    }
}
