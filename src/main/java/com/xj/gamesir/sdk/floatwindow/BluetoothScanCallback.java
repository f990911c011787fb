/*
 * Receives the result of a lookup for already connected Bluetooth devices and refreshes the
 * floating icon from it. A device whose name contains "Gamesir" sets the HID flag and the stored
 * device name, which are static fields shared through FloatWindowManager. Afterwards the connected
 * devices are checked again and the icon is redrawn.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.xj.gamesir.sdk.bluetooth.BluetoothConnectionHelper;
import com.xj.gamesir.sdk.bluetooth.BluetoothScanListener;

import java.util.ArrayList;

final class BluetoothScanCallback
    implements BluetoothScanListener
{

    final FloatIconView floatView;
    private final Context context;

    BluetoothScanCallback(FloatIconView floatView, Context context)
    {
        this.floatView = floatView;
        this.context = context;
    }

    @Override
    public final void onDevicesFound(ArrayList devices)
    {
        for (BluetoothDevice device : (ArrayList<BluetoothDevice>) devices)
        {
            // Null or empty names are skipped before the substring test, so getName() is never
            // dereferenced as null here.
            if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("Gamesir"))
            {
                FloatWindowManager.hidConnected = true;
                FloatWindowManager.connectedDeviceName = device.getName();
                floatView.updateIcon();
            }
        }

        // This runs whether or not any device matched.
        BluetoothConnectionHelper.checkConnectedDevices(context);
        floatView.updateIcon();
    }
}
