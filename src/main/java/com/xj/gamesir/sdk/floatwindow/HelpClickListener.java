/*
 * Click handler for the help button: it closes the panel, then asks the system to open a help web
 * page in a new task.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class HelpClickListener implements View.OnClickListener {
    final FloatPanelView owner;
    @Override
    public final void onClick(View view) {
        FloatWindowManager.hidePanel(context);
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://www.vendor.example/help/sdk/"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final Context context;

    HelpClickListener(FloatPanelView owner, Context context) {
        this.owner = owner;
        this.context = context;
    }
}
