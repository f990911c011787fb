/*
 * Click handler for the panel's Bluetooth-settings button: it closes the panel, then opens the
 * system Bluetooth settings screen.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class BluetoothSettingsClickListener implements View.OnClickListener {
    final FloatPanelView owner;
    @Override
    public final void onClick(View view) {
        FloatWindowManager.hidePanel(context);
        Intent intent = new Intent("android.settings.BLUETOOTH_SETTINGS");
        // The context here may not be an Activity, and starting an activity from such a context
        // needs FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private final Context context;

    BluetoothSettingsClickListener(FloatPanelView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
