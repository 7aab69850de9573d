/*
 * Starts the channel layer and then relays the activity's lifecycle to it. onCreate stores this
 * activity in a static field and loads sdk.txt. It then builds the platform SDK and asks for a
 * first login once init reports success. Every later lifecycle callback, new intent and activity
 * result goes to that same static SDK, always after the superclass call. The back key opens the
 * channel's exit view when the SDK offers one. The static fields hold whichever instance was
 * created last, so other code reaches the activity and SDK through them without a reference.
 */
package com.zalrilin.qile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.sdk.PlatformSDK;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;

public class GameActivity extends Activity {

    public static GameActivity gameActivity;
    public static AbsPlatformSDK platformSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gameActivity = this;
        super.onCreate(savedInstanceState);

        // Must come before init, because the base init copies the channel out of sdk.txt.
        SDKTxtBean.getInstance().load(this);
        platformSDK = new PlatformSDK();
        platformSDK.init(new InitListener() {

            @Override
            public void initSuccess() {
                // false marks the first login; AbsPlatformSDK.returnLogin passes true for a repeat
                // login.
                platformSDK.login(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        platformSDK.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        platformSDK.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        platformSDK.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        platformSDK.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platformSDK.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platformSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platformSDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        platformSDK.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When showPlatformExit is false, the base default, the event falls through to normal
        // Activity handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && platformSDK.showPlatformExit()) {
            platformSDK.showPlatformExitView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
