/*
 * The game writes role, server, price and order details into the public string fields, and channel
 * subclasses read them when logging in, paying or reporting. init only copies the channel from
 * sdk.txt and never calls the listener. A subclass must therefore call initSuccess itself, or
 * GameActivity never starts login.
 */
package com.zalrilin.qile.sdkbase;

import android.content.Intent;

import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.util.LogUtil;

// 各渠道 PlatformSDK 的基类: 游戏在调用前填写字段, 空方法由渠道子类实现
public abstract class AbsPlatformSDK {

    private static final String TAG = "AbsPlatformSDK";

    public String m_channel = "";
    public String m_serverId = "";
    public String m_serverName = "";
    public String m_roleId = "";
    public String m_roleName = "";
    public String m_roleLevel = "";
    public String m_roleCreateTime = ""; // 秒
    public String m_storeName = "";
    public String m_storePrice = ""; // 整数字符串
    public String m_order = "";
    public String m_extra = "";
    /**
     * These three are set only by saveLoginInfo and stay "" until a login succeeds.
     */
    public String sdkOpenid = "";
    public String sdkToken = "";
    public String sdkTimeStamp = "";

    public void init(InitListener listener) {
        m_channel = SDKTxtBean.getInstance().getChannel();
    }

    public void login(boolean isSwitch) {}

    public void recharge(String productId) {}

    public void uploadGameData(int event) {}

    public void sendUserData(int type, String data) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onRestart() {}

    public void onNewIntent(Intent intent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onDestroy() {}

    public boolean showPlatformExit() {
        return false;
    }

    public void showPlatformExitView() {}

    // 游戏从这三个字段读取登录信息
    public void saveLoginInfo(String openid, String token, String timeStamp) {
        sdkOpenid = openid;
        sdkToken = token;
        sdkTimeStamp = timeStamp;
    }

    public void paySuccess() {
        // Only logs under the AbsPlatformSDK tag, so m_order must already hold the order.
        LogUtil.i(TAG, "支付成功 order = " + m_order);
    }

    public void returnLogin() {
        // true marks a repeat login after logout, unlike GameActivity's first call with false.
        login(true);
    }
}
