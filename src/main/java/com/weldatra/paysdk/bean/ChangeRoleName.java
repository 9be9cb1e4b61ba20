/*
 * Asks the server to rename the role once an account is logged in, and reports the outcome through
 * an optional callback. change() checks PersonalCenterModel and posts a ChangeRoleNameProcess with
 * fixed type 1. The handler then maps reply 85 to "0" and 86 to "1".
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ChangeRoleNameCallback;
import com.weldatra.paysdk.http.process.ChangeRoleNameProcess;
import com.weldatra.paysdk.utils.MCLog;

public class ChangeRoleName {
	public static final String TAG = "ChangeRoleName";
	String type;
	String role_name;
	ChangeRoleNameCallback rnc;
	public ChangeRoleName(String type, String roleName, ChangeRoleNameCallback rnc) {
		// A null type is logged but not rejected; the request uses type 1 regardless.
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.role_name = roleName;
		this.rnc = rnc;
	}

	public void change() {
		if (PersonalCenterModel.getInstance().channelAndGame != null
				&& !TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "#type" + type);
			ChangeRoleNameProcess rnp = new ChangeRoleNameProcess();
			rnp.setRole_name(role_name);
			rnp.setType(1);
			rnp.post(mHandler);
		} else {
			MCLog.w(TAG, "请登录");
		}
	}

	/**
	 * Bound to the constructing thread's looper, so construct on a thread that has one.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 85:
					if (getRnc() != null) {
						getRnc().callback("0");
					}
					break;
				case 86:
					if (getRnc() != null) {
						getRnc().callback("1");
					}
					break;
			}
		}
	};

	/**
	 * Returns the callback or null.
	 */
	public ChangeRoleNameCallback getRnc() {
		if (rnc != null) {
			return rnc;
		} else {
			return null;
		}
	}
}
