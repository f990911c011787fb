package org.syrevo.sdkplugin.platforms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxApplication;
import org.cocos2dx.lib.Fixtures;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.syrevo.sdkplugin.lib.SDKCallback;
import org.syrevo.sdkplugin.lib.SDKInfo;
import org.syrevo.sdkplugin.lib.SDKMgr;
import org.syrevo.sdkplugin.util.MUtil;

/**
 * The SDK-plugin framework. Its own sandbox: SDKMgr keeps the loaded platform, the login
 * callback and the call record in statics; here every load has a mark without a class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = Fixtures.OWN_SANDBOX)
public class SdkPluginTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File record = new File(Environment.getExternalStorageDirectory(), "ttstt.txt");

    @Before
    public void setUp() {
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("platFormMark", "missing");
        meta.putString("appId", "10086");
        meta.putBoolean("isQuotaPayment", true);
    }

    @After
    public void tearDown() {
        SDKMgr.setLoginCallback(null);
        SDKMgr.isDebugMode = false;
    }

    private List<String> recordedCalls() throws Exception {
        return Arrays.asList(new String(Files.readAllBytes(record.toPath())).split(";")[1].split("/"));
    }

    @Test
    public void startActivityReadsSettingsAndDefaultPlatformAnswersOnceLoginCallbackIsSet() throws Exception {
        SdkStartActivity start = Robolectric.buildActivity(SdkStartActivity.class).setup().get();
        assertSame(start, SDKMgr.getContext());
        SDKInfo info = SDKMgr.getSdkInfo();
        assertEquals("missing", info.getPlatFormMark());
        assertEquals("10086", info.getAppId());
        assertEquals("", info.getAppKey());
        assertTrue(info.getIsQuotaPayment());
        assertEquals("com.syrevo.redou", info.getPackageName());
        assertTrue(SDKMgr._getSDKObj() instanceof Platform_default);

        SDKMgr.init(start, true);
        SDKMgr.getSDKObj().login("s1");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SDKMgr.setLoginCallback(new SDKCallback() {
            public void onSuccess(String extra) {
            }

            public void onFailed(String extra) {
            }
        });
        SDKMgr.getSDKObj().login("s1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("测试接口: login 调用成功!serverId=s1",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(recordedCalls().contains("login"));
        assertEquals("Platform_default_rest_channel", SDKMgr.getSDKObj().getSubChannel());
    }

    @Test
    @Config(application = Cocos2dxApplication.class)
    public void applicationHooksRunOnlyWithTheSdkFile() throws Exception {
        Cocos2dxApplication started = (Cocos2dxApplication) app;
        assertSame(started, SDKMgr.getContext());
        SDKMgr.init(started, true);

        Cocos2dxApplication plain = new Cocos2dxApplication();
        plain.attachBaseContext(started.getBaseContext());
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        plain.onCreate();
        assertFalse(record.exists());
        RuntimeException crash = new RuntimeException("crash");
        plain.uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash), handedOn);

        Cocos2dxApplication integrated = new Cocos2dxApplication();
        integrated.attachBaseContext(Fixtures.withAssets(started.getBaseContext(), "XYSDKFILE", ""));
        integrated.onCreate();
        assertSame(integrated, SDKMgr.getContext());
        assertTrue(recordedCalls().containsAll(Arrays.asList("applicationAttachBaseContext", "applicationOnCreate")));
    }

    @Test
    public void utilitiesHandleFilesMetaDataAndJson() throws Exception {
        String path = app.getFilesDir() + "/m.txt";
        MUtil.writeFile(path, "  a\nb \n");
        assertEquals("a\nb", new String(Files.readAllBytes(new File(path).toPath())));
        assertEquals("ab", MUtil.getFileContent(path));
        assertEquals("", MUtil.getFileContent(path + ".none"));
        assertEquals("0", MUtil.getAssFileContent(app, "DebugMode.cfg"));
        assertEquals("", MUtil.getMetaData(app, "appKey"));
        assertTrue(MUtil.getMetaDataBool(app, "isQuotaPayment"));
        assertFalse(MUtil.getMetaDataBool(app, "appId"));
        assertEquals("7", new JSONObject(MUtil.getJsonStr(Collections.singletonMap("id", "7"))).getString("id"));
        assertEquals("--b\r\nContent-Disposition: form-data; name=\"id\"\r\n\r\n7", MUtil.postRequestStr("b", "id", "7"));

        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        assertEquals("", MUtil.getMetaData(app, "appKey"));
        assertFalse(MUtil.getMetaDataBool(app, "isQuotaPayment"));
    }

    @Test
    public void utilitiesToastStartActivitiesAndRequest() throws Exception {
        SdkStartActivity start = Robolectric.buildActivity(SdkStartActivity.class).setup().get();
        MUtil.showToastShort("hi");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("demo_super_sdk_log >>>hi", ShadowToast.getTextOfLatestToast());
        MUtil.startActivity(start, "com.syrevo.mof.mof");
        assertEquals("com.syrevo.mof.mof", shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        HttpServer server = Fixtures.serve("ok".getBytes());
        try {
            assertEquals("ok", MUtil.requestHttp(Fixtures.url(server, "/v")));
            assertEquals("ok", MUtil.requestHttp(Fixtures.url(server, "/m"), Collections.singletonMap("id", "7"), "UTF-8"));
            String sent = Fixtures.requests.get(1);
            assertTrue(sent.startsWith("POST /m\nnull\nmultipart/form-data;boundary="));
            assertTrue(sent.contains("name=\"id\"\r\n\r\n7\r\n"));
            assertNull(MUtil.requestHttp(Fixtures.url(server, "/missing"), Collections.singletonMap("id", "7"), "UTF-8"));
        } finally {
            server.stop(0);
        }
        server = Fixtures.serve("好".getBytes("UTF-8"));
        try {
            assertEquals("好", MUtil.requestHttp(Fixtures.url(server, "/m"), Collections.singletonMap("id", "7"), "UTF-8"));
        } finally {
            server.stop(0);
        }
    }
}
