/*
 * Shows a splash ad before leaving the screen. Layout and container are looked up by resource
 * name, and the ad position id comes from UnityPlayerActivity.GDTSplash. On Android M and above,
 * phone-state and storage permissions are requested first and the ad is fetched from the
 * permission result; older versions fetch directly. Dismissal goes through next(), which works
 * with canJump set in onPause and onResume so that finishing waits until the activity is back in
 * the foreground. With no ad, the activity finishes once at least minSplashTimeWhenNoAD has passed
 * since the fetch, and the back key is swallowed.
 */
package com.zenrerix.android.Orion;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends Activity implements SplashADListener {

    private static final String logTag = "rakuen.unityplugin";

    private ViewGroup container;
    private SplashAD splashAD;
    /**
     * Cleared in onPause and set in onResume; next() finishes only when it is already true,
     * otherwise it just arms it.
     */
    public boolean canJump = false;
    private boolean showingAd = false;
    private List<String> mNeedRequestPMSList = new ArrayList<>();

    private final static int REQUEST_PERMISSIONS_CODE = 100;
    /**
     * Minimum time in milliseconds the splash stays visible when no ad arrives, measured from
     * fetchSplashADTime.
     */
    private int minSplashTimeWhenNoAD = 2000;

    /**
     * 记录拉取广告的时间
     */
    private long fetchSplashADTime = 0;
    /**
     * Bound to the main looper so that the delayed finish in onNoAD runs on the UI thread;
     * onDestroy removes anything still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getIdentifier returns 0 when the name is not found, and the id is only logged, not
        // checked.
        int layoutId = getResources().getIdentifier("activity_splash", "layout", getPackageName());
        Log.i(logTag, "Layout id = " + layoutId);
        setContentView(layoutId);
        int containerId = getResources().getIdentifier("splash_container", "id", getPackageName());
        Log.i(logTag, "container id = " + containerId);
        container = (ViewGroup) findViewById(containerId);

        //Android 6.0及以上需要先申请权限，再获取广告
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkAndRequestPermission();
        } else {
            //如果是Android6.0以下的机器，默认在安装时获得了所有权限，可以直接调用SDK
            fetchSplashAD(this, container, getPosId(), this, 0);
        }
    }

    private String getPosId()
    {
        return UnityPlayerActivity.GDTSplash;
    }

    /**
     * 尝试从Activity中获取传入参数
     * @param keyString 传入参数的key
     * @return 返回值，如果无法获取则返回null
     */
    private String getArgument(String keyString)
    {
        Log.i(logTag, "尝试获取activity参数" + keyString);
        String result = this.getIntent().getStringExtra(keyString);
        if(result != null)
        {
            Log.i(logTag, "参数值为" + result);
        }
        else
        {
            Log.i(logTag, "参数无法获取，请检查");
        }
        return result;
    }


    /**
     * 权限申请
     */
    private void checkAndRequestPermission() {
        // Only permissions not yet granted are added, so an empty list means the ad can be fetched
        // at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (mNeedRequestPMSList.size() == 0) {   //说明权限都已经通过，可以去放广告了。
            fetchSplashAD(this, container, getPosId(), this, 0);
        } else {  //去申请权限。
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            // The answer arrives in onRequestPermissionsResult, which performs the fetch.
            ActivityCompat.requestPermissions(this, temp, REQUEST_PERMISSIONS_CODE);
        }
    }


    /**
     * 自定义方法，检测设备ID，储存空间权限
     */
    private boolean hasNecessaryPMSGranted() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The ad is fetched whatever the request code is and whether or not the user granted
        // anything.
        fetchSplashAD(this, container, getPosId(), this, 0);
    }


    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的activity
     * @param adContainer   展示广告的大容器
     * @param posId    广告位ID
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, String posId, SplashADListener adListener, int fetchDelay) {
        // The start time is recorded before the fetch so that onNoAD can measure how long the
        // attempt took.
        fetchSplashADTime = System.currentTimeMillis();
        splashAD = new SplashAD(activity, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    @Override
    public void onADPresent() {
        Log.i(logTag, "SplashADPresent");
    }

    @Override
    public void onADClicked() {
        Log.i(logTag, "SplashADClicked clickUrl: " +
                (splashAD.getExt() != null ? splashAD.getExt().get("clickUrl") : ""));
    }

    @Override
    public void onADTick(long millisUntilFinished) {
        Log.i(logTag,"SplashADTick " + millisUntilFinished + "ms");
    }

    @Override
    public void onADExposure() {
        Log.i(logTag, "SplashADExposure");
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        Log.i(logTag, "SplashADFetch expireTimestamp: " +
                expireTimestamp + ", eCPMLevel = " + splashAD.getECPMLevel());
    }

    @Override
    public void onADDismissed() {
        Log.i(logTag, "SplashADDismissed");
        // Dismissal goes through next() rather than finish() so that a landing page opened from
        // the ad is not cut short.
        next();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(logTag, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s",
                error.getErrorCode(), error.getErrorMsg()));
        /**
         * 为防止无广告时造成视觉上类似于"闪退"的情况，设定无广告时页面跳转根据需求延迟一定时间，单位为毫秒
         */
        long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//从拉广告开始到onNoAD已经消耗了多少时间
        // For example, onNoAD after 500 ms waits 1500 ms more, and after 2500 ms it waits 0;
        // exactly 2000 ms also gives 0.
        long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD -
                alreadyDelayMills;//为防止加载广告太快也出现闪退现象，计算还需要延时多少毫秒
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only this activity is finished; nothing else is started from here.
                SplashActivity.this.finish();
            }
        }, shouldDelayMills);

    }


    /**
     * 设置一个变量来控制当前开屏页面是否可以跳转，点击广告打开落地页时不能立即关闭开屏页，从落地页返回以后才关闭。
     */
    private void next() {
        // If the ad was clicked, onPause cleared the flag, so dismissal only sets it; returning
        // triggers onResume, which calls next() again and finishes.
        if (canJump) {
            this.finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            next();
        }
        // Set after the check so that a dismissal arriving while in the foreground finishes
        // immediately.
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed finish from onNoAD if the activity is destroyed first.
        handler.removeCallbacksAndMessages(null);
        Log.i(logTag, "开屏广告onDestroy");
    }

    /**
     * 开屏页一定要禁止用户对返回按钮的使用
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the key, so it never reaches the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
