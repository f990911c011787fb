/*
 * Feeds key and motion events through InputInterceptor, as a game's dispatch methods would, and
 * checks two things: which events it consumes, and what it reports to the listener. Each test
 * starts from GamepadRig.reset() and one registered pad with id 7, so the first pad that sends an
 * event gets index 1. Registered combinations, the per-pad index, device recognition, a
 * package-level block and axis mapping are covered in turn. A true return means the event is kept
 * from the game; a false return passes it on.
 */
package com.xj.gamesir.sdk;

import static android.view.KeyEvent.*;
import static android.view.KeyEvent.ACTION_DOWN;
import static android.view.KeyEvent.ACTION_UP;
import static android.view.MotionEvent.*;
import static com.xj.gamesir.sdk.GamepadRig.key;
import static com.xj.gamesir.sdk.GamepadRig.motion;
import static com.xj.gamesir.sdk.GamepadRig.pad;
import static com.xj.gamesir.sdk.model.GamesirButton.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Application;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.xj.gamesir.sdk.model.GamePadIndex;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Keys, composites and axes: what a game's dispatchKeyEvent / dispatchGenericMotionEvent hand over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InputInterceptorTest {
    private final GamepadRig.Recorder events = new GamepadRig.Recorder();
    private Application app;
    private InputDevice pad;
    private InputInterceptor interceptor;

    @Before
    public void setUp() throws Exception {
        app = GamepadRig.reset();
        pad = pad(7, "Gamesir-G3s", 0x05ac, 0x046f);
        interceptor = new InputInterceptor(app, events);
    }

    /**
     * Asserts that each key event is consumed, so a key passed to the game fails here.
     */
    private void keys(InputDevice device, int action, int... codes) {
        for (int code : codes) {
            assertTrue(interceptor.dispatchKeyEvent(key(device, action, code)));
        }
    }

    @Test
    public void gamesirKeysGiveButtonAndCompositeEvents() {
        assertTrue(interceptor.registerCompositeButtons("dash", BUTTON_A, BUTTON_B));
        keys(pad, ACTION_DOWN, KEYCODE_BUTTON_A, KEYCODE_BUTTON_B);
        keys(pad, ACTION_UP, KEYCODE_BUTTON_B, KEYCODE_BUTTON_A);
        // The combination fires on the second press, before that button's own down event. On
        // release it ends with the first button let go, before that button's up event. A and B are
        // reported as 64 and 128.
        assertEquals(asList("down 64@1", "dash down@1", "down 128@1", "dash up@1", "up 128@1", "up 64@1"), events.log);
        // other keys pass to the game
        assertFalse(interceptor.dispatchKeyEvent(key(pad, ACTION_DOWN, KEYCODE_BACK)));
        assertFalse(interceptor.dispatchKeyEvent(key(pad, ACTION_DOWN, KEYCODE_A)));
        assertEquals(6, events.log.size());
    }

    @Test
    public void modifyReplacesTheCombinationAndUnregisterRemovesIt() {
        assertTrue(interceptor.registerCompositeButtons(GamePadIndex.GAMEPAD1, "dash", BUTTON_A, BUTTON_B));
        // Registering a name that already exists fails, and so does changing a name never
        // registered; only an existing name can be changed.
        assertFalse(interceptor.registerCompositeButtons(GamePadIndex.GAMEPAD1, "dash", BUTTON_X));
        assertFalse(interceptor.modifyCompositeButtons(GamePadIndex.GAMEPAD1, "jump", BUTTON_X));
        assertTrue(interceptor.modifyCompositeButtons(GamePadIndex.GAMEPAD1, "dash", BUTTON_X, BUTTON_Y));
        keys(pad, ACTION_DOWN, KEYCODE_BUTTON_A, KEYCODE_BUTTON_B);
        keys(pad, ACTION_UP, KEYCODE_BUTTON_A, KEYCODE_BUTTON_B);
        assertFalse(events.log.toString(), events.log.contains("dash down@1"));
        keys(pad, ACTION_DOWN, KEYCODE_BUTTON_X, KEYCODE_BUTTON_Y);
        keys(pad, ACTION_UP, KEYCODE_BUTTON_X, KEYCODE_BUTTON_Y);
        assertTrue(events.log.contains("dash down@1"));
        events.log.clear();
        interceptor.unregisterCompositeButtons(GamePadIndex.GAMEPAD1, "dash");
        keys(pad, ACTION_DOWN, KEYCODE_BUTTON_X, KEYCODE_BUTTON_Y);
        // Once the combination is removed, X and Y report only their own codes, 256 and 512.
        assertEquals(asList("down 256@1", "down 512@1"), events.log);
    }

    @Test
    public void eachPadHoldsItsOwnCombination() {
        interceptor.registerCompositeButtons("dash", BUTTON_A, BUTTON_B);
        InputDevice fourth = pad(14, "Gamesir-G2s", 0xffff, 0x046d);
        keys(pad, ACTION_DOWN, KEYCODE_BUTTON_A);
        // Asking for device ids 12 and 13 takes indexes 2 and 3, so device 14 becomes pad 4.
        // Pressing A on pad 1 and B on pad 4 gives no combination, since each pad keeps its own.
        GamesirIndex.getGamapadIndex(12);
        GamesirIndex.getGamapadIndex(13);
        keys(fourth, ACTION_DOWN, KEYCODE_BUTTON_B);
        assertEquals(asList("down 64@1", "down 128@4"), events.log);
    }

    @Test
    public void padsAreKnownByNameOrIdsAndOtherDevicesAreHeldBack() {
        // Device 8 is a pad through its vendor and product ids, so START gives "down 32@1". The
        // keyboard-named device and the device with zero ids have their events consumed with
        // nothing reported.
        InputDevice byIds = pad(8, "Usb Joystick", 0x2358, 0x00d3);
        InputDevice keyboard = pad(9, "Keyboard", 0x1234, 0x5678);
        InputDevice noIds = pad(10, "Arcade stick", 0, 0);
        keys(byIds, ACTION_DOWN, KEYCODE_BUTTON_START);
        keys(keyboard, ACTION_DOWN, KEYCODE_BUTTON_START);
        keys(noIds, ACTION_DOWN, KEYCODE_BUTTON_START);
        // a key event whose device has gone
        assertTrue(interceptor.dispatchKeyEvent(new KeyEvent(0, 0, ACTION_DOWN, KEYCODE_BUTTON_START, 0, 0, 99, 0, 0, InputDevice.SOURCE_GAMEPAD)));
        // Motion from a device that is not a pad is consumed as well.
        assertTrue(interceptor.dispatchGenericMotionEvent(motion(keyboard, ACTION_MOVE, AXIS_X, 0.5f)));
        assertEquals(asList("down 32@1"), events.log);
    }

    @Test
    public void forbiddenPackageHoldsBackEveryPadKey() throws Exception {
        // The flag is read when the interceptor is built, so a new one is created. After that, pad
        // keys are consumed without events, while VOLUME_UP still reaches the game.
        app.getSharedPreferences("gamesir_config", 0).edit().putInt("gamesir_forbidden", 1).commit();
        interceptor = new InputInterceptor(app, events);
        keys(pad, ACTION_DOWN, KEYCODE_BUTTON_A);
        assertFalse(interceptor.dispatchKeyEvent(key(pad, ACTION_DOWN, KEYCODE_VOLUME_UP)));
        assertTrue(events.log.isEmpty());
    }

    @Test
    public void motionGivesAxesWithDeadZoneAndTriggerFallbacks() {
        // Y at 0.003 falls in the dead zone and reports 0. With brake and gas at 0, L2 comes from
        // the left trigger (0.7) and R2 from the throttle (0.4).
        assertFalse(interceptor.dispatchGenericMotionEvent(motion(pad, ACTION_MOVE,
                AXIS_X, 0.5f, AXIS_Y, 0.003f, AXIS_Z, -0.8f, AXIS_RZ, 0.25f, AXIS_LTRIGGER, 0.7f, AXIS_THROTTLE, 0.4f)));
        // When brake and gas are set, they win over the triggers: L2 0.2 rather than 0.9 and R2
        // 0.3 rather than 0.6. Axes the event doesn't carry report 0.
        assertFalse(interceptor.dispatchGenericMotionEvent(motion(pad, ACTION_MOVE, AXIS_BRAKE, 0.2f, AXIS_LTRIGGER, 0.9f, AXIS_GAS, 0.3f, AXIS_RTRIGGER, 0.6f)));
        assertEquals(asList("axis@1 0.50 0.00 -0.80 0.25 0.70 0.40 0.00 0.00", "axis@1 0.00 0.00 0.00 0.00 0.20 0.30 0.00 0.00"), events.log);
    }

    @Test
    public void hatReportsBothWaysAndRockerCanBeHeldBack() {
        // Hat values keep their sign both ways, -1 and 1, and are the first event logged.
        assertFalse(interceptor.dispatchGenericMotionEvent(motion(pad, ACTION_MOVE, AXIS_HAT_X, -1f, AXIS_HAT_Y, 1f)));
        assertFalse(interceptor.dispatchGenericMotionEvent(motion(pad, ACTION_HOVER_MOVE, AXIS_X, 1f)));
        assertFalse(interceptor.dispatchGenericMotionEvent(motion(pad, ACTION_MOVE, AXIS_X, 1f)));
        // From here on, a stick movement is consumed (true) instead of passed to the game, though
        // it is still reported; three axis events are logged in all.
        interceptor.disableRockerWithDpad();
        assertTrue(interceptor.dispatchGenericMotionEvent(motion(pad, ACTION_MOVE, AXIS_X, 1f)));
        assertEquals("axis@1 0.00 0.00 0.00 0.00 0.00 0.00 -1.00 1.00", events.log.get(0));
        assertEquals(3, events.log.size());
    }
}
