/*
 * The callback for BluetoothScanner.findConnectedDevices; the raw ArrayList holds BluetoothDevice
 * objects and may be empty.
 */
package com.xj.gamesir.sdk.bluetooth;

import java.util.ArrayList;

/**
 * Receives the devices BluetoothScanner.findConnectedDevices found connected over HID.
 */
public interface BluetoothScanListener {

    public void onDevicesFound(ArrayList foundBluetoothDevices);
}
