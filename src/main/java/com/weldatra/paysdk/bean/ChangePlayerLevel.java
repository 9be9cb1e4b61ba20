/*
 * Asks the server to change the role level, but only when PersonalCenterModel holds a logged-in
 * account. change() posts a ChangePlayerLevelProcess with fixed type 2, and the handler turns
 * reply 85 into callback "0" and reply 86 into "1". Other replies are ignored.
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ChangePlayerLevelCallback;
import com.weldatra.paysdk.http.process.ChangePlayerLevelProcess;
import com.weldatra.paysdk.utils.MCLog;

public class ChangePlayerLevel {
	public static final String TAG = "ChangePlayerLevel";
	String type;
	String role_level;
	ChangePlayerLevelCallback plca;
	public ChangePlayerLevel(String type, String role_level, ChangePlayerLevelCallback plca) {
		// A null type is only logged and the field stays null; change() logs it and never sends
		// it.
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.role_level = role_level;
		this.plca = plca;
	}

	public void change() {
		if (PersonalCenterModel.getInstance().channelAndGame != null
				&& !TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "#type" + type);
			ChangePlayerLevelProcess plp = new ChangePlayerLevelProcess();
			plp.setRole_level(role_level);
			plp.setType(2);
			plp.post(mHandler);
		} else {
			MCLog.w(TAG, "请登录");
		}
	}

	/**
	 * Handler() binds to the looper of the constructing thread, so the object must be built on a
	 * thread with a looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 85:
					if (getPlca() != null) {
						getPlca().callback("0");
					}
					break;
				case 86:
					if (getPlca() != null) {
						getPlca().callback("1");
					}
					break;
			}
		}
	};

	/**
	 * Returns plca as is, null included.
	 */
	public ChangePlayerLevelCallback getPlca() {
		if (plca != null) {
			return plca;
		} else {
			return null;
		}
	}
}
