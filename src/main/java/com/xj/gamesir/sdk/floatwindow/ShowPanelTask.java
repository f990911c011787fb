/*
 * Runnable that shows the panel using the service's application context, for posting to a handler.
 */
package com.xj.gamesir.sdk.floatwindow;

final class ShowPanelTask implements Runnable {
    final FloatWindowService svc;

    @Override
    public final void run() {
        FloatWindowManager.showPanel(svc.getApplicationContext());
    }

    ShowPanelTask(FloatWindowService svc) {
        this.svc = svc;
    }
}
