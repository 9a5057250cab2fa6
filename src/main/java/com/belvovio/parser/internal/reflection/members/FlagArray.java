/*
 * Holds a fixed number of boolean flags addressed by index and can copy them into another
 * FlagArray.
 */
package com.belvovio.parser.internal.reflection.members;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentException;

public class FlagArray {
    private boolean[] flags;

    public FlagArray(int count) {
        if (count <= 0) {
            throw new ArgumentException("Must specify one or more parameters.");
        }

        flags = new boolean[count];
    }

    public boolean getFlag(int i) {
        return flags[i];
    }

    public void setFlag(int i, boolean value) {
        flags[i] = value;
    }

    public void copyTo(FlagArray destArray) {
        // Replaces the destination's array with a clone, so the two sizes may differ and later
        // writes stay independent.
        destArray.flags = flags.clone();
    }
}
