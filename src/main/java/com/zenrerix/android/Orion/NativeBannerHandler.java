/*
 * Shows a native banner ad at the bottom of the Unity activity and refreshes it, using the qq.e
 * NativeUnifiedAD SDK. The constructor posts all setup to the UI thread: it adds a root
 * FrameLayout over the content, builds the ad views once, and requests one ad. It also schedules a
 * reload every 60 seconds that is skipped while UnityPlayerActivity.isAdRemove is set. Each
 * successful load goes through onADLoaded, which swaps in the new ad data and forces Show, and
 * Show renders the views on the UI thread. The close icon calls Hide, which only clears the views,
 * so the next successful load shows the banner again. Init must run before GetInstance returns
 * anything but null.
 */
package com.zenrerix.android.Orion;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

class NativeBannerHandler implements NativeADUnifiedListener
{
    /**
     * Single instance created by Init and returned by GetInstance; it stays null until Init runs.
     */
    private static volatile NativeBannerHandler handler = null;

    private final static String logTag = "rakuen.unityplugin";
    /**
     * True once Show has queued a render, and while it is true Show does nothing. Hide and
     * onADLoaded reset it so that a later Show renders again.
     */
    private boolean isShow = false;
    private Activity mainActivity;

    private RelativeLayout mAdInfoContainer;
    private ImageView mImgCloseView;
    private ImageView mImgLogoView;
    private Button mBtnDownload;
    private TextView mTextTitleView;
    private TextView mTextDescView;
    /**
     * SDK container that wraps the icon, texts and button; renderAdUi passes it to bindAdToView
     * together with the clickable views.
     */
    private NativeAdContainer mNativeContainer;

    private AQuery mAQuery;
    private NativeUnifiedAD nativeBanner;
    private NativeUnifiedADData nativeBannerData;
    /**
     * Static root added to the activity content; it is assigned later on the UI thread, so the
     * code that reads it checks for null first.
     */
    public static FrameLayout rootLayout;

    /**
     * Returns before any view exists, because every view and SDK call is posted to the UI thread;
     * nativeBannerPosID is passed unchanged to NativeUnifiedAD.
     */
    public NativeBannerHandler(String nativeBannerPosID) {

        mainActivity = UnityPlayerActivity.my;

        // Captured here because inside the Runnable below `this` would refer to the Runnable, not
        // to this handler.
        final NativeADUnifiedListener listener = this;
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Root spans the full width minus 25dp on each side, wraps its height and sits at
                // the bottom centre; at density 2.0 each side margin is 50px.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.setMargins(dip2px(mainActivity, 25), 0, dip2px(mainActivity, 25), 0);
                rootLayout = new FrameLayout(mainActivity);
                mainActivity.addContentView(rootLayout, params);

                // rootLayout must exist before initView, because initView binds the AQuery helper
                // to it.
                initView();
                initCloseBtn();

                nativeBanner = new NativeUnifiedAD(mainActivity, nativeBannerPosID, listener);

                // Requests a single ad; the result arrives in onADLoaded or onNoAD.
                nativeBanner.loadData(1);

                // The first reload runs 60 seconds after setup and then every 60 seconds on the
                // Timer's own thread; each load that succeeds replaces and re-shows the banner.
                Timer timer = new Timer();				//实例化Timer类
                timer.schedule(new TimerTask()
                {
                    public void run()
                    {
                        try
                        {
                            if(!UnityPlayerActivity.isAdRemove)
                            {
                                nativeBanner.loadData(1);
                            }
                        }
                        catch (Exception e)
                        {
                            // Catching here keeps one failing tick from stopping later ticks.
                            e.printStackTrace();
                        }
                    }
                }, 60000, 60000);

            }
        });
    }

    /**
     * The isShow guard stops repeated calls from queuing duplicate renders; if no ad has loaded
     * yet, renderAdUi draws nothing, yet isShow stays true until Hide or the next load.
     */
    public void Show()
    {
        if(!isShow)
        {
            isShow = true;

            mainActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    renderAdUi();
                }
            });
        }
    }

    /**
     * Removes the views but keeps nativeBannerData, so a later Show or reload can render the same
     * or a new ad; isShow is cleared at once even though the removal runs later on the UI thread.
     */
    public void Hide() {

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootLayout != null) {
                    rootLayout.removeAllViews();
                }
            }
        });
        isShow = false;
    }

    /**
     * Must run on the UI thread; it fills the prebuilt views from the current ad data and attaches
     * them to the root.
     */
    private void renderAdUi()
    {
        try
        {
            if(nativeBannerData != null && rootLayout != null)
            {
                // Clearing first detaches the container and close icon from the last render so
                // they can be added again without error.
                rootLayout.removeAllViews();

                List<View> clickableViews = new ArrayList<>();

                mAQuery.id(mImgLogoView).image(nativeBannerData.getIconUrl(), false, true);
                mAQuery.id(mTextTitleView).text(nativeBannerData.getTitle());
                mAQuery.id(mTextDescView).text(nativeBannerData.getDesc());

                // The close icon is added after the container, so the FrameLayout draws it on top.
                rootLayout.addView(mNativeContainer);
                rootLayout.addView(mImgCloseView);

                // Only the download button is registered as clickable for the ad.
                clickableViews.add(mBtnDownload);

                nativeBannerData.bindAdToView(mainActivity, mNativeContainer, null, clickableViews);
                // Sets the button label at once; later changes come through onADStatusChanged.
                updateAdAction(mBtnDownload, nativeBannerData);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Runs for each completed loadData call, including the 60-second reloads.
     */
    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        Log.i(logTag, "原生广告加载成功");

        // The previous ad object is destroyed before it is replaced, so only one is held at a
        // time.
        if(nativeBannerData != null) {
            nativeBannerData.destroy();
        }

        nativeBannerData = list.get(0);

        nativeBannerData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.i(logTag, "原生广告onADExposed");
            }

            @Override
            public void onADStatusChanged() {
                // Keeps the button label in step with the ad's status, for example a changing
                // progress percentage.
                updateAdAction(mBtnDownload,nativeBannerData);
            }

            @Override
            public void onADError(AdError error) {
                Log.i(logTag, "原生广告错误信息:"+error.getErrorMsg()+";错误代码:" + error.getErrorCode());
            }

            @Override
            public void onADClicked() {
                Log.i(logTag, "原生广告被点击");
            }
        });

        // Resetting isShow makes Show render even when the banner is already visible, so the new
        // ad replaces the old one on screen.
        isShow = false;
        Show();
    }

    @Override
    public void onNoAD(AdError error) {
        Log.i(logTag, "原生广告错误信息:"+error.getErrorMsg()+";错误代码:" + error.getErrorCode());
    }

    /**
     * Releases the last ad object when this handler is garbage-collected.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if(nativeBannerData != null) {
            nativeBannerData.destroy();
        }
    }


    /**
     * Only the first call creates the handler; later calls are ignored whatever position ID they
     * pass.
     */
    public static void Init(String nativeBannerPosID)
    {
        if (handler == null)
        {
            synchronized (NativeBannerHandler.class)
            {
                handler = new NativeBannerHandler(nativeBannerPosID);
            }
        }
    }

    public static NativeBannerHandler GetInstance()
    {
        return handler;
    }

    /**
     * Rounds to the nearest pixel: 25dp at density 1.5 gives 37.5 + 0.5 = 38.0, which truncates to
     * 38.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding as dip2px, but scaledDensity also includes the user's font-size setting.
     */
    public static int sp2px(Context context, float spValue) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Builds the banner layout once: a 48dp icon at the top left, a 48x24dp button at the top
     * right, a single-line title between them, and a description of up to two lines below the
     * title.
     */
    private void initView() {

        mImgLogoView = new ImageView(mainActivity);

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(dip2px(mainActivity, 48),
                dip2px(mainActivity, 48));

        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        logoParams.topMargin = dip2px(mainActivity, 2);
        logoParams.rightMargin = dip2px(mainActivity, 2);
        logoParams.leftMargin = dip2px(mainActivity, 2);
        logoParams.bottomMargin = dip2px(mainActivity, 2);

        // The IDs 1000 to 1002 exist so that the RelativeLayout rules below can point at these
        // views; the description needs none because no rule refers to it.
        mImgLogoView.setId(1000);
        mImgLogoView.setLayoutParams(logoParams);

        mBtnDownload = new Button(mainActivity);
        RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams(dip2px(mainActivity, 48), dip2px(mainActivity,24));
        downloadParams.addRule(RelativeLayout.ALIGN_TOP,mImgLogoView.getId());
        downloadParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        downloadParams.leftMargin = dip2px(mainActivity, 2);
        downloadParams.rightMargin = dip2px(mainActivity, 2);
        // Translucent black background (alpha 80 of 255) behind white button text.
        mBtnDownload.setBackgroundColor(Color.argb(80,0,0,0));
        mBtnDownload.setTextColor(Color.WHITE);
        mBtnDownload.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mBtnDownload.setPadding(1,1,1,1);

        mBtnDownload.setId(1001);
        mBtnDownload.setLayoutParams(downloadParams);

        mTextTitleView = new TextView(mainActivity);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.ALIGN_TOP,mImgLogoView.getId());
        titleParams.leftMargin = dip2px(mainActivity, 3);

        // LEFT_OF and RIGHT_OF together keep the title between the icon and the button, and the
        // ellipsis cuts off long titles.
        titleParams.addRule(RelativeLayout.LEFT_OF,mBtnDownload.getId());
        titleParams.addRule(RelativeLayout.RIGHT_OF,mImgLogoView.getId());
        mTextTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTextTitleView.setSingleLine(true);
        mTextTitleView.setTextColor(Color.argb(240,0,0,0));

        mTextTitleView.setId(1002);
        mTextTitleView.setLayoutParams(titleParams);

        mTextDescView = new TextView(mainActivity);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descParams.leftMargin = dip2px(mainActivity, 3);
        descParams.rightMargin = dip2px(mainActivity, 3);
        descParams.addRule(RelativeLayout.ALIGN_BOTTOM,mImgLogoView.getId());
        // Placed under the title and bottom-aligned with the icon, so the text block takes no more
        // than the icon's height.
        descParams.addRule(RelativeLayout.BELOW,mTextTitleView.getId());

        descParams.addRule(RelativeLayout.LEFT_OF,mBtnDownload.getId());
        descParams.addRule(RelativeLayout.RIGHT_OF,mImgLogoView.getId());
        mTextDescView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTextDescView.setEllipsize(TextUtils.TruncateAt.END);
        mTextDescView.setMaxLines(2);
        mTextDescView.setTextColor(Color.argb(160,0,0,0));

        mTextDescView.setLayoutParams(descParams);

        mAdInfoContainer = new RelativeLayout(mainActivity);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        mAdInfoContainer.setLayoutParams(containerParams);
        mAdInfoContainer.addView(mImgLogoView);
        mAdInfoContainer.addView(mBtnDownload);
        mAdInfoContainer.addView(mTextTitleView);
        mAdInfoContainer.addView(mTextDescView);
        mAdInfoContainer.setBackgroundColor(Color.WHITE);

        mNativeContainer = new NativeAdContainer(mainActivity);
        RelativeLayout.LayoutParams nativeContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        mNativeContainer.setLayoutParams(nativeContainerParams);
        mNativeContainer.addView(mAdInfoContainer);

        // AQuery is bound to the root, but renderAdUi selects views by passing the view objects
        // directly.
        mAQuery = new AQuery(rootLayout);
    }

    /**
     * Builds the 8dp close icon from a raw resource looked up by the name "close_btn". If the
     * resource is missing, getIdentifier returns 0 and openRawResource throws. The catch then logs
     * it, which leaves the image view created but with no bitmap or click listener.
     */
    private void initCloseBtn()
    {
        try {

            mImgCloseView = new ImageView(mainActivity);
            RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                    dip2px(mainActivity, 8), dip2px(mainActivity, 8));

            String packageName = mainActivity.getPackageName();
            int rawId = mainActivity.getResources().getIdentifier("close_btn", "raw", packageName);
            InputStream inputstream = mainActivity.getResources().openRawResource(rawId);

            mImgCloseView.setLayoutParams(closeParams);

            Bitmap bmp = BitmapFactory.decodeStream(inputstream);
            mImgCloseView.setImageBitmap(bmp);

            mImgCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(logTag, "广告被关闭");
                    // Closing only hides the banner; the next timed reload shows a new ad again.
                    Hide();
                }
            });
            inputstream.close();
        }
        catch (Exception e)
        {
            Log.i(logTag, "读取图片失败");
            e.printStackTrace();
        }
    }

    /**
     * Non-app ads always read the same fixed label. For app ads, each status code listed below
     * gets its own label, and unlisted codes fall back to the non-app label.
     */
    public static void updateAdAction(Button button, NativeUnifiedADData data) {

        if (!data.isAppAd()) {
            button.setText("浏览");
        } else {
            // 按应用状态设置按钮文字
            switch (data.getAppStatus()) {
                case 0:
                    button.setText("下载");
                    break;
                case 8:
                    button.setText("安装");
                    break;
                case 1:
                    button.setText("启动");
                    break;
                case 2:
                    button.setText("更新");
                    break;

                case 4:
                    // Shows the raw progress value with a percent sign, for example 37 becomes
                    // "37%".
                    button.setText(data.getProgress() + "%");
                    break;
                case 16:
                    button.setText("下载失败，重新下载");
                    break;
                default:
                    button.setText("浏览");
                    break;
            }
        }
    }
}
