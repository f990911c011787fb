/*
 * Runs on its own thread, one per SPP connection. run() blocks on readFully for each 8-byte
 * report, toIntent unpacks the report, and the result goes out as a broadcast. The only shared
 * state is the cancelled flag, which is volatile so a cancel() from another thread is seen by the
 * loop.
 */
package com.xj.gamesir.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the pad's SPP reports from the socket's stream until cancel() or the stream ends, and
 * broadcasts each as "KEY_CODE_FROM_SERVICE_SDK" for CodeReceiverHelper.
 *
 * A report is 8 bytes:
 * <pre>
 * bytes 0-1  buttons, little endian; bit i set = KEY_CODE slot i pressed. Slots: 0 A, 1 B, 2 X,
 *            3 Y, 4 L1, 5 R1, 6 L2, 7 R2, 8 SELECT, 9 START, 10 UP, 11 DOWN, 12 LEFT, 13 RIGHT,
 *            14 THUMBL, 15 THUMBR
 * bytes 2-5  left x, left y, right z, right rz: signed, -127..127 gives -1..1 (-128 reads as -1)
 * bytes 6-7  L2, R2: unsigned, 0..255 gives 0..1
 * </pre>
 * The hat is not sent: hat x and y follow the D-pad slots (left -1, right 1, up -1, down 1).
 * KEY_INDEX is the stream's hashCode, the gamepad index key SppConnectTask.disconnect frees.
 */
public class SppReader implements Runnable {
    public static final int REPORT_SIZE = 8;
    private final BluetoothDevice device;
    private final InputStream input;
    private final Context context;
    private volatile boolean cancelled = false;

    public SppReader(BluetoothDevice device, InputStream input, Context context) {
        this.device = device;
        this.input = input;
        this.context = context;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        DataInputStream in = new DataInputStream(input);
        byte[] report = new byte[REPORT_SIZE];
        try {
            while (!cancelled) {
                // readFully blocks until all 8 bytes have arrived, so a report split across reads
                // is put back together; at stream end it throws EOFException, which ends the loop
                // through the catch below.
                in.readFully(report);
                // Checked again because cancel() can arrive while readFully is blocked, and the
                // report read then is dropped; cancel() itself does not unblock the read.
                if (!cancelled) {
                    context.sendBroadcast(toIntent(report));
                }
            }
        } catch (IOException e) {
            Log.d("GamesirListener", "SppReader " + device.getAddress() + " stopped: " + e);
        }
    }

    private Intent toIntent(byte[] report) {
        // Example: bytes 0x05 and 0x04 give 0x0405, which sets bits 0, 2 and 10, so A, X and UP
        // are pressed.
        int buttons = (report[0] & 0xff) | (report[1] & 0xff) << 8;
        int[] keys = new int[16];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = (buttons >> i) & 1;
        }
        float[] axes = new float[8];
        for (int i = 0; i < 4; i++) {
            // The byte is signed in Java: 64 gives about 0.50, -127 gives -1, and -128 gives about
            // -1.008 before the clamp.
            axes[i] = Math.max(-1f, report[2 + i] / 127f);
        }
        // Masked so the byte reads as unsigned: 0xFF gives 1 and 0x80 gives about 0.50.
        axes[4] = (report[6] & 0xff) / 255f;
        axes[5] = (report[7] & 0xff) / 255f;
        // Opposite D-pad buttons cancel out: LEFT and RIGHT held together give 0.
        axes[6] = keys[13] - keys[12];
        axes[7] = keys[11] - keys[10];
        Intent intent = new Intent("KEY_CODE_FROM_SERVICE_SDK");
        intent.putExtra("KEY_CODE", keys);
        intent.putExtra("KEY_3D", axes);
        // The same stream object serves the whole connection, so every report from one pad carries
        // the same key and maps to the same gamepad index.
        intent.putExtra("KEY_INDEX", input.hashCode());
        return intent;
    }
}
