/*
 * Checks how GameSdk joins the channel SDK to the engine through SDKReceive: login verification,
 * switching and logging out accounts, paying, reporting roles, and handling push messages. Each
 * test resets the static login fields of GameSdk and SFOnlineHelper, gives the engine a fixed
 * role, and builds the activity. Only after that does it clear EngineLog, so calls made during
 * start-up are left out. Some results are delivered on the Cocos2dx GL thread, and waitForGLThread
 * waits for them before asserting.
 */
package com.syrevo.mof.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.syrevo.mof.mof;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.syrevo.mof.sdk.lib.RoleObj;
import org.syrevo.mof.sdk.lib.SDKReceive;

import stubs.engine.EngineLog;
import stubs.engine.ShadowSDKNative;

/** Channel login, logout, pay, role reports, push. */
@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    private final SDKReceive engine = SDKReceive.getSDKReceiveObj();

    @Before
    public void start() {
        GameSdk.userId = "";
        GameSdk.platformUserId = "";
        GameSdk.isLogined = false;
        SFOnlineHelper.account = "local_user";
        SFOnlineHelper.paid = false;
        SFOnlineHelper.data.clear();
        // Role 42 named "Hero" on "Server3", at level 17, with creation time 1700000000; the role
        // tests check these values in the channel reports.
        ShadowSDKNative.role = new RoleObj(42, 3, "Hero", "Server3", 17, 1700000000);
        Robolectric.buildActivity(mof.class).setup();
        EngineLog.calls.clear();
    }

    /**
     * Queues a countdown on the GL thread. GL events run in the order they are queued, so once it
     * counts down, everything queued before it has run as well. The test fails if this takes more
     * than 5 s.
     */
    private static void waitForGLThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void loginSendsTheVerifyPayloadToTheEngine() throws Exception {
        engine.login();
        String call = EngineLog.find("verifyLogin(").get(0);
        // The logged call has the form verifyLogin(<json>, <platform>). The JSON payload is the
        // text between the opening "verifyLogin(" and the last ", ".
        JSONObject payload = new JSONObject(call.substring("verifyLogin(".length(), call.lastIndexOf(", ")));
        assertEquals("local_user", payload.getString("uin"));
        assertEquals("local", payload.getString("sdk"));
        assertEquals("com.syrevo.redou", payload.getString("app"));
        assertFalse(payload.getString("sess").isEmpty());
        assertTrue(call.endsWith(", yijie_rd_ios)"));
        assertTrue(GameSdk.isLogined);
    }

    @Test
    public void loginAgainWithTheEnteredAccountIsIgnored() throws Exception {
        engine.login();
        // After a role has been selected, logging in again with the same channel account produces
        // no engine call at all, not even on the GL thread.
        engine.selectRoleCallback();
        EngineLog.calls.clear();
        engine.login();
        waitForGLThread();
        assertEquals(Collections.emptyList(), EngineLog.calls);
    }

    @Test
    public void anotherAccountLogsTheGameOutOnTheGLThread() throws Exception {
        engine.login();
        // Logging in with a different account does not verify it. It logs the game out on the GL
        // thread and clears the stored platform user id.
        SFOnlineHelper.account = "other_user";
        engine.login();
        waitForGLThread();
        assertEquals(1, EngineLog.find("verifyLogin(").size());
        assertEquals(Arrays.asList("nativeLogoutCallback()"), EngineLog.find("nativeLogoutCallback"));
        assertFalse(GameSdk.isLogined);
        assertEquals("", GameSdk.platformUserId);
    }

    @Test
    public void failedLoginChangesNothing() throws Exception {
        // A null channel account makes the login fail, and nothing reaches the engine.
        SFOnlineHelper.account = null;
        engine.login();
        assertEquals(Collections.emptyList(), EngineLog.calls);
        assertFalse(GameSdk.isLogined);
    }

    @Test
    public void channelLogoutReachesTheEngineAndGameLogoutClearsState() throws Exception {
        engine.login();
        // A logout started by the channel reaches the engine as nativeLogoutCallback. A logout
        // started by the game clears the same state without it.
        SFOnlineHelper.channelLogout();
        waitForGLThread();
        assertEquals(Arrays.asList("nativeLogoutCallback()"), EngineLog.find("nativeLogoutCallback"));
        assertFalse(GameSdk.isLogined);

        engine.login();
        engine.logout();
        assertFalse(GameSdk.isLogined);
        assertEquals("", GameSdk.platformUserId);
    }

    @Test
    public void payOrdersTenDiamondsPerPriceUnitAndStaysUnpaid() {
        ShadowLog.clear();
        // A price of 6 orders 60 of the item at 10 per unit (6 × 10 = 60), with 99 passed through.
        // Because SFOnlineHelper.paid is false, the second GameSdk log line records the failure.
        engine.pay(6, 99);
        assertTrue(ShadowLog.getLogsForTag("SFOnlineStandIn").get(0).msg.startsWith("pay 60 x 60金钻 at 10, 99,"));
        assertEquals("--pay onFailed-->unpaid", ShadowLog.getLogsForTag(GameSdk.TAG).get(1).msg);
    }

    @Test
    public void roleReportsCarryTheEnginesRole() throws Exception {
        engine.createRoleCallback();
        engine.selectRoleCallback();
        // Raising the engine role to level 18 before the level-up report shows the report reads
        // the role when it is sent, not when the role was first reported.
        ShadowSDKNative.role.setRoleLvl(18);
        engine.notifyLevelUpCallback();

        JSONObject created = new JSONObject(SFOnlineHelper.data.get("createrole"));
        assertEquals("42", created.getString("roleId"));
        assertEquals("Server3", created.getString("zoneName"));
        // roleData is flat text in the order id, name, 17, 3, zone, while the other reports are
        // JSON with their numbers as strings.
        assertEquals("42,Hero,17,3,Server3", SFOnlineHelper.data.get("roleData"));
        JSONObject entered = new JSONObject(SFOnlineHelper.data.get("enterServer"));
        assertEquals("1700000000", entered.getString("roleCTime"));
        JSONObject levelUp = new JSONObject(SFOnlineHelper.data.get("levelup"));
        assertEquals("18", levelUp.getString("roleLevel"));
        assertEquals("1700000000", levelUp.getString("roleCTime"));
    }

    @Test
    public void pushMessageNotificationAndClick() {
        Context app = RuntimeEnvironment.getApplication();
        PushAgent agent = PushAgent.getInstance(app);
        UMessage message = new UMessage("double exp tonight", 1);

        // A custom message shows its text as a toast and records a click for it.
        agent.deliverCustomMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("double exp tonight", ShadowToast.getTextOfLatestToast());
        assertTrue(UTrack.getInstance(app).clicks.contains(message));

        // Notifications are posted under the id passed in, here 5, carrying the message text as
        // their content.
        agent.deliverNotification(5, new UMessage("new event", 0));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals("new event", shadowOf(notification).getContentText());

        agent.clickNotification(new UMessage("opened", 0));
        assertEquals("opened", ShadowToast.getTextOfLatestToast());
    }
}
