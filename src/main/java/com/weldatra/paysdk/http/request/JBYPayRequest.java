/*
 * Uses postForJson on a fresh thread and maps the reply to one Message. Price, goods name and
 * remark come from the caller; pay_id, appid and player_id come from the server's reply.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.entity.JbyPayOrder;

import org.json.JSONObject;

/**
 * Asks the server for a JBY order off the main thread: 67 with the JbyPayOrder when the server
 * answers status 1, otherwise 23 with the error text.
 */
public class JBYPayRequest {
    private final Handler handler;

    public JBYPayRequest(Handler handler) {
        this.handler = handler;
    }

    public void post(final String url, final RequestParams params, final String price, final String goodsName,
                     final String remark) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The message starts as 23, so every failure path only has to set obj.
                Message msg = handler.obtainMessage(23);
                try {
                    JSONObject json = ChangePlayerLevelRequest.postForJson(url, params);
                    if (json.optInt("status") == 1) {
                        msg.what = 67;
                        // optString with a null default keeps a missing appid null, while a
                        // missing pay_id or player_id becomes an empty string.
                        msg.obj = new JbyPayOrder().setPayId(json.optString("pay_id"))
                                .setAmount(price)
                                .setGoodsName(goodsName)
                                .setRemark(remark)
                                .setAppId(json.optString("appid", null))
                                .setPlayerId(json.optString("player_id"));
                    } else {
                        // Shows the server's msg when it is present, otherwise a fixed fallback
                        // text.
                        msg.obj = json.optString("msg", "下单失败");
                    }
                } catch (Exception e) {
                    // Any exception, from a connect timeout to a non-JSON reply, gets the same
                    // network-failure text.
                    msg.obj = "网络异常，下单失败";
                }
                handler.sendMessage(msg);
            }
        }).start();
    }
}
