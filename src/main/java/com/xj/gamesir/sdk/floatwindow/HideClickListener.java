/*
 * Click handler for the hide button: it removes the panel and, when the config allows the icon,
 * shows the small icon instead. showIcon does nothing if the icon already exists.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.view.View;

final class HideClickListener implements View.OnClickListener {
    final FloatPanelView owner;
    @Override
    public final void onClick(View view) {
        FloatWindowManager.hidePanel(context);
        if (FloatWindowConfig.displayConnectIcon) {
            FloatWindowManager.showIcon(context);
        }
    }

    private final Context context;

    HideClickListener(FloatPanelView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
