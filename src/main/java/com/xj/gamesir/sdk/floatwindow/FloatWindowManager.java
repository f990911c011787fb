/*
 * Static holder for the two overlay windows, a small icon and the larger panel, and for the
 * connection flags shared across the package. showIcon and showPanel create a view only when none
 * exists and add it through one cached WindowManager. hideIcon and hidePanel remove the view and
 * clear the reference, so the next show builds a fresh one. The flags are written by scan and
 * Bluetooth code and read when labels are drawn and buttons are clicked; the text setters reach
 * panel views by fixed ids.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public final class FloatWindowManager {
    
    /**
     * 小悬浮窗View的实例
     */
    private static FloatIconView iconView;

    /**
     * 大悬浮窗View的实例
     */
    private static FloatPanelView panelView;

    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager windowManager;

    /**
     * Created once and then reused, so the icon position is computed only on the first showIcon;
     * later changes to ICON_LOCATION or the screen size do not move it.
     */
    private static WindowManager.LayoutParams iconParams;

    private static WindowManager.LayoutParams panelParams;

    public static boolean sppConnected = false;
    public static boolean hidConnected = false;
    /**
     * Read when a panel is built, to choose which button carries the recommended badge; a change
     * shows only in the next panel.
     */
    public static boolean hidAvailable = true;
    public static boolean connected = false;

    public static String connectedDeviceName = "";

    /**
     * Caches the window manager of the first context passed in; contexts passed later are ignored.
     */
    public static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    public static void showIcon(Context context) {
        WindowManager windowManager = getWindowManager(context);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();
        if (iconView == null) {
            iconView = new FloatIconView(context);
            if (iconParams == null) {
                iconParams = new WindowManager.LayoutParams();
                // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner; on
                // a 1080×1920 screen the default centre-right case gives x = 1080 and y = 960.
                if (Build.VERSION.SDK_INT <= 18){
                    iconParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }else{
                    iconParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
                iconParams.format = PixelFormat.RGBA_8888;
                // Touches outside the window go to what lies beneath it, and the window never
                // takes key focus, so the app underneath keeps key input.
                iconParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                iconParams.gravity = Gravity.LEFT | Gravity.TOP;
                iconParams.width = FloatIconView.iconWidth;
                iconParams.height = FloatIconView.iconHeight;
                // 1~8 依次对应屏幕的左上、上中、右上、左中、右中、左下、下中、右下
                switch (FloatWindowConfig.ICON_LOCATION) {
                    case FloatWindowConfig.ICON_LOCATION_TOP_LEFT:
                        iconParams.x = 0;
                        iconParams.y = 0;
                        break;
                    case FloatWindowConfig.ICON_LOCATION_TOP_CENTER:
                        iconParams.x = screenWidth / 2;
                        iconParams.y = 0;
                        break;
                    case FloatWindowConfig.ICON_LOCATION_TOP_RIGHT:
                        iconParams.x = screenWidth;
                        iconParams.y = 0;
                        break;
                    case FloatWindowConfig.ICON_LOCATION_CENTER_LEFT:
                        iconParams.x = 0;
                        iconParams.y = screenHeight / 2;
                        break;
                    case FloatWindowConfig.ICON_LOCATION_CENTER_RIGHT:
                        iconParams.x = screenWidth;
                        iconParams.y = screenHeight / 2;
                        break;
                    case FloatWindowConfig.ICON_LOCATION_BOTTOM_LEFT:
                        iconParams.x = 0;
                        iconParams.y = screenHeight;
                        break;
                    case FloatWindowConfig.ICON_LOCATION_BOTTOM_CENTER:
                        iconParams.x = screenWidth / 2;
                        iconParams.y = screenHeight;
                        break;
                    case FloatWindowConfig.ICON_LOCATION_BOTTOM_RIGHT:
                        iconParams.x = screenWidth;
                        iconParams.y = screenHeight;
                        break;
                    default:
                        iconParams.x = screenWidth;
                        iconParams.y = screenHeight / 2;
                        break;
                }
            }
            // The view is handed the same params object it is added with.
            iconView.setWindowParams(iconParams);
            windowManager.addView(iconView, iconParams);
        }
    }

    public static void refreshIcon(){
        if(iconView != null){
            iconView.updateIcon();
        }
    }

    public static void hideIcon(Context context) {
        if (iconView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(iconView);
            iconView = null;
        }
    }

    /**
     * Centres the panel using the size the constructor just stored. For example, a 1920×1080
     * screen with a 720×300 panel gives x = 600 and y = 390. Exceptions are caught and printed,
     * and leave no panel.
     */
    public static void showPanel(Context context) {
        try {
            WindowManager windowManager = getWindowManager(context);
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = windowManager.getDefaultDisplay().getHeight();
            // A panel is rebuilt on each show after a hide, which rescans devices and calls
            // initBluetooth again through the constructor.
            if (panelView == null) {
                panelView = new FloatPanelView(context);
                panelParams = new WindowManager.LayoutParams();
                // This must follow the constructor, because the constructor is what sets
                // FloatPanelView.width and height.
                panelParams.x = screenWidth / 2 - FloatPanelView.width / 2;
                panelParams.y = screenHeight / 2 - FloatPanelView.height / 2;
                if (Build.VERSION.SDK_INT <= 18){
                    panelParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }else{
                    panelParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
                panelParams.format = PixelFormat.RGBA_8888;
                panelParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                panelParams.gravity = Gravity.LEFT | Gravity.TOP;
                panelParams.width = FloatPanelView.width;
                panelParams.height = FloatPanelView.height;
                windowManager.addView(panelView, panelParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Not attached, so the next showPanel tries again and hidePanel has nothing to remove.
            panelView = null;
        }
    }

    public static void hidePanel(Context context) {
        if (panelView != null) {
            WindowManager windowManager = getWindowManager(context);
            windowManager.removeView(panelView);
            panelView = null;
        }
    }

    /**
     * True while either window exists, not only the panel; ConnectionCheckTask relies on this to
     * know whether anything is on screen.
     */
    public static boolean isPanelShowing() {
        return iconView != null || panelView != null;
    }

    public static void setHintText(String string){
        if(panelView != null){
            // Id 10003 is the status text set in FloatPanelView; with no panel, the call does
            // nothing.
            TextView textView = (TextView)panelView.findViewById(10003);
            textView.setText(string);
        }
    }

    public static void setHidText(String string){
        if(panelView != null){
            // Id 10001 is the HID button label.
            TextView textView = (TextView)panelView.findViewById(10001);
            textView.setText(string);
        }
    }

    public static void setSppText(String string){
        if(panelView != null){
            // Id 10002 is the SPP button label.
            TextView textView = (TextView)panelView.findViewById(10002);
            textView.setText(string);
        }
    }

    public static boolean isAnyConnected(){
        return hidConnected || sppConnected || connected;
    }
}
