package com.xj.gamesir.sdk.floatwindow;

final class FloatWindowRefreshTask implements Runnable
{
    final ConnectionCheckTask checkTask;

    FloatWindowRefreshTask(ConnectionCheckTask connectionchecktask)
    {
        checkTask = connectionchecktask;
    }

    /**
     * Hides both the floating icon and its panel, using the check task's application context.
     */
    @Override
    public final void run()
    {
        FloatWindowManager.hideIcon(checkTask.service.getApplicationContext());
        FloatWindowManager.hidePanel(checkTask.service.getApplicationContext());
    }
}
