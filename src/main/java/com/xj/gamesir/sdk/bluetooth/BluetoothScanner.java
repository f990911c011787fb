/*
 * Every operation opens a fresh HID host proxy through withHidHost, runs one task on it when the
 * system connects the proxy, then closes it, so no proxy outlives a call. connect and disconnect
 * go through callHidHost, which looks the proxy method up by name, while findConnectedDevices
 * passes the connected list to its listener. Results arrive asynchronously, after the public
 * method has already returned.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * HID connect, disconnect and connected-device queries over the HID host profile proxy, and
 * bonding. The proxy's connect and disconnect are hidden, so they are called by reflection. With no
 * adapter nothing is done and no listener is called.
 */
public class BluetoothScanner {
    // BluetoothProfile.HID_HOST, hidden
    private static final int HID_HOST = 4;
    private final Context context;
    private final BluetoothAdapter adapter;

    public BluetoothScanner(Context context) {
        this.context = context;
        // Null on a device without Bluetooth; withHidHost checks it, while createBond does not use
        // it.
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public void connect(BluetoothDevice device) {
        callHidHost("connect", device);
    }

    public void disconnect(BluetoothDevice device) {
        callHidHost("disconnect", device);
    }

    public boolean createBond(BluetoothDevice device) {
        // Starts bonding and returns at once; true means the request was accepted, and the outcome
        // arrives through the system's bond-state broadcasts, not here.
        return device.createBond();
    }

    /**
     * Reports the devices connected over HID once the proxy is up; the proxy is closed after.
     */
    public void findConnectedDevices(final BluetoothScanListener listener) {
        withHidHost(new HidHostTask() {
            @Override
            public void run(BluetoothProfile hidHost) {
                // The copy stays valid after withHidHost closes the proxy in its finally block.
                listener.onDevicesFound(new ArrayList(hidHost.getConnectedDevices()));
            }
        });
    }

    private void callHidHost(final String method, final BluetoothDevice device) {
        withHidHost(new HidHostTask() {
            @Override
            public void run(BluetoothProfile hidHost) {
                try {
                    // The boolean result is ignored, and any failure in lookup or invocation,
                    // including a method that is absent at runtime, is logged and swallowed.
                    hidHost.getClass().getMethod(method, BluetoothDevice.class).invoke(hidHost, device);
                } catch (Exception e) {
                    Log.e("GamesirListener", "HID " + method + " failed " + e);
                }
            }
        });
    }

    private void withHidHost(final HidHostTask task) {
        if (adapter == null) {
            return;
        }
        // getProfileProxy only starts binding; the listener runs later, so the task never runs
        // inside this call.
        adapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                try {
                    task.run(proxy);
                } finally {
                    // Runs in finally so the proxy is released even when the task throws.
                    adapter.closeProfileProxy(profile, proxy);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, HID_HOST);
    }

    private interface HidHostTask {
        void run(BluetoothProfile hidHost);
    }
}
