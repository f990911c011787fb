/*
 * Checks InputDeviceScanner against the host's own /proc/bus/input/devices. Every DeviceInfo it
 * lists must have axes and either a known type code or the HCI flag. The list may be no longer
 * than the number of blocks that have both a Sysfs and an ABS line.
 */
package com.xj.gamesir.sdk.bluetooth;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/** The input devices of this machine's /proc/bus/input/devices (often empty) that can be gamepads. */
public class InputDeviceScannerTest {

    @Test
    public void listsTheDevicesWithAxesAndAKnownBus() throws Exception {
        Path proc = Paths.get("/proc/bus/input/devices");
        // If the file is missing or unreadable it counts as empty, so no block qualifies and the
        // scanner must list nothing.
        String dump = Files.isReadable(proc) ? new String(Files.readAllBytes(proc), "UTF-8") : "";
        int blocksWithAxes = 0;
        // Device blocks are separated by blank lines, which may contain whitespace.
        for (String block : dump.split("\n\\s*\n")) {
            if (block.contains("Sysfs=") && block.contains("ABS=")) {
                blocksWithAxes++;
            }
        }
        int listed = 0;
        for (Object device : new InputDeviceScanner().getConnectableDevices()) {
            DeviceInfo info = (DeviceInfo) device;
            assertNotNull(info.getAbs());
            assertTrue(info.toString(), info.getTypeCode() != -1 || info.isHciDevice());
            listed++;
        }
        assertTrue(listed <= blocksWithAxes);
    }
}
