package org.cocos2dx.lib;

import android.app.Application;
import android.content.res.AssetManager;
import android.content.res.loader.*;
import android.os.ParcelFileDescriptor;
import java.io.*;
import java.util.zip.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ZzExpTest {
    public static int counter;
    static String read(AssetManager am, String n) {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(am.open(n)))) { return r.readLine(); }
        catch (Exception e) { return "ERR " + e; }
    }
    @Test
    public void a() throws Exception {
        System.out.println("COUNTER a " + (counter++));
        Application app = RuntimeEnvironment.getApplication();
        File zip = new File(app.getCacheDir(), "x.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            z.putNextEntry(new ZipEntry("assets/DebugMode.cfg")); z.write("1".getBytes()); z.closeEntry();
            z.putNextEntry(new ZipEntry("assets/XYSDKFILE")); z.closeEntry();
        }
        try {
            ResourcesLoader l = new ResourcesLoader();
            l.addProvider(ResourcesProvider.loadFromApk(ParcelFileDescriptor.open(zip, ParcelFileDescriptor.MODE_READ_ONLY)));
            app.getResources().addLoaders(l);
            System.out.println("LOADER: " + read(app.getAssets(), "DebugMode.cfg") + " / " + read(app.getAssets(), "XYSDKFILE"));
        } catch (Throwable t) { t.printStackTrace(System.out); System.out.println("EXC loader " + t); }
    }
    @Test @Config(instrumentedPackages = "org.syrevo.sdkplugin")
    public void b() {
        System.out.println("COUNTER b " + (counter++));
    }
}
