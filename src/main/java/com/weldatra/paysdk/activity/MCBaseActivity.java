package com.weldatra.paysdk.activity;

import android.app.Activity;

import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.ToastUtil;

/**
 * Base of the SDK's screens: resource ids by name, and a short message.
 */
public class MCBaseActivity extends Activity {
    protected int getLayout(String name) {
        return MCHInflaterUtils.getLayout(this, name);
    }

    protected int getId(String name) {
        return MCHInflaterUtils.getControl(this, name);
    }

    protected int getDrawable(String name) {
        return MCHInflaterUtils.getDrawable(this, name);
    }

    protected void show(String msg) {
        ToastUtil.show(this, msg);
    }
}
