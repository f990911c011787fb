/*
 * Binder handed to local clients so they can reach the running FloatWindowService directly through
 * getService.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.os.Binder;

public final class FloatWindowBinder extends Binder {
    public final FloatWindowService getService() {
        return this.service;
    }
    final FloatWindowService service;

    public FloatWindowBinder(FloatWindowService service) {
        super();
        this.service = service;
    }
}
