/*
 * Turns gamepad state broadcasts into axis, button and composite-button events for an
 * IGameSirEventListener. Each broadcast carries a key-state array, eight axis values and a gamepad
 * index. Axes are forwarded every time. Buttons are compared with the last known state of that
 * gamepad, so only changes produce down or up events. dispatchEvent keeps a bitmask of held keys
 * per gamepad, and emits a composite event when a caller-supplied table maps the current mask to a
 * name. A receiver built with mode 1 ignores every broadcast.
 */
package com.xj.gamesir.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;

import com.xj.gamesir.sdk.AxisEvent;
import com.xj.gamesir.sdk.ButtonEvent;
import com.xj.gamesir.sdk.CompositeButtonEvent;
import com.xj.gamesir.sdk.GamesirIndex;
import com.xj.gamesir.sdk.IGameSirEventListener;

public class CodeReceiverHelper extends BroadcastReceiver
{

    /**
     * Bitmask of the keys currently held, one slot per gamepad at (index - 1) % 4, built from
     * toKeyCode bits. It is static, so all receiver instances share it.
     */
    private static int buttonMask[] = {
        0, 0, 0, 0
    };
    /**
     * Keyed by gamepad index. Each value is a SparseArray mapping a held-key bitmask to a
     * composite name.
     */
    private SparseArray compositeNames;
    private IGameSirEventListener listener;
    private int mode;
    /**
     * Per gamepad index, a SparseIntArray of slot to 1 (pressed) or 0 (released). A slot that was
     * never written reads as 0.
     */
    private SparseArray pressedByGamepad;
    private int pressedKeys[];
    /**
     * A per-slot flag for each gamepad, shared by all instances like buttonMask. The first
     * broadcast for a gamepad sets the flag and produces no button events.
     */
    private static int started[] = {
        0, 0, 0, 0
    };

    public CodeReceiverHelper(int mode, IGameSirEventListener listener)
    {
        this.mode = 2;
        compositeNames = new SparseArray();
        pressedByGamepad = new SparseArray();
        pressedKeys = new int[16];
        this.mode = mode;
        this.listener = listener;
        for (int i = 0; i < pressedKeys.length; i++)
            pressedKeys[i] = 0;

    }

    /**
     * Maps a slot of the key-state array to a single bit. Slots 10–13 give 1, 2, 4 and 8; slots 8
     * and 9 give 16 and 32; slot 0 gives 64; slots 1–7 give 128 through 8192; slots 14 and 15 give
     * 16384 and 32768. Any other slot falls to the default and collides with slot 0 at 64.
     */
    private static int toKeyCode(int slot)
    {
        int bit;
        switch (slot)
        {
        case 0:
        default:
            bit = 64;
            break;

        case 8:
            bit = 16;
            break;

        case 9:
            bit = 32;
            break;

        case 10:
            bit = 1;
            break;

        case 11:
            bit = 2;
            break;

        case 12:
            bit = 4;
            break;

        case 13:
            bit = 8;
            break;

        case 1:
            bit = 128;
            break;

        case 2:
            bit = 256;
            break;

        case 3:
            bit = 512;
            break;

        case 4:
            bit = 1024;
            break;

        case 5:
            bit = 2048;
            break;

        case 6:
            bit = 4096;
            break;

        case 7:
            bit = 8192;
            break;

        case 14:
            bit = 16384;
            break;

        case 15:
            bit = 32768;
            break;
        }
        return bit;
    }

    private void dispatchEvent(int action, int keyCode, ButtonEvent buttonEvent)
    {
        String compositeName = null;
        buttonEvent.setAction(action);
        buttonEvent.setKeyCode(keyCode);
        if (action == KeyEvent.ACTION_DOWN)
        {
            int index = buttonEvent.getGamepadIndex();
            // The gamepad index must be at least 1. Indexes 1–4 map to slots 0–3, and index 5
            // would share slot 0 with index 1.
            buttonMask[(index - 1) % 4] |= keyCode;
            if (compositeNames.get(index) != null)
            {
                // The lookup uses the mask after the new bit is added, so the composite fires as
                // the combination is completed. If a table maps 3 to a name, holding slot 10 (mask
                // 1) and then pressing slot 11 (mask 3) emits the composite down.
                compositeName = (String)((SparseArray)compositeNames.get(index)).get(buttonMask[(index - 1) % 4]);
            }
            if (compositeName != null)
            {
                CompositeButtonEvent compositeEvent = new CompositeButtonEvent();
                compositeEvent.setCompositeName(compositeName);
                compositeEvent.setEventTime(System.currentTimeMillis());
                compositeEvent.setAction(KeyEvent.ACTION_DOWN);
                compositeEvent.setGamepadIndex(buttonEvent.getGamepadIndex());
                listener.onGamesirCompositeButtonEvent(compositeEvent);
            }
        } else
        {
            int index = buttonEvent.getGamepadIndex();
            if (compositeNames.get(index) != null)
            {
                // Look up the combination as it was before this key was released
                int previousMask[] = buttonMask.clone();
                // An up is only dispatched after a matching down set this bit, so the XOR clears
                // it.
                buttonMask[(index - 1) % 4] ^= keyCode;
                // With mask 3, releasing slot 11 looks up 3 and emits the composite up, then
                // leaves the mask at 1.
                compositeName = (String)((SparseArray)compositeNames.get(index)).get(previousMask[(index - 1) % 4]);
            } else
            {
                buttonMask[(index - 1) % 4] ^= keyCode;
            }
            if (compositeName != null)
            {
                CompositeButtonEvent compositeEvent = new CompositeButtonEvent();
                compositeEvent.setCompositeName(compositeName);
                compositeEvent.setEventTime(System.currentTimeMillis());
                compositeEvent.setAction(KeyEvent.ACTION_UP);
                compositeEvent.setGamepadIndex(buttonEvent.getGamepadIndex());
                listener.onGamesirCompositeButtonEvent(compositeEvent);
            }
        }
        // The plain button event always follows any composite one. The same ButtonEvent object is
        // reused for every key in a broadcast, with its action and key code overwritten each time.
        listener.onGamesirButtonEvent(buttonEvent);
    }

    public final void setCompositeNames(SparseArray compositeNames)
    {
        this.compositeNames = compositeNames;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (1 != mode)
        {
            int keyStates[] = intent.getIntArrayExtra("KEY_CODE");
            float axes[] = intent.getFloatArrayExtra("KEY_3D");
            // 10000 is used when the extra is missing.
            int index = intent.getIntExtra("KEY_INDEX", 10000);
            AxisEvent axisEvent = new AxisEvent();
            axisEvent.setEventTime(System.currentTimeMillis());
            axisEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(index));
            // KEY_3D must hold at least eight values, in this fixed order of axes.
            axisEvent.setLeft3DX(axes[0]);
            axisEvent.setLeft3DY(axes[1]);
            axisEvent.setRight3DZ(axes[2]);
            axisEvent.setRight3DRZ(axes[3]);
            axisEvent.setL2(axes[4]);
            axisEvent.setR2(axes[5]);
            axisEvent.setHatX(axes[6]);
            axisEvent.setHatY(axes[7]);
            listener.onGamesirAxisEvent(axisEvent);
            ButtonEvent buttonEvent = new ButtonEvent();
            buttonEvent.setEventTime(System.currentTimeMillis());
            buttonEvent.setGamepadIndex(GamesirIndex.getGamapadIndex(index));
            // The state map is created the first time a gamepad index is seen.
            if (pressedByGamepad.get(buttonEvent.getGamepadIndex()) == null)
            {
                pressedByGamepad.put(buttonEvent.getGamepadIndex(), new SparseIntArray());
            }
            // The first report of a gamepad only marks it as started
            if (0 == started[(buttonEvent.getGamepadIndex() - 1) % 4])
            {
                started[(buttonEvent.getGamepadIndex() - 1) % 4] = 1;
            } else
            {
                // Slots are compared in index order. A 1 not yet recorded gives a down, and any
                // other value where 1 was recorded gives an up. Going from {10:1} to states where
                // slot 10 is 0 and slot 11 is 1 gives an up with bit 1, then a down with bit 2.
                for (int i = 0; i < keyStates.length; i++)
                {
                    if (keyStates[i] == 1)
                    {
                        if (((SparseIntArray)pressedByGamepad.get(buttonEvent.getGamepadIndex())).get(i) != 1)
                        {
                            dispatchEvent(KeyEvent.ACTION_DOWN, toKeyCode(i), buttonEvent);
                            ((SparseIntArray)pressedByGamepad.get(buttonEvent.getGamepadIndex())).put(i, 1);
                        }
                    } else
                    if (((SparseIntArray)pressedByGamepad.get(buttonEvent.getGamepadIndex())).get(i) != 0)
                    {
                        dispatchEvent(KeyEvent.ACTION_UP, toKeyCode(i), buttonEvent);
                        ((SparseIntArray)pressedByGamepad.get(buttonEvent.getGamepadIndex())).put(i, 0);
                    }
                }
            }
        }
    }
}
