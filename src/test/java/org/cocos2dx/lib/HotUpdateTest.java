package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.syrevo.mof.mof;
import com.syrevo.redou.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The game library hot update (FileUtils). */
@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest {

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    private static void fromEngineThread(Runnable call) throws Exception {
        Thread engine = new Thread(call);
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changedLibraryIsCopiedAndRestartIsPrompted() throws Exception {
        mof activity = Robolectric.buildActivity(mof.class).setup().get();
        assertEquals("1.0", FileUtils.getFileContent(activity.getFilesDir() + "/version_file.txt"));
        write(new File(activity.getCacheDir(), "tmpdir/libgame.so"), "game v2");

        fromEngineThread(FileUtils::checkRebootApp);

        assertEquals("game v2", FileUtils.getFileContent(activity.getFilesDir() + "/libgame.so"));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_update_title), shadowOf(prompt).getTitle());
        assertEquals(activity.getString(R.string.dialog_update_msg), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(mof.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        int shown = ShadowDialog.getShownDialogs().size();
        fromEngineThread(FileUtils::checkRebootApp);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loadSoFileFallsBackAfterAFailedLoadAndOnANewApk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File cached = write(new File(app.getCacheDir(), "tmpdir/libgame.so"), "not a library");
        File loading = new File(app.getFilesDir(), "update_so_load_log.txt");
        File version = write(new File(app.getFilesDir(), "version_file.txt"), "1.0");
        try {
            FileUtils.loadSoFile(app);
            fail("the cached library should have been loaded");
        } catch (UnsatisfiedLinkError expected) {
            assertTrue(expected.getMessage().contains(cached.getPath()));
        }
        assertTrue(loading.exists());

        FileUtils.loadSoFile(app);
        assertFalse(loading.exists());
        assertFalse(cached.exists());

        write(cached, "not a library");
        write(version, "0.9");
        FileUtils.loadSoFile(app);
        assertFalse(cached.exists());
        assertEquals("1.0", FileUtils.getFileContent(version.getPath()));
    }

    @Test
    public void assetFolderIsCopiedToFiles() throws Exception {
        // Robolectric lists a folder's nested files by their paths (Android lists subfolders), so the
        // folder here is flat.
        Context app = RuntimeEnvironment.getApplication();
        FileUtils.copyAssetDirToFiles(Fixtures.withAssets(app, "res/a.txt", "A", "res/b.txt", "B"), "res");
        assertEquals("A", FileUtils.getFileContent(app.getFilesDir() + "/res/a.txt"));
        assertEquals("B", FileUtils.getFileContent(app.getFilesDir() + "/res/b.txt"));
    }
}
