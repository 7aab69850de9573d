// Stand-in for the Downjoy channel SDK (sign-in, payment, floating icon), which can't be had here. It shows
// and pays nothing: it records each call, keeps the payment's and role data's arguments and each listener.
package com.downjoy;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Downjoy {

    private static Downjoy instance;

    public final List<String> calls = new ArrayList<String>();
    public LogoutListener logoutListener;
    public CallbackListener<LoginInfo> loginListener;
    public CallbackListener<String> paymentListener, exitListener;
    public List<Object> payment, role;

    public static Downjoy getInstance() {
        if (instance == null) {
            instance = new Downjoy();
        }
        return instance;
    }

    public void showDownjoyIconAfterLogined(boolean isShow) { calls.add("showDownjoyIconAfterLogined " + isShow); }

    public void setInitLocation(int location) { calls.add("setInitLocation " + location); }

    public void setLogoutListener(LogoutListener listener) {
        calls.add("setLogoutListener");
        logoutListener = listener;
    }

    public void openLoginDialog(Activity activity, CallbackListener<LoginInfo> callback) {
        calls.add("openLoginDialog");
        loginListener = callback;
    }

    public void openPaymentDialog(Activity activity, float money, String productId, String productName,
            String body, String cpOrder, String extInfo, String serverId, String serverName,
            String roleId, String roleLevel, String cpSign, CallbackListener<String> callback) {
        calls.add("openPaymentDialog");
        payment = Arrays.<Object>asList(money, productId, productName, body, cpOrder, extInfo,
                serverId, serverName, roleId, roleLevel, cpSign);
        paymentListener = callback;
    }

    public void submitGameRoleData(String serverId, String serverName, String roleId, String roleName,
            long createTime, long levelTime, String roleLevel, int roleType, ResultListener listener) {
        calls.add("submitGameRoleData");
        role = Arrays.<Object>asList(serverId, serverName, roleId, roleName, createTime, levelTime, roleLevel, roleType);
        listener.onResult("true");
    }

    public void openExitDialog(Activity activity, CallbackListener<String> callback) {
        calls.add("openExitDialog");
        exitListener = callback;
    }

    public void onCreate(Activity activity) { calls.add("onCreate"); }

    public void onStart(Activity activity) { calls.add("onStart"); }

    public void resume(Activity activity) { calls.add("resume"); }

    public void pause() { calls.add("pause"); }

    public void onStop(Activity activity) { calls.add("onStop"); }

    public void onRestart(Activity activity) { calls.add("onRestart"); }

    public void onNewIntent(Activity activity, Intent intent) { calls.add("onNewIntent"); }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { calls.add("onActivityResult"); }

    public void destroy() {
        calls.add("destroy");
        instance = null;
    }
}
