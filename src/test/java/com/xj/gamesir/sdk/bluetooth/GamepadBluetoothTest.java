/*
 * Drives the SDK's Bluetooth side on Robolectric's shadow adapter. setUp enables the adapter,
 * bonds a pad and a headset, and initialises BluetoothInstance. The tests then cover HID connect
 * and disconnect, an SPP connection made by GamesirService, SPP reports reaching InputInterceptor,
 * and failed connects. InputInterceptor writes what it receives into a GamepadRig.Recorder, and
 * the tests compare that log with expected event strings. connectSpp starts the interceptor and
 * the service, and tearDown releases both; GamepadRig.reset clears state between tests.
 */
package com.xj.gamesir.sdk.bluetooth;

import static com.xj.gamesir.sdk.GamepadRig.settle;
import static com.xj.gamesir.sdk.model.GamesirButton.BUTTON_A;
import static com.xj.gamesir.sdk.model.GamesirButton.BUTTON_B;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.xj.gamesir.sdk.FoundDevice;
import com.xj.gamesir.sdk.GamepadRig;
import com.xj.gamesir.sdk.InputInterceptor;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** HID and SPP connect and disconnect, and SPP reports to events, on Robolectric's Bluetooth adapter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GamepadBluetoothTest {
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Entries look like "down 64@1": the event, its code, and after "@" the key of the stream it
     * came from. Assertions compare whole lists, so both order and count matter.
     */
    private final GamepadRig.Recorder events = new GamepadRig.Recorder();
    private Application app;
    private BluetoothAdapter adapter;
    private BluetoothDevice pad;
    private InputInterceptor interceptor;
    private ServiceController<GamesirService> service;

    @Before
    public void setUp() throws Exception {
        app = GamepadRig.reset();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        pad = adapter.getRemoteDevice(MAC);
        shadowOf(pad).setName("Gamesir-G3s");
        // A second bonded device under another name, so the HID test can show that only the pad is
        // picked.
        BluetoothDevice headset = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(headset).setName("Headset");
        shadowOf(adapter).setBondedDevices(new HashSet<>(asList(pad, headset)));
        // Called in every test, after the shadow adapter has been enabled and given its bonded
        // devices.
        BluetoothInstance.getInstance().initBluetooth();
    }

    @After
    public void tearDown() {
        // Only some tests set interceptor and service, so each is checked for null before it is
        // released.
        if (interceptor != null) {
            interceptor.OnDestory();
        }
        if (service != null) {
            service.destroy();
        }
        // Runs the queued main-looper work so the destroy callbacks finish before the next test
        // resets state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SPP button of the panel: GamesirService connects the bonded pad; the socket is Robolectric's. */
    private BluetoothSocket connectSpp() throws Exception {
        interceptor = new InputInterceptor(app, events);
        interceptor.onResume();
        BluetoothInstance.getInstance().autoConnectToSPP(app);
        // GamepadRig.startedService returns the intent that autoConnectToSPP asked the app to
        // start, and startCommand then runs the service with it.
        service = Robolectric.buildService(GamesirService.class, GamepadRig.startedService(GamesirService.class)).create().startCommand(0, 1);
        // The service connects asynchronously, so the test waits on FloatWindowManager's flag
        // instead of asserting at once.
        assertTrue(settle(() -> FloatWindowManager.sppConnected));
        assertTrue(BluetoothInstance.getInstance().isConnected(MAC));
        // The tests use this socket as the service's connection: they feed reports into its input
        // and check that it closes.
        return pad.createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    @Test
    public void hidConnectsBondedGamesirPadsAndDisconnectsThem() {
        GamepadRig.HidHost hidHost = new GamepadRig.HidHost();
        // hidHost is registered as the profile proxy, so the HID connect reaches it and
        // hidHost.devices records the device.
        shadowOf(adapter).setProfileProxy(4, hidHost);
        BluetoothInstance.getInstance().autoConnectToHID(app);
        // Although both devices are bonded, only the pad is connected; the headset is left out.
        assertEquals(asList(pad), hidHost.devices);
        // autoConnectToHID also leaves discovery running.
        assertTrue(adapter.isDiscovering());
        shadowOf(adapter).setProfileProxy(4, hidHost); // each getProfileProxy gets a proxy, closed after use
        BluetoothInstance.getInstance().disConnectHID(app);
        // Disconnecting removes the pad from the host's device list.
        assertTrue(hidHost.devices.isEmpty());
    }

    @Test
    public void sppReportsBecomeButtonAxisAndCompositeEvents() throws Exception {
        BluetoothSocket socket = connectSpp();
        // Registered after the connection, so "dash" entries are expected only while BUTTON_A and
        // BUTTON_B are both held on stream 1.
        interceptor.registerCompositeButtons("dash", BUTTON_A, BUTTON_B);
        OutputStream reports = shadowOf(socket).getInputStreamFeeder();
        // An all-zero report, which produces the all-zero axis line at the head of the log.
        reports.write(new byte[8]);
        reports.write(new byte[] {3, 0, 64, -127, 0, 0, (byte) 255, 0});
        reports.write(new byte[] {1, 0x10, 0, 0, 0, 0, 0, 0});
        reports.flush();
        // Reports are read asynchronously, so the test waits for at least nine entries and then
        // requires exactly these nine, in this order.
        assertTrue(settle(() -> events.log.size() >= 9));
        // "dash down" sits between the downs of 64 and 128, and "dash up" comes before "up 128".
        // Any change to when composite events are sent relative to the raw button edges breaks
        // this list.
        assertEquals(asList("axis@1 0.00 0.00 0.00 0.00 0.00 0.00 0.00 0.00",
                "axis@1 0.50 -1.00 0.00 0.00 1.00 0.00 0.00 0.00", "down 64@1", "dash down@1", "down 128@1",
                "axis@1 0.00 0.00 0.00 0.00 0.00 0.00 -1.00 0.00", "dash up@1", "up 128@1", "down 4@1"), events.log);
    }

    /** One SPP report, as SppReader broadcasts it, from the stream keyed key, with the button in slot pressed (none for -1). */
    private void report(int key, int slot) {
        // Sixteen button slots, all zero except the chosen one. In the test below, slot 0 is
        // logged as "down 64" and slot 1 as "down 128".
        int[] keys = new int[16];
        if (slot >= 0) {
            keys[slot] = 1;
        }
        // The action and extras match what SppReader broadcasts, so this reaches InputInterceptor
        // the same way socket data does, without any socket.
        app.sendBroadcast(new Intent("KEY_CODE_FROM_SERVICE_SDK").putExtra("KEY_CODE", keys).putExtra("KEY_3D", new float[8])
                .putExtra("KEY_INDEX", key));
        // Receivers run on the main looper, so it is idled before the caller reads the log.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sppPadsOneAndFourHoldTheirOwnButtons() {
        interceptor = new InputInterceptor(app, events);
        interceptor.onResume();
        interceptor.registerCompositeButtons("dash", BUTTON_A, BUTTON_B);
        // All four keys are primed, so pads 1 and 4 are checked while two other streams are also
        // live.
        for (int key = 1; key <= 4; key++) {
            report(key, -1); // a pad's first report only starts it
        }
        report(1, 0);
        report(4, 1);
        // Every report also logs an axis line; these are dropped, leaving only the button edges.
        events.log.removeIf(e -> e.startsWith("axis"));
        // Each press stays with its own key. "dash" never fires, because A and B are held on
        // different streams.
        assertEquals(asList("down 64@1", "down 128@4"), events.log);
    }

    @Test
    public void sppDisconnectClosesTheSocketWhenTheServiceStops() throws Exception {
        BluetoothSocket socket = connectSpp();
        // disConnectSPP asks the app to stop GamesirService. The socket closes only after the
        // service is destroyed below.
        BluetoothInstance.getInstance().disConnectSPP(app);
        assertEquals(GamesirService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // Cleared so that tearDown does not destroy the service a second time.
        service = null;
        // The flag clears asynchronously after the destroy, so the test waits for it.
        assertTrue(settle(() -> !FloatWindowManager.sppConnected));
        assertFalse(socket.isConnected());
        assertFalse(BluetoothInstance.getInstance().isConnected(MAC));
    }

    @Test
    public void disconnectBeforeAnySocketStillReportsIt() throws Exception {
        // The socket is a static field that outlives any one SppConnectTask. Setting it to null by
        // reflection leaves disconnect with no socket to close.
        Field socket = SppConnectTask.class.getDeclaredField("socket");
        socket.setAccessible(true);
        socket.set(null, null);
        new SppConnectTask(new FoundDevice("Gamesir-G3s", pad), "00001101-0000-1000-8000-00805f9b34fb", app).disconnect();
        // Even with nothing to close, disconnect still broadcasts ACTION_SPP_DISCONNECTED.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "ACTION_SPP_DISCONNECTED".equals(i.getAction())));
    }

    @Test
    public void failedSppConnectRetriesSixTimesThenRestartsDiscovery() throws Exception {
        pad.createRfcommSocketToServiceRecord(UUID.randomUUID()).close(); // a closed socket fails to connect
        shadowOf(adapter).setEnabled(false); // and so does the channel 1 fallback
        // Every attempt fails, so connectToSpp retries and then starts discovery again; the test
        // waits for discovery to begin.
        BluetoothInstance.getInstance().connectToSpp(app, new FoundDevice("Gamesir-G3s", pad));
        assertTrue(settle(adapter::isDiscovering));
        // Exactly six "retry" lines under the GamesirListener tag are required, so any change to
        // the retry count fails this.
        assertEquals(6, ShadowLog.getLogsForTag("GamesirListener").stream().filter(l -> l.msg.startsWith("retry")).count());
        assertFalse(BluetoothInstance.getInstance().isConnected(MAC));
    }
}
