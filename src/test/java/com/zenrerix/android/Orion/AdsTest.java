/*
 * Robolectric checks of the game's ads: the splash screen with an ad, without one and while
 * permissions are pending, the native banner pinned to the bottom of the game screen, the action
 * label chosen from an app ad's status, and the reward video's load, play and reward cycle. Ad
 * callbacks arrive through the main looper, so each step idles it before checking, and what the
 * game was told is read back through toldTheGame.
 */
package com.zenrerix.android.Orion;

import static com.zenrerix.android.Orion.TestSupport.toldTheGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedAD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import jp.co.zenrerix.orion4.R;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private UnityPlayerActivity game;

    @Before
    public void setUp() {
        // Set before each test and ahead of building the game screen, so every test starts with
        // both ids even after a test that blanked one.
        UnityPlayerActivity.GDTSplash = "orion_splash";
        UnityPlayerActivity.GDTReward = "orion_reward";
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /**
     * With these granted, SplashActivity skips its permission request, which would otherwise hold
     * back the ad until the answer comes, as the third splash test shows.
     */
    private static void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void splashShowsTheAdUntilItIsDismissedAndIgnoresBack() {
        grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The idle lets the posted ad load run; the title "广告 " plus the position id comes from
        // PlainAd.getTitle.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals("广告 orion_splash", ((TextView) container.getChildAt(0)).getText().toString());
        // true means the back key is consumed, so back does not leave the splash while the ad
        // shows.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // The ad keeps the splash open until 3000 ms: it is still open at 2900 and finishing after
        // 100 more.
        idleFor(2900);
        assertFalse(splash.isFinishing());
        idleFor(100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithoutAnAdClosesAfterTwoSeconds() {
        grantPermissions();
        UnityPlayerActivity.GDTSplash = "";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With an empty splash id no ad is shown, and the splash closes at 2000 ms: open at 1900,
        // finishing after 100 more.
        idleFor(1900);
        assertFalse(splash.isFinishing());
        idleFor(100);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksForPermissionsAndFetchesTheAdAfterTheAnswer() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without granted permissions the splash asks for them with code 100 and fetches nothing
        // until the answer, so the container stays empty even after idling.
        assertEquals(100, shadowOf(splash).getLastRequestedPermission().requestCode);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = splash.findViewById(R.id.splash_container);
        assertEquals(0, container.getChildCount());

        // A denial still starts the fetch, and the ad view appears after the next idle.
        splash.onRequestPermissionsResult(100, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void nativeBannerShowsAtTheBottomAndHides() throws Exception {
        NativeBannerHandler.Init("orion_banner");
        shadowOf(Looper.getMainLooper()).idle();
        NativeBannerHandler banner = NativeBannerHandler.GetInstance();
        FrameLayout root = NativeBannerHandler.rootLayout;
        assertEquals(game.getWindow().getDecorView().findViewById(android.R.id.content), root.getParent());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) root.getLayoutParams()).gravity);
        // Two children while shown: the ad content and, at index 1, the close image; ids 1000,
        // 1001 and 1002 pick out the icon, the action button and the title.
        assertEquals(2, root.getChildCount());
        TextView title = root.findViewById(1002);
        assertEquals("广告 orion_banner", title.getText().toString());
        assertEquals("浏览", ((Button) root.findViewById(1001)).getText().toString());
        ImageView icon = root.findViewById(1000);
        // The icon comes from NativeUnifiedAD's local HTTP server on another thread, so this polls
        // up to 100 times at 20 ms, about 2 s, idling each round so the posted image update runs.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the icon is loaded", icon.getDrawable());

        ImageView close = (ImageView) root.getChildAt(1);
        // Close, Show and Hide take effect only after an idle: close and Hide remove both
        // children, and Show adds them back.
        close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, root.getChildCount());
        banner.Show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, root.getChildCount());
        banner.Hide();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, root.getChildCount());
    }

    @Test
    public void actionLabelFollowsTheAppStatus() {
        Button button = new Button(game);
        // Each status maps to the label at the same index: 4 shows the progress, here 37, as
        // "37%", and 32 falls back to the same browse label that a non-app ad gets below.
        int[][] statuses = {{0}, {8}, {1}, {2}, {4}, {16}, {32}};
        String[] labels = {"下载", "安装", "启动", "更新", "37%", "下载失败，重新下载", "浏览"};
        for (int i = 0; i < statuses.length; i++) {
            final int status = statuses[i][0];
            NativeBannerHandler.updateAdAction(button, new NativeUnifiedAD.PlainAd("p", null) {
                public boolean isAppAd() {
                    return true;
                }

                public int getAppStatus() {
                    return status;
                }

                public int getProgress() {
                    return 37;
                }
            });
            assertEquals("status " + status, labels[i], button.getText().toString());
        }
        NativeBannerHandler.updateAdAction(button, new NativeUnifiedAD.PlainAd("p", null));
        assertEquals("浏览", button.getText().toString());
    }

    @Test
    public void rewardVideoLoadsPlaysAndRewardsTheGameAndLoadsAgainAfterClose() {
        RewardVideoHandler reward = new RewardVideoHandler();
        // Loading is asynchronous: nothing counts as loaded before the idle, and after it the
        // video has already played, so the game holds one reward call and nothing is loaded any
        // more.
        reward.LoadRewardVideo();
        assertFalse(reward.IsRewardVideoLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, toldTheGame().size());
        assertEquals("gameManager.CY_ShowReward()", toldTheGame().get(0));
        assertFalse(reward.IsRewardVideoLoaded());

        // A second load after the close fetches and plays another video, adding a second reward
        // call.
        reward.LoadRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, toldTheGame().size());
    }

    @Test
    public void rewardVideoBranchesOnValidityAndShownState() {
        RewardVideoHandler reward = new RewardVideoHandler();
        reward.LoadRewardVideo();
        reward.LoadRewardVideo(); // loaded and not shown yet: plays instead of loading again
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, toldTheGame().size());

        reward.ShowRewardVideo(); // already shown: loads a new one, which plays
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, toldTheGame().size());

        // With an empty reward id neither load nor show reaches the game, so the count stays at
        // the two calls made above.
        UnityPlayerActivity.GDTReward = "";
        RewardVideoHandler none = new RewardVideoHandler();
        none.LoadRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        none.ShowRewardVideo();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(none.IsRewardVideoLoaded());
        assertEquals(2, toldTheGame().size());
    }
}
