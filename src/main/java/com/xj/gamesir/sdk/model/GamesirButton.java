/*
 * Defines the button bits shared by HID and SPP input; a combination is the OR of its buttons, so
 * A and B held give 64 | 128 = 192.
 */
package com.xj.gamesir.sdk.model;

/**
 * Gamepad buttons. Each value is one bit, so held buttons OR into a composite mask. The value of a
 * button the SPP report carries is the bit CodeReceiverHelper.toKeyCode gives its KEY_CODE slot
 * (the slot is noted on each line, see SppReader), so one composite works for HID keys and SPP
 * reports alike. C and Z have no SPP slot and take the bits above them.
 */
public enum GamesirButton {
    /**
     * SPP slots 0 to 7 map to bits 6 to 13, slots 8 and 9 to bits 4 and 5, the D-pad slots 10 to
     * 13 to bits 0 to 3, and slots 14 and 15 to bits 14 and 15.
     */
    BUTTON_A(64),           // slot 0
    BUTTON_B(128),          // slot 1
    BUTTON_X(256),          // slot 2
    BUTTON_Y(512),          // slot 3
    BUTTON_L1(1024),        // slot 4
    BUTTON_R1(2048),        // slot 5
    BUTTON_L2(4096),        // slot 6
    BUTTON_R2(8192),        // slot 7
    BUTTON_SELECT(16),      // slot 8
    BUTTON_START(32),       // slot 9
    BUTTON_UP(1),           // slot 10
    BUTTON_DOWN(2),         // slot 11
    BUTTON_LEFT(4),         // slot 12
    BUTTON_RIGHT(8),        // slot 13
    BUTTON_THUMBL(16384),   // slot 14
    BUTTON_THUMBR(32768),   // slot 15
    /**
     * Bits 16 and 17 lie above every SPP slot's bit, so they never collide with reported buttons.
     */
    BUTTON_C(65536),
    BUTTON_Z(131072);

    private final int value;

    GamesirButton(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
