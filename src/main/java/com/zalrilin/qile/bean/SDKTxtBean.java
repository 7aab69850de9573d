/*
 * Keeps key=value settings from an asset in one process-wide Properties object. Getters return
 * null for a missing key, and also when load never ran or failed, because read errors are only
 * logged.
 */
package com.zalrilin.qile.bean;

import android.content.Context;

import com.zalrilin.qile.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

// assets/sdk.txt, GameActivity 启动时读取
public class SDKTxtBean {

    private static final SDKTxtBean instance = new SDKTxtBean();
    private final Properties properties = new Properties();

    public static SDKTxtBean getInstance() {
        return instance;
    }

    public void load(Context context) {
        try (InputStream in = context.getAssets().open("sdk.txt")) {
            // Merges into any earlier entries, so a second load overwrites duplicate keys.
            properties.load(in);
        } catch (IOException e) {
            LogUtil.i("SDKTxtBean", "读取sdk.txt失败 : " + e);
        }
    }

    public String getChannel() {
        return properties.getProperty("channel");
    }

    public String getUserType() {
        return properties.getProperty("userType");
    }
}
