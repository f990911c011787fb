/*
 * Runnable posted by ConnectionCheckTask to show the icon using its service's application context.
 */
package com.xj.gamesir.sdk.floatwindow;

final class ShowIconTask implements Runnable {
    final ConnectionCheckTask task;
    @Override
    public final void run() {
        FloatWindowManager.showIcon(task.service.getApplicationContext());
    }

    ShowIconTask(ConnectionCheckTask task) {
        this.task = task;
    }
}
