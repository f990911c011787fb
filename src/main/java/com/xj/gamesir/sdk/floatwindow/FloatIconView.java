/*
 * Shows the SDK's floating icon as a view inside a WindowManager window. The icon shows one of two
 * asset images, depending on whether FloatWindowManager reports a connection. Touch events drag
 * the window, and a short tap opens the panel and hides the icon. When the finger is released, the
 * window snaps to the nearest side edge, or to the top or bottom edge when released near either.
 * The constructor starts a lookup for connected devices, and its callback redraws the icon.
 * setWindowParams must be called before any drag or configuration change, because every position
 * update writes into those params.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xj.gamesir.sdk.bluetooth.BluetoothConnectionHelper;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.BluetoothScanner;

import java.io.IOException;
import java.io.InputStream;

public final class FloatIconView extends LinearLayout
{

    /**
     * These are static, so every new instance overwrites them. They feed the distance from the top
     * and bottom edges that triggers the vertical snap.
     */
    public static int iconHeight;
    public static int iconWidth;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private ImageView iconView;
    /**
     * The screen point where the press started, compared on release to tell a tap from a drag.
     */
    private float downRawX;
    private float downRawY;
    /**
     * The finger's position inside the view at press time. It is subtracted so the view keeps the
     * same grip instead of jumping its corner under the finger.
     */
    private float touchOffsetX;
    private float touchOffsetY;
    private AssetManager assets;
    /**
     * The latest finger position on screen during a drag, or the snapped target after release.
     */
    private float windowX;
    private float windowY;

    // 30dp converted to pixels, rounded
    private static int getIconSize(Context context)
    {
        // For example, density 2.0 gives (int)(0.5 + 60) = 60 px, and density 1.5 gives (int)45.5
        // = 45 px.
        return (int)(0.5F + 30F * context.getResources().getDisplayMetrics().density);
    }

    private void updateWindowPosition()
    {
        // A finger at raw (500, 300) that pressed 20 px right and 10 px down inside the view puts
        // the window at (480, 290).
        layoutParams.x = (int)(windowX - touchOffsetX);
        layoutParams.y = (int)(windowY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    public final void updateIcon()
    {
        Bitmap bitmap = null;
        InputStream connectedStream = null;
        InputStream disconnectedStream = null;
        try
        {
            // Both images are opened on every call. If either open fails, bitmap stays null and
            // the current image is kept.
            connectedStream = assets.open("gamesir_icon_conn.png");
            disconnectedStream = assets.open("gamesir_icon_disconn.png");
            if (FloatWindowManager.isAnyConnected())
            {
                bitmap = BitmapFactory.decodeStream(connectedStream);
            } else {
                bitmap = BitmapFactory.decodeStream(disconnectedStream);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A failed open or decode leaves bitmap null, so the previous image stays on screen.
        if (iconView != null && bitmap != null)
            iconView.setImageBitmap(bitmap);
        try
        {
            if (connectedStream != null)
                connectedStream.close();
            if (disconnectedStream != null)
                disconnectedStream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void setWindowParams(WindowManager.LayoutParams layoutParams)
    {
        this.layoutParams = layoutParams;
    }

    @Override
    protected final void onConfigurationChanged(Configuration configuration)
    {
        // After a rotation or similar change, x is re-snapped against the new display width, for
        // example 540 for a width of 1080. windowY is left unchanged.
        if (windowX >= FloatWindowManager.getWindowManager(getContext()).getDefaultDisplay().getWidth() / 2)
            windowX = FloatWindowManager.getWindowManager(getContext()).getDefaultDisplay().getWidth();
        else
            windowX = 0.0F;
        updateWindowPosition();
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event)
    {
        Log.d("ImageViewdiskey", (new StringBuilder("onTouchEvent  getAction =  ")).append(event.getAction()).toString());
        // Any action other than down, move or up is consumed without moving the window.
        switch (event.getAction())
        {
        default:
            return true;

        case MotionEvent.ACTION_DOWN:
            touchOffsetX = event.getX();
            touchOffsetY = event.getY();
            downRawX = event.getRawX();
            downRawY = event.getRawY();
            windowX = event.getRawX();
            windowY = event.getRawY();
            return true;

        case MotionEvent.ACTION_MOVE:
            windowX = event.getRawX();
            windowY = event.getRawY();
            break;

        case MotionEvent.ACTION_UP:
            // A release close to the press point counts as a tap
            if (Math.abs(downRawX - windowX) < 15F && Math.abs(downRawY - windowY) < 15F)
            {
                // windowX and windowY still hold the down or last move point here, not the release
                // point. Down at (100, 200) followed by a last move to (110, 205) differs by 10
                // and 5, both under 15, so it counts as a tap.
                FloatWindowManager.showPanel(getContext());
                FloatWindowManager.hideIcon(getContext());
                return true;
            }
            // From here on the release point replaces the last move position for x.
            windowX = event.getRawX();
            // Snap to the nearest horizontal screen edge
            if (windowX >= FloatWindowManager.getWindowManager(getContext()).getDefaultDisplay().getWidth() / 2)
                windowX = FloatWindowManager.getWindowManager(getContext()).getDefaultDisplay().getWidth();
            else
                windowX = 0.0F;
            // With a display height of 1920 and an icon height of 60, any windowY of at least 1830
            // pins to the bottom, keeping the release x rather than the snapped edge. Otherwise, a
            // windowY of at most 90 pins to the top.
            if (FloatWindowManager.getWindowManager(getContext()).getDefaultDisplay().getHeight() - windowY <= 30 + iconHeight)
            {
                windowX = event.getRawX();
                windowY = FloatWindowManager.getWindowManager(getContext()).getDefaultDisplay().getHeight();
            } else
            if (windowY <= 30 + iconHeight)
            {
                windowX = event.getRawX();
                windowY = 0.0F;
            }
            break;
        }
        updateWindowPosition();
        return true;
    }

    public FloatIconView(Context context)
    {
        super(context);
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        assets = context.getAssets();
        iconView = new ImageView(context);
        iconView.setLayoutParams(new LinearLayout.LayoutParams(getIconSize(context), getIconSize(context)));
        // These read the size just set by getIconSize.
        iconWidth = iconView.getLayoutParams().width;
        iconHeight = iconView.getLayoutParams().height;
        addView(iconView);
        (new BluetoothScanner(context.getApplicationContext())).findConnectedDevices(new BluetoothScanCallback(this, context));
        if (!BluetoothInstance.getInstance().isOn())
        {
            BluetoothConnectionHelper.checkConnectedDevices(context);
            updateIcon();
        }
    }
}
