/*
 * Binds the game's platform hooks from AbsPlatformSDK to the Downjoy SDK. init configures and
 * creates the Downjoy instance, login opens its login dialog and saves the returned id, token and
 * names, and activity lifecycle calls are forwarded to it. A purchase runs in two stages. First,
 * recharge posts the role and price to the game server on a pooled thread to get an order, extras
 * and a signature. It then messages the handler, which opens the Downjoy payment dialog. Role
 * events are mapped onto Downjoy role types and submitted.
 */
package com.zalrilin.qile.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;
import com.downjoy.LogoutListener;
import com.downjoy.ResultListener;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.PackageBean;
import com.zalrilin.qile.data.UserDataAnalysis;
import com.zalrilin.qile.dialog.LoadingDialog;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.ThreadPoolUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK extends AbsPlatformSDK {

    private static String TAG = "PlatformSDK";

    /**
     * Null until init and again after onDestroy. Most entry points return early or skip the SDK
     * call while it is null.
     */
    private Downjoy downjoy;
    /**
     * Signature taken from the order reply in recharge and read by the payment dialog in the
     * handler.
     */
    private String cpSign;
    /**
     * Game-server endpoint that recharge posts to in order to obtain an order.
     */
    private String link_pay = HttpURL.BASE_URL + "/service/pay/dangle";

    /**
     * Message 1 opens the payment dialog from the fields recharge filled in, and message 2 shows a
     * toast that the order request failed. A Handler built without a Looper binds to the
     * constructing thread's looper, so the pooled recharge task hands its UI work to that thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what ) {
                case 1: //支付
                    String productName = m_storeName; // 充值名称
                    String productDesc = PlatformSDK.this.m_storeName; // 充值描述
                    String cpOrder = PlatformSDK.this.m_order; // cp自己的订单号
                    String cpExtra = PlatformSDK.this.m_extra; // cp 自己透传字段

                    String serverId = PlatformSDK.this.m_serverId;
                    String serverName = PlatformSDK.this.m_serverName;
                    String roleId = PlatformSDK.this.m_roleId;
                    String roleLevel  = PlatformSDK.this.m_roleLevel;

                    // The price is parsed as a float, so m_storePrice must be numeric; for example
                    // "6" gives 6.0f. Only code 2000 reports the purchase as paid, while 2001 and
                    // 2002 are only logged.
                    downjoy.openPaymentDialog(GameActivity.gameActivity, Float.parseFloat(m_storePrice), "1", productName, productDesc, cpOrder, cpExtra, serverId, serverName, roleId, roleLevel, cpSign, new CallbackListener<String>() {

                        @Override
                        public void callback (int code, String arg1) {
                            if (code == 2000) {
                                LogUtil.i(TAG, "支付成功");
                                paySuccess();
                            } else if (code == 2001) {
                                LogUtil.i(TAG, "支付失败");
                            } else if (code == 2002) {
                                LogUtil.i(TAG, "支付取消");
                            }
                        }
                    });

                    break;

                case 2:
                    MakeText.toast(GameActivity.gameActivity, "获取cp订单失败");
                    break;
            }

        }

    };

    @Override
    public void init(InitListener listener) {
        super.init(listener);

        // The display options and the logout listener are set before onCreate is called with the
        // activity.
        downjoy = Downjoy.getInstance();

        /**
         * 设置登录成功后进游戏页面是否显示Downjoy Icon(默认显示)
         * @param isShow false不显示 true显示
         */
        downjoy.showDownjoyIconAfterLogined(true);

        /**
         * 设置登录/支付dialog的显示位置(默认)
         * @param dialog_location:1,靠近icon的位置, 2,居中
         */
        downjoy.setInitLocation(1);

        downjoy.setLogoutListener(mLogoutListener);

        if (downjoy != null) {
            downjoy.onCreate(GameActivity.gameActivity);
        }

        // Success is reported whatever the SDK setup did.
        listener.initSuccess();
    }

    @Override
    public boolean showPlatformExit() {
        // Always true, and the exit dialog itself is opened by showPlatformExitView.
        return true;
    }

    @Override
    public void login(boolean isSwitch) {
        super.login(isSwitch);

        // sdkLogin is public, so it can also be called without going through the base login step.
        sdkLogin();
    }

    public void sdkLogin () {

        if (downjoy == null) {
            return;
        }

        /**
         * 打开登录对话框
         * @param context Activity；
         * @param callback 登录回调监听器
         */
        downjoy.openLoginDialog(GameActivity.gameActivity, new CallbackListener<LoginInfo>() {

            @Override
            public void callback(int code, LoginInfo data) {
                // Only code 2000 with data stores login details. Failure and cancel are logged,
                // and a callback with null data is ignored.
                if(code == 2000 && data != null) {
                    // 登录成功
                    LogUtil.i(TAG, "登录成功data = " + data.toString());

                    /**
                     * openId  token  用户名#昵称
                     */

                    sdkOpenid = data.getUmid ();
                    sdkToken = data.getToken();
                    // Name and nickname are joined with '#', so user1 and Nick give user1#Nick.
                    // The result fills the third field passed to saveLoginInfo.
                    sdkTimeStamp = data.getUserName() + "#" + data.getNickName();
                    saveLoginInfo(sdkOpenid, sdkToken, sdkTimeStamp);

                }else if(code == 2001 && data != null){
                    /**
                     * 登录失败，可能是用户未操作失败
                     * 直接忽略即可
                     */
                    LogUtil.i(TAG, "登录失败 ：" + data.getMsg());

                }else if(code == 2002 && data != null){
                    /**
                     * 登录取消
                     */
                    LogUtil.i(TAG, "登录取消 ：" + data.getMsg());

                }
            }
        });


    }

    @Override
    public void recharge(String productId) {
        super.recharge(productId);

        if (downjoy == null) {
            return;
        }

        LoadingDialog.showLoadingDialog(GameActivity.gameActivity);

        ThreadPoolUtil.threadCachedPool ().execute (new Runnable () {

            @Override
            public void run () {

                try {

                    JSONObject object = new JSONObject ();
                    object.put ("serverid", m_serverId); // 人物所在服务器id
                    object.put ("openid", sdkOpenid); //用户id
                    object.put ("channel", m_channel); // 渠道
                    object.put ("roleid", m_roleId); // 角色id
                    // The price gets ".00" appended, so "6" is sent as "6.00".
                    object.put ("money", m_storePrice + ".00"); // 钱

                    String param = object.toString ();

                    String result = new HttpManager (GameActivity.gameActivity)
                            .httpPost (link_pay, param, "json");

                    // Closed once the post returns and before the reply is checked, so every
                    // branch after this point leaves the dialog closed.
                    LoadingDialog.stopLoadingDialog ();

                    if (IsEmtry.isEmtry (result)) {

                        handler.sendEmptyMessage (2); // 获取cp订单失败
                        return;
                    }

                    // getString throws JSONException if any of the three keys is absent, which
                    // reaches the catch and shows the failure toast.
                    JSONObject json = new JSONObject (result);
                    m_order = json.getString ("cp_order"); // cp 订单
                    m_extra = json.getString ("cp_extra"); // 透传
                    cpSign = json.getString ("cpSign"); // 签名

                    // cp_extra may be empty, and only a missing order id or signature stops the
                    // payment.
                    if (IsEmtry.isEmtry (PlatformSDK.this.m_order) || IsEmtry.isEmtry (PlatformSDK.this.cpSign)) {
                        handler.sendEmptyMessage (2); // 获取cp订单失败
                        return;
                    }

                    // Payment continues on the handler's thread, which reads the m_order, m_extra
                    // and cpSign values just set here.
                    handler.sendEmptyMessage (1); // 调用充值


                } catch (JSONException e) {
                    e.printStackTrace ();
                    LogUtil.i (TAG, "获取cp订单失败");
                    handler.sendEmptyMessage (2); // 获取cp订单失败
                }

            }
        });
    }

    @Override
    public void uploadGameData(int event) {
        super.uploadGameData(event);

        // Game events map onto Downjoy role types: 22 (enter game) gives 1, 11 (create role) gives
        // 2, and 33 (level change) gives 3. Other events reach only the base class.
        if (event == 22) {

            sdkUploadRole(1); // 进入游戏

        } else if (event == 33) {

            sdkUploadRole(3); // 等级改变

        } else if (event == 11) {
            sdkUploadRole(2); // 创建角色
        }
    }

    @Override
    public void sendUserData(int type, String data) {
        super.sendUserData(type, data);

        // Types below 3 are tagged with the package version code and higher types with JniHelper's
        // running version; for example, type 3 uses static_runningVersion.
        if (type < 3) {
            UserDataAnalysis.getInstance(GameActivity.gameActivity).sendUserData(type, "" + PackageBean.getInstance(GameActivity.gameActivity).getVersionCode(), data);
        } else {
            UserDataAnalysis.getInstance(GameActivity.gameActivity).sendUserData(type, JniHelper.static_runningVersion + "", data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // 当前页面的 onResume一定要执行此方法，用于记录Activity的生命周期
        if (downjoy != null) {
            downjoy.resume(GameActivity.gameActivity);
        }


    }

    @Override
    public void onPause() {
        super.onPause();

        if (downjoy != null) {
            downjoy.pause();
        }
    }

    /**
     * Like the other lifecycle hooks, this runs the base class first and forwards to Downjoy only
     * while the instance exists.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (downjoy != null) {
            downjoy.onStart(GameActivity.gameActivity);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (downjoy != null) {
            downjoy.onStop(GameActivity.gameActivity);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (downjoy != null) {
            downjoy.onRestart(GameActivity.gameActivity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (downjoy != null) {
            downjoy.onNewIntent(GameActivity.gameActivity, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (downjoy != null) {
            downjoy.onActivityResult(GameActivity.gameActivity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downjoy != null) {
            downjoy.destroy();
            // Cleared so that later lifecycle, login, recharge and exit calls see null and skip
            // the SDK.
            downjoy = null;
        }
    }

    @Override
    public void showPlatformExitView() {
        super.showPlatformExitView();

        if (downjoy == null) {
            return;
        }
        downjoy.openExitDialog(GameActivity.gameActivity, new CallbackListener<String>() {

            @Override
            public void callback(int code, String data) {

                // Code 2000 confirms exit, so the activity is finished and the process is ended
                // with System.exit(0). Code 2002 only logs, and other codes do nothing.
                if(2000==code){
                    //退出逻辑操作，游戏自己处理后，可调用
                    GameActivity.gameActivity.finish();
                    System.exit(0);

                }else if(2002==code){
                    //退出取消逻辑操作，暂时无可处理的。
                    LogUtil.i(TAG, "退出取消");
                }
            }
        });
    }

    /**
     * 上传角色数据到渠道sdk
     */
    private void sdkUploadRole (int roleType) {

        /**
         * 上传角色信息
         * 请在角色升级，或创建，或合服等不同状态变化时调用本接口上传最新角色信息数据
         */

        LogUtil.i(TAG, "角色创建时间 : " + m_roleCreateTime);


        // m_roleCreateTime must hold whole seconds as text. It is scaled to milliseconds, so
        // "1600" becomes 1600000, and parseLong throws on anything else. The current clock is
        // passed as the second time.
        downjoy.submitGameRoleData(m_serverId, m_serverName, m_roleId, m_roleName,
                Long.parseLong (m_roleCreateTime) * 1000, System.currentTimeMillis (),
                m_roleLevel, roleType, new ResultListener() {

            @Override
            public void onResult(Object obj) {
                // The result is cast to String, and only the exact text "true" is logged as
                // success.
                String resultStr = (String) obj;
                LogUtil.i(TAG, "上传角色结果resultStr = " + resultStr);
                if (resultStr.equals("true")) {
                    LogUtil.i(TAG, "上传角色结果成功");
                }
            }
        });
    }


    /**
     * 注销回调
     */
    private LogoutListener mLogoutListener = new LogoutListener() {

        @Override
        public void onLogoutSuccess() {
            LogUtil.i(TAG, "注销成功");
            // A successful logout from the SDK sends the game back through the base class's
            // returnLogin.
            returnLogin ();
        }

        @Override
        public void onLogoutError(String msg) {
            //注销失败，异常信息
            LogUtil.i(TAG, "注销失败: " + msg);
        }
    };


}
