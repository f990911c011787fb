/*
 * Sends Bluetooth and USB broadcasts through the application and checks how they change
 * FloatWindowManager's static flags and the texts of a panel. setUp resumes InputInterceptor and
 * shows the panel, so its views can be read by id. send idles the main looper, so receivers have
 * run before each assertion. One test covers ACL connect and disconnect and USB attach; the other
 * follows a found device through bonding into HID or SPP, plus a failed bond.
 */
package com.xj.gamesir.sdk.receiver;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.GamepadRig;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.GamesirService;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Bluetooth and USB broadcasts reach InputInterceptor (the listener) and the panel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothBroadcastReceiverTest {
    private Application app;
    private BluetoothDevice pad;
    private InputInterceptor interceptor;
    private View panel;

    @Before
    public void setUp() throws Exception {
        app = GamepadRig.reset();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        pad = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(pad).setName("Gamesir-G3s");
        interceptor = new InputInterceptor(app, new GamepadRig.Recorder());
        interceptor.onResume();
        FloatWindowManager.showPanel(app);
        // The panel is the only window at this point, so the first view is it.
        panel = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().get(0);
    }

    @After
    public void tearDown() {
        interceptor.OnDestory();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String action, BluetoothDevice device, int... bondStates) {
        Intent intent = new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        // Bond-change broadcasts need both states, given as the previous state and then the new
        // one; other actions pass none.
        if (bondStates.length > 0) {
            intent.putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, bondStates[0]).putExtra(BluetoothDevice.EXTRA_BOND_STATE, bondStates[1]);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void aclAndUsbBroadcastsUpdateTheFlagsAndThePanel() {
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(headset).setName("Headset");
        // An ACL connect from a device that is not a pad leaves hidConnected false.
        send(BluetoothDevice.ACTION_ACL_CONNECTED, headset);
        assertFalse(FloatWindowManager.hidConnected);
        send(BluetoothDevice.ACTION_ACL_CONNECTED, pad);
        assertTrue(FloatWindowManager.hidConnected);
        // After the pad's connect, the button text and the status line both change.
        assertEquals(asList("断开", "Gamesir-G3s HID模式连接成功"), asList(text(10001), text(10003)));
        // Registers an input device for the attach broadcast to find, since that broadcast itself
        // carries no device.
        GamepadRig.pad(5, "Gamesir-G2u", 0x05ac, 0x022d);
        send(UsbManager.ACTION_USB_DEVICE_ATTACHED, null);
        assertTrue(FloatWindowManager.connected);
        // The status line now names the attached USB pad.
        assertEquals("Gamesir-G2u 已连接", text(10003));
        send(BluetoothDevice.ACTION_ACL_DISCONNECTED, pad);
        // The pad's ACL disconnect clears hidConnected and resets the button text.
        assertEquals(asList(false, "连接"), asList(FloatWindowManager.hidConnected, text(10001)));
    }

    @Test
    public void foundPadIsBondedThenConnectedInTheChosenMode() {
        // The pad starts unbonded, and createBond is set to succeed, so ACTION_FOUND leads to a
        // bond.
        shadowOf(pad).setBondState(BluetoothDevice.BOND_NONE);
        shadowOf(pad).setCreatedBond(true);
        send(BluetoothDevice.ACTION_FOUND, pad);
        assertEquals(BluetoothDevice.BOND_BONDED, pad.getBondState());
        GamepadRig.HidHost hidHost = new GamepadRig.HidHost();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(4, hidHost);
        // In the default HID mode, moving from BONDING to BONDED connects the pad to the host.
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, pad, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_BONDED);
        assertEquals(asList(pad), hidHost.devices);
        // With SPP chosen, the same bond change starts GamesirService with the pad as a
        // FoundDevice under "SPP_DEVICE".
        BluetoothInstance.getInstance().setConnSPP(true);
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, pad, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_BONDED);
        FoundDevice found = GamepadRig.startedService(GamesirService.class).getParcelableExtra("SPP_DEVICE");
        assertEquals(pad, found.getBluetoothDevice());
        // Going from BONDING back to BOND_NONE counts as a failed bond and is shown in the status
        // line.
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, pad, BluetoothDevice.BOND_BONDING, BluetoothDevice.BOND_NONE);
        assertEquals("Gamesir-G3s 绑定失败", text(10003));
    }
}
