/*
 * Publishes the running game screen in the static my, which the timer tasks, the certification
 * screen and the static helpers reach into; onCreate sets it before anything else starts. Both
 * timer tasks share one Timer thread, so a slow online post delays the play-time tick.
 */
package com.zenrerix.android.Orion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.util.Timer;

import MELLAREX.MELLAREX_2;
import MELLAREX.OnlineTimerTask;

/**
 * The game screen: hosts the Unity view, builds the real-name form, opens the splash ad over
 * itself and runs the online-report and play-time timers.
 */
public class UnityPlayerActivity extends Activity {

    /**
     * Set only in onCreate and never cleared, so static callers see the most recently created
     * screen.
     */
    public static UnityPlayerActivity my;
    public static String GDTSplash = "orion_splash";
    public static String GDTReward = "orion_reward";
    public static boolean isAdRemove = false;

    /**
     * One minute in milliseconds, used both as the first delay and as the repeat period.
     */
    private static final long TIMER_PERIOD = 60000;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        my = this;
        setContentView(new UnityPlayer(this));
        MELLAREX_2.InitSMRZ(this);
        startActivity(new Intent(this, SplashActivity.class));
        // true makes the timer thread a daemon, so it cannot keep the process alive; the tasks run
        // on that thread, not on the UI thread.
        timer = new Timer(true);
        timer.schedule(new OnlineTimerTask(), TIMER_PERIOD, TIMER_PERIOD);
        timer.schedule(new PlayTimeTimerTask(), TIMER_PERIOD, TIMER_PERIOD);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 1 in the foreground and 0 after onPause; RealNameTest expects no online report to be
        // posted while it is 0.
        MELLAREX_2.backgroundcount = 1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MELLAREX_2.backgroundcount = 0;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops both tasks, which would otherwise keep calling into this destroyed
        // screen through my.
        timer.cancel();
        super.onDestroy();
    }

    public void ShowSMRZ() {
        MELLAREX_2.ShowSMRZView(MELLAREX_2.UI);
    }

    public static void SetLocalSMRZData(String key, String value) {
        // apply writes asynchronously; RealNameTest reads the "PI" key back from this same "SMRZ"
        // file.
        my.getSharedPreferences("SMRZ", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void SetFCMLV(String lv) {
        my.SendUnityMessage("gameManager", "SetFCMLV", lv);
    }

    public void UpdatePlayTime() {
        SendUnityMessage("gameManager", "UpdatePlayTime", "");
    }

    public void updateOnline() {
        MELLAREX_2.SMRZOnlinePost();
    }

    public void SendUnityMessage(String obj, String method, String msg) {
        // Also called from the timer thread by UpdatePlayTime, not only from the UI thread.
        UnityPlayer.UnitySendMessage(obj, method, msg);
    }
}
