/*
 * Carries one snapshot of a gamepad's analog state to IGameSirEventListener.onGamesirAxisEvent as
 * plain fields with getters and setters, and no setter checks the ranges the class comment gives.
 */
package com.xj.gamesir.sdk;

import android.view.MotionEvent;

/**
 * Stick, trigger and hat values of one gamepad: sticks and hat in -1..1, triggers in 0..1. The
 * MotionEvent is set on the HID path only.
 */
public class AxisEvent {
    /**
     * The 1-based slot from GamesirIndex, so listeners can tell pads apart; it stays 0 until set.
     */
    private int gamepadIndex;
    private long eventTime;
    private float left3DX;
    private float left3DY;
    private float right3DZ;
    private float right3DRZ;
    private float l2;
    private float r2;
    /**
     * On the SPP path the hat comes from the D-pad buttons (see SppReader), so it takes only -1, 0
     * or 1 there.
     */
    private float hatX;
    private float hatY;
    /**
     * Stays null when it was not set, as on the SPP path, so a listener must check it before use.
     */
    private MotionEvent montionEvent;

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

    public float getLeft3DX() {
        return left3DX;
    }

    public void setLeft3DX(float left3DX) {
        this.left3DX = left3DX;
    }

    public float getLeft3DY() {
        return left3DY;
    }

    public void setLeft3DY(float left3DY) {
        this.left3DY = left3DY;
    }

    public float getRight3DZ() {
        return right3DZ;
    }

    public void setRight3DZ(float right3DZ) {
        this.right3DZ = right3DZ;
    }

    public float getRight3DRZ() {
        return right3DRZ;
    }

    public void setRight3DRZ(float right3DRZ) {
        this.right3DRZ = right3DRZ;
    }

    public float getL2() {
        return l2;
    }

    public void setL2(float l2) {
        this.l2 = l2;
    }

    public float getR2() {
        return r2;
    }

    public void setR2(float r2) {
        this.r2 = r2;
    }

    public float getHatX() {
        return hatX;
    }

    public void setHatX(float hatX) {
        this.hatX = hatX;
    }

    public float getHatY() {
        return hatY;
    }

    public void setHatY(float hatY) {
        this.hatY = hatY;
    }

    public MotionEvent getMontionEvent() {
        return montionEvent;
    }

    public void setMontionEvent(MotionEvent montionEvent) {
        this.montionEvent = montionEvent;
    }
}
