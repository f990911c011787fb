/*
 * Builds the floating control panel in code: a rounded, translucent 360×150 dp box. Its top row
 * holds four equal-width buttons (HID connect, SPP connect, help, hide) with thin separators, and
 * a bottom strip holds the status text and a Bluetooth-settings button. Icons load from the app's
 * assets, each button gets a click listener from this package, and the constructor starts a scan
 * of connected devices whose listener fills the labels through refreshBtn. The pixel size is
 * published in the static width and height, which FloatWindowManager.showPanel reads right after
 * construction to size and centre the window. Views that FloatWindowManager updates later are
 * found by the fixed ids 10001 to 10003.
 */
package com.xj.gamesir.sdk.floatwindow;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.BluetoothScanner;

import java.io.InputStream;

public final class FloatPanelView extends LinearLayout {
    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density 2.0,
     * 360 dp gives 720.5 → 720, and at 1.5, 60 dp gives 90.5 → 90. The cast truncates toward zero,
     * so the -5 dp margin at density 2.0 gives -9.5 → -9.
     */
    private static int dpToPx(Context context, float dp) {
        return (int)(0.5F + context.getResources().getDisplayMetrics().density * dp);
    }

    private AssetManager assets;

    /**
     * Decodes the whole stream into a bitmap; closing the stream is left to the constructor.
     */
    private static Drawable loadDrawable(InputStream inputStream) {
        return new BitmapDrawable(BitmapFactory.decodeStream(inputStream));
    }

    /**
     * These are static, so they describe the most recently built panel. Both stay 0 until the
     * first constructor runs, and they are set outside the try, so a failed build still publishes
     * them.
     */
    public static int width = 0;
    public static int height = 0;

    public FloatPanelView(Context context) {
        super(context);

        assets = context.getAssets();

        // 浮动窗口整体
        setOrientation(VERTICAL);
        // 360 × 150 dp; at density 2.0 this is 720 × 300 px, the size FloatWindowManager.showPanel
        // later centres.
        LinearLayout.LayoutParams mainlp = new LayoutParams(dpToPx(context, 360f), dpToPx(context, 150f));

        // Declared outside the try so the closing block below can reach them; a stream whose open
        // never ran stays null.
        InputStream hidIput = null;
        InputStream sppIput = null;
        InputStream helpIput = null;
        InputStream hideIput = null;
        InputStream bluetoothIput = null;
        // A single try wraps opening and building. Any failure, such as a missing asset, skips
        // every later step, including the listeners and the device scan, and execution resumes
        // after the catch.
        try {
            hidIput = assets.open("gamesir_conn_hid.png");
            sppIput = assets.open("gamesir_conn_spp.png");
            helpIput = assets.open("gamesir_conn_help.png");
            hideIput = assets.open("gamesir_conn_hide.png");
            bluetoothIput = assets.open("gamesir_bluetoothsetting.png");

            setLayoutParams(mainlp);
            GradientDrawable rootgd = new GradientDrawable();
            rootgd.setShape(GradientDrawable.RECTANGLE);
            rootgd.setColor(Color.parseColor("#C0211b1a"));
            // Corner radii here and in the button shapes are raw pixels, not dp.
            rootgd.setCornerRadius(20);
            rootgd.setStroke(dpToPx(context, 1), Color.parseColor("#FFEBEBEB"));
            setBackground(rootgd);

            // 按键布局
            LinearLayout btnLayout = new LinearLayout(context);
            LinearLayout.LayoutParams btnLayoutParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 100f));
            btnLayout.setOrientation(HORIZONTAL);
            btnLayout.setGravity(Gravity.CENTER);


            GradientDrawable hiddrawbable = new GradientDrawable();
            hiddrawbable.setShape(GradientDrawable.RECTANGLE);
            // Radii come in pairs in the order top-left, top-right, bottom-right, bottom-left.
            // Only the top-left corner is rounded, which fits the leftmost button under the
            // panel's rounded corner.
            hiddrawbable.setCornerRadii(new float[]{20, 20, 0, 0, 0, 0, 0, 0});
            hiddrawbable.setColor(Color.parseColor("#FFFD8900"));

            GradientDrawable normalgd = new GradientDrawable();
            normalgd.setShape(GradientDrawable.RECTANGLE);
            normalgd.setColor(Color.parseColor("#FFFD8900"));

            GradientDrawable hidePanelBg = new GradientDrawable();
            hidePanelBg.setShape(GradientDrawable.RECTANGLE);
            // Rounds only the top-right corner, for the rightmost button.
            hidePanelBg.setCornerRadii(new float[]{0, 0, 20, 20, 0, 0, 0, 0});
            hidePanelBg.setColor(Color.parseColor("#FFFD8900"));

            // Only the pressed, focused and selected states map to a shape, and there is no
            // default entry, so a button draws no background until one of those states applies.
            StateListDrawable hiddrawbable2 = new StateListDrawable();
            hiddrawbable2.addState(new int[]{android.R.attr.state_pressed}, hiddrawbable);
            hiddrawbable2.addState(new int[]{android.R.attr.state_focused}, hiddrawbable);
            hiddrawbable2.addState(new int[]{android.R.attr.state_selected}, hiddrawbable);

            // Each button gets its own StateListDrawable, since a drawable tracks one state at a
            // time; the inner shape is shared.
            StateListDrawable normalgd2 = new StateListDrawable();
            normalgd2.addState(new int[]{android.R.attr.state_pressed}, normalgd);
            normalgd2.addState(new int[]{android.R.attr.state_focused}, normalgd);
            normalgd2.addState(new int[]{android.R.attr.state_selected}, normalgd);

            StateListDrawable normalgd3 = new StateListDrawable();
            normalgd3.addState(new int[]{android.R.attr.state_pressed}, normalgd);
            normalgd3.addState(new int[]{android.R.attr.state_focused}, normalgd);
            normalgd3.addState(new int[]{android.R.attr.state_selected}, normalgd);

            StateListDrawable hidePanelBg2 = new StateListDrawable();
            hidePanelBg2.addState(new int[]{android.R.attr.state_pressed}, hidePanelBg);
            hidePanelBg2.addState(new int[]{android.R.attr.state_focused}, hidePanelBg);
            hidePanelBg2.addState(new int[]{android.R.attr.state_selected}, hidePanelBg);


            // HID布局
            LinearLayout hidbtn = new LinearLayout(context);

            // Zero width with weight 1 makes the four buttons split equally whatever width the
            // unweighted separators leave.
            LinearLayout.LayoutParams hidBtnParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            hidBtnParams.weight = 1f;

            // When the badge is present, the contents stack from the top so the badge sits above
            // the icon; otherwise the icon and label are also centred vertically.
            if(FloatWindowConfig.getRecommendHID() && FloatWindowManager.hidAvailable){
                hidbtn.setGravity(Gravity.CENTER_HORIZONTAL);
            }else {
                hidbtn.setGravity(Gravity.CENTER);
            }

            hidbtn.setClickable(true);
            hidbtn.setOrientation(VERTICAL);
            hidbtn.setBackground(hiddrawbable2);

            TextView textView = new TextView(context);

            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            textView.setTextColor(Color.WHITE);
            // FloatWindowManager.setHidText finds this label by id 10001.
            textView.setId(10001);
            // Starting label only; refreshBtn switches it between connect and disconnect according
            // to the shared flags.
            textView.setText("连接");
            textView.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(context);

            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    dpToPx(context,60f),
                    dpToPx(context,40f));
            imageView.setBackground(loadDrawable(hidIput));

            // The badge is added before the icon so it comes first in the vertical stack.
            if(FloatWindowConfig.getRecommendHID() && FloatWindowManager.hidAvailable) {
                GradientDrawable redCircleDrawable = new GradientDrawable();
                redCircleDrawable.setShape(GradientDrawable.RECTANGLE);
                redCircleDrawable.setColor(Color.parseColor("#C0FF0000"));
                redCircleDrawable.setCornerRadius(20);

                TextView redText = new TextView(context);

                LinearLayout.LayoutParams redTextParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                // RIGHT aligns the badge to the button's right edge; the negative bottom margin
                // pulls the icon 5 dp up under it.
                redTextParams.gravity = Gravity.RIGHT | Gravity.TOP;
                redTextParams.rightMargin = dpToPx(context,8);
                redTextParams.topMargin = dpToPx(context,8);
                redTextParams.bottomMargin = dpToPx(context,-5);
                redText.setTextColor(Color.WHITE);
                redText.setText("推荐");
                redText.setTextSize(10);
                redText.setPadding(15,3,15,3);
                redText.setBackground(redCircleDrawable);

                hidbtn.addView(redText, redTextParams);
            }

            hidbtn.addView(imageView,iconParams);
            hidbtn.addView(textView, textParams);

            // SPP布局
            LinearLayout sppbtn = new LinearLayout(context);

            LinearLayout.LayoutParams sppBtnParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            sppBtnParams.weight = 1f;

            // The SPP badge needs hidAvailable to be false and the HID badge needs it true. So at
            // most one badge is shown, and none when HID is available but not recommended.
            if(!FloatWindowManager.hidAvailable){
                sppbtn.setGravity(Gravity.CENTER_HORIZONTAL);
            }else{
                sppbtn.setGravity(Gravity.CENTER);
            }

            sppbtn.setClickable(true);
            sppbtn.setOrientation(VERTICAL);
            sppbtn.setBackground(normalgd2);

            TextView sppText = new TextView(context);

            LinearLayout.LayoutParams sppTextParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            sppText.setTextColor(Color.WHITE);
            // FloatWindowManager.setSppText finds this label by id 10002.
            sppText.setId(10002);
            sppText.setText("连接");
            sppText.setGravity(Gravity.CENTER);
            ImageView sppImageView = new ImageView(context);

            LinearLayout.LayoutParams sppParams = new LinearLayout.LayoutParams(
                    dpToPx(context,60f), dpToPx(context,40f)
            );
            sppImageView.setBackground(loadDrawable(sppIput));

            if(!FloatWindowManager.hidAvailable) {
                GradientDrawable redCircleDrawable = new GradientDrawable();
                redCircleDrawable.setShape(GradientDrawable.RECTANGLE);
                redCircleDrawable.setColor(Color.parseColor("#C0FF0000"));
                redCircleDrawable.setCornerRadius(20);

                TextView redText = new TextView(context);

                LinearLayout.LayoutParams redTextParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );

                redTextParams.gravity = Gravity.RIGHT | Gravity.TOP;
                redTextParams.rightMargin = dpToPx(context,8);
                redTextParams.topMargin = dpToPx(context,8);
                redTextParams.bottomMargin = dpToPx(context,-5);
                redText.setTextColor(Color.WHITE);
                redText.setText("推荐");
                redText.setTextSize(10);
                redText.setPadding(15,3,15,3);
                redText.setBackground(redCircleDrawable);

                sppbtn.addView(redText, redTextParams);
            }

            sppbtn.addView(sppImageView,sppParams);
            sppbtn.addView(sppText,sppTextParams);


            // 帮助布局
            LinearLayout helpbtn = new LinearLayout(context);
            LinearLayout.LayoutParams helpBtnParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            helpBtnParams.weight = 1f;
            helpbtn.setGravity(Gravity.CENTER);
            helpbtn.setClickable(true);
            helpbtn.setOrientation(VERTICAL);
            helpbtn.setBackground(normalgd3);

            TextView helpText = new TextView(context);
            LinearLayout.LayoutParams helpTextParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            helpText.setTextColor(Color.WHITE);
            helpText.setText("帮助");
            helpText.setGravity(Gravity.CENTER);
            ImageView helpView = new ImageView(context);

            LinearLayout.LayoutParams iconParams2 = new LinearLayout.LayoutParams(
                    dpToPx(context,60f), dpToPx(context,40f)
            );
            helpView.setBackground(loadDrawable(helpIput));

            helpbtn.addView(helpView,iconParams2);
            helpbtn.addView(helpText,helpTextParams);


            // 隐藏布局
            LinearLayout hidePanel = new LinearLayout(context);
            LinearLayout.LayoutParams hidePanelParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            hidePanelParams.weight = 1f;
            hidePanel.setGravity(Gravity.CENTER);
            hidePanel.setClickable(true);
            hidePanel.setOrientation(VERTICAL);
            hidePanel.setBackground(hidePanelBg2);

            TextView hideText = new TextView(context);
            LinearLayout.LayoutParams hideTextParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            hideText.setTextColor(Color.WHITE);
            hideText.setText("隐藏");
            hideText.setGravity(Gravity.CENTER);

            ImageView hideView = new ImageView(context);

            LinearLayout.LayoutParams iconParams3 = new LinearLayout.LayoutParams(
                    dpToPx(context,60f), dpToPx(context,40f)
            );
            hideView.setBackground(loadDrawable(hideIput));

            hidePanel.addView(hideView, iconParams3);
            hidePanel.addView(hideText, hideTextParams);

            // 系统蓝牙设置
            RelativeLayout systemButton = new RelativeLayout(context);
            LinearLayout.LayoutParams systemBtnLayoutParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(context,50f)
            );
            RelativeLayout.LayoutParams p = null;

            ImageButton settingsButton = new ImageButton(context);
            p = new RelativeLayout.LayoutParams(
                    dpToPx(context,16f),
                    dpToPx(context,16f));
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p.addRule(RelativeLayout.CENTER_VERTICAL);
            p.rightMargin = dpToPx(context,10f);
            settingsButton.setFocusable(false);
            settingsButton.setBackground(loadDrawable(bluetoothIput));

            // This listener is wired before the others, so it is attached even if a later step
            // throws.
            settingsButton.setOnClickListener(new BluetoothSettingsClickListener(this, context));

            systemButton.addView(settingsButton, p);

            TextView textView2 = new TextView(context);
            // Id 10003 lets FloatWindowManager.setHintText replace this prompt, and
            // DeviceScanListener receives this view as its status text.
            textView2.setId(10003);
            textView2.setText("请在上方选择手柄连接模式");
            textView2.setTextColor(Color.WHITE);
            textView2.setGravity(Gravity.CENTER);

            // A new params object, so the one already given to settingsButton is left unchanged.
            p = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            systemButton.addView(textView2, p);

            View line1 = new View(context);
            // All three vertical separators share this one params object: 1 dp wide and
            // MATCH_PARENT tall. With no weight, they take their width before the buttons are
            // divided.
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(dpToPx(context,1f),ViewGroup.LayoutParams.MATCH_PARENT);

            line1.setBackgroundColor(Color.parseColor("#38D9DED9"));
            line1.setLayoutParams(lineParams);

            View line2 = new View(context);
            line2.setBackgroundColor(Color.parseColor("#38D9DED9"));
            line2.setLayoutParams(lineParams);

            View line3 = new View(context);
            line3.setBackgroundColor(Color.parseColor("#38D9DED9"));
            line3.setLayoutParams(lineParams);

            View horizontalLine = new View(context);
            LinearLayout.LayoutParams horizontalLineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,dpToPx(context,1f));
            horizontalLine.setBackgroundColor(Color.parseColor("#38D9DED9"));
            horizontalLine.setLayoutParams(horizontalLineParams);

            // Buttons alternate with separators from left to right: HID, SPP, help, hide.
            btnLayout.addView(hidbtn,hidBtnParams);
            btnLayout.addView(line1);
            btnLayout.addView(sppbtn,sppBtnParams);
            btnLayout.addView(line2);
            btnLayout.addView(helpbtn,helpBtnParams);
            btnLayout.addView(line3);
            btnLayout.addView(hidePanel,hidePanelParams);

            addView(btnLayout,btnLayoutParam);
            addView(horizontalLine);
            addView(systemButton,systemBtnLayoutParam);

            // The button listeners are attached only after every view is in place; each receives
            // this panel and the constructor's context.
            hidbtn.setOnClickListener(new HidConnectClickListener(this, context));

            sppbtn.setOnClickListener(new SppConnectClickListener(this, context));

            helpbtn.setOnClickListener(new HelpClickListener(this, context));

            hidePanel.setOnClickListener(new HideClickListener(this, context));

            BluetoothScanner scanner = new BluetoothScanner(context.getApplicationContext());
            // The argument order maps textView2 to the status text and textView to the HID label,
            // matching refreshBtn's parameters.
            scanner.findConnectedDevices(new DeviceScanListener(this, textView2, textView, sppText, context));

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error",e.toString());
        }

        // This runs even when the build failed, since mainlp was created before the try.
        width = mainlp.width;
        height = mainlp.height;

        // Each close has its own try so one failure cannot skip the others; a null stream throws
        // NullPointerException here, which the empty catch absorbs.
        try {
            hidIput.close();
        } catch (Exception e) {}

        try {
            sppIput.close();
        } catch (Exception e) {}

        try {
            helpIput.close();
        } catch (Exception e) {}

        try {
            hideIput.close();
        } catch (Exception e) {}

        try {
            bluetoothIput.close();
        } catch (Exception e) {}

        // Called on every construction, whether or not the build succeeded.
        BluetoothInstance.getInstance().initBluetooth();
    }

    // 根据连接状态刷新按钮文字和提示文字
    static void refreshBtn(TextView statusText, TextView hidText, TextView sppText) {
        if (FloatWindowManager.hidConnected) {
            hidText.setText("断开");
        } else {
            hidText.setText("连接");
        }
        if (FloatWindowManager.sppConnected) {
            sppText.setText("断开");
        } else {
            sppText.setText("连接");
        }
        if (FloatWindowManager.hidConnected) {
            statusText.setText(FloatWindowManager.connectedDeviceName + " HID模式已连接");
        }
        if (FloatWindowManager.sppConnected) {
            statusText.setText(FloatWindowManager.connectedDeviceName + " SPP模式已连接");
        }
        if (FloatWindowManager.connected) {
            statusText.setText(FloatWindowManager.connectedDeviceName + " 已连接");
        }
    }

}
