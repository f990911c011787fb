/*
 * Exercises the static helpers in Cocos2dxUtils under Robolectric. It covers the device id and
 * network type read from shadow telephony and connectivity services, external-storage checks, file
 * digests, delete and install, shared preferences and manifest meta-data. It also sends HTTP GET,
 * form POST and multipart uploads to the local server from Fixtures, then reads the last recorded
 * request to check what was sent. The debug-mode test runs in its own sandbox, because the static
 * flag it sets stays set.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;
import com.syrevo.mof.mof;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The utilities the engine calls (Cocos2dxUtils). */
@RunWith(RobolectricTestRunner.class)
public class Cocos2dxUtilsTest {

    /**
     * The most recent request the server recorded; it throws if none has arrived.
     */
    private static String last() {
        return Fixtures.requests.get(Fixtures.requests.size() - 1);
    }

    private static void network(int type, int subtype) {
        Context app = RuntimeEnvironment.getApplication();
        // A negative type leaves no active network at all; any other type installs a connected
        // network with that type and subtype.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                        NetworkInfo.State.CONNECTED));
    }

    @Test
    public void deviceAndNetworkInfoFollowThePhone() {
        Robolectric.buildActivity(mof.class).setup();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId("860001");
        assertEquals("860001", Cocos2dxUtils.getDeviceId());

        network(ConnectivityManager.TYPE_WIFI, 0);
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(Cocos2dxUtils.NET_TYPE_FOR_WIFI, Cocos2dxUtils.checkNet(app));
        assertEquals("wifi", Cocos2dxUtils.getNetInfo());
        assertEquals("wifi", Cocos2dxUtils.getNetworkType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(Cocos2dxUtils.NET_TYPE_FOR_MOBILE, Cocos2dxUtils.checkNet(app));
        // getNetInfo reports a mobile network together with its subtype number, so LTE gives
        // "mobile:13".
        assertEquals("mobile:13", Cocos2dxUtils.getNetInfo());
        // getNetworkType reports LTE as "3g" and GPRS as "2g".
        assertEquals("3g", Cocos2dxUtils.getNetworkType());
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS);
        assertEquals("2g", Cocos2dxUtils.getNetworkType());
        network(-1, 0);
        // With no active network, checkNet gives NET_TYPE_NO_NET, getNetInfo returns an empty
        // string, and getNetworkType returns "unknown".
        assertEquals(Cocos2dxUtils.NET_TYPE_NO_NET, Cocos2dxUtils.checkNet(app));
        assertEquals("", Cocos2dxUtils.getNetInfo());
        assertEquals("unknown", Cocos2dxUtils.getNetworkType());
    }

    @Test
    public void sdCardFilesAreCheckedDeletedAndInstalled() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(Cocos2dxUtils.isSdcard());
        // While storage is removed, the directory cannot be created.
        assertFalse(Cocos2dxUtils.createSDCardDir("com.syrevo.mof"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(Cocos2dxUtils.isSdcard());
        assertTrue(Cocos2dxUtils.createSDCardDir("com.syrevo.mof"));
        String dir = Cocos2dxUtils.getAPKPath();
        // The path is the external storage directory plus the package folder, and it ends in a
        // slash so that file names can be appended.
        assertEquals(Environment.getExternalStorageDirectory() + "/com.syrevo.mof/", dir);

        File apk = new File(dir, "mof.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("abc".getBytes());
        }
        // The file digest and the string digest of the same three bytes must both equal the MD5 of
        // "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Cocos2dxUtils.getFileMD5(apk.getPath(), "MD5"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Cocos2dxUtils.getStringMD5("abc", "MD5"));

        // installNormal starts an activity on a file URI, with FLAG_ACTIVITY_NEW_TASK because it
        // starts from an application context.
        assertTrue(Cocos2dxUtils.installNormal(app, apk.getPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("file://" + apk.getPath(), install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // deleteFile refuses a directory and deletes only a plain file.
        assertFalse(Cocos2dxUtils.deleteFile(dir));
        assertTrue(Cocos2dxUtils.deleteFile(apk.getPath()));
        assertFalse(apk.exists());
        apk.createNewFile();
        // An empty file at the same path is rejected, and no activity is started for it.
        assertFalse(Cocos2dxUtils.installNormal(app, apk.getPath()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void preferencesAndMetaDataAreRead() {
        Context app = RuntimeEnvironment.getApplication();
        Cocos2dxUtils.setSharedPreferencesKeyForValue(app, "account", "hero");
        assertEquals("hero", Cocos2dxUtils.getSharedPreferencesValueByKey(app, "account"));
        // A key that was never set reads back as an empty string, not null.
        assertEquals("", Cocos2dxUtils.getSharedPreferencesValueByKey(app, "unset"));
        // This value comes from the application's manifest meta-data.
        assertEquals("default", Cocos2dxUtils.getMetaData(app, "platFormMark"));
    }

    @Test
    public void getAndFormPostReachTheServer() throws Exception {
        HttpServer server = Fixtures.serve("ok".getBytes());
        try {
            assertEquals("ok", Cocos2dxUtils.requestHttp(Fixtures.url(server, "/ver")));
            assertEquals("ok", Cocos2dxUtils.sendGetRequest(Fixtures.url(server, "/q"), "a=1&b=2"));
            // The parameters are appended to the URL after "?".
            assertTrue(last().startsWith("GET /q?a=1&b=2\n"));
            Map<String, String> form = new LinkedHashMap<String, String>();
            form.put("role", "7");
            form.put("name", "英雄");
            assertEquals("ok", Cocos2dxUtils.sendPostRequest(Fixtures.url(server, "/p"), form));
            // The Range line reads "null" because no Range header was sent, and the body is
            // form-encoded.
            assertTrue(last().startsWith("POST /p\nnull\napplication/x-www-form-urlencoded"));
            // Fields keep map order and values are UTF-8 percent-encoded, so the two characters
            // become six escaped bytes.
            assertTrue(last().endsWith("\nrole=7&name=%E8%8B%B1%E9%9B%84"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void multipartRequestAndCrashUploadCarryFieldsAndFile() throws Exception {
        HttpServer server = Fixtures.serve("saved".getBytes());
        try {
            Map<String, String> fields = new LinkedHashMap<String, String>();
            fields.put("roleID", "7");
            assertEquals("saved", Cocos2dxUtils.requestHttp(Fixtures.url(server, "/m"), fields, "UTF-8"));
            // The boundary is declared in Content-Type, and each field part ends with CRLF.
            assertTrue(last().contains("multipart/form-data;boundary="));
            assertTrue(last().contains("Content-Disposition: form-data; name=\"roleID\"\r\n\r\n7\r\n"));
            // A 404 reply gives null rather than a body.
            assertNull(Cocos2dxUtils.requestHttp(Fixtures.url(server, "/missing"), fields, "UTF-8"));

            File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crash.log");
            try (FileOutputStream out = new FileOutputStream(log)) {
                out.write("stack".getBytes());
            }
            // The fields go first, then the file as the part "file" with its name, its content and
            // the closing boundary.
            assertEquals("saved", Cocos2dxUtils.uploadExceptionFile(Fixtures.url(server, "/up"), log, fields, "UTF-8"));
            assertTrue(last().contains("name=\"roleID\"\r\n\r\n7\r\n"));
            assertTrue(last().contains("name=\"file\"; filename=\"crash.log\"\r\n"));
            assertTrue(last().contains("\r\n\r\nstack\r\n--"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    @Config(instrumentedPackages = Fixtures.OWN_SANDBOX) // the debug flag, once set, stays set
    public void chargeAmountIsOneInDebugMode() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Without DebugMode.cfg the amount is parsed as given, so "60" gives 60.
        Cocos2dxUtils.initDebugInfo(app);
        assertEquals(60, Cocos2dxUtils.getChargeAmount(app, "60"));
        // A context whose assets hold DebugMode.cfg containing "1" switches debug mode on.
        Cocos2dxUtils.initDebugInfo(Fixtures.withAssets(app, "DebugMode.cfg", "1\n"));
        assertTrue(Cocos2dxUtils.getIsDebugMode());
        // In debug mode, both the String and the int overloads return 1, whatever amount is asked
        // for.
        assertEquals(1, Cocos2dxUtils.getChargeAmount(app, "60"));
        assertEquals(1, Cocos2dxUtils.getChargeAmount(app, 60));
    }
}
