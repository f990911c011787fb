/*
 * Defines the callback set for gamepad input; one implementation serves HID and SPP pads alike,
 * since both deliver the same three event types.
 */
package com.xj.gamesir.sdk;

/**
 * Receives the gamepad events of InputInterceptor (HID key and motion events) and of
 * CodeReceiverHelper (SPP reports).
 */
public interface IGameSirEventListener {

    public void onGamesirButtonEvent(ButtonEvent event);

    public void onGamesirCompositeButtonEvent(CompositeButtonEvent event);

    public void onGamesirAxisEvent(AxisEvent event);
}
