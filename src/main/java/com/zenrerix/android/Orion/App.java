/*
 * Application subclass that adds nothing beyond the platform's default startup.
 */
package com.zenrerix.android.Orion;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
