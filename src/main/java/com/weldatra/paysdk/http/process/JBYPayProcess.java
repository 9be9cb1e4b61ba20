/*
 * Builds and sends a request that creates a pay order. A caller sets the goods name, price,
 * remark, extend value, pay type and, optionally, the server and role names, and then calls post.
 * post fills a parameter map from those fields and from the PersonalCenterModel and
 * ChannelAndGameInfo singletons. It joins the map into one body string through RequestParamUtil.
 * It then hands that body to JBYPayRequest at the order-info URL, together with the price, name
 * and remark. The handler is checked only at the end, after the body has been built.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.JBYPayRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class JBYPayProcess {
	private static final String TAG = "JBYPayProcess";

	private String payType;

	private String goodsPrice;

	private String goodsName;

	private String remark;

	private String extend;

	private String roleName;

	private String serverName;

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public JBYPayProcess() {
	}

	// POST调用支付
	public void post(final Handler handler) {

		Map<String, String> params = new HashMap<String, String>(); // 创建订单参数

		params.put("sdk_version", "0");

		params.put("title", goodsName);

		params.put("price", goodsPrice);
		params.put("body", remark);

		// The server and role names go into the body only when both are non-empty and payType is
		// "1". For example, payType "1" with serverName "S1" and an empty roleName sends neither
		// name. payType must be set whenever both names are non-empty, because equals is called on
		// it.
		if (!TextUtils.isEmpty(serverName) && !TextUtils.isEmpty(roleName)) {
			if (payType.equals("1")) {
				params.put("server_name", serverName);
				params.put("game_player_name", roleName);
			}
		}

		params.put(
				"is_uc", PersonalCenterModel.getInstance().getIs_uc());

		params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		params.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
		params.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());

		params.put("user_id", PersonalCenterModel.getInstance().getUserId());

		params.put("account", PersonalCenterModel.getInstance().channelAndGame
				.getAccount());

		params.put("extend", extend);
		// The pay type is sent under the key "code".
		params.put("code", payType);

		// The body is built before the handler is checked, so the singletons are read even when
		// the handler turns out to be null.
		String postSign = RequestParamUtil.getRequestParamString(params); // 创建需要发送的数据

		RequestParams requestParams = new RequestParams();
		MCLog.e(TAG, "fun#jby_pay params:" + params.toString());
		try {
			requestParams.setBodyEntity(new StringEntity(postSign.toString()));
		} catch (UnsupportedEncodingException e) {
			// Setting the params to null leads to the shared error branch below.
			requestParams = null;
			MCLog.e(TAG, "fun#jby_pay UnsupportedEncodingException:" + e);
		}

		// A missing handler and a failed encoding both end in the same log line, and nothing is
		// sent.
		if (null != handler && requestParams != null) {
			// The price, name and remark go to the request as separate arguments as well as in the
			// body.
			new JBYPayRequest(handler).post(MCHConstant.getInstance()
					.getJbyOrderInfoUrl(), requestParams, goodsPrice,
					goodsName, remark);

		} else {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}
