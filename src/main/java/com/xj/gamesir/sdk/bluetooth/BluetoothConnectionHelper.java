/*
 * Scans the system's input devices for physical game controllers and writes the result into
 * FloatWindowManager's static fields; it asks InputManager afresh on each call and keeps no state
 * of its own.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.content.Context;
import android.hardware.input.InputManager;
import android.view.InputDevice;

import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;

/**
 * Rechecks the attached game controllers, the path USB and other non-Bluetooth pads take.
 */
public class BluetoothConnectionHelper {

    /**
     * connected tells whether any non-virtual gamepad or joystick input device is attached;
     * connectedDeviceName becomes the last one's name and is left as it was when none is.
     */
    public static void checkConnectedDevices(Context context) {
        InputManager inputManager = (InputManager) context.getSystemService(Context.INPUT_SERVICE);
        boolean found = false;
        for (int id : inputManager.getInputDeviceIds()) {
            InputDevice device = inputManager.getInputDevice(id);
            // isVirtual drops virtual input devices, and a device counts if it supports either the
            // gamepad or the joystick source.
            if (device != null && !device.isVirtual()
                    && (device.supportsSource(InputDevice.SOURCE_GAMEPAD) || device.supportsSource(InputDevice.SOURCE_JOYSTICK))) {
                found = true;
                // Each match overwrites the name, so with two pads attached the one later in
                // getInputDeviceIds order wins.
                FloatWindowManager.connectedDeviceName = device.getName();
            }
        }
        // The flag is written after the scan even when nothing matched, so a pad removed since the
        // last check clears it.
        FloatWindowManager.connected = found;
    }
}
