package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.syrevo.mof.mof;
import com.syrevo.redou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.engine.EngineLog;

/** The update APK download with its MD5 check (Cocos2dxMultiThreadDownload). */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    private final byte[] apk = new byte[3000];
    private HttpServer server;
    private mof activity;

    @Before
    public void setUp() throws Exception {
        new Random(17).nextBytes(apk);
        server = Fixtures.serve(apk);
        EngineLog.calls.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Cocos2dxUtils.createSDCardDir("com.syrevo.mof");
        activity = Robolectric.buildActivity(mof.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Thread download(String url, String md5, String dir, String name) throws Exception {
        Cocos2dxMultiThreadDownload download = new Cocos2dxMultiThreadDownload(activity, url, md5, dir, name);
        download.start();
        download.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        return download;
    }

    private String md5(byte[] data) throws Exception {
        return Cocos2dxUtils.toHexString(MessageDigest.getInstance("MD5").digest(data));
    }

    private String dialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void downloadReportsProgressAndInstallsOnMatchingMd5() throws Exception {
        download(Fixtures.url(server, "/mof.apk"), md5(apk), Cocos2dxUtils.getAPKPath(), "mof.apk");

        assertEquals(1, EngineLog.find("nativeDownloadPercent(100, ").size());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + Cocos2dxUtils.getAPKPath() + "mof.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void partFileIsResumedWithRangeAndCheckedWhereItWasSaved() throws Exception {
        File part = new File(activity.getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(apk, 0, 1000);
        }
        download(Fixtures.url(server, "/mof.apk"), md5(apk), activity.getCacheDir() + "/", "update.apk");

        assertTrue(Fixtures.requests.get(Fixtures.requests.size() - 1).contains("\nbytes=1000-3000\n"));
        assertEquals(3000, part.length());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("file://" + part.getPath(), install.getDataString());
    }

    @Test
    public void md5MismatchAndBadUrlShowErrorDialogs() throws Exception {
        download(Fixtures.url(server, "/mof.apk"), md5(new byte[1]), Cocos2dxUtils.getAPKPath(), "mof.apk");
        assertEquals(activity.getString(R.string.error_dialog_client_md5_server_no_match), dialogMessage());
        assertFalse(new File(Cocos2dxUtils.getAPKPath() + "mof.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        download("no-scheme/mof.apk", "", Cocos2dxUtils.getAPKPath(), "mof.apk");
        assertEquals(activity.getString(R.string.error_dialog_download_error_malformed), dialogMessage());

        assertFalse(download(Fixtures.url(server, "/broken.apk"), md5(apk), activity.getCacheDir() + "/", "broken.apk").isAlive());
        assertEquals(activity.getString(R.string.error_dialog_download_error), dialogMessage());
    }
}
