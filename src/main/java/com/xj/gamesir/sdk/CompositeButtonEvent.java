/*
 * Reports a named button combination to IGameSirEventListener.onGamesirCompositeButtonEvent; each
 * field is set one by one and nothing is checked.
 */
package com.xj.gamesir.sdk;

/**
 * A registered button combination came down (action 0) or one of its buttons went up (action 1).
 */
public class CompositeButtonEvent {
    /**
     * The name the combination was registered under; listeners can only tell combinations apart by
     * this string.
     */
    private String compositeName;
    private int action;
    private int gamepadIndex;
    private long eventTime;

    public String getCompositeName() {
        return compositeName;
    }

    public void setCompositeName(String compositeName) {
        this.compositeName = compositeName;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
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
