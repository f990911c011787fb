/*
 * Holds one input device's attributes, such as bus, vendor and product ids, name, handler names
 * and capability bit strings. Protected setters fill it, and a few public getters and toString
 * read it. Most numeric fields start at -1 (num starts at 1) and the string fields start at "null"
 * or "unknown", so an unfilled field shows up that way in toString. The event id has no setter of
 * its own: setHandlers derives it from the handler names, and getTypeCode maps the device type
 * string to a small numeric code.
 */
package com.xj.gamesir.sdk.bluetooth;

import java.util.Arrays;

public final class DeviceInfo {
    /**
     * These three arrays stay null until their setters run, and Arrays.toString prints them as
     * null in toString.
     */
    private String[] abs;
    private String[] handlers;
    private String[] keyBits;
    private int bus = -1;
    private int vendor = -1;
    private int product = -1;
    private int version = -1;
    private String name = "null";
    private String phys = "null";
    private String deviceType = "unknown";
    private int deviceId = -1;
    private String uniq = "null";
    private int eventId = -1;
    private int prop = -1;
    private String ev = "null";
    private int rel = -1;
    private int msc = -1;
    private int led = -1;
    private boolean hciDevice = false;
    /**
     * Starts at 1, unlike the other numeric fields, which start at -1.
     */
    private int num = 1;

    protected final void setBus(int bus) {
        this.bus = bus;
    }

    public final int getVendor() {
        return this.vendor;
    }

    protected final void setVendor(int vendor) {
        this.vendor = vendor;
    }

    public final int getProduct() {
        return this.product;
    }

    protected final void setProduct(int product) {
        this.product = product;
    }

    protected final void setVersion(int version) {
        this.version = version;
    }

    public final String getName() {
        return this.name;
    }

    protected final void setName(String name) {
        this.name = name;
    }

    protected final void setPhys(String phys) {
        this.phys = phys;
    }

    protected final void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * -1 while the device type is unknown, 1 for USB, 2 for Bluetooth.
     */
    public final int getTypeCode() {
        // The comparison is case-sensitive, so a type of "Bluetooth" gives -1.
        if ("USB".equals(this.deviceType)) {
            return 1;
        }
        if ("BlueTooth".equals(this.deviceType)) {
            return 2;
        }
        return -1;
    }

    public final int getDeviceId() {
        return this.deviceId;
    }

    protected final void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    protected final void setUniq(String uniq) {
        this.uniq = uniq;
    }

    public final String[] getAbs() {
        return this.abs;
    }

    protected final void setKeyBits(String[] keyBits) {
        this.keyBits = keyBits;
    }

    protected final void setProp(int prop) {
        this.prop = prop;
    }

    protected final void setEv(String ev) {
        this.ev = ev;
    }

    protected final void setRel(int rel) {
        this.rel = rel;
    }

    public final int getMsc() {
        return this.msc;
    }

    protected final void setMsc(int msc) {
        this.msc = msc;
    }

    public final int getLed() {
        return this.led;
    }

    protected final void setLed(int led) {
        this.led = led;
    }

    /**
     * A one-way flag: no method clears it once it is set.
     */
    public final void markHciDevice() {
        this.hciDevice = true;
    }

    public final boolean isHciDevice() {
        return this.hciDevice;
    }

    protected final void setNum(int num) {
        this.num = num;
    }

    @Override
    public final String toString() {
        return "DeviceInfo [Bus=" + this.bus + ", Vendor=" + this.vendor + ", Product=" + this.product + ", Version=" + this.version + ", Name=" + this.name + ", Phys=" + this.phys + ", DeviceType=" + this.deviceType + ", DeviceId=" + this.deviceId + ", Uniq=" + this.uniq + ", Handlers=" + Arrays.toString(this.handlers) + ", EventId=" + this.eventId + ", PROP=" + this.prop + ", EV=" + this.ev + ", KEY=" + Arrays.toString(this.keyBits) + ", REL=" + this.rel + ", ABS=" + Arrays.toString(this.abs) + ", MSC=" + this.msc + ", LED=" + this.led + ", ishcidev=" + this.hciDevice + ", Num=" + this.num + "]";
    }

    protected final void setAbs(String[] abs) {
        this.abs = abs;
    }

    protected final void setHandlers(String[] handlers) {
        this.handlers = handlers;
        // an "eventN" handler carries the event id after its five-letter prefix
        for (String handler : this.handlers) {
            // indexOf matches "event" anywhere in the name, but substring(5) assumes it starts the
            // name, so "event3" gives 3. A later matching handler overwrites an earlier one, and a
            // non-digit after the prefix makes Integer.valueOf throw NumberFormatException.
            if (handler.indexOf("event") != -1) {
                this.eventId = Integer.valueOf(handler.substring(5)).intValue();
            }
        }
    }
}
