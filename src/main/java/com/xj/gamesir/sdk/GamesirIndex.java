/*
 * Maps input sources to gamepad slots, and both methods share one class lock. A caller must call
 * removeGamapadIndex when its source goes away, or the slot stays taken.
 */
package com.xj.gamesir.sdk;

import android.util.SparseIntArray;

/**
 * Hands out gamepad indexes 1..InputInterceptor.maxSupportGamepadNumber, one per key (an input
 * device id, or an SPP stream's hashCode), the lowest free index at the key's first sight. When all
 * are taken, a new key shares the last index without holding it.
 */
public class GamesirIndex {
    private static final SparseIntArray indexes = new SparseIntArray();

    public static synchronized int getGamapadIndex(int key) {
        // SparseIntArray.get returns 0 for an unknown key, and slots start at 1, so 0 means
        // unassigned.
        int index = indexes.get(key);
        if (index != 0) {
            return index;
        }
        // Example: keys 10 and 20 get slots 1 and 2; after removeGamapadIndex(10), key 30 gets 1,
        // the lowest free slot.
        for (index = 1; index <= InputInterceptor.maxSupportGamepadNumber; index++) {
            if (indexes.indexOfValue(index) < 0) {
                indexes.put(key, index);
                return index;
            }
        }
        // This index is not stored, so each later call scans again and the key can still get a
        // slot that has since been freed.
        return InputInterceptor.maxSupportGamepadNumber;
    }

    public static synchronized void removeGamapadIndex(int key) {
        indexes.delete(key);
    }
}
