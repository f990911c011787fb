/*
 * Click handler for the SPP button: when Bluetooth is on, it toggles the SPP link through
 * BluetoothInstance; otherwise it only initializes Bluetooth.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.view.View;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;

final class SppConnectClickListener implements View.OnClickListener {
    final FloatPanelView owner;
    @Override
    public final void onClick(View view) {
        if (BluetoothInstance.getInstance().isOn()) {
            // The choice rests on the shared sppConnected flag, so the button acts on the last
            // recorded state rather than a fresh query.
            if(FloatWindowManager.sppConnected){
                BluetoothInstance.getInstance().disConnectSPP(context);
            }else{
                BluetoothInstance.getInstance().autoConnectToSPP(context);
            }
        }else{
            BluetoothInstance.getInstance().initBluetooth();
        }
    }

    private final Context context;

    SppConnectClickListener(FloatPanelView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
