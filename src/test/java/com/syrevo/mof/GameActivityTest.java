/*
 * Drives the game activity under Robolectric and checks what it reaches outside itself:
 * application start-up, channel and platform lifecycle calls, alerts and links opened from the
 * engine, the forced update download, and the two exit paths. Engine-bound calls are read back
 * from EngineLog, which every test clears first, so earlier tests never leak into an assertion.
 * Engine-side requests go through engineCall, which invokes InterfaceHelper by reflection and then
 * runs the main looper, so UI work they post has happened before the test looks. SDKMgr and
 * SFOnlineHelper hold static state, so it is reset around each test.
 */
package com.syrevo.mof;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.calridor.helper.InterfaceHelper;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.sun.net.httpserver.HttpServer;
import com.syrevo.mof.sdk.Cocos2dxApplication2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxUtils;
import org.cocos2dx.lib.Fixtures;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.syrevo.sdkplugin.lib.SDKCallback;
import org.syrevo.sdkplugin.lib.SDKMgr;
import org.syrevo.sdkplugin.platforms.Platform_default;

import stubs.engine.EngineLog;

/** Start, lifecycle forwarding, engine alerts, browser, forced update, exit. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Built fresh in start(); tests use it to move the activity through pause and other lifecycle
     * steps.
     */
    private ActivityController<mof> controller;
    private mof activity;

    /**
     * Clearing the engine log and the exit answer before setup() drops the calls and answers left
     * by a previous test, and keeps only those made from this activity's creation on.
     */
    @Before
    public void start() {
        EngineLog.calls.clear();
        SFOnlineHelper.exitAnswer = null;
        controller = Robolectric.buildActivity(mof.class).setup();
        activity = controller.get();
    }

    /**
     * SDKMgr keeps debug mode and the login callback in static fields that survive between tests,
     * and one test turns both on.
     */
    @After
    public void reset() {
        SDKMgr.isDebugMode = false;
        SDKMgr.setLoginCallback(null);
    }

    /**
     * Looks up a static method of InterfaceHelper whose parameter types are derived from the
     * arguments: each Integer becomes int and anything else String. For example
     * ("createSingleButtonAlert", "Title", "Message", 7, 11) resolves to (String, String, int,
     * int). Any argument that is neither an Integer nor a String finds no matching method. Idling
     * the main looper afterwards runs the dialogs and intents the call posted.
     */
    static void engineCall(String method, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i] instanceof Integer ? int.class : String.class;
        }
        Method m = InterfaceHelper.class.getDeclaredMethod(method, types);
        m.setAccessible(true);
        m.invoke(null, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSetsUpApplicationAndGame() throws Exception {
        assertTrue(Cocos2dxApplication2.getmCurrentTimeMillis() > 0);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof Cocos2dxApplication2);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        // Installing a recording handler before onCreate runs again makes it the handler that the
        // application's own handler passes crashes on to, which the crash below proves.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "com.syrevo.mof").isDirectory());
        RuntimeException crash = new RuntimeException("crash");
        // The crash goes to the application's handler, which must hand exactly this exception on
        // once.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Arrays.asList(crash), handedOn);
        assertEquals(Arrays.asList("init(common)"), EngineLog.find("init("));
        assertEquals(Arrays.asList("initPlatform(yijie_rd_ios, 204, false, , true, true, com.syrevo.redou, , )"),
                EngineLog.find("initPlatform("));
        assertFalse(Cocos2dxUtils.getIsDebugMode());
        assertTrue(((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);

        // Even an empty configuration change leaves the activity locked to landscape.
        activity.onConfigurationChanged(new Configuration());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void voiceCacheKeepsOnlyFolders() throws Exception {
        Cocos2dxApplication2 app = (Cocos2dxApplication2) RuntimeEnvironment.getApplication();
        File voice = new File(app.getCacheDir(), "voice");
        File sub = new File(voice, "sub");
        sub.mkdirs();
        File old = new File(voice, "old.spx");
        old.createNewFile();
        // Files directly in the voice cache are deleted while subfolders stay.
        app.new DeleteVoiceFile(app, "voice").run();
        assertFalse(old.exists());
        assertTrue(sub.isDirectory());
    }

    @Test
    public void lifecycleReachesChannelAndPlatformAndIsRecordedInDebugMode() throws Exception {
        // The second argument puts SDKMgr in debug mode, which is what adds the alert and the
        // ttstt.txt record on top of the channel and platform calls.
        SDKMgr.init(activity, true);
        SDKMgr.setLoginCallback(new SDKCallback() {
            public void onSuccess(String extra) {
            }

            public void onFailed(String extra) {
            }
        });
        ShadowLog.clear();
        // Idling after pause runs the alert and the other work that the lifecycle call posted to
        // the main looper.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("SFOnlineStandIn").get(0).msg.equals("onPause"));
        assertTrue(SDKMgr._getSDKObj() instanceof Platform_default);
        assertEquals("测试接口: onPause 调用成功!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        String record = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ttstt.txt").toPath()));
        // The record is split on ';', and its second field must name the lifecycle step; the
        // record itself is the failure message.
        assertTrue(record, record.split(";")[1].contains("onPause"));
    }

    @Test
    public void engineAlertsReportTheButtonPressed() throws Exception {
        engineCall("createSingleButtonAlert", "Title", "Message", 7, 11);
        AlertDialog single = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Title", shadowOf(single).getTitle());
        // A single-button alert passes back both numbers unchanged, giving clickOKButton(7, 11).
        single.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Two-button alerts report 0 as the first number and the button's own number second: 21
        // for OK and 22 for cancel.
        engineCall("createTwoButtonAlert", "Two", "Message", 21, 22);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        engineCall("createTwoButtonAlert", "Two", "Message", 21, 22);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("clickOKButton(7, 11)", "clickOKButton(0, 21)", "clickCancleButton(0, 22)"),
                EngineLog.find("click"));
    }

    @Test
    public void openBrowserStartsAViewIntent() throws Exception {
        engineCall("openBrowser", "http://game.example/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://game.example/news"), intent.getData());
    }

    @Test
    public void forcedUpdateResumesWithRangeAndInstalls() throws Exception {
        // Each byte holds its index modulo 256, so a chunk written at the wrong offset shows up in
        // the final comparison.
        final byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) i;
        }
        final List<String> ranges = new ArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Serves the whole file with 200 when there is no Range header. For "bytes=2000-5000" it
        // reads the start as the digits between index 6 and the dash, giving 2000, and answers 206
        // with bytes 2000 to 4999 (3000 bytes) and "bytes 2000-4999/5000".
        server.createContext("/mof.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            if (range != null) {
                ranges.add(range);
                from = Integer.parseInt(range.substring(6, range.indexOf('-')));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (apk.length - 1) + "/" + apk.length);
            }
            exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk, from, apk.length - from);
            }
        });
        server.start();
        File target = new File(Environment.getExternalStorageDirectory(), "mof_update.apk");
        // 3000 zero bytes left from an earlier update sit at the target path; the final file must
        // still match apk exactly, so they are replaced rather than kept or appended to.
        try (FileOutputStream earlierUpdate = new FileOutputStream(target)) {
            earlierUpdate.write(new byte[3000]);
        }
        // 2000 correct bytes in the ".part" file are what make the download resume with a Range
        // request instead of starting over.
        try (FileOutputStream partial = new FileOutputStream(target.getPath() + ".part")) {
            partial.write(apk, 0, 2000);
        }
        try {
            engineCall("forceInstall", "http://127.0.0.1:" + server.getAddress().getPort() + "/mof.apk");
            Intent install = null;
            // The download runs on its own thread, so the test polls up to 100 times at 100 ms (10
            // s), idling the main looper each time so the install intent can be started.
            for (int i = 0; i < 100 && install == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(activity).getNextStartedActivity();
            }
            assertNotNull(install);
            assertEquals(Uri.parse("file://" + target.getPath()), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // Exactly one Range request is made, and its end value is the file length as written
            // by the download code.
            assertEquals(Arrays.asList("bytes=2000-5000"), ranges);
            assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void forcedUpdateStopsWhenTheDownloadFails() throws Exception {
        // A download from this URL must end within the 10 s join without counting as completed.
        HttpServer server = Fixtures.serve(new byte[10]);
        try {
            MultiThreadDownload download = new MultiThreadDownload(activity, Fixtures.url(server, "/broken.apk"),
                    activity.getCacheDir() + "/", "broken.apk", new Handler(Looper.getMainLooper()));
            download.start();
            download.join(10000);
            assertFalse(download.isAlive());
            assertFalse(download.isCompleted());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void exitWithoutChannelDialogUsesTheEngineDialog() {
        // With no exit answer set, the activity's own confirmation dialog is shown, and its
        // positive button finishes the activity.
        activity.showGameLogoutDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelExitShutsDownAfterThreeSeconds() throws Exception {
        final List<Integer> exits = new ArrayList<Integer>();
        SecurityManager previous = System.getSecurityManager();
        // checkExit records the status and throws, so a System.exit call is seen without stopping
        // the test JVM. The empty checkPermission lets the test put the previous manager back
        // afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit blocked by the test");
            }
        });
        try {
            // With the channel answering the exit request, the activity must not be finishing at
            // 2.5 s. System.exit(0) must then follow within 8 s of the request, with the activity
            // finishing by that time.
            SFOnlineHelper.exitAnswer = true;
            long started = System.currentTimeMillis();
            activity.showGameLogoutDialog();
            Thread.sleep(2500);
            assertFalse(activity.isFinishing());
            while (exits.isEmpty() && System.currentTimeMillis() - started < 8000) {
                Thread.sleep(100);
            }
            assertEquals(Arrays.asList(0), exits);
            assertTrue(activity.isFinishing());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
