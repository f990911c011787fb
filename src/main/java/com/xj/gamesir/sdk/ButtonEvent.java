/*
 * Carries one button change of one gamepad to IGameSirEventListener.onGamesirButtonEvent, as plain
 * fields with no checks.
 */
package com.xj.gamesir.sdk;

/**
 * One button press (action 0, KeyEvent.ACTION_DOWN) or release (action 1). keyCode is the
 * GamesirButton value of the button.
 */
public class ButtonEvent {
    private int action;
    /**
     * Holds a GamesirButton bit rather than an Android key code, so compare it with
     * GamesirButton.value() and not with KeyEvent constants.
     */
    private int keyCode;
    private int gamepadIndex;
    private long eventTime;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }
}
