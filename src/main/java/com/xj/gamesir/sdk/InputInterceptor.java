/*
 * Sits between an activity's input dispatch and an SDK listener, turning gamepad key and motion
 * events into button, axis and multi-button combination callbacks. A static support mode read from
 * shared preferences decides whether every event is handled, whether some keys are only passed
 * through, or whether each device must first be matched against a cached device list. That mode
 * and the device list are refreshed from a server on a background thread at most once an hour.
 * Held buttons are tracked as per-gamepad bitmasks that key the registered combination names, and
 * those names are also pushed to the code receiver helper. The Bluetooth callbacks drive bonding
 * and HID or SPP connection and update the float window's hint text, while onResume and OnDestory
 * register and release the receivers and the float window service binding.
 */
package com.xj.gamesir.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.xj.gamesir.sdk.bluetooth.BluetoothInstance;
import com.xj.gamesir.sdk.bluetooth.BluetoothEventListener;
import com.xj.gamesir.sdk.bluetooth.BluetoothScanner;
import com.xj.gamesir.sdk.bluetooth.DeviceInfo;
import com.xj.gamesir.sdk.bluetooth.InputDeviceScanner;
import com.xj.gamesir.sdk.floatwindow.FloatWindowBinder;
import com.xj.gamesir.sdk.floatwindow.FloatWindowConfig;
import com.xj.gamesir.sdk.floatwindow.FloatWindowManager;
import com.xj.gamesir.sdk.floatwindow.FloatWindowService;
import com.xj.gamesir.sdk.floatwindow.HttpFormClient;
import com.xj.gamesir.sdk.floatwindow.IconLocation;
import com.xj.gamesir.sdk.model.GamePadIndex;
import com.xj.gamesir.sdk.model.GamesirButton;
import com.xj.gamesir.sdk.receiver.BluetoothBroadcastReceiver;
import com.xj.gamesir.sdk.receiver.CodeReceiverHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputInterceptor implements BluetoothEventListener {
    /**
     * Upper bound of the gamepad index loop in registerCompositeButtons(String, ...); tmpComb has
     * the same number of slots.
     */
    public static int maxSupportGamepadNumber = 4;
    /**
     * Static, so it is shared by every instance in the process; the dispatch methods call
     * initialise again only while it is false.
     */
    private static boolean inited = false;
    /**
     * Bitmask of the buttons currently held per gamepad, OR-ed from GamesirButton values, stored
     * in slot (index - 1) % 4. Being static, it is shared across instances.
     */
    private static int[] tmpComb = new int[4];
    FloatWindowService bindService;
    /**
     * When false, a moved left stick with no HAT input makes handleMotionEvent return true instead
     * of false.
     */
    public boolean axis_key_event = true;
    /**
     * FLAG_HAT_XY (1) and FLAG_DPAD (2) are bits of mFlag; FLAG_DPAD_COMPAT (3) sets both, and
     * that is mFlag's initial value.
     */
    private int FLAG_HAT_XY = 1;
    private int FLAG_DPAD = 2;
    private int FLAG_DPAD_COMPAT = FLAG_HAT_XY | FLAG_DPAD;
    private int mFlag = FLAG_DPAD_COMPAT;
    private IGameSirEventListener gameSirEventListener;
    private CodeReceiverHelper codeReceiverHelper;
    /**
     * Per device id cache of the CheckIsGamesir result: 0 (the SparseIntArray default) means not
     * yet checked, 1 means matched, and -1 means rejected.
     */
    private SparseIntArray deviceChecked = new SparseIntArray();
    /**
     * Keyed by gamepad index, starting at 1; each value is a SparseArray that maps a combined
     * button bitmask to a combination name.
     */
    private SparseArray allCompositeButton = new SparseArray();
    /**
     * Set only by the connection callbacks and stopFolatWindow, so unbindService runs only after a
     * successful bind.
     */
    boolean isConnected = false;
    private BluetoothScanner hidConncetUtil;
    private Context mContext;
    private BluetoothBroadcastReceiver bluetoothBroadcastReceiver;
    private IntentFilter intentFilter;
    private IntentFilter mCodeIntentFilter;
    /**
     * 0 handles every event, 1 returns false for back, menu and volume keys and consumes the rest
     * without callbacks, and 2 handles only events from matched devices. The default is 2, and
     * checkSupport's background thread can overwrite it.
     */
    static int packageNameSupprotMode = 2;
    /**
     * The binder is cast to FloatWindowBinder to reach the service behind openConnectDialog and
     * closeConnectDialog; bindService stays set after a disconnect, and only isConnected is
     * cleared.
     */
    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            bindService = ((FloatWindowBinder) binder).getService();
            isConnected = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isConnected = false;
        }

    };

    /**
     * Registers nothing by itself: the filters built here are used only when onResume calls
     * registerReceiver.
     */
    public InputInterceptor(Context mContext, IGameSirEventListener gameSirEventListener) {
        this.mContext = mContext;
        this.gameSirEventListener = gameSirEventListener;
        // Runs first, so the mode is loaded, and a server refresh possibly started, before
        // codeReceiverHelper receives the mode value.
        initialise();
        BluetoothInstance.getInstance();
        hidConncetUtil = new BluetoothScanner(mContext.getApplicationContext());
        bluetoothBroadcastReceiver = new BluetoothBroadcastReceiver(this);
        // Receives the mode as it stands now; a later change made by checkSupport is not passed to
        // this helper here.
        codeReceiverHelper = new CodeReceiverHelper(packageNameSupprotMode, gameSirEventListener);
        intentFilter = new IntentFilter();
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // ACL connect and disconnect actions, given as literal strings, alongside the USB attach
        // and detach actions and the Bluetooth adapter and discovery actions.
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        intentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Custom actions handled by BluetoothBroadcastReceiver, which reports back to this class
        // through the BluetoothEventListener callbacks.
        intentFilter.addAction("ACTION_SPP_CONNECTED");
        intentFilter.addAction("ACTION_SPP_DISCONNECTED");
        intentFilter.addAction("miui.intent.action.APP_PERM_EDITOR");
        mCodeIntentFilter = new IntentFilter();
        // A separate filter for codeReceiverHelper, so key codes sent as broadcasts reach the
        // combination logic through their own receiver.
        mCodeIntentFilter.addAction("KEY_CODE_FROM_SERVICE_SDK");
    }

    // Fetches the support mode and known device list from the server and caches them
    private void checkSupport(final SharedPreferences sharedPreferences) {
        // Form fields that identify the device brand, model and host package; the values are built
        // on the calling thread and only sent from the worker thread.
        final List postData = new ArrayList();
        postData.add(new BasicNameValuePair("model", "appstore"));
        postData.add(new BasicNameValuePair("action", "connectmodel"));
        postData.add(new BasicNameValuePair("brand", Build.BRAND));
        postData.add(new BasicNameValuePair("device", Build.MODEL));
        postData.add(new BasicNameValuePair("package", mContext.getPackageName()));
        postData.add(new BasicNameValuePair("sdkversion", "4"));
        // Runs the network request off the calling thread, so the mode returned by
        // getPackageNameSupportMode is the cached one, and a fresh value lands later in the static
        // field.
        new Thread(new Runnable() {

            @Override
            public void run() {
                String response = HttpFormClient.postForm("http://client.vendor.example/clientapi/", postData);
                try {
                    JSONObject jb = new JSONObject(response);
                    // Nothing is stored unless status is 1. A null or malformed response throws
                    // inside the try and is only printed, so the old cache and timestamp remain
                    // and the next call retries.
                    if (1 == jb.getInt("status")) {
                        int forbidden = jb.getInt("forbidden");
                        JSONArray jar = jb.getJSONArray("connect");
                        // Only the first "hid" entry matters; the HID recommendation is set and
                        // stored, and is never cleared here when the entry is absent.
                        for (int i = 0; i < jar.length(); i++) {
                            String connect = jar.getString(i);
                            if ("hid".equals(connect)) {
                                FloatWindowConfig.setRecommendHID(true);
                                sharedPreferences.edit().putBoolean("gamesir_supportHID", true).commit();
                                break;
                            }
                        }
                        sharedPreferences.edit().putInt("gamesir_forbidden", forbidden).commit();
                        // Updates the live static mode, so dispatchKeyEvent and
                        // dispatchGenericMotionEvent switch behaviour on the next event.
                        packageNameSupprotMode = forbidden;
                        sharedPreferences.edit().putBoolean("gamesir_isFirst", false).commit();
                        // The timestamp is written only on success, which is what starts the
                        // one-hour wait in getPackageNameSupportMode.
                        sharedPreferences.edit().putLong("gamesir_lastTime", System.currentTimeMillis()).commit();
                        sharedPreferences.edit().putString("gamesir_gamesirlist", jb.getJSONArray("gamesirList").toString()).commit();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Reduces a Gamesir device name to one word: the token after a leading "xiaoji", otherwise the first token
    private static String cutDeviceName(String deviceName) {
        // Unchanged unless the name contains "gamesir" in any case.
        String cutName = deviceName;
        if (deviceName.toLowerCase().contains("gamesir")) {
            cutName = deviceName.trim();
            // Example: "xiaoji Gamesir-G2" matches \s+[^\s]+ as " Gamesir-G2", which trims to
            // "Gamesir-G2".
            if (cutName.toLowerCase().contains("xiaoji")) {
                Pattern pattern = Pattern.compile("\\s+[^\\s]+");
                Matcher matcher = pattern.matcher(cutName);
                if (matcher.find()) {
                    cutName = matcher.group(0).trim();
                }
            } else {
                // Example: "Gamesir-G2s Pad" yields "Gamesir-G2s". A name with no whitespace does
                // not match and is kept whole.
                Pattern pattern = Pattern.compile("[^\\s]+\\s+");
                Matcher matcher = pattern.matcher(cutName);
                if (matcher.find()) {
                    cutName = matcher.group(0).trim();
                }
            }
            cutName = cutName.trim();
        }
        return cutName;
    }

    private int getPackageNameSupportMode() {
        // The same "gamesir_config" file that checkSupport writes; the multi-process flag is used
        // above API 8.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("gamesir_config", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        int forbidden = sharedPreferences.getInt("gamesir_forbidden", 2);
        boolean isFirst = sharedPreferences.getBoolean("gamesir_isFirst", true);
        long lastTime = sharedPreferences.getLong("gamesir_lastTime", 0);
        // Refreshes on the first run, or once more than 3600 * 1000 = 3,600,000 ms (one hour) has
        // passed since the last successful fetch.
        if (isFirst) {
            checkSupport(sharedPreferences);
        } else if ((System.currentTimeMillis() - lastTime) > 3600 * 1000) {
            checkSupport(sharedPreferences);
        } else {
            // Within the hour the stored HID recommendation is reapplied, because
            // FloatWindowConfig is set here only from this value or from a fetch.
            boolean hidSupport = sharedPreferences.getBoolean("gamesir_supportHID", false);
            if (hidSupport) {
                FloatWindowConfig.setRecommendHID(true);
            }
        }
        // The stored value, defaulting to 2, is returned even when a refresh has just been
        // started.
        return forbidden;
    }

    private boolean handleKeyEvent(KeyEvent event) {
        boolean result = false;
        // Maps Android gamepad and D-pad key codes to GamesirButton values; any other key code
        // returns false, so the caller's default handling can take it.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BUTTON_X:
                result = handleKeyEventCallback(GamesirButton.BUTTON_X, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                result = handleKeyEventCallback(GamesirButton.BUTTON_Y, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                result = handleKeyEventCallback(GamesirButton.BUTTON_A, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                result = handleKeyEventCallback(GamesirButton.BUTTON_B, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_C:
                result = handleKeyEventCallback(GamesirButton.BUTTON_C, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_Z:
                result = handleKeyEventCallback(GamesirButton.BUTTON_Z, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                result = handleKeyEventCallback(GamesirButton.BUTTON_START, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                result = handleKeyEventCallback(GamesirButton.BUTTON_SELECT, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                result = handleKeyEventCallback(GamesirButton.BUTTON_R1, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                result = handleKeyEventCallback(GamesirButton.BUTTON_R2, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                result = handleKeyEventCallback(GamesirButton.BUTTON_L1, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                result = handleKeyEventCallback(GamesirButton.BUTTON_L2, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                result = handleKeyEventCallback(GamesirButton.BUTTON_THUMBL, event);
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                result = handleKeyEventCallback(GamesirButton.BUTTON_THUMBR, event);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                result = handleKeyEventCallback(GamesirButton.BUTTON_RIGHT, event);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                result = handleKeyEventCallback(GamesirButton.BUTTON_LEFT, event);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                result = handleKeyEventCallback(GamesirButton.BUTTON_DOWN, event);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                result = handleKeyEventCallback(GamesirButton.BUTTON_UP, event);
                break;
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Reports any combination that changes before the plain button event, and both callbacks carry
     * the gamepad index derived from the event's device id.
     */
    private boolean handleKeyEventCallback(GamesirButton button, KeyEvent event) {
        ButtonEvent buttonEvent = new ButtonEvent();
        buttonEvent.setAction(event.getAction());
        buttonEvent.setKeyCode(button.value());
        buttonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(event.getDeviceId()));

        // Any action other than ACTION_DOWN is treated as a release and clears the button's bit.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returns a name only when the new held mask exactly equals a registered mask for this
            // gamepad.
            String onKeyDown = onKeyDown(GamesirIndex.getGamapadIndex(event.getDeviceId()), button);
            if (onKeyDown != null) {
                CompositeButtonEvent compositeEvent = new CompositeButtonEvent();
                compositeEvent.setCompositeName(onKeyDown);
                compositeEvent.setEventTime(event.getEventTime());
                compositeEvent.setAction(KeyEvent.ACTION_DOWN);
                compositeEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(event.getDeviceId()));
                gameSirEventListener.onGamesirCompositeButtonEvent(compositeEvent);
            }
        } else {
            // The release is reported under the mask held before this button was cleared, so the
            // combination that was active is the one ended.
            String onKeyUp = onKeyUp(GamesirIndex.getGamapadIndex(event.getDeviceId()), button);
            if (onKeyUp != null) {
                CompositeButtonEvent compositeEvent = new CompositeButtonEvent();
                compositeEvent.setCompositeName(onKeyUp);
                compositeEvent.setEventTime(event.getEventTime());
                compositeEvent.setAction(KeyEvent.ACTION_UP);
                compositeEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(event.getDeviceId()));
                gameSirEventListener.onGamesirCompositeButtonEvent(compositeEvent);
            }
        }

        gameSirEventListener.onGamesirButtonEvent(buttonEvent);
        // Always true, so every mapped key is consumed once it reaches this point.
        return true;
    }

    /**
     * Builds one AxisEvent per motion event and chooses the return value from the HAT input and
     * axis_key_event; most paths return false.
     */
    private boolean handleMotionEvent(MotionEvent event) {
        boolean result = false;
        AxisEvent axisEvent = new AxisEvent();
        axisEvent.setEventTime(event.getEventTime());
        axisEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(event.getDeviceId()));
        // Values within 0.004 of zero are sent as 0 on each stick axis, for example AXIS_X = 0.003
        // becomes 0.
        if (Math.abs(event.getAxisValue(MotionEvent.AXIS_X)) > 0.004f)
            axisEvent.setLeft3DX(event.getAxisValue(MotionEvent.AXIS_X));
        else
            axisEvent.setLeft3DX(0);
        if (Math.abs(event.getAxisValue(MotionEvent.AXIS_Y)) > 0.004f)
            axisEvent.setLeft3DY(event.getAxisValue(MotionEvent.AXIS_Y));
        else
            axisEvent.setLeft3DY(0);
        if (Math.abs(event.getAxisValue(MotionEvent.AXIS_Z)) > 0.004f)
            axisEvent.setRight3DZ(event.getAxisValue(MotionEvent.AXIS_Z));
        else
            axisEvent.setRight3DZ(0);
        if (Math.abs(event.getAxisValue(MotionEvent.AXIS_RZ)) > 0.004f)
            axisEvent.setRight3DRZ(event.getAxisValue(MotionEvent.AXIS_RZ));
        else
            axisEvent.setRight3DRZ(0);
        // Triggers have no dead zone. L2 falls back from AXIS_BRAKE to AXIS_LTRIGGER, and R2 tries
        // AXIS_GAS, then AXIS_THROTTLE, then AXIS_RTRIGGER, each fallback only while the value so
        // far is exactly 0.
        float l2Value = event.getAxisValue(MotionEvent.AXIS_BRAKE);
        if (l2Value == 0) {
            l2Value = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
        }
        float r2Value = event.getAxisValue(MotionEvent.AXIS_GAS);
        if (r2Value == 0) {
            r2Value = event.getAxisValue(MotionEvent.AXIS_THROTTLE);
        }
        if (r2Value == 0) {
            r2Value = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
        }
        axisEvent.setL2(l2Value);
        axisEvent.setR2(r2Value);

        // Attaches the raw MotionEvent, so the listener can read axes not copied into the
        // AxisEvent.
        axisEvent.setMontionEvent(event);

        // With both HAT axes at 0 the hat fields are left unset. If the left stick is beyond the
        // dead zone and axis_key_event is false, true is returned.
        if (event.getAxisValue(MotionEvent.AXIS_HAT_X) == 0.0f && event.getAxisValue(MotionEvent.AXIS_HAT_Y) == 0.0f) {
            if (Math.abs(event.getAxisValue(MotionEvent.AXIS_X)) > 0.004f || Math.abs(event.getAxisValue(MotionEvent.AXIS_Y)) > 0.004f) {
                gameSirEventListener.onGamesirAxisEvent(axisEvent);
                if (!axis_key_event)
                    result = true;
            } else {
                gameSirEventListener.onGamesirAxisEvent(axisEvent);
            }
        } else if (isDpadHatXYEnable()) {

            axisEvent.setHatX(event.getAxisValue(MotionEvent.AXIS_HAT_X));
            axisEvent.setHatY(event.getAxisValue(MotionEvent.AXIS_HAT_Y));
            gameSirEventListener.onGamesirAxisEvent(axisEvent);
        } else if (isHatXYEnable() && !isDpadHatXYEnable()) {
            axisEvent.setHatX(event.getAxisValue(MotionEvent.AXIS_HAT_X));
            axisEvent.setHatY(event.getAxisValue(MotionEvent.AXIS_HAT_Y));
            gameSirEventListener.onGamesirAxisEvent(axisEvent);
            result = true;
        } else if (isDpadEnable() && !isDpadHatXYEnable()) {
            axisEvent.setHatX(0);
            axisEvent.setHatY(0);
            gameSirEventListener.onGamesirAxisEvent(axisEvent);
        } else {
            axisEvent.setHatX(event.getAxisValue(MotionEvent.AXIS_HAT_X));
            axisEvent.setHatY(event.getAxisValue(MotionEvent.AXIS_HAT_Y));
            gameSirEventListener.onGamesirAxisEvent(axisEvent);
        }
        return result;
    }

    /**
     * Stores the support mode in the static field and marks the process as initialised; a refresh
     * started here completes asynchronously.
     */
    private void initialise() {
        packageNameSupprotMode = getPackageNameSupportMode();
        inited = true;

    }

    /**
     * Each check masks mFlag to its two low bits: 3 enables all three modes, 2 only D-pad, 1 only
     * HAT, and 0 none.
     */
    private boolean isDpadEnable() {
        int flag = mFlag & FLAG_DPAD_COMPAT;
        if (flag == FLAG_DPAD_COMPAT || flag == FLAG_DPAD) {
            return true;
        }
        return false;
    }

    private boolean isDpadHatXYEnable() {
        int flag = mFlag & FLAG_DPAD_COMPAT;

        if (flag == FLAG_DPAD_COMPAT) {
            return true;
        }
        return false;
    }

    private boolean isHatXYEnable() {
        int flag = mFlag & FLAG_DPAD_COMPAT;
        if (flag == FLAG_DPAD_COMPAT || flag == FLAG_HAT_XY) {
            return true;
        }
        return false;
    }

    /**
     * Called from onResume; OnDestory unregisters both receivers, so the two calls must be paired.
     */
    private void registerReceiver() {
        mContext.registerReceiver(codeReceiverHelper, mCodeIntentFilter);
        mContext.registerReceiver(bluetoothBroadcastReceiver, intentFilter);
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; bindService is set only once
     * onServiceConnected fires.
     */
    private void startFolatWindow(Context context) {
        Intent serviceIntent = new Intent(context, FloatWindowService.class);
        context.bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
    }

    private void stopFolatWindow(Context context) {
        if (isConnected) {
            context.unbindService(conn);
            isConnected = false;
        }
    }

    /**
     * Decides whether an input event's device is accepted, caching the answer per device id in
     * deviceChecked. A name containing "gamesir" matches at once. Otherwise the device's name is
     * compared with each driveName in the list, and then its vendor and product ids are compared
     * with each entry.
     */
    public boolean CheckIsGamesir(InputEvent event) {
        boolean isGamesir = false;

        // Only an unchecked device (0) does the lookup; 1 and -1 are answered from the cache in
        // the branches below.
        if (deviceChecked.get(event.getDeviceId()) == 0) {
            String name = "";
            if (event.getDevice() != null) {
                name = event.getDevice().getName();
            }
            if (!TextUtils.isEmpty(name) && name.toLowerCase().contains("gamesir")) {
                isGamesir = true;
                deviceChecked.put(event.getDeviceId(), 1);
            } else {
                // This branch is reached only when the name lacks "gamesir", so cutDeviceName
                // returns it unchanged here.
                name = cutDeviceName(name);

                int pid = 0, vid = 0;
                // On API 19 and below the ids come from InputDeviceScanner entries whose trimmed
                // name equals the device name; if none match, both stay 0. Newer APIs read the ids
                // from InputDevice.
                if (event.getDevice() != null && Build.VERSION.SDK_INT <= 19) {
                    InputDeviceScanner scanner = new InputDeviceScanner();
                    Collection<DeviceInfo> enabledDevices = scanner.getConnectableDevices();
                    Iterator<DeviceInfo> enableDeviceIterator = enabledDevices.iterator();
                    while (enableDeviceIterator.hasNext()) {
                        DeviceInfo enabledDeviceInfo = enableDeviceIterator.next();
                        String enabledName = enabledDeviceInfo.getName().trim();
                        String tmpdeviceName = event.getDevice().getName().trim();
                        if (tmpdeviceName.equals(enabledName)) {
                            pid = enabledDeviceInfo.getProduct();
                            vid = enabledDeviceInfo.getVendor();
                            break;
                        }
                    }
                } else if (event.getDevice() != null) {
                    pid = event.getDevice().getProductId();
                    vid = event.getDevice().getVendorId();
                }

                String gamesirList = "";
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("gamesir_config", Build.VERSION.SDK_INT > 8 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
                // Uses the list cached by checkSupport, or the built-in JSON default when no fetch
                // has succeeded yet.
                gamesirList = sharedPreferences
                        .getString(
                                "gamesir_gamesirlist",
                                "[{\"driveName\":\"Usb Joystick Usb Joystick\",\"keyName\":\"Acme手柄-AK47\",\"vid\":\"2358\",\"pid\":\"00d3\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"Acme手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"Gamesir-G2\",\"keyName\":\"Acme手柄G2\",\"vid\":\"ffff\",\"pid\":\"046d\"},{\"driveName\":\"xiaoji Gamesir-G2\",\"keyName\":\"Acme手柄G2\",\"vid\":\"05ac\",\"pid\":\"033c\"},{\"driveName\":\"Gamesir-G2s\",\"keyName\":\"Acme手柄G2\",\"vid\":\"05ac\",\"pid\":\"022c\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"Acme手柄蓝牙\",\"vid\":\"ffff\",\"pid\":\"046e\"},{\"driveName\":\"Gamesir-G2u\",\"keyName\":\"Acme手柄(2.4G)\",\"vid\":\"05ac\",\"pid\":\"022d\"},{\"driveName\":\"Gamesir-G3f\",\"keyName\":\"Acme手柄G3\",\"vid\":\"05ac\",\"pid\":\"055a\"},{\"driveName\":\"Gamesir-G3w\",\"keyName\":\"Acme手柄G3\",\"vid\":\"05ac\",\"pid\":\"055b\"},{\"driveName\":\"GameSir-G3\",\"keyName\":\"Acme手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"Acme手柄G3\",\"vid\":\"05ac\",\"pid\":\"046f\"},{\"driveName\":\"GameSir-G3s\",\"keyName\":\"Acme手柄G3\",\"vid\":\"05ac\",\"pid\":\"033d\"}]");

                try {
                    JSONArray jsonArray = new JSONArray(gamesirList);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Name comparison ignores case, and the first match caches 1 and returns.
                        if (name.equalsIgnoreCase(jsonArray.getJSONObject(i).getString("driveName"))) {
                            isGamesir = true;
                            deviceChecked.put(event.getDeviceId(), 1);
                            return isGamesir;
                        }
                    }

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Ids are formatted as four lowercase hex digits and compared ignoring
                        // case, for example pid 255 becomes "00ff" and matches "00FF" as well.
                        if (jsonArray.getJSONObject(i).getString("pid").equalsIgnoreCase(String.format("%04x", pid)) && jsonArray.getJSONObject(i).getString("vid").equalsIgnoreCase(String.format("%04x", vid))) {
                            isGamesir = true;
                            deviceChecked.put(event.getDeviceId(), 1);
                            return isGamesir;
                        }
                    }

                } catch (JSONException e) {
                    // A malformed list rejects the device: -1 is cached, and this device is not
                    // checked again until the instance is recreated.
                    e.printStackTrace();
                    isGamesir = false;
                    deviceChecked.put(event.getDeviceId(), -1);
                }
                // Reached when neither loop returned, so the device is cached as rejected.
                deviceChecked.put(event.getDeviceId(), -1);
            }
        } else if (1 == deviceChecked.get(event.getDeviceId())) {
            isGamesir = true;
        } else if (-1 == deviceChecked.get(event.getDeviceId())) {
            isGamesir = false;
        }
        return isGamesir;

    }


    /**
     * Assumes onResume ran first, because unregisterReceiver throws for a receiver that was never
     * registered. The service is unbound only if it is connected, and any SPP link is then
     * dropped.
     */
    public void OnDestory() {
        mContext.unregisterReceiver(bluetoothBroadcastReceiver);
        mContext.unregisterReceiver(codeReceiverHelper);
        stopFolatWindow(mContext);
        BluetoothInstance.getInstance().disConnectSPP(mContext);
    }

    /**
     * Does nothing until the float window service has connected.
     */
    public void closeConnectDialog() {
        if (bindService != null) {
            bindService.hideFloatWindow();
        }
    }

    /**
     * Sets no flag back to true; see handleMotionEvent for the return value it changes.
     */
    public void disableRockerWithDpad() {
        axis_key_event = false;

    }

    /**
     * Starts at true, so in mode 1, or in mode 2 for an unmatched device, the event is reported as
     * consumed without any callback.
     */
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        boolean result = true;
        if (!inited) {
            initialise();
        }

        // Scroll and hover events return false, so they reach the normal view handling in every
        // mode.
        if (event.getAction() == MotionEvent.ACTION_SCROLL || event.getAction() == MotionEvent.ACTION_HOVER_MOVE
                || event.getAction() == MotionEvent.ACTION_HOVER_ENTER || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
            result = false;
        } else {
            // Mode 0 handles events from any device and skips CheckIsGamesir.
            if (packageNameSupprotMode == 0) {
                result = handleMotionEvent(event);
            } else if (2 == packageNameSupprotMode) {
                if (CheckIsGamesir(event)) {
                    result = handleMotionEvent(event);
                }
            }
        }
        return result;
    }

    /**
     * Starts at true, so in mode 2 a key from an unmatched device is consumed without any
     * callback, and an unexpected mode value also consumes everything.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if (!inited) {
            initialise();
        }

        if (packageNameSupprotMode == 0) {
            result = handleKeyEvent(event);
        } else if (1 == packageNameSupprotMode) {
            // Back, menu and volume keys return false in modes 1 and 2, so the system still acts
            // on them.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                result = false;
            } else
                result = true;
        } else if (2 == packageNameSupprotMode) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
                    || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                result = false;
            } else {
                if (CheckIsGamesir(event)) {
                    result = handleKeyEvent(event);
                }
            }
        }
        return result;
    }


    /**
     * Replaces the mask of an existing combination name on one gamepad: the old entry is removed
     * by its value and the name is re-added under the OR of the new buttons. It returns false if
     * the name is null or not registered for that gamepad. Any other name already under the new
     * mask is overwritten.
     */
    public boolean modifyCompositeButtons(GamePadIndex input_index, String compositeName, GamesirButton... modify_button) {
        int tmpInt = 0;
        if (compositeName != null && allCompositeButton.get(input_index.value()) != null
                && ((SparseArray) allCompositeButton.get(input_index.value())).indexOfValue(compositeName) >= 0) {
            for (GamesirButton just_modify_tmp : modify_button) {
                tmpInt |= just_modify_tmp.value();
            }
            ((SparseArray) allCompositeButton.get(input_index.value())).removeAt(((SparseArray) allCompositeButton.get(input_index.value())).indexOfValue(compositeName));
            ((SparseArray) allCompositeButton.get(input_index.value())).put(tmpInt, compositeName);
            // The whole nested map is passed again after each change, keeping the receiver path in
            // step with dispatchKeyEvent.
            codeReceiverHelper.setCompositeNames(allCompositeButton);
            return true;
        }

        return false;
    }


    /**
     * These Bluetooth callbacks use a case-sensitive contains("Gamesir") check, unlike the
     * lowercase check in CheckIsGamesir.
     */
    @Override
    public void onBondedFaild(BluetoothDevice device) {
        if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("Gamesir")) {
            FloatWindowManager.setHintText(device.getName() + " 绑定失败");
        }
    }

    @Override
    public void onBondedSuccess(BluetoothDevice device) {
        if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("Gamesir")) {
            StateEvent stateEvent = new StateEvent();
            // Wraps the device in a FoundDevice, then connects over SPP if BluetoothInstance is in
            // SPP mode, and over HID otherwise.
            stateEvent.setState(4);
            stateEvent.setFoundDevice(new FoundDevice(device.getName(), device));
            if (BluetoothInstance.getInstance().isConnSPP()) {
                BluetoothInstance.getInstance().startServiceConnectToSPP(mContext, stateEvent.getFoundDevice());
            } else {
                BluetoothInstance.getInstance().connectToHid(mContext, stateEvent.getFoundDevice());
            }
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
        if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("Gamesir")) {
            FloatWindowManager.setHintText("发现设备 " + device.getName());
            // An unbonded device is bonded first, and success arrives later through
            // onBondedSuccess. An already bonded device goes straight to the connect step. A
            // device still bonding is left alone.
            if (BluetoothDevice.BOND_NONE == device.getBondState()) {
                FloatWindowManager.setHintText(device.getName() + " 正在绑定...");
                hidConncetUtil.createBond(device);
            } else if (BluetoothDevice.BOND_BONDED == device.getBondState()) {
                FloatWindowManager.setHintText(device.getName() + " 绑定成功");
                onBondedSuccess(device);
            }
        }
    }

    @Override
    public void onHidConnected(BluetoothDevice device) {
        if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("Gamesir")) {
            // Sets the float window's shared static state before refreshIcon, so the icon and
            // button text reflect the new HID state.
            FloatWindowManager.hidConnected = true;
            FloatWindowManager.connectedDeviceName = device.getName();
            FloatWindowManager.setHidText("断开");
            FloatWindowManager.setHintText(device.getName() + " HID模式连接成功");
            FloatWindowManager.refreshIcon();
        }

    }

    @Override
    public void onHidDisConnected(BluetoothDevice device) {
        if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("Gamesir")) {
            FloatWindowManager.setHintText(device.getName() + " HID模式断开连接");
            FloatWindowManager.hidConnected = false;
            FloatWindowManager.connectedDeviceName = device.getName();
            FloatWindowManager.setHidText("连接");
            FloatWindowManager.refreshIcon();
        }
    }

    /**
     * Adds the button's bit to the held mask, then looks up that exact mask. Example: on gamepad
     * 1, pressing A and then B leaves slot 0 holding A|B, so a combination registered as (A, B) is
     * returned on the second press. Indices start at 1.
     */
    public String onKeyDown(int input_index, GamesirButton keyCode) {
        tmpComb[(input_index - 1) % 4] = tmpComb[(input_index - 1) % 4] | keyCode.value();
        if (allCompositeButton.get(input_index) != null)
            return (String) ((SparseArray) allCompositeButton.get(input_index)).get(tmpComb[(input_index - 1) % 4]);
        else
            return null;
    }

    public String onKeyUp(int input_index, GamesirButton keyCode) {
        if (allCompositeButton.get(input_index) != null) {
            // The mask is copied before the bit is cleared, so the lookup sees the combination as
            // it was held, for example A|B when B is released.
            int[] tmpComb_onkeyUp = tmpComb.clone();
            tmpComb[(input_index - 1) % 4] = tmpComb[(input_index - 1) % 4] & ~keyCode.value();
            return (String) ((SparseArray) allCompositeButton.get(input_index)).get(tmpComb_onkeyUp[(input_index - 1) % 4]);
        } else {
            tmpComb[(input_index - 1) % 4] = tmpComb[(input_index - 1) % 4] & ~keyCode.value();
            return null;
        }
    }

    /**
     * Registers both receivers and binds the float window service; it must come before OnDestory.
     */
    public void onResume() {
        registerReceiver();
        startFolatWindow(mContext);
    }

    @Override
    public void onSPPConnected(BluetoothDevice device) {
        if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("Gamesir")) {
            FloatWindowManager.setHintText(device.getName() + " SPP模式连接成功");
            FloatWindowManager.sppConnected = true;
            FloatWindowManager.connectedDeviceName = device.getName();
            FloatWindowManager.setSppText("断开");
            FloatWindowManager.refreshIcon();
        }

    }

    @Override
    public void onSPPDisConnected(BluetoothDevice device) {
        if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("Gamesir")) {
            FloatWindowManager.setHintText(device.getName() + " SPP模式断开连接");
            FloatWindowManager.sppConnected = false;
            FloatWindowManager.connectedDeviceName = device.getName();
            FloatWindowManager.setSppText("连接");
            FloatWindowManager.refreshIcon();
        }
    }

    @Override
    public void onSearchOver() {
        FloatWindowManager.setHintText("搜索设备结束...");
    }

    @Override
    public void onSearchStart() {
        FloatWindowManager.setHintText("搜索设备开始...");
    }

    @Override
    public void onUnBonded(BluetoothDevice device) {
        if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("Gamesir")) {
            FloatWindowManager.setHintText(device.getName() + " 解绑成功");
        }
    }

    public void openConnectDialog() {
        if (bindService != null) {
            bindService.showFloatWindow();
        }
    }

    /**
     * Creates the gamepad's map on first use. A name already registered on that pad is refused
     * with false, while a new name under an existing mask replaces the old name. The mask is the
     * OR of the buttons, so their order and any repeats do not matter.
     */
    public boolean registerCompositeButtons(GamePadIndex input_index, String compositeName, GamesirButton... comb_button) {
        int tmpInt = 0;
        if (allCompositeButton.get(input_index.value()) == null) {
            allCompositeButton.put(input_index.value(), new SparseArray());
        }

        if (compositeName != null && allCompositeButton.get(input_index.value()) != null
                && ((SparseArray) allCompositeButton.get(input_index.value())).indexOfValue(compositeName) < 0) {
            for (GamesirButton just_modify_tmp : comb_button) {
                tmpInt |= just_modify_tmp.value();
            }
            ((SparseArray) allCompositeButton.get(input_index.value())).put(tmpInt, compositeName);
            codeReceiverHelper.setCompositeNames(allCompositeButton);
            return true;
        }

        return false;
    }

    /**
     * Tries the name on each gamepad from 1 to maxSupportGamepadNumber. It returns true only when
     * gamepad 4 accepts it, so with maxSupportGamepadNumber = 4 a name already on pad 4 yields
     * false even if pads 1 to 3 accepted it.
     */
    public boolean registerCompositeButtons(String compositeName, GamesirButton... comb_button) {
        boolean isRegistered = false;
        for (int i = 1; i <= maxSupportGamepadNumber; i++) {

            if (allCompositeButton.get(i) == null) {
                allCompositeButton.put(i, new SparseArray());
            }

            if (compositeName != null && allCompositeButton.get(i) != null && ((SparseArray) allCompositeButton.get(i)).indexOfValue(compositeName) < 0) {
                int tmpInt = 0;
                for (GamesirButton just_modify_tmp : comb_button) {
                    tmpInt |= just_modify_tmp.value();
                }
                ((SparseArray) allCompositeButton.get(i)).put(tmpInt, compositeName);
                codeReceiverHelper.setCompositeNames(allCompositeButton);
                if (i == maxSupportGamepadNumber) {
                    isRegistered = true;
                }
            }
        }

        return isRegistered;
    }

    /**
     * Only sets the config flag; this method does not show or hide the icon itself.
     */
    public void setDisplayConnectIcon() {
        FloatWindowConfig.setDisplayConnectIcon(true);
    }

    public void setHiddenConnectIcon() {
        FloatWindowConfig.setDisplayConnectIcon(false);
    }

    /**
     * Stores the location's value in the shared static ICON_LOCATION field read by the float
     * window code.
     */
    public void setIconLocation(IconLocation location) {
        FloatWindowConfig.ICON_LOCATION = location.value();
    }

    /**
     * Removes the first entry holding this name on the given gamepad; nothing happens if the name
     * or the pad map is absent.
     */
    public void unregisterCompositeButtons(GamePadIndex input_index, String compositeName) {
        if (compositeName != null && allCompositeButton.get(input_index.value()) != null) {
            int tmpInt = ((SparseArray) allCompositeButton.get(input_index.value())).indexOfValue(compositeName);
            if (tmpInt >= 0) {
                ((SparseArray) allCompositeButton.get(input_index.value())).removeAt(tmpInt);
                codeReceiverHelper.setCompositeNames(allCompositeButton);
            }
        }
    }
}
