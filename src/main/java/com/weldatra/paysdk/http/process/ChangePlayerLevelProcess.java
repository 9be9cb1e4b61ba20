/*
 * Sends a role-level update for the current user and game. A caller sets role_level and type, then
 * calls post with a Handler. post reads user_id and game_id from the shared PersonalCenterModel
 * and ChannelAndGameInfo singletons and joins the four values into one body string through
 * RequestParamUtil. It then passes that body, the handler and the level to
 * ChangePlayerLevelRequest at the change-level URL. Each failure path only logs and returns, so
 * nothing is sent in those cases.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.ChangePlayerLevelRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 更改用户等级
 */
public class ChangePlayerLevelProcess {
	private static final String TAG = "ChangePlayerLevelProcess";
	private String role_level;
	/**
	 * Sent as decimal text, which is "0" if setType is never called.
	 */
	private int type;

	public ChangePlayerLevelProcess() {
	}

	public void setRole_level(String role_level) {
		this.role_level = role_level;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void post(Handler handler) {
		// Checked first, so no singleton is read and no body is built without a receiver.
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", PersonalCenterModel.getInstance().getUserId());
		params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		params.put("type", type + "");
		params.put("role_level", role_level);
		// A null or empty result stops the post below.
		String postSign = RequestParamUtil.getRequestParamString(params);

		if (TextUtils.isEmpty(postSign)) {
			MCLog.e(TAG, "fun#post param is null");
			return;
		}

		RequestParams requestParams = new RequestParams();
		// Logs the map before encoding, not the encoded body.
		MCLog.w(TAG, "fun#post postSign:" + params.toString());
		try {
			// With no charset argument, StringEntity encodes the body with its default charset.
			requestParams.setBodyEntity(new StringEntity(postSign.toString()));
		} catch (UnsupportedEncodingException e) {
			// Setting the params to null sends control to the error log below instead of sending a
			// request without a body.
			requestParams = null;
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
		}

		if (requestParams != null) {
			new ChangePlayerLevelRequest(handler, role_level)
					.post(MCHConstant.getInstance().getChangeLevelNameUrl(),
							requestParams);
		} else {
			MCLog.e(TAG, "fun#post RequestParams is null");
		}
	}
}
