/*
 * BluetoothInstance.disConnectHID passes this callback to BluetoothScanner.findConnectedDevices.
 * When the scanner reports the currently connected devices, it disconnects each one whose name
 * contains the marker string, using the same scanner that produced the list.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.util.ArrayList;

final class GamesirDeviceListener implements BluetoothScanListener {
    private final BluetoothScanner deviceConnector;
    final BluetoothInstance owner;

    GamesirDeviceListener(BluetoothInstance bluetoothInstance, BluetoothScanner deviceConnector) {
        this.owner = bluetoothInstance;
        this.deviceConnector = deviceConnector;
    }

    @Override
    public final void onDevicesFound(ArrayList foundBluetoothDevices) {
        for (BluetoothDevice device : (ArrayList<BluetoothDevice>) foundBluetoothDevices) {
            // TextUtils.isEmpty rules out both null and empty names before contains is called.
            if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("Gamesir")) {
                this.deviceConnector.disconnect(device);
            }
        }
    }
}
