/*
 * Keeps a set of on/off bits in the single value held by FlagsRecord, and each method reads or
 * changes one bit. Each getter masks the value from getValue with one fixed power of two and
 * compares the result with that same mask, so it is true only when that bit is set. Each setter
 * ORs the mask in, or ANDs its complement to clear it, then stores the result with setValue. Every
 * operand and result passes through ObjectCasts.toUInt32 with the argument 10. Setters start from
 * the current value, so the other bits are kept and calls on different bits can come in any order.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class BitFlagsRecord extends FlagsRecord {

    /**
     * Passes 0xFF and false to FlagsRecord unchanged and keeps the given value with its bits as
     * they are; a value of 1056, for example, starts with both isDeleted and isModified true.
     */
    public BitFlagsRecord(long value) {
        super(0xFF, false, value);
    }

    /**
     * Same as the other constructor with a value of 0, so every getter here returns false until a
     * setter turns its bit on.
     */
    public BitFlagsRecord() {
        super(0xFF, false, 0L);
    }

    /**
     * Bit 30, mask 1073741824 (0x40000000). Enabling ORs it in and disabling ANDs with its
     * complement, so a value of 0x40000010 becomes 0x10 and bit 4, the one isSelected tests, stays
     * set.
     */
    public void setEnabled(boolean enabled) {
        setValue(enabled
                ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(1073741824L), 10)), 10)
                : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(1073741824L), 10)), 10)), 10));
    }

    /**
     * Bit 28, mask 268435456 (0x10000000). For a value of 0x10000020 the AND gives 0x10000000,
     * which equals the mask, so the result is true.
     */
    public boolean isProtected() {
        return ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(268435456L), 10)), 10) == ObjectCasts.toUInt32(Long.valueOf(268435456L), 10);
    }

    /**
     * Sets or clears bit 28, the same mask that isProtected tests.
     */
    public void setProtected(boolean enabled) {
        setValue(enabled
                ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(268435456L), 10)), 10)
                : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(268435456L), 10)), 10)), 10));
    }

    /**
     * Bit 26, mask 67108864 (0x04000000). Comparing the AND with the whole mask is what makes this
     * a single-bit check.
     */
    public boolean isHidden() {
        return ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(67108864L), 10)), 10) == ObjectCasts.toUInt32(Long.valueOf(67108864L), 10);
    }

    /**
     * Sets or clears bit 26 without touching bits 28 or 21, because the mask has only bit 26 set.
     */
    public void setHidden(boolean enabled) {
        setValue(enabled
                ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(67108864L), 10)), 10)
                : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(67108864L), 10)), 10)), 10));
    }

    /**
     * Bit 21, mask 2097152 (0x200000).
     */
    public boolean isReadonly() {
        return ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(2097152L), 10)), 10) == ObjectCasts.toUInt32(Long.valueOf(2097152L), 10);
    }

    /**
     * Changes bit 21 only; clearing it on a value of 0x300000 leaves 0x100000, so isCompressed
     * stays true.
     */
    public void setReadonly(boolean enabled) {
        setValue(enabled
                ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(2097152L), 10)), 10)
                : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(2097152L), 10)), 10)), 10));
    }

    /**
     * Bit 20, mask 1048576 (0x100000), the bit directly below the one isReadonly tests.
     */
    public boolean isCompressed() {
        return ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(1048576L), 10)), 10) == ObjectCasts.toUInt32(Long.valueOf(1048576L), 10);
    }

    /**
     * Sets or clears bit 20 in the stored value.
     */
    public void setCompressed(boolean enabled) {
        setValue(enabled
                ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(1048576L), 10)), 10)
                : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(1048576L), 10)), 10)), 10));
    }

    /**
     * Bit 19, mask 524288 (0x80000).
     */
    public boolean isEncrypted() {
        return ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(524288L), 10)), 10) == ObjectCasts.toUInt32(Long.valueOf(524288L), 10);
    }

    /**
     * Sets or clears bit 19, the mask that isEncrypted tests.
     */
    public void setEncrypted(boolean enabled) {
        setValue(enabled
                ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(524288L), 10)), 10)
                : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(524288L), 10)), 10)), 10));
    }

    /**
     * Sets or clears bit 16, mask 65536 (0x10000); enabling it on 0 stores 65536.
     */
    public void setSigned(boolean enabled) {
        setValue(enabled
                ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(65536L), 10)), 10)
                : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(65536L), 10)), 10)), 10));
    }

    /**
     * Bit 14, mask 16384 (0x4000).
     */
    public boolean isPrintable() {
        return ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(16384L), 10)), 10) == ObjectCasts.toUInt32(Long.valueOf(16384L), 10);
    }

    /**
     * Sets or clears bit 14, the mask that isPrintable tests.
     */
    public void setPrintable(boolean enabled) {
        setValue(enabled
                ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(16384L), 10)), 10)
                : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(16384L), 10)), 10)), 10));
    }

    /**
     * Bit 12, mask 4096 (0x1000).
     */
    public boolean isArchived() {
        return ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(4096L), 10)), 10) == ObjectCasts.toUInt32(Long.valueOf(4096L), 10);
    }

    /**
     * Sets or clears bit 12, the mask that isArchived tests.
     */
    public void setArchived(boolean enabled) {
        setValue(enabled
                ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(4096L), 10)), 10)
                : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(4096L), 10)), 10)), 10));
    }

    /**
     * Bit 10, mask 1024 (0x400). For a value of 1056 the AND is 1024, so this returns true.
     */
    public boolean isDeleted() {
        return ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(1024L), 10)), 10) == ObjectCasts.toUInt32(Long.valueOf(1024L), 10);
    }

    /**
     * Sets or clears bit 10; disabling it on 1056 leaves 32, so isModified stays true.
     */
    public void setDeleted(boolean enabled) {
        setValue(enabled
                ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(1024L), 10)), 10)
                : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(1024L), 10)), 10)), 10));
    }

    /**
     * Bit 5, mask 32.
     */
    public boolean isModified() {
        return ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(32L), 10)), 10) == ObjectCasts.toUInt32(Long.valueOf(32L), 10);
    }

    /**
     * Sets or clears bit 5, the mask that isModified tests.
     */
    public void setModified(boolean enabled) {
        setValue(enabled
                ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(32L), 10)), 10)
                : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(32L), 10)), 10)), 10));
    }

    /**
     * Bit 4, mask 16; a value of 48 has both this bit and bit 5 set.
     */
    public boolean isSelected() {
        return ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(16L), 10)), 10) == ObjectCasts.toUInt32(Long.valueOf(16L), 10);
    }

    /**
     * Sets or clears bit 4; disabling it on 48 gives 48 AND NOT 16, which is 32.
     */
    public void setSelected(boolean enabled) {
    	setValue(enabled
        ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(16L), 10)), 10)
        : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(16L), 10)), 10)), 10));
    }

    /**
     * Bit 3, mask 8.
     */
    public boolean isVisible() {
        return ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(8L), 10)), 10) == ObjectCasts.toUInt32(Long.valueOf(8L), 10);
    }

    /**
     * Sets or clears bit 3, the mask that isVisible tests.
     */
    public void setVisible(boolean enabled) {
    	setValue(enabled
        ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(8L), 10)), 10)
        : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(8L), 10)), 10)), 10));
    }

    /**
     * Sets or clears bit 0, mask 1, the lowest bit of the value; enabling it on 0 stores 1.
     */
    public void setMarked(boolean enabled) {
    	setValue(enabled
        ? ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) | ObjectCasts.toUInt32(Long.valueOf(1L), 10)), 10)
        : ObjectCasts.toUInt32(Long.valueOf(ObjectCasts.toUInt32(Long.valueOf(getValue()), 10) & ObjectCasts.toUInt32(Long.valueOf(~ObjectCasts.toUInt32(Long.valueOf(1L), 10)), 10)), 10));
    }

}
