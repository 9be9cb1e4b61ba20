/*
 * Stand-in for the ad SDK's native ad loader (the ad SDK is not served by any reachable
 * registry): loadData serves plain ads made from the position id, none for an empty id, with the
 * callbacks on the main looper. The ad's icon, the asset ad_icon.png, is served over HTTP on
 * 127.0.0.1 as an ad network serves its creatives.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private static HttpServer iconServer;

    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context.getApplicationContext();
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(final int count) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad for an empty position id"));
                    return;
                }
                List<NativeUnifiedADData> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    ads.add(new PlainAd(posId, iconUrl()));
                }
                listener.onADLoaded(ads);
            }
        });
    }

    private synchronized String iconUrl() {
        try {
            if (iconServer == null) {
                ByteArrayOutputStream icon = new ByteArrayOutputStream();
                InputStream in = context.getAssets().open("ad_icon.png");
                byte[] buf = new byte[1024];
                for (int n; (n = in.read(buf)) > 0; ) {
                    icon.write(buf, 0, n);
                }
                in.close();
                final byte[] png = icon.toByteArray();
                iconServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                iconServer.createContext("/ad_icon.png", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        exchange.getResponseHeaders().set("Content-Type", "image/png");
                        exchange.sendResponseHeaders(200, png.length);
                        exchange.getResponseBody().write(png);
                        exchange.close();
                    }
                });
                iconServer.start();
            }
            return "http://127.0.0.1:" + iconServer.getAddress().getPort() + "/ad_icon.png";
        } catch (IOException e) {
            return null;
        }
    }

    /** One plain ad that is not an app: it has a title, a description and an icon. */
    public static class PlainAd implements NativeUnifiedADData {
        private final String posId;
        private final String iconUrl;
        private NativeADEventListener eventListener;

        public PlainAd(String posId, String iconUrl) {
            this.posId = posId;
            this.iconUrl = iconUrl;
        }

        public String getTitle() {
            return "广告 " + posId;
        }

        public String getDesc() {
            return "广告位 " + posId + " 的原生广告";
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public boolean isAppAd() {
            return false;
        }

        public int getAppStatus() {
            return 0;
        }

        public int getProgress() {
            return 0;
        }

        public void setNativeAdEventListener(NativeADEventListener listener) {
            eventListener = listener;
        }

        /**
         * The context and logoParams arguments are ignored and no ad logo is added to the
         * container, unlike the real SDK, which places its logo with logoParams; exposure is also
         * reported by a single posted callback, whether or not the view is ever visible.
         */
        public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                                 List<View> clickableViews) {
            for (View view : clickableViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (eventListener != null) {
                            eventListener.onADClicked();
                        }
                    }
                });
            }
            container.post(new Runnable() {
                @Override
                public void run() {
                    if (eventListener != null) {
                        eventListener.onADExposed();
                    }
                }
            });
        }

        public void destroy() {
            eventListener = null;
        }
    }
}
