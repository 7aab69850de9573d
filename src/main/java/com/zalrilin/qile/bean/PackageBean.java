/*
 * Caches the app's versionCode in a lazily built singleton. The first caller's context fills it
 * and later contexts are ignored. If the package lookup fails, the code stays 0 for the whole
 * process.
 */
package com.zalrilin.qile.bean;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageBean {

    private static PackageBean instance;
    private int versionCode;

    public static synchronized PackageBean getInstance(Context context) {
        if (instance == null) {
            instance = new PackageBean();
            try {
                instance.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
