/*
 * Gives a name to each FloatWindowConfig icon location code, and value() returns that code
 * wherever an int is stored or compared.
 */
package com.xj.gamesir.sdk.floatwindow;

/**
 * Where the floating icon first appears; value() is the matching FloatWindowConfig.ICON_LOCATION_* code.
 */
public enum IconLocation {
    TOP_LEFT(FloatWindowConfig.ICON_LOCATION_TOP_LEFT),
    TOP_CENTER(FloatWindowConfig.ICON_LOCATION_TOP_CENTER),
    TOP_RIGHT(FloatWindowConfig.ICON_LOCATION_TOP_RIGHT),
    CENTER_LEFT(FloatWindowConfig.ICON_LOCATION_CENTER_LEFT),
    CENTER_RIGHT(FloatWindowConfig.ICON_LOCATION_CENTER_RIGHT),
    BOTTOM_LEFT(FloatWindowConfig.ICON_LOCATION_BOTTOM_LEFT),
    BOTTOM_CENTER(FloatWindowConfig.ICON_LOCATION_BOTTOM_CENTER),
    BOTTOM_RIGHT(FloatWindowConfig.ICON_LOCATION_BOTTOM_RIGHT);

    private final int value;

    IconLocation(int value) {
        this.value = value;
    }

    /**
     * Returns the code rather than ordinal(), so reordering the constants does not change the
     * values stored.
     */
    public int value() {
        return value;
    }
}
