/*
 * Drives GameActivity under Robolectric against a loopback GameServer and the recording Downjoy
 * class, checking what the channel SDK sends and how it reacts to each callback. setUp points the
 * static HttpURL strings at a fresh server and builds the activity, which creates the SDK and
 * calls Downjoy. It then fills the role fields that the payment and role tests read. The test
 * class is itself the PreventDiscountListener, so each verdict lands in a queue that tests poll
 * with a timeout. Background HTTP work is awaited by polling while idling the main looper.
 */
package com.zalrilin.qile.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;

import com.downjoy.Downjoy;
import com.downjoy.LoginInfo;
import com.zalrilin.qile.JniHelper;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.PreventDiscountListener;
import com.zalrilin.qile.model.PreventDiscount;
import com.zalrilin.qile.sdk.PlatformApplication;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;

import gameserver.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest implements PreventDiscountListener {

    /**
     * Captured once at class load, so each setUp rebuilds the URLs from these defaults even after
     * an earlier test rewrote the statics or set one to "".
     */
    private static final String BASE = HttpURL.BASE_URL, PREVENT = HttpURL.PREVENT_DISCOUNT_URL, USER_DATA = HttpURL.USER_DATA_URL;

    private GameServer server;
    private ActivityController<GameActivity> controller;
    private GameActivity activity;
    private Downjoy downjoy;
    private AbsPlatformSDK sdk;
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();

    @Override
    public void allow() {
        answers.add("allow");
    }

    @Override
    public void prevent() {
        answers.add("prevent");
    }

    @Before
    public void setUp() throws Exception {
        // Downjoy's destroy nulls its singleton, so this test's activity records calls and
        // listeners on a fresh instance with an empty list.
        Downjoy.getInstance().destroy();
        // Port 0 picks any free port, so the URLs are known only after the server starts.
        server = new GameServer(0);
        HttpURL.BASE_URL = server.url();
        HttpURL.PREVENT_DISCOUNT_URL = PREVENT.replace(BASE, server.url());
        HttpURL.USER_DATA_URL = USER_DATA.replace(BASE, server.url());
        // setup() runs create, start and resume, and the first test expects their Downjoy calls in
        // exactly that order.
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        downjoy = Downjoy.getInstance();
        sdk = GameActivity.platformSDK;
        // These fields feed the server's order id (s1-r1-n) and the submitted role data checked
        // below.
        sdk.m_serverId = "s1";
        sdk.m_serverName = "Server1";
        sdk.m_roleId = "r1";
        sdk.m_roleName = "Hero";
        sdk.m_roleLevel = "10";
        // Given in seconds; uploadGameData is expected to pass 1700000000000 milliseconds.
        sdk.m_roleCreateTime = "1700000000";
        sdk.m_storeName = "Gem";
        sdk.m_storePrice = "6";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void login() {
        // Answers the login dialog with code 2000, which the tests treat as success.
        downjoy.loginListener.callback(2000, new LoginInfo("u1", "t1", "name", "nick", "ok"));
    }

    private void device(String id) {
        // Robolectric's secure settings are writable, so DeviceBean reads back this id.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s. Each round idles the main looper so posted work
        // such as toasts and dialog dismissal runs. The final assert fails if done never became
        // true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void awaitFailedOrderToast() throws InterruptedException {
        await(() -> "获取cp订单失败".equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next wait sees only a new toast, not this one.
        ShadowToast.reset();
    }

    @Test
    public void startInitsDownjoyAndOpensLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PlatformApplication);
        // Exact order: icon, location and logout listener come before onCreate, then login opens,
        // then start and resume follow the lifecycle.
        assertEquals(Arrays.asList("showDownjoyIconAfterLogined true", "setInitLocation 1", "setLogoutListener",
                "onCreate", "openLoginDialog", "onStart", "resume"), downjoy.calls);
        assertEquals("dangle", sdk.m_channel);
    }

    @Test
    public void loginKeepsOnlyTheSuccessfulAnswer() {
        login();
        // Failed (2001) and cancelled (2002) answers must leave the first login's data untouched.
        downjoy.loginListener.callback(2001, new LoginInfo("u2", "t2", "x", "y", "failed"));
        downjoy.loginListener.callback(2002, new LoginInfo("u3", "t3", "x", "y", "cancelled"));
        // The timestamp slot is expected to hold userName#nickName.
        assertEquals(Arrays.asList("u1", "t1", "name#nick"), Arrays.asList(sdk.sdkOpenid, sdk.sdkToken, sdk.sdkTimeStamp));
    }

    @Test
    public void rechargeOpensPaymentWithTheServersOrder() throws Exception {
        login();
        // The loading dialog shows at once while the order is fetched in the background; it must
        // be gone once payment opens.
        sdk.recharge("p1");
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(() -> downjoy.payment != null);
        assertFalse(loading.isShowing());
        List<Object> payment = downjoy.payment;
        // Price "6" becomes 6.0f and the product id is expected as "1" though recharge got "p1";
        // name and body both come from m_storeName.
        assertEquals(Arrays.asList(6.0f, "1", "Gem", "Gem"), payment.subList(0, 4));
        assertTrue(sdk.m_order.startsWith("s1-r1-"));
        // GameServer's cp_extra is channel:money, so the money is sent to it as "6.00".
        assertEquals(Arrays.asList(sdk.m_order, "dangle:6.00", "s1", "Server1", "r1", "10"), payment.subList(4, 10));
        // cpSign is the server's hex hash of order plus money, so it is never empty.
        assertNotEquals("", payment.get(10));

        downjoy.paymentListener.callback(2001, "");
        downjoy.paymentListener.callback(2002, "");
        // Failure and cancel codes must not reach paySuccess, so nothing is logged under its tag.
        assertTrue(ShadowLog.getLogsForTag("AbsPlatformSDK").isEmpty());
        downjoy.paymentListener.callback(2000, "");
        assertTrue(ShadowLog.getLogsForTag("AbsPlatformSDK").get(0).msg.contains(sdk.m_order));
    }

    @Test
    public void failedOrdersShowAToast() throws Exception {
        sdk.recharge("p1"); // before login the server gives no cp_order
        awaitFailedOrderToast();

        login();
        // With no server, HttpManager returns "", which must give the same failure toast.
        server.stop();
        sdk.recharge("p1"); // no answer
        awaitFailedOrderToast();
        assertNull(downjoy.payment);
    }

    @Test
    public void sendUserDataReportsTheVersionByType() throws Exception {
        device("dev1");
        // Type 2 is expected to report the package versionCode ("1" here) even though this is set
        // first, while type 3 reports this value, 7.
        JniHelper.static_runningVersion = 7;
        sdk.sendUserData(2, "a");
        // Waiting for each post before the next keeps userData in call order; the pool could
        // otherwise run the two in either order.
        await(() -> server.userData.size() == 1);
        sdk.sendUserData(3, "b");
        await(() -> server.userData.size() == 2);
        // The exact string relies on JSONObject keeping keys in put order.
        assertEquals("{\"type\":2,\"version\":\"1\",\"data\":\"a\",\"channel\":\"dangle\",\"device_id\":\"dev1\"}", server.userData.get(0));
        assertTrue(server.userData.get(1).contains("\"version\":\"7\""));
    }

    @Test
    public void serverAllowsANewDeviceAndPreventsAnotherUserTypeThenTheCacheAnswersAtOnce() throws Exception {
        // GameServer allows a device it has not seen (code 0) and remembers the user type sent
        // with it.
        device("new");
        PreventDiscount.check(activity, this);
        // The first verdict needs a network round trip, hence the 5 s wait.
        assertEquals("allow", answers.poll(5, TimeUnit.SECONDS));
        PreventDiscount.check(activity, this);
        // poll() without waiting: the cached verdict must be delivered before check returns.
        assertEquals("allow", answers.poll());

        // Clearing the cache sends the next check back to the server.
        activity.getSharedPreferences("prevent_discount_file", 0).edit().clear().commit();
        device("old");
        // Registers device old with user type 2, so a check expected to send another type gets
        // code 1 and prevent.
        new HttpManager(activity).httpGET(String.format(HttpURL.PREVENT_DISCOUNT_URL, "dangle", "old", "2"));
        PreventDiscount.check(activity, this);
        assertEquals("prevent", answers.poll(5, TimeUnit.SECONDS));
        PreventDiscount.check(activity, this);
        assertEquals("prevent", answers.poll());
    }

    @Test
    public void serverDownPreventsWithoutCacheAndAnEmptyUrlAnswersNothing() throws Exception {
        // With no server and no cache the check must prevent and store nothing.
        server.stop();
        PreventDiscount.check(activity, this);
        assertEquals("prevent", answers.poll(5, TimeUnit.SECONDS));
        assertTrue(activity.getSharedPreferences("prevent_discount_file", 0).getAll().isEmpty());
        HttpURL.PREVENT_DISCOUNT_URL = "";
        PreventDiscount.check(activity, this);
        assertNull(answers.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void uploadGameDataMapsEventsToRoleTypes() {
        // Events 22, 11 and 33 are expected as role types 1, 2 and 3; slot 5, levelTime, is not
        // checked.
        sdk.uploadGameData(22);
        assertEquals(Arrays.asList("s1", "Server1", "r1", "Hero", 1700000000000L), downjoy.role.subList(0, 5));
        assertEquals(Arrays.asList("10", 1), downjoy.role.subList(6, 8));
        sdk.uploadGameData(11);
        assertEquals(2, downjoy.role.get(7));
        sdk.uploadGameData(33);
        assertEquals(3, downjoy.role.get(7));
        // Nulled so event 44, which has no role type, shows it submits nothing.
        downjoy.role = null;
        sdk.uploadGameData(44);
        assertNull(downjoy.role);
    }

    @Test
    public void lifecycleReachesDownjoyUntilDestroy() {
        controller.pause().stop().restart().newIntent(new Intent());
        // Called directly because the controller chain has no step for an activity result.
        activity.onActivityResult(1, 2, null);
        controller.pause().stop().destroy();
        assertTrue(downjoy.calls.containsAll(Arrays.asList("pause", "onStop", "onRestart", "onNewIntent",
                "onActivityResult", "destroy")));
        // downjoy still refers to the destroyed instance, whose list would grow if the SDK kept
        // calling it after destroy.
        int calls = downjoy.calls.size();
        sdk.onResume();
        sdk.login(true);
        assertEquals(calls, downjoy.calls.size());
    }

    @Test
    public void backKeyOpensExitDialogAndOnlyConfirmedExitFinishes() {
        // Returns true because this channel shows its own exit dialog.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Code 2002 cancels the exit, so the activity must keep running.
        downjoy.exitListener.callback(2002, "");
        assertFalse(activity.isFinishing());
        // Vetoing only exit turns the expected System.exit after confirmation into a
        // SecurityException. Because checkPermission allows everything, the manager can be removed
        // again afterwards.
        System.setSecurityManager(new SecurityManager() {

            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, () -> downjoy.exitListener.callback(2000, ""));
        } finally {
            System.setSecurityManager(null);
        }
        // finish is expected to run before the exit call that threw.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelLogoutReturnsToLogin() {
        // A logout error must not reopen login; only success does, taking the count from 1 after
        // setup to 2.
        downjoy.logoutListener.onLogoutError("network");
        assertEquals(1, Collections.frequency(downjoy.calls, "openLoginDialog"));
        downjoy.logoutListener.onLogoutSuccess();
        assertEquals(2, Collections.frequency(downjoy.calls, "openLoginDialog"));
    }
}
