/*
 * Reads the device's ANDROID_ID from secure settings on every call, through the context given at
 * construction.
 */
package com.zalrilin.qile.bean;

import android.content.Context;
import android.provider.Settings;

public class DeviceBean {

    private final Context mContext;

    public DeviceBean(Context context) {
        mContext = context;
    }

    public String getDevice_id() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
