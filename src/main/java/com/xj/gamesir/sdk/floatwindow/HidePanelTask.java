/*
 * Runnable that removes the panel using the service's application context, for posting to a
 * handler.
 */
package com.xj.gamesir.sdk.floatwindow;

final class HidePanelTask implements Runnable {
    final FloatWindowService svc;

    @Override
    public final void run() {

        FloatWindowManager.hidePanel(svc.getApplicationContext());
    }

    HidePanelTask(FloatWindowService svc) {
        this.svc = svc;
    }
}
