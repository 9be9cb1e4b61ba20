/*
 * Sends a role-name change for the current user and game. A caller sets role_name and type, then
 * calls post with a Handler. post joins user_id, game_id, type and role_name into one body through
 * RequestParamUtil and passes it, the handler and the name to ChangeRoleNameRequest. It uses the
 * same URL getter as the level update, and the two bodies differ only in carrying role_name
 * instead of role_level.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.ChangeRoleNameRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ChangeRoleNameProcess {
	private static final String TAG = "ChangePlayerLevelProcess";
	private String role_name;
	private int type;

	public ChangeRoleNameProcess() {
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	/**
	 * Sent as decimal text, so "0" goes out if this is never called.
	 */
	public void setType(int type) {
		this.type = type;
	}


	public void post(Handler handler) {
		// Checked before any singleton is read, so a missing receiver ends the call at once.
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", PersonalCenterModel.getInstance().getUserId());
		params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		params.put("type", type + "");
		params.put("role_name", role_name);
		String postSign = RequestParamUtil.getRequestParamString(params);

		// A null or empty body string stops here with only a log line.
		if (TextUtils.isEmpty(postSign)) {
			MCLog.e(TAG, "fun#post param is null");
			return;
		}

		RequestParams requestParams = new RequestParams();
		MCLog.w(TAG, "fun#post postSign:" + params.toString());
		try {
			requestParams.setBodyEntity(new StringEntity(postSign.toString()));
		} catch (UnsupportedEncodingException e) {
			// Setting the params to null routes control to the error log below, and no request is
			// made.
			requestParams = null;
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
		}

		if (requestParams != null) {
			new ChangeRoleNameRequest(handler, role_name)
					.post(MCHConstant.getInstance().getChangeLevelNameUrl(),
							requestParams);
		} else {
			MCLog.e(TAG, "fun#post RequestParams is null");
		}
	}
}
