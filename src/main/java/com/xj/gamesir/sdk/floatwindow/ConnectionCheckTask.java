/*
 * Periodic timer task that picks one window update to post to the service's handler. The choice
 * rests on whether the app is in the foreground, whether a window is present and whether the icon
 * setting is on, so the window work runs on that handler and not on the timer thread.
 */
package com.xj.gamesir.sdk.floatwindow;

import java.util.TimerTask;

final class ConnectionCheckTask extends TimerTask {
    final FloatWindowService service;

    @Override
    public final void run() {
        // isPanelShowing is true while either the icon or the panel exists; when no branch
        // matches, nothing is posted.
        if (FloatWindowService.isAppInForeground(service) && !FloatWindowManager.isPanelShowing() && FloatWindowConfig.displayConnectIcon) {
            service.handler.post(new ShowIconTask(this));
        }else if(FloatWindowService.isAppInForeground(service) && FloatWindowManager.isPanelShowing() && !FloatWindowConfig.displayConnectIcon){
            service.handler.post(new FloatWindowRefreshTask(this));
        }else if(!FloatWindowService.isAppInForeground(service) && FloatWindowManager.isPanelShowing()){
            service.handler.post(new FloatWindowRefreshRetryTask(this));
        }
    }

    ConnectionCheckTask(FloatWindowService service) {
        super();
        this.service = service;
    }
}
