/*
 * Turns Bluetooth and USB broadcasts into calls on a BluetoothEventListener or into
 * floating-window updates. The action string is matched in a fixed order: discovery start, device
 * found, discovery finish, bond change, ACL link up and down, the two custom SPP actions, then USB
 * attach and detach. USB events recheck the connected devices, set a hint text built from the
 * stored device name, and refresh the icon. Only the discovery and found branches test the
 * listener for null, so it must be set before bond, ACL or SPP broadcasts arrive.
 */
package com.xj.gamesir.sdk.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xj.gamesir.sdk.bluetooth.BluetoothConnectionHelper;
import com.xj.gamesir.sdk.bluetooth.BluetoothEventListener;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;

public class BluetoothBroadcastReceiver extends BroadcastReceiver
{

    public BluetoothEventListener listener;

    public BluetoothBroadcastReceiver(BluetoothEventListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // -1 when the extra is absent, as for every non-state broadcast, so the STATE_ON test
        // below fails for them.
        int adapterState = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);
        // Null for adapter-level actions that carry no device.
        BluetoothDevice device = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        // The adapter turning on produces no callback.
        if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action) && adapterState == BluetoothAdapter.STATE_ON)
            return;
        if ("android.bluetooth.adapter.action.DISCOVERY_STARTED".equals(action))
        {
            if (listener != null)
                listener.onSearchStart();
        } else
        if ("android.bluetooth.device.action.FOUND".equals(action))
        {
            if (device != null && listener != null)
                listener.onDeviceFound(device);
        } else
        if ("android.bluetooth.adapter.action.DISCOVERY_FINISHED".equals(action))
        {
            if (listener != null)
                listener.onSearchOver();
        } else
        if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(action))
        {
            // Missing extras default to BOND_NONE.
            int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.BOND_NONE);
            int previousBondState = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", BluetoothDevice.BOND_NONE);
            // A null device or a device with no name produces no callback for bond changes.
            if (device != null && device.getName() != null)
            {
                // Only bonding → bonded, bonding → none and bonded → none notify the listener;
                // devices with a null name are ignored.
                if (bondState == BluetoothDevice.BOND_BONDED && previousBondState == BluetoothDevice.BOND_BONDING)
                    listener.onBondedSuccess(device);
                else
                if (bondState == BluetoothDevice.BOND_NONE && previousBondState == BluetoothDevice.BOND_BONDING)
                    listener.onBondedFaild(device);
                else
                if (bondState == BluetoothDevice.BOND_NONE && previousBondState == BluetoothDevice.BOND_BONDED)
                    listener.onUnBonded(device);
            }
        } else
        if ("android.bluetooth.device.action.ACL_CONNECTED".equals(action))
        {
            // Every ACL link is reported as a HID connection, with no filter on the type of
            // device.
            if (device != null)
                listener.onHidConnected(device);
        } else
        if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action))
        {
            if (device != null)
                listener.onHidDisConnected(device);
        } else
        if ("ACTION_SPP_CONNECTED".equals(action))
        {
            if (device != null)
                listener.onSPPConnected(device);
        } else
        if ("ACTION_SPP_DISCONNECTED".equals(action))
        {
            if (device != null)
                listener.onSPPDisConnected(device);
        } else
        if (!("android.bluetooth.adapter.action.STATE_CHANGED".equals(action) && adapterState == BluetoothAdapter.STATE_OFF))
        {
            // Reached for every action not matched above, except the adapter turning off.
            if ("android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action))
            {
                BluetoothConnectionHelper.checkConnectedDevices(context);
                // String.valueOf turns an unset name into the text "null" before the fixed suffix
                // is appended.
                FloatWindowManager.setHintText((new StringBuilder(String.valueOf(FloatWindowManager.connectedDeviceName))).append(" \u5DF2\u8FDE\u63A5").toString());
                FloatWindowManager.refreshIcon();
            } else
            if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action))
            {
                BluetoothConnectionHelper.checkConnectedDevices(context);
                // The same as attach, but with the detach suffix.
                FloatWindowManager.setHintText((new StringBuilder(String.valueOf(FloatWindowManager.connectedDeviceName))).append(" \u65AD\u5F00\u8FDE\u63A5").toString());
                FloatWindowManager.refreshIcon();
            }
        }
    }
}
