/*
 * Pairs a Bluetooth device with a display name and lets the pair cross an Intent as a Parcelable;
 * both fields are final, so an instance is fixed once built.
 */
package com.xj.gamesir.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Bluetooth device with its name; Parcelable so it travels as GamesirService's "SPP_DEVICE" extra.
 */
public class FoundDevice implements Parcelable {
    private final String name;
    private final BluetoothDevice bluetoothDevice;

    public FoundDevice(String name, BluetoothDevice bluetoothDevice) {
        this.name = name;
        this.bluetoothDevice = bluetoothDevice;
    }

    public String getName() {
        return name;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, then device, and createFromParcel reads in that same order, so
        // the two methods must change together.
        dest.writeString(name);
        dest.writeParcelable(bluetoothDevice, flags);
    }

    public static final Parcelable.Creator<FoundDevice> CREATOR = new Parcelable.Creator<FoundDevice>() {
        @Override
        public FoundDevice createFromParcel(Parcel in) {
            // Reading with BluetoothDevice's class loader lets the framework class be found when
            // the parcel is unmarshalled; a null name or device that was written comes back as
            // null.
            return new FoundDevice(in.readString(), in.readParcelable(BluetoothDevice.class.getClassLoader()));
        }

        @Override
        public FoundDevice[] newArray(int size) {
            return new FoundDevice[size];
        }
    };
}
