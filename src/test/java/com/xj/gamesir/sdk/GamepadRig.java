/*
 * Shared set-up for the gamepad tests. reset() clears the library's static state by reflection and
 * prepares permissions and preferences; pad, key and motion build input devices and events tied to
 * a registered device. settle and startedService let tests wait for work coming from the library's
 * own threads and find the services it started. Recorder turns listener callbacks into comparable
 * strings, and HidHost keeps a plain list of connected Bluetooth devices in place of the system
 * profile.
 */
package com.xj.gamesir.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.hardware.input.InputManager;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.SppConnectTask;
import com.xj.gamesir.sdk.floatwindow.FloatWindowConfig;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.InputDeviceBuilder;

/** Shared set-up of the gamepad tests: the library's process-wide state, pads, events, a HID host. */
public class GamepadRig {

    /** Clears the library's static state (Robolectric keeps classes between tests), grants the manifest's Bluetooth permissions, marks the support list cached (no server call) and lets bindService create real services. */
    public static Application reset() throws Exception {
        // Set before anything binds, so services bound from then on are really created.
        System.setProperty("robolectric.bindRealServices", "true");
        set(BluetoothInstance.class, "instance", null);
        set(BluetoothInstance.class, "bluetoothAdapter", null);
        // The float window's views, window manager and layout parameters are static, and a view
        // left from an earlier test would otherwise be reused.
        for (String f : new String[] {"iconView", "panelView", "windowManager", "iconParams", "panelParams"}) {
            set(FloatWindowManager.class, f, null);
        }
        FloatWindowManager.hidConnected = FloatWindowManager.sppConnected = FloatWindowManager.connected = false;
        FloatWindowManager.connectedDeviceName = "";
        FloatWindowConfig.displayConnectIcon = true;
        ((SparseIntArray) get(GamesirIndex.class, "indexes")).clear();
        // These arrays are zero-filled in place rather than replaced, since the library holds the
        // same array objects.
        Arrays.fill((int[]) get(CodeReceiverHelper.class, "started"), 0);
        Arrays.fill((int[]) get(CodeReceiverHelper.class, "buttonMask"), 0);
        Arrays.fill((int[]) get(InputInterceptor.class, "tmpComb"), 0);
        SppConnectTask.setManualDisconnect(false);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
                "android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
        app.getSharedPreferences("gamesir_config", 0).edit().putBoolean("gamesir_isFirst", false)
                .putLong("gamesir_lastTime", System.currentTimeMillis()).commit();
        return app;
    }

    /**
     * Reads a static field, declared in c itself, with any access modifier; f.get(null) fails on
     * an instance field.
     */
    private static Object get(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** An attached gamepad input device. */
    public static InputDevice pad(int id, String name, int vendor, int product) {
        // The gamepad and joystick sources are set together. Registering the device with the input
        // manager's shadow lets lookups by id find it.
        InputDevice device = InputDeviceBuilder.newBuilder().setId(id).setName(name).setVendorId(vendor).setProductId(product)
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class)).addInputDevice(device);
        return device;
    }

    public static KeyEvent key(InputDevice device, int action, int code) {
        // The id and source are set on the event itself. setDevice then makes getDevice return
        // this exact device without looking it up.
        KeyEvent event = new KeyEvent(0, 0, action, code, 0, 0, device.getId(), 0, 0, InputDevice.SOURCE_GAMEPAD);
        shadowOf(event).setDevice(device);
        return event;
    }

    /** A joystick event; axisValues are pairs of axis and value. */
    public static MotionEvent motion(InputDevice device, int action, float... axisValues) {
        // Axis ids arrive as floats and are cast back to int. An odd number of values throws on
        // the missing value of the last pair.
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        for (int i = 0; i < axisValues.length; i += 2) {
            coords.setAxisValue((int) axisValues[i], axisValues[i + 1]);
        }
        // Builds one pointer at time 0 with precisions of 1, carrying the pad's id and the
        // joystick source.
        MotionEvent event = MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {new MotionEvent.PointerProperties()},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, device.getId(), 0, InputDevice.SOURCE_JOYSTICK, 0);
        shadowOf(event).setDevice(device);
        return event;
    }

    /** Runs the main looper until done holds (work from the library's own threads arrives there); false after 5 s. */
    public static boolean settle(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 25 ms give the 5 s limit. The looper is idled before each check, so work
        // the library posted just before the call is seen at once.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** The next service start for cls (bindService starts are listed too). */
    public static Intent startedService(Class<?> cls) {
        // Started services are taken from the queue one by one, so services of other classes read
        // before a match are dropped and can't be found by a later call.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Records each event as text, e.g. "down 64@1", "dash down@1", "axis@1 0.50 0.00 ...". */
    public static class Recorder implements IGameSirEventListener {
        public final List<String> log = new ArrayList<>();

        private static String action(int action) {
            // 0 is the down action of key and motion events; every other value is logged as up.
            return action == 0 ? "down" : "up";
        }

        @Override
        public void onGamesirButtonEvent(ButtonEvent e) {
            log.add(action(e.getAction()) + " " + e.getKeyCode() + "@" + e.getGamepadIndex());
        }

        @Override
        public void onGamesirCompositeButtonEvent(CompositeButtonEvent e) {
            log.add(e.getCompositeName() + " " + action(e.getAction()) + "@" + e.getGamepadIndex());
        }

        @Override
        public void onGamesirAxisEvent(AxisEvent e) {
            // Eight values with two decimals, in the order left X, left Y, right Z, right RZ, L2,
            // R2, hat X, hat Y.
            log.add(String.format("axis@%d %.2f %.2f %.2f %.2f %.2f %.2f %.2f %.2f", e.getGamepadIndex(), e.getLeft3DX(), e.getLeft3DY(),
                    e.getRight3DZ(), e.getRight3DRZ(), e.getL2(), e.getR2(), e.getHatX(), e.getHatY()));
        }
    }

    /** The system's HID host profile, which Robolectric lacks: keeps the devices connected through it. */
    public static class HidHost implements BluetoothProfile {
        public final List<BluetoothDevice> devices = new ArrayList<>();

        public boolean connect(BluetoothDevice device) {
            // A device connected twice is listed twice; disconnect then removes one entry.
            return devices.add(device);
        }

        public boolean disconnect(BluetoothDevice device) {
            return devices.remove(device);
        }

        @Override
        public List<BluetoothDevice> getConnectedDevices() {
            // Returns a copy, so callers can't change the list of connected devices.
            return new ArrayList<>(devices);
        }

        @Override
        public List<BluetoothDevice> getDevicesMatchingConnectionStates(int[] states) {
            // The states asked for are ignored: only connected devices are kept, so every match is
            // a connected one.
            return getConnectedDevices();
        }

        public BluetoothAdapter getAdapter() {
            return BluetoothAdapter.getDefaultAdapter();
        }

        public void onServiceConnected(IBinder service) {
        }

        public void onServiceDisconnected() {
        }

        @Override
        public int getConnectionState(BluetoothDevice device) {
            return devices.contains(device) ? STATE_CONNECTED : STATE_DISCONNECTED;
        }
    }
}
