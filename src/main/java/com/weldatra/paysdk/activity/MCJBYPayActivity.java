/*
 * Starts a payment through FWPay from order data passed in the launching intent. onCreate copies
 * the intent extras into a JBYPayProcess, which posts its outcome to jbypayHandler. On a
 * successful order the handler initializes FWPay with the returned app id, launches payment with
 * this activity as the result listener, and finishes. The payment result is forwarded to
 * ApiCallback.mJBYPayCallback as "0" or "-1" with the message.
 */
package com.weldatra.paysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fanwei.jubaosdk.common.core.OnPayResultListener;
import com.fanwei.jubaosdk.shell.FWPay;
import com.fanwei.jubaosdk.shell.PayOrder;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.entity.JbyPayOrder;
import com.weldatra.paysdk.http.process.JBYPayProcess;
import com.weldatra.paysdk.utils.MCLog;

public class MCJBYPayActivity extends MCBaseActivity implements OnPayResultListener {
	public static final String TAG = "MCJBYPayActivity";
	/**
	 * The handler receives what process.post sends back: for 67, msg.obj must be a JbyPayOrder,
	 * and for 23 it must be a String message, because each case casts without checking.
	 */
	private Handler jbypayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 67: // 下单成功
				JbyPayOrder order_entity = (JbyPayOrder) msg.obj;
				String appid = order_entity.getAppId();
				if (appid != null) {
					// FWPay is initialized with the app id of this order before every pay call;
					// when the app id is null, neither init nor pay runs and only an error is
					// logged.
					FWPay.init(MCJBYPayActivity.this, appid, false);
					PayOrder payOrder = new PayOrder();
					payOrder.setAmount(order_entity.getAmount()) //金额
							.setGoodsName(order_entity.getGoodsName()) //商品名称
							.setPayId(order_entity.getPayId())
							.setPlayerId(order_entity.getPlayerId());
					FWPay.pay(MCJBYPayActivity.this, payOrder, 0, MCJBYPayActivity.this);
					// The flag is set only on the branch that actually launched a payment.
					FlagControl.flag = true;
				} else {
					MCLog.e(TAG, "appid is null");
				}
				// finish runs on both branches of the app id check, whereas case 23 leaves the
				// activity open showing the message.
				finish();
				break;
			case 23: // 下单失败
				String ms = (String) msg.obj;
				show(ms);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// getExtras can be null, in which case requestJBYPay finishes without sending anything.
		requestJBYPay(bundle);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}


	private void requestJBYPay(Bundle bundle) {
		if (bundle == null) {
			finish();
			return;
		}
		JBYPayProcess process = new JBYPayProcess();
		// Each missing extra becomes an empty string, so the process never receives null fields
		// from here.
		process.setGoodsName(bundle.getString("goodsname", ""));
		process.setGoodsPrice(bundle.getString("goodsprice", ""));
		process.setRemark(bundle.getString("remark", ""));
		process.setExtend(bundle.getString("extend", ""));
		process.setPayType(bundle.getString("paytype", ""));
		process.setServerName(bundle.getString("serverName", ""));
		process.setRoleName(bundle.getString("roleName", ""));

		process.post(jbypayHandler);
	}
	@Override
	public void onSuccess(Integer integer, String s, String s1) {
		//支付成功
		MCLog.w(TAG, "onSuccess: ");
		MCLog.w(TAG, "msg: " + s);
		MCLog.w(TAG, "order_num: " + s1);
		// Only the message s is passed on with code "0", while the order number s1 is just logged;
		// onFailed uses "-1" the same way.
		ApiCallback.mJBYPayCallback.onResult("0",s);
	}

	@Override
	public void onFailed(Integer integer, String s, String s1) {
		//支付失败
		MCLog.e(TAG, "jby pay fail");
		MCLog.e(TAG, "s: " + s);
		MCLog.e(TAG, "s1: " + s1);
		ApiCallback.mJBYPayCallback.onResult("-1",s);

	}
}
