/*
 * Posts one JSON report per call to the user-data URL on a pooled background thread. It adds the
 * channel from sdk.txt and the device's ANDROID_ID to the caller's type, version and data.
 * getInstance stores the passed context in a static field that each queued task reads only when it
 * runs, so the latest context wins.
 */
package com.zalrilin.qile.data;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.util.ThreadPoolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataAnalysis {

    private static final UserDataAnalysis instance = new UserDataAnalysis();
    private static Context mContext;

    public static UserDataAnalysis getInstance(Context context) {
        mContext = context;
        return instance;
    }

    public void sendUserData(final int type, final String version, final String data) {
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", type);
                    object.put("version", version);
                    object.put("data", data);
                    object.put("channel", SDKTxtBean.getInstance().getChannel());
                    object.put("device_id", new DeviceBean(mContext).getDevice_id());
                    // The response is discarded; HttpManager only logs network failures, so just
                    // JSON errors reach the catch below.
                    new HttpManager(mContext).httpPost(HttpURL.USER_DATA_URL, object.toString(), "json");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
