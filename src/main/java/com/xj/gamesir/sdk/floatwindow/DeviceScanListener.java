/*
 * Turns a scan result into panel state. A device whose name contains the matched substring sets
 * FloatWindowManager's shared HID flag and device name, and the panel labels are then redrawn
 * through FloatPanelView.refreshBtn.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.BluetoothConnectionHelper;
import com.xj.gamesir.sdk.bluetooth.BluetoothScanListener;

import java.util.ArrayList;

/**
 * Receives the devices found by BluetoothScanner.findConnectedDevices and updates the flags and texts of
 * the panel that started the query.
 */
final class DeviceScanListener implements BluetoothScanListener {
    final FloatPanelView owner;

    @Override
    public final void onDevicesFound(ArrayList devices) {
        // 名称含 Gamesir 的设备视为已通过 HID 连接
        for (BluetoothDevice device : (ArrayList<BluetoothDevice>) devices) {
            // The emptiness check skips devices with no name before contains is called; each match
            // overwrites the stored name, so the last matching device in the list wins.
            if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("Gamesir")) {
                FloatWindowManager.hidConnected = true;
                FloatWindowManager.connectedDeviceName = device.getName();
                FloatPanelView.refreshBtn(textView, hidText, sppText);
            }
        }

        // This runs for every result, matched or not, and the labels are redrawn again after it
        // returns.
        BluetoothConnectionHelper.checkConnectedDevices(context);
        FloatPanelView.refreshBtn(textView, hidText, sppText);
    }

    private final Context context;
    private final TextView textView;
    private final TextView hidText;
    private final TextView sppText;

    DeviceScanListener(FloatPanelView owner, TextView textView, TextView hidText, TextView sppText, Context context) {
        this.owner = owner;
        this.textView = textView;
        this.hidText = hidText;
        this.sppText = sppText;
        this.context = context;
    }
}
