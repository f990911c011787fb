/*
 * Keeps one lazily created instance that wraps the shared default Bluetooth adapter and starts
 * gamepad connections by two routes: HID links through a BluetoothScanner, and serial (SPP) links
 * that pass through GamesirService, which calls back into connectToSpp to run an SppConnectTask
 * off the main thread. Only doesBluetoothExist fills the static adapter field, so it or
 * initBluetooth must run before the getters that use the adapter directly. A map of MAC addresses
 * tracks live SPP links: SppConnectTask adds to it on connect and removes from it on disconnect,
 * and autoConnectToSPP checks it to skip devices that are already linked. If neither auto-connect
 * method finds a suitable bonded device, it falls back to a forced discovery.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.GamesirIndex;

import java.util.HashMap;
import java.util.Set;

public class BluetoothInstance {
    /**
     * Static, so it is shared across calls; it stays null until doesBluetoothExist fetches the
     * default adapter, and it remains null on hardware without Bluetooth.
     */
    private static BluetoothAdapter bluetoothAdapter;
    private SppConnectTask connector;
    private FoundDevice foundDevice;
    private static BluetoothInstance instance = null;
    /**
     * Only the constructor reads this flag, so it takes effect only if it is set before the first
     * getInstance call.
     */
    public static boolean forceOpenBluetooth = false;
    /**
     * Result codes of startDiscovery: 0 means there is no adapter, 1 means a scan was already
     * running and the call was not forced, 2 means a new scan started, and 3 means a running scan
     * was cancelled and restarted.
     */
    public static final int DISCOVERY_STARTED = 2;
    public static final int DISCOVERY_RESTARTED = 3;
    public static final int DISCOVERY_ADAPTER_NULL = 0;
    public static final int DISCOVERY_ALREADY_ONGOING = 1;
    /**
     * Records which auto-connect path ran last: true after autoConnectToSPP and false after
     * autoConnectToHID.
     */
    private boolean isConnSPP = false;
    private boolean bluetoothPreviouslyOn = false;
    /**
     * Keys are MAC addresses and the value is a placeholder; only the presence of a key matters.
     */
    private HashMap connectedDevices = new HashMap();

    private boolean ensureBluetoothIsOn() {
        // Turns the adapter on only when it is off or has not been fetched yet; initBluetooth also
        // looks the adapter up first.
        return !isOn() ? initBluetooth() : true;
    }

    /**
     * With force, a running scan is cancelled before a new one starts, and the code becomes 3;
     * without force, a running scan is left alone and 1 is returned. The adapter's own
     * startDiscovery result is ignored, so a result of 2 or 3 does not prove that a scan began.
     */
    private int startDiscovery(boolean force) {
        int discoveryCode = DISCOVERY_STARTED;
        if (bluetoothAdapter == null) {
            return DISCOVERY_ADAPTER_NULL;
        }
        if (bluetoothAdapter.isDiscovering()) {
            if (!force) {
                return DISCOVERY_ALREADY_ONGOING;
            }
            bluetoothAdapter.cancelDiscovery();
            discoveryCode = DISCOVERY_RESTARTED;
        }
        bluetoothAdapter.startDiscovery();
        return discoveryCode;
    }

    /**
     * In graceful mode, if the previously-on flag is set but the adapter is now disabled, the
     * adapter is re-enabled and false is returned; otherwise it falls through to disable without
     * cancelling discovery. In the other mode, a running scan is cancelled before disabling. A
     * missing adapter counts as success.
     */
    private boolean turnOffBluetooth(boolean gracefully) {
        if (bluetoothAdapter == null) {
            return true;
        }
        if (gracefully) {
            if (this.bluetoothPreviouslyOn && !bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
                return false;
            }
        } else if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        return bluetoothAdapter.disable();
    }

    /**
     * Private, so getInstance is the only way to obtain the object; when forceOpenBluetooth is
     * set, creation also fetches and enables the adapter.
     */
    private BluetoothInstance() {
        if (forceOpenBluetooth) {
            ensureBluetoothIsOn();
        }
    }

    public static BluetoothInstance getInstance() {
        if (instance == null) {
            instance = new BluetoothInstance();
        }
        return instance;
    }

    public void connectToHid(Context context, FoundDevice device) {
        // Passes the application context so the scanner does not hold a reference to a short-lived
        // Activity.
        BluetoothScanner scanner = new BluetoothScanner(context.getApplicationContext());
        scanner.connect(device.getBluetoothDevice());
    }

    public void connectToSpp(Context context, FoundDevice device) {
        // Registers the task as the current connector before executing it, so forceDiscovery and
        // GamesirService.onDestroy can reach it.
        SppConnectTask task = new SppConnectTask(device, "00001101-0000-1000-8000-00805f9b34fb", context);
        getInstance().setBTConnector(task);
        task.execute(new Void[0]);
    }

    public void startServiceConnectToSPP(Context context, FoundDevice device) {
        Intent intent = new Intent(context, GamesirService.class);
        // The device travels as a parcelable extra; GamesirService.onStartCommand reads it back
        // and calls connectToSpp, so the connection runs under the service.
        intent.putExtra("SPP_DEVICE", device);
        context.startService(intent);
    }

    /**
     * Starts an HID connection to each bonded device whose non-null name contains the marker
     * string, then forces discovery in every case, both after such attempts and when nothing is
     * bonded.
     */
    public void autoConnectToHID(Context context) {
        setConnSPP(false);
        Set<BluetoothDevice> pairedDevices = getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("Gamesir")) {
                    connectToHid(context, new FoundDevice(bluetoothDevice.getName(), bluetoothDevice));
                }
            }
            forceDiscovery();
            return;
        }
        forceDiscovery();
    }

    public void autoConnectToSPP(Context context) {
        // Set to true only when at least one matching device is not already in the connected map,
        // and only then is discovery skipped. For example, with two matching bonded devices that
        // are both connected, it stays false and discovery is forced.
        boolean hasSPPDevice = false;
        setConnSPP(true);
        Set<BluetoothDevice> pairedDevices = getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                if (bluetoothDevice.getName() != null && bluetoothDevice.getName().contains("Gamesir")) {
                    FoundDevice device = new FoundDevice(bluetoothDevice.getName(), bluetoothDevice);
                    if (!isConnected(bluetoothDevice.getAddress())) {
                        hasSPPDevice = true;
                        startServiceConnectToSPP(context, device);
                    }
                }
            }
            if (!hasSPPDevice) {
                forceDiscovery();
                return;
            }
            return;
        }
        forceDiscovery();
    }

    public void disConnectHID(Context context) {
        BluetoothScanner deviceConnector = new BluetoothScanner(context.getApplicationContext());
        // Connected devices are listed asynchronously; when the list arrives,
        // GamesirDeviceListener disconnects the matching ones through this same scanner.
        deviceConnector.findConnectedDevices(new GamesirDeviceListener(this, deviceConnector));
    }

    public void disConnectSPP(Context context) {
        // The flag is set before the service stops because GamesirService.onDestroy closes the
        // socket only while it is true, and connectWithRetry skips its fallback discovery while it
        // is true.
        SppConnectTask.setManualDisconnect(true);
        context.stopService(new Intent(context, GamesirService.class));
    }

    public boolean initBluetooth() {
        if (!doesBluetoothExist()) {
            return false;
        }
        if (bluetoothAdapter.isEnabled()) {
            return true;
        }
        // Reports what enable returns, which says whether the turn-on request was accepted, not
        // whether the adapter is already on.
        return bluetoothAdapter.enable();
    }

    public boolean doesBluetoothExist() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter != null;
    }

    public boolean isOn() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        return bluetoothAdapter.getBondedDevices();
    }

    public String getDeviceAddress() {
        return bluetoothAdapter.getAddress();
    }

    public BluetoothDevice getDeviceByMAC(String macAddress) {
        return bluetoothAdapter.getRemoteDevice(macAddress);
    }

    public String getDeviceName() {
        return bluetoothAdapter.getName();
    }

    public boolean isDiscovering() {
        return bluetoothAdapter.isDiscovering();
    }

    public int forceDiscovery() {
        // Raising the connector's retry count past its limit makes its next failed attempt give up
        // instead of retrying; then a scan is started even if one is running.
        if (getBTConnector() != null) {
            getBTConnector().cancelRetries();
        }
        return startDiscovery(true);
    }

    public boolean stopDiscovery() {
        // Called for its side effect of fetching the adapter before the adapter is used.
        doesBluetoothExist();
        return bluetoothAdapter.cancelDiscovery();
    }

    public int startDiscovery() {
        return startDiscovery(false);
    }

    public boolean turnOffBluetoothGracefully() {
        return turnOffBluetooth(true);
    }

    public boolean turnOffBluetooth() {
        return turnOffBluetooth(false);
    }

    public void setDeviceName(String name) {
        bluetoothAdapter.setName(name);
    }

    public SppConnectTask getBTConnector() {
        return this.connector;
    }

    public void setBTConnector(SppConnectTask connector) {
        this.connector = connector;
    }

    public FoundDevice getFoundDevice() {
        return this.foundDevice;
    }

    public void setFoundDevice(FoundDevice foundDevice) {
        this.foundDevice = foundDevice;
    }

    public boolean isConnected(String macAddress) {
        return this.connectedDevices.get(macAddress) != null;
    }

    public void putDeviceToConnectedDevice(String macAddress) {
        if (this.connectedDevices.get(macAddress) == null) {
            this.connectedDevices.put(macAddress, "1");
        }
    }

    /**
     * The hash code is the gamepad index key supplied by SppConnectTask.disconnect; that index
     * entry is removed even when the MAC address was not in the map.
     */
    public void removeDeviceFromConnectedDevice(String mac, int hashCode) {
        if (this.connectedDevices.get(mac) != null) {
            this.connectedDevices.remove(mac);
        }
        GamesirIndex.removeGamapadIndex(hashCode);
    }

    public boolean isConnSPP() {
        return this.isConnSPP;
    }

    public void setConnSPP(boolean conn) {
        this.isConnSPP = conn;
    }
}
