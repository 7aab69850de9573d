/*
 * Application subclass that only runs DownjoyApplication's own startup.
 */
package com.zalrilin.qile.sdk;

import com.downjoy.DownjoyApplication;

public class PlatformApplication extends DownjoyApplication {

    private static final String TAG = "PlatformApplication";

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
