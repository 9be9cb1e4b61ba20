package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.zenrerix.android.Orion.UnityPlayerActivity;

/**
 * The certification screen: it leads to the game's real-name form and closes itself.
 */
public class ToCertificateActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayerActivity.my.ShowSMRZ();
        finish();
    }
}
