/*
 * Pairs a numeric connection state with the found device it concerns, held as plain fields with no
 * checks.
 */
package com.xj.gamesir.sdk;

/**
 * A connection state of a found device (InputInterceptor sets 4 once the device is bonded).
 */
public class StateEvent {
    private int state;
    private FoundDevice foundDevice;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public FoundDevice getFoundDevice() {
        return foundDevice;
    }

    public void setFoundDevice(FoundDevice foundDevice) {
        this.foundDevice = foundDevice;
    }
}
