/*
 * Click handler for the HID button: when Bluetooth is on, it toggles the HID link through
 * BluetoothInstance; otherwise it only initializes Bluetooth.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.view.View;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;

final class HidConnectClickListener implements View.OnClickListener {
    final FloatPanelView owner;
    @Override
    public final void onClick(View view) {
        if (BluetoothInstance.getInstance().isOn()) {
            // The choice rests on the shared hidConnected flag, so the button acts on the last
            // recorded state rather than a fresh query.
            if(FloatWindowManager.hidConnected){
                BluetoothInstance.getInstance().disConnectHID(context);
            }else{
                BluetoothInstance.getInstance().autoConnectToHID(context);
            }
        }else{
            BluetoothInstance.getInstance().initBluetooth();
        }
    }

    private final Context context;

    HidConnectClickListener(FloatPanelView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
