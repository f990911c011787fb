package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.engine.EngineLog;

/**
 * The start, run under Robolectric as the phone: it starts the manifest's Application and its
 * launcher activity (found from the manifest) up to resumed, then prints what is on screen and what
 * the engine stand-in received. Not a test: README names the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName() + (activity.isResumed() ? " (resumed)" : " (not resumed)"));
        View content = activity.findViewById(android.R.id.content);
        System.out.println("Content view: " + ((android.view.ViewGroup) content).getChildAt(0));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("Dialog: " + shadowOf(dialog).getTitle()
                        + (message == null ? "" : " / " + message.getText()));
            }
        }
        System.out.println("Engine stand-in received:");
        for (String call : EngineLog.calls) {
            System.out.println("  " + call);
        }
    }
}
