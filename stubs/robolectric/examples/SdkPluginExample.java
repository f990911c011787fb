package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.syrevo.sdkplugin.lib.PayObj;
import org.syrevo.sdkplugin.lib.SDKCallback;
import org.syrevo.sdkplugin.lib.SDKInfo;
import org.syrevo.sdkplugin.lib.SDKMgr;
import org.syrevo.sdkplugin.platforms.SdkStartActivity;

/**
 * Example, not a test: a host game uses the SDK-plugin framework (org.syrevo.sdkplugin) the way a
 * game does, with Robolectric as the device. It starts SdkStartActivity (which reads SDKInfo from
 * the manifest's meta-data), calls SDKMgr.init in debug mode, sets a login callback, logs in, pays
 * and makes one lifecycle call through SDKMgr.getSDKObj(), then prints the platform adapter chosen
 * for the manifest's platFormMark, the SDKInfo read, each dialog shown and the call record file.
 * The framework runs without the game's Application (no engine, no channel SDK).
 *
 * Run: mvn -q test -Dtest=SdkPluginExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkPluginExample {

    @Test
    public void run() throws Exception {
        SdkStartActivity activity = Robolectric.buildActivity(SdkStartActivity.class).setup().get();
        SDKMgr.init(activity, true);
        SDKMgr.setLoginCallback(new SDKCallback() {
            @Override
            public void onSuccess(String extra) {
                System.out.println("login callback: success " + extra);
            }

            @Override
            public void onFailed(String extra) {
                System.out.println("login callback: failed " + extra);
            }
        });
        SDKMgr.getSDKObj().login("1");
        SDKMgr.getSDKObj().pay(new PayObj("1001", "1", "hero", "server 1", 10, 6, "order-0001", "60 diamonds", "diamonds"));
        SDKMgr.getSDKObj().onResume();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("platFormMark: " + SDKMgr.getPlatformMark());
        System.out.println("platform adapter: " + SDKMgr._getSDKObj().getClass().getName());
        SDKInfo info = SDKMgr.getSdkInfo();
        System.out.println("SDKInfo: platFormMark=" + info.getPlatFormMark() + ", packageName=" + info.getPackageName()
                + ", appId=" + info.getAppId() + ", appKey=" + info.getAppKey() + ", channelId=" + info.getChannelId()
                + ", clientChannel=" + info.getClientChannel() + ", gameName=" + info.getGameName()
                + ", isQuotaPayment=" + info.getIsQuotaPayment() + ", isUseXinyouLogin=" + info.getIsUseXinyouLogin());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getMessage());
        }
        File record = new File(Environment.getExternalStorageDirectory(), "ttstt.txt");
        System.out.println("call record " + record.getName() + " (all calls;calls made): "
                + new String(Files.readAllBytes(record.toPath()), "UTF-8"));
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(SdkPluginExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
