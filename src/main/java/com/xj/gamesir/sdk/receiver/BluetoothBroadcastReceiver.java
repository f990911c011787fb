package com.xj.gamesir.sdk.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xj.gamesir.sdk.bluetooth.BluetoothConnectionHelper;
import com.xj.gamesir.sdk.bluetooth.BluetoothEventListener;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;

/**
 * Routes Bluetooth and USB broadcasts to the listener. The listener must be non-null for the bond,
 * ACL and SPP actions, since those branches call it without a check.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver
{

    public BluetoothEventListener listener;

    public BluetoothBroadcastReceiver(BluetoothEventListener bluetootheventlistener)
    {
        listener = bluetootheventlistener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        int adapterState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
        BluetoothDevice bluetoothdevice = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        // 12 is BluetoothAdapter.STATE_ON, so the adapter turning on produces no callback.
        if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action) && adapterState == 12)
            return;
        if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action))
        {
            if (listener != null)
                listener.onSearchStart();
        } else
        if ("android.bluetooth.device.action.FOUND".equals(action))
        {
            if (bluetoothdevice != null && listener != null)
                listener.onDeviceFound(bluetoothdevice);
        } else
        if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action))
        {
            if (listener != null)
                listener.onSearchOver();
        } else
        if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action))
        {
            // Missing extras default to 10 (BOND_NONE).
            int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", 10);
            int previousBondState = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", 10);
            (new StringBuilder("BluetoothReceiver Receiver ACTION_BOND ")).append(previousBondState).append(" --> ").append(bondState);
            if (bluetoothdevice != null && bluetoothdevice.getName() != null)
            {
                // 11 is BOND_BONDING and 12 is BOND_BONDED. Only bonding → bonded, bonding → none
                // and bonded → none notify the listener; devices with a null name are ignored.
                if (bondState == 12 && previousBondState == 11)
                    listener.onBondedSuccess(bluetoothdevice);
                else
                if (bondState == 10 && previousBondState == 11)
                    listener.onBondedFaild(bluetoothdevice);
                else
                if (bondState == 10 && previousBondState == 12)
                    listener.onUnBonded(bluetoothdevice);
            }
        } else
        if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action))
        {
            // ACL link events are reported to the listener as HID connect and disconnect.
            if (bluetoothdevice != null)
                listener.onHidConnected(bluetoothdevice);
        } else
        if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action))
        {
            if (bluetoothdevice != null)
                listener.onHidDisConnected(bluetoothdevice);
        } else
        if ("ACTION_SPP_CONNECTED".equals(action))
        {
            if (bluetoothdevice != null)
                listener.onSPPConnected(bluetoothdevice);
        } else
        if ("ACTION_SPP_DISCONNECTED".equals(action))
        {
            if (bluetoothdevice != null)
                listener.onSPPDisConnected(bluetoothdevice);
        } else
        if (!("android.bluetooth.adapter.action.STATE_CHANGED".equals(action) && adapterState == 10))
        {
            // Reached for every action not matched above, except the adapter turning off (state
            // 10).
            if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action))
            {
                // Connected devices are rechecked before the hint reads connectedDeviceName; a
                // null name appears as "null" in the text.
                BluetoothConnectionHelper.checkConnectedDevices(context);
                FloatWindowManager.setHintText((new StringBuilder(String.valueOf(FloatWindowManager.connectedDeviceName))).append(" \u5DF2\u8FDE\u63A5").toString());
                FloatWindowManager.refreshIcon();
            } else
            if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action))
            {
                BluetoothConnectionHelper.checkConnectedDevices(context);
                FloatWindowManager.setHintText((new StringBuilder(String.valueOf(FloatWindowManager.connectedDeviceName))).append(" \u65AD\u5F00\u8FDE\u63A5").toString());
                FloatWindowManager.refreshIcon();
            }
        }
    }
}
