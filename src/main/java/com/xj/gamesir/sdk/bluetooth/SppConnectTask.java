/*
 * Opens an RFCOMM serial socket to one device and hands its input stream to an SppReader thread,
 * broadcasting ACTION_SPP_CONNECTED on success and ACTION_SPP_DISCONNECTED on disconnect. The
 * socket and reader are static, so disconnect on any task acts on the last socket created.
 * connectWithRetry tries a service-record socket first, then a channel-1 socket obtained by
 * reflection. After seven failed attempts it gives up and, unless a manual disconnect is pending,
 * restarts discovery through BluetoothInstance. It also keeps BluetoothInstance's connected-device
 * map and gamepad index in step with the socket.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import com.xj.gamesir.sdk.FoundDevice;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public final class SppConnectTask extends AsyncTask {
    /**
     * Static, so it is shared by every task and always refers to the last socket created.
     */
    private static BluetoothSocket socket;
    private boolean cancelled;
    private FoundDevice foundDevice;
    private final BluetoothDevice bluetoothDevice;
    private UUID serviceUuid;

    private Context context;

    static SppReader reader;
    /**
     * Looked up once by reflection when the class loads; it is null if the method is absent, which
     * createFallbackSocket checks.
     */
    private static final Method createRfcommSocketMethod = findMethod(BluetoothDevice.class, "createRfcommSocket", Integer.TYPE);
    private static final Method createInsecureSocketMethod = findMethod(BluetoothDevice.class, "createInsecureRfcommSocket", Integer.TYPE);
    private static final Constructor socketConstructor = findConstructor(BluetoothSocket.class, Integer.TYPE, Integer.TYPE, Boolean.TYPE, Boolean.TYPE, BluetoothDevice.class, Integer.TYPE, ParcelUuid.class);
    /**
     * Set by BluetoothInstance.disConnectSPP and cleared once disconnect has closed a socket.
     */
    private static boolean manualDisconnect = false;
    /**
     * Counts failed attempts; cancelRetries sets it to 7, just past the limit of 6.
     */
    int retryCount = 0;

    public SppConnectTask(FoundDevice device, String serviceUuid, Context context) {
        this.cancelled = false;
        this.foundDevice = device;
        this.bluetoothDevice = device.getBluetoothDevice();
        this.serviceUuid = UUID.fromString(serviceUuid);
        this.context = context;
    }

    private static Constructor findConstructor(Class clazz, Class... parameterTypes) {
        try {
            Constructor constructor = clazz.getDeclaredConstructor(parameterTypes);
            // A non-public constructor has to be made accessible before it can be invoked; any
            // lookup failure returns null.
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor;
        } catch (Exception e) {
            return null;
        }
    }

    private static Method findMethod(Class clazz, String name, Class... parameterTypes) {
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (Exception e) {
            return null;
        }
    }

    public static void setManualDisconnect(Boolean manualDisconnect) {
        SppConnectTask.manualDisconnect = manualDisconnect;
    }

    public static boolean isManualDisconnect() {
        return manualDisconnect;
    }

    private BluetoothSocket createFallbackSocket() throws Exception {
        if (createRfcommSocketMethod == null) {
            throw new NoSuchMethodException("createRfcommSocket");
        }
        try {
            return (BluetoothSocket) createRfcommSocketMethod.invoke(this.bluetoothDevice, 1);
        } catch (InvocationTargetException targetException) {
            // Unwraps the reflection wrapper so the caller sees the real cause, such as an
            // IOException from the platform, instead of an InvocationTargetException.
            if (targetException.getCause() instanceof Exception) {
                throw ((Exception) targetException.getCause());
            }
            throw targetException;
        }
    }

    private Void connectWithRetry() {
        if (!this.cancelled) {
            while (Build.VERSION.SDK_INT >= 7) {
                try {
                    socket = this.bluetoothDevice.createRfcommSocketToServiceRecord(this.serviceUuid);
                    try {
                        socket.connect();
                    } catch (Exception e) {
                        // fall back to the hidden createRfcommSocket(int) on channel 1
                        socket = createFallbackSocket();
                        socket.connect();
                    }
                    // Only the first connected device is recorded; later connections leave this
                    // value unchanged.
                    if (BluetoothInstance.getInstance().getFoundDevice() == null) {
                        BluetoothInstance.getInstance().setFoundDevice(this.foundDevice);
                    }
                    // Failures while starting the reader or broadcasting are ignored, and the
                    // attempt still counts as connected.
                    try {
                        reader = new SppReader(this.foundDevice.getBluetoothDevice(), socket.getInputStream(), this.context);
                        new Thread(reader).start();
                        Intent connIntent = new Intent();
                        connIntent.setAction("ACTION_SPP_CONNECTED");
                        connIntent.putExtra("android.bluetooth.device.extra.DEVICE", this.foundDevice.getBluetoothDevice());
                        this.context.sendBroadcast(connIntent);
                        BluetoothInstance.getInstance().putDeviceToConnectedDevice(this.foundDevice.getBluetoothDevice().getAddress());
                    } catch (Exception e) {
                    }
                    this.retryCount = 0;
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Counting starts at 0, so the seventh failure raises the count to 7 and ends
                    // the loop, for at most seven attempts. After cancelRetries sets 7, the next
                    // failure raises it to 8 and goes straight to giving up.
                    this.retryCount++;
                    if (this.retryCount <= 6) {
                        Log.e("GamesirListener", "retry --> " + this.retryCount + "  connect error  \t" + e.toString());
                        continue;
                    }
                    // Discovery restarts only when no manual disconnect was requested.
                    if (!manualDisconnect) {
                        BluetoothInstance.getInstance().forceDiscovery();
                    }
                    this.retryCount = 0;
                    return null;
                }
            }
        }
        return null;
    }

    public final void cancelRetries() {
        // Takes effect only at the next failure; an attempt that is in progress can still connect.
        this.retryCount = 7;
    }

    /**
     * The reader is cancelled before the socket closes. The input stream's hash is read first
     * because it is the gamepad index key removed at the end; with no socket yet it stays 0, and
     * the disconnect is still broadcast.
     */
    public final void disconnect() {
        int inputHash = 0;
        if (reader != null) {
            reader.cancel();
        }
        try {
            if (socket != null) {
                inputHash = socket.getInputStream().hashCode();
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        try {
            if (socket != null) {
                socket.close();
                manualDisconnect = false;
            }
        } catch (IOException e) {
            Log.e("GamesirListener", "closeConnectionWithHost " + e.toString());
        } finally {
            Log.e("GamesirListener", "GamesirBTConnector SEND BroadcastReceiver ACTION_SPP_DISCONNECTED");
            Intent connIntent = new Intent();
            connIntent.setAction("ACTION_SPP_DISCONNECTED");
            connIntent.putExtra("android.bluetooth.device.extra.DEVICE", this.foundDevice.getBluetoothDevice());
            this.context.sendBroadcast(connIntent);
            BluetoothInstance.getInstance().removeDeviceFromConnectedDevice(this.foundDevice.getBluetoothDevice().getAddress(), inputHash);
        }
    }

    /**
     * Runs on the AsyncTask worker thread because socket connect blocks until it succeeds or
     * fails.
     */
    @Override
    protected final Object doInBackground(Object... params) {
        return connectWithRetry();
    }
}
