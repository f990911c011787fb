/*
 * Hides the floating icon and the panel, using the application context of the service held by the
 * given connection-check task.
 */
package com.xj.gamesir.sdk.floatwindow;

final class FloatWindowRefreshRetryTask implements Runnable
{
    final ConnectionCheckTask checkTask;

    FloatWindowRefreshRetryTask(ConnectionCheckTask checkTask)
    {
        this.checkTask = checkTask;
    }

    @Override
    public final void run()
    {
        FloatWindowManager.hideIcon(checkTask.service.getApplicationContext());
        FloatWindowManager.hidePanel(checkTask.service.getApplicationContext());
    }
}
