/*
 * Checks the floating icon and the connect panel that FloatWindowManager adds to the window
 * manager while InputInterceptor is resumed. setUp puts a pad in a HID host and waits until the
 * icon window exists. The helpers find windows through Robolectric's shadow window manager, and
 * views by their text or id. The tests tap the icon into the panel, press its buttons, open and
 * close it from the game, make addView fail, and send the app to the background.
 */
package com.xj.gamesir.sdk.floatwindow;

import static com.xj.gamesir.sdk.GamepadRig.settle;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.xj.gamesir.sdk.GamepadRig;
import com.xj.gamesir.sdk.InputInterceptor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.cocos2dx.lib.Fixtures;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating icon and its connect panel, shown while the app is in front. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatWindowTest {
    /**
     * Its device list already holds the pad when the panel opens, so the panel's status reports a
     * HID connection.
     */
    private final GamepadRig.HidHost hidHost = new GamepadRig.HidHost();
    private Application app;
    private BluetoothAdapter adapter;
    private InputInterceptor interceptor;

    @Before
    public void setUp() throws Exception {
        app = GamepadRig.reset();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice pad = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(pad).setName("Gamesir-G3s");
        hidHost.devices.add(pad);
        interceptor = new InputInterceptor(app, new GamepadRig.Recorder());
        interceptor.onResume();
        // The icon appears asynchronously after onResume, so every test starts only once it is
        // shown.
        assertTrue(settle(() -> window(FloatIconView.class) != null));
    }

    @After
    public void tearDown() {
        interceptor.OnDestory();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T window(Class<T> cls) {
        // Returns the first window view of the given class, or null when none is shown.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (cls.isInstance(view)) {
                return cls.cast(view);
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // A depth-first search: the view itself if its text matches exactly, otherwise the first
        // match among its children, in child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // For a view that is not a group, the loop condition is false at once and the search ends.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View panel, int id) {
        // Expects the view with this id inside panel to be a TextView.
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private FloatPanelView tapIcon() throws Exception {
        assertTrue(settle(() -> window(FloatIconView.class) != null)); // the service's check puts it back each second
        // Set before each tap, so the panel that the tap builds finds the host holding the pad.
        shadowOf(adapter).setProfileProxy(4, hidHost);
        FloatIconView icon = window(FloatIconView.class);
        // A down followed by an up two pixels away counts as a tap rather than a drag, and it
        // opens the panel.
        icon.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 10, 0));
        return window(FloatPanelView.class);
    }

    @Test
    public void iconTapOpensThePanelWithTheConnectionStatusAndHideGoesBack() throws Exception {
        FloatPanelView panel = tapIcon();
        // While the panel is open, the icon window is removed.
        assertNull(window(FloatIconView.class));
        // The views with ids 10001 and 10002 hold the two button texts, and 10003 holds the status
        // line with the pad's name.
        assertEquals(asList("断开", "连接", "Gamesir-G3s HID模式已连接"), asList(text(panel, 10001), text(panel, 10002), text(panel, 10003)));
        ((View) find(panel, "隐藏").getParent()).performClick();
        // Clicking the parent row of the "隐藏" label closes the panel and brings the icon back.
        assertNull(window(FloatPanelView.class));
        assertNotNull(window(FloatIconView.class));
    }

    @Test
    public void settingsAndHelpLeaveThePanelForTheirScreens() throws Exception {
        FloatPanelView panel = tapIcon();
        ((ViewGroup) panel.findViewById(10003).getParent()).getChildAt(0).performClick();
        // The first child beside the status view opens the Bluetooth settings screen and closes
        // the panel.
        assertEquals("android.settings.BLUETOOTH_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(window(FloatPanelView.class));
        // The panel is opened again for the second button, because the first click closed it.
        panel = tapIcon();
        ((View) find(panel, "帮助").getParent()).performClick();
        // The "帮助" row starts an activity whose data is the help page, and it also closes the
        // panel.
        assertEquals("http://www.vendor.example/help/sdk/", shadowOf(app).getNextStartedActivity().getDataString());
        assertNull(window(FloatPanelView.class));
    }

    @Test
    public void gameOpensAndClosesThePanel() throws Exception {
        // These are the game-facing calls. Both act asynchronously, so the test waits through
        // settle.
        interceptor.openConnectDialog();
        assertTrue(settle(() -> window(FloatPanelView.class) != null));
        interceptor.closeConnectDialog();
        assertTrue(settle(() -> window(FloatPanelView.class) == null));
    }

    @Test
    public void aRefusedPanelWindowIsTriedAgainAndAPanelWithoutArtIsStillBuilt() throws Exception {
        final WindowManager real = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        Field manager = FloatWindowManager.class.getDeclaredField("windowManager");
        manager.setAccessible(true);
        // Puts into FloatWindowManager's static field a WindowManager proxy that refuses every
        // addView with BadTokenException and passes all other calls to the real manager.
        manager.set(null, Proxy.newProxyInstance(WindowManager.class.getClassLoader(), new Class<?>[] {WindowManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("addView")) {
                        throw new WindowManager.BadTokenException("refused");
                    }
                    return method.invoke(real, args);
                }));
        // showPanel must survive the refused add, and hidePanel must then run without error.
        FloatWindowManager.showPanel(app);
        FloatWindowManager.hidePanel(app);
        // With the real manager back, a new showPanel must add the panel, so the refused attempt
        // does not block later ones.
        manager.set(null, real);
        FloatWindowManager.showPanel(app);
        assertNotNull(window(FloatPanelView.class));

        new FloatPanelView(Fixtures.withAssets(app)); // no panel images: built partly, without throwing
    }

    @Test
    public void windowsGoWhenTheAppLeavesTheFront() throws Exception {
        // The only running process is this app, marked as cached, so the app no longer looks in
        // front. The periodic check then removes the icon.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(asList(process));
        assertTrue(settle(() -> window(FloatIconView.class) == null));
    }
}
