/*
 * Names the four gamepad slots; value() is the 1-based index, whereas ordinal() starts at 0.
 */
package com.xj.gamesir.sdk.model;

/**
 * Gamepad slots 1 to 4, the indexes GamesirIndex hands out (InputInterceptor.maxSupportGamepadNumber).
 */
public enum GamePadIndex {
    GAMEPAD1(1),
    GAMEPAD2(2),
    GAMEPAD3(3),
    GAMEPAD4(4);

    private final int value;

    GamePadIndex(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
