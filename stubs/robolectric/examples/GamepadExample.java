package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.IGameSirEventListener;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;
import com.xj.gamesir.sdk.model.GamesirButton;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.InputDeviceBuilder;

/**
 * Example, not a test: a game activity uses the Gamesir gamepad library (com.xj.gamesir.sdk) the way
 * a game does, with Robolectric as the device. It creates an InputInterceptor with a listener that
 * prints each event, resumes it (the floating connect icon appears), registers a composite button,
 * hands it key and motion events of a pad named "Gamesir-G3s", prints what came back and ends with
 * OnDestory. The library runs without the game's Application (no engine, no channel SDK).
 *
 * Run: mvn -q test -Dtest=GamepadExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamepadExample {

    /** The game's activity: it owns the interceptor and hands it the pad's input first. */
    public static class GameActivity extends Activity implements IGameSirEventListener {
        InputInterceptor interceptor;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            interceptor = new InputInterceptor(this, this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            interceptor.onResume();
        }

        @Override
        protected void onDestroy() {
            interceptor.OnDestory();
            super.onDestroy();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Unlike Activity's own dispatchKeyEvent, each key goes to the interceptor first, and
            // Activity's dispatch runs only when the interceptor returns false.
            boolean taken = interceptor.dispatchKeyEvent(event);
            System.out.println("  taken by the library: " + taken);
            return taken || super.dispatchKeyEvent(event);
        }

        @Override
        public boolean dispatchGenericMotionEvent(MotionEvent event) {
            // As with keys, Activity's generic-motion dispatch runs only for events the
            // interceptor does not take.
            boolean taken = interceptor.dispatchGenericMotionEvent(event);
            System.out.println("  taken by the library: " + taken);
            return taken || super.dispatchGenericMotionEvent(event);
        }

        @Override
        public void onGamesirButtonEvent(ButtonEvent event) {
            System.out.println("  button " + buttonName(event.getKeyCode()) + (event.getAction() == 0 ? " down" : " up") + ", pad " + event.getGamepadIndex());
        }

        @Override
        public void onGamesirCompositeButtonEvent(CompositeButtonEvent event) {
            System.out.println("  composite " + event.getCompositeName() + (event.getAction() == 0 ? " down" : " up") + ", pad " + event.getGamepadIndex());
        }

        @Override
        public void onGamesirAxisEvent(AxisEvent event) {
            System.out.println("  axes, pad " + event.getGamepadIndex() + ": left " + event.getLeft3DX() + "/" + event.getLeft3DY()
                    + " right " + event.getRight3DZ() + "/" + event.getRight3DRZ() + " L2 " + event.getL2() + " R2 " + event.getR2()
                    + " hat " + event.getHatX() + "/" + event.getHatY());
        }

        private static String buttonName(int value) {
            for (GamesirButton button : GamesirButton.values()) {
                if (button.value() == value) {
                    return button.name();
                }
            }
            return String.valueOf(value);
        }
    }

    @Test
    public void run() throws Exception {
        // What the device provides: the manifest's Bluetooth permissions, bound services that run,
        // the server's support list already cached (so no network call), and the pad itself.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        System.setProperty("robolectric.bindRealServices", "true");
        app.getSharedPreferences("gamesir_config", 0).edit().putBoolean("gamesir_isFirst", false)
                .putLong("gamesir_lastTime", System.currentTimeMillis()).commit();
        InputDevice pad = InputDeviceBuilder.newBuilder().setId(7).setName("Gamesir-G3s")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build();
        shadowOf(app.getSystemService(InputManager.class)).addInputDevice(pad);

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        for (int i = 0; i < 100 && !FloatWindowManager.isPanelShowing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("floating connect icon shown: " + FloatWindowManager.isPanelShowing());

        System.out.println("register composite dash = A + B: "
                + game.interceptor.registerCompositeButtons("dash", GamesirButton.BUTTON_A, GamesirButton.BUTTON_B));
        String[] names = {"A down", "B down", "B up", "A up", "BACK down"};
        int[][] keys = {{KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A}, {KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_B},
                {KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_B}, {KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A},
                {KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK}};
        for (int i = 0; i < keys.length; i++) {
            long now = SystemClock.uptimeMillis();
            KeyEvent event = new KeyEvent(now, now, keys[i][0], keys[i][1], 0, 0, pad.getId(), 0, 0, InputDevice.SOURCE_GAMEPAD);
            shadowOf(event).setDevice(pad);
            System.out.println("key " + names[i] + ":");
            game.dispatchKeyEvent(event);
        }
        float[][] moves = {{MotionEvent.AXIS_X, 0.5f, MotionEvent.AXIS_Y, -0.25f, MotionEvent.AXIS_RTRIGGER, 1f},
                {MotionEvent.AXIS_HAT_X, 1f}};
        for (float[] axes : moves) {
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            for (int i = 0; i < axes.length; i += 2) {
                coords.setAxisValue((int) axes[i], axes[i + 1]);
            }
            MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 1,
                    new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()}, new MotionEvent.PointerCoords[] {coords},
                    0, 0, 1, 1, pad.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
            shadowOf(event).setDevice(pad);
            System.out.println(axes[0] == MotionEvent.AXIS_HAT_X ? "hat right:" : "left stick and right trigger:");
            game.dispatchGenericMotionEvent(event);
        }

        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("after OnDestory, floating window shown: " + FloatWindowManager.isPanelShowing());
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(GamepadExample.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
