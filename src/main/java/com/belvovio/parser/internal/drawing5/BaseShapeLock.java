/*
 * Keeps shape locks as a bit mask in lockFlags, where a set bit n means lock n is on. setLock and
 * isLocked address bits by index, and fromBits builds a mask from a list of indices. Every mask
 * change passes through ObjectCasts conversions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class BaseShapeLock implements IBaseShapeLock {
    private int lockFlags;
    /**
     * Defaults to 65535 unless the int constructor supplies another value.
     */
    private int signValue = 65535;
    private GlyphData lockRef = new GlyphData();
    private LockValues lockValues = new LockValues();

    BaseShapeLock() {

    }

    BaseShapeLock(int sign) {
        this.signValue = sign;
    }

    GlyphData getLockRef() {
        return lockRef;
    }

    LockValues getLockValues() {
        return lockValues;
    }

    public boolean getNoLocks() {
        return ObjectCasts.toUInt16(lockFlags, 8) == 0;
    }

    /**
     * The bit for each index is OR-ed in; fromBits((byte) 0, (byte) 2) gives 1 | 4 = 5, and no
     * arguments give 0.
     */
    static int fromBits(byte... bits) {
        int val = 0;
        for (byte bit : bits) {
            int mask = ObjectCasts.toUInt16(1 << bit, 9);
            val = ObjectCasts.toUInt16(ObjectCasts.toInt32(val, 8) | ObjectCasts.toInt32(mask, 8), 9);
        }
        return val;
    }

    boolean isLocked(byte index) {
        return (ObjectCasts.toInt32(lockFlags, 8) & (1 << index)) != 0;
    }

    void setLock(byte index, boolean value) {
        int mask = ObjectCasts.toUInt16(1 << index, 9);
        // Sets the bit when value is true and clears it otherwise, leaving the other bits as they
        // were; setLock(2, true) turns on the bit worth 4.
        if (value)
            lockFlags = ObjectCasts.toUInt16(ObjectCasts.toInt32(lockFlags, 8) | ObjectCasts.toInt32(mask, 8), 9);
        else
            lockFlags = ObjectCasts.toUInt16(ObjectCasts.toInt32(lockFlags, 8) & ObjectCasts.toInt32(ObjectCasts.toUInt16(~ObjectCasts.toInt32(mask, 8), 9), 8), 9);
    }
}
