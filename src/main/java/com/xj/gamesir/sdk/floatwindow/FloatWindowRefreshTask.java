/*
 * When run, hides both the floating icon and the panel, through the application context of the
 * checking task's service.
 */
package com.xj.gamesir.sdk.floatwindow;

final class FloatWindowRefreshTask implements Runnable
{
    final ConnectionCheckTask checkTask;

    FloatWindowRefreshTask(ConnectionCheckTask checkTask)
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
