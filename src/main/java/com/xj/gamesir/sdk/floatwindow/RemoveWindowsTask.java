/*
 * Runnable that removes the icon and then the panel; each hide call does nothing when its window
 * is absent.
 */
package com.xj.gamesir.sdk.floatwindow;

final class RemoveWindowsTask implements Runnable {
    final FloatWindowService svc;

    @Override
    public final void run() {

        FloatWindowManager.hideIcon(svc.getApplicationContext());
        FloatWindowManager.hidePanel(svc.getApplicationContext());

    }

    RemoveWindowsTask(FloatWindowService svc) {
        this.svc = svc;
    }
}
