package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The see-through screen that stays under the pay flow; instance is the one last created.
 */
public class TransparencyActivity extends Activity {
    public static TransparencyActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    public void closeActivity() {
        finish();
    }
}
