/*
 * Holds a column count and a bitmask of locked columns, with value equality. The constructor
 * checks the mask before storing it: the array must be non-null, at most 32 bytes long and hold at
 * least as many bits as the count asks for. The array is stored and returned as the same
 * reference. Equality and hashing compare the mask bytes by content but only the low part of the
 * count.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IEquatable;
import com.belvovio.parser.internal.c.a.n.internal.helpers.ElementCaster;
import com.belvovio.parser.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import java.util.Arrays;

public final class LockedColumns implements IEquatable<LockedColumns> {
    private final byte columnCount;
    private final byte[] columnsLocked;

    public LockedColumns(byte columnCount, byte[] rgfColumnsesLocked) {
        if (rgfColumnsesLocked == null) {
            throw new ArgumentNullException("rgfColumnsesLocked");
        }
        final int BYTE_BITS = 8;
        final int BITMASK_SIZE = 32;
        if (rgfColumnsesLocked.length > BITMASK_SIZE) {
            throw new ArgumentOutOfRangeException(String.format(
                    "rgfColumnsesLocked MUST NOT contain more than %d items",
                    BITMASK_SIZE));
        }

        // The count is read as unsigned, so a byte of 200 means 200 columns and needs at least 25
        // mask bytes. With a count of 20, three bytes (24 bits) pass and two bytes (16 bits)
        // throw.
        if (rgfColumnsesLocked.length * BYTE_BITS < (columnCount & 0xff)) {
            throw new ArgumentException(
                    "Not enough elements in rgfColumnsesLocked array");
        }
        this.columnCount = columnCount;
        this.columnsLocked = rgfColumnsesLocked;
    }

    public byte getColumnCount() {
        return this.columnCount;
    }

    public byte[] getColumnsLocked() {
        return this.columnsLocked;
    }

    public boolean isEqualTo(LockedColumns other) {
        if (AnnotationTypes.referenceEquals(this, other)) {
            return true;
        }
        if (AnnotationTypes.referenceEquals(null, other)) {
            return false;
        }
        // Counts are compared through ElementCaster.lowBits with width 6, so counts that agree in
        // those bits are treated as equal.
        return ElementCaster.lowBits(this.columnCount, 6) == ElementCaster.lowBits(other.columnCount, 6) &&
                AnnotationTypes.areEqual(this.columnsLocked, other.columnsLocked);
    }

    @Override
    public boolean equals(Object obj) {
        if (AnnotationTypes.referenceEquals(null, obj)) {
            return false;
        }

        // Accepts any object whose runtime type is assignable from this class before casting.
        if (!AnnotationTypes.getType(obj).isAssignableFrom(AnnotationTypes.getType(this))) {
            return false;
        }
        return isEqualTo((LockedColumns) obj);
    }

    @Override
    public int hashCode() {
        // Hashes the array by content and only the low 6 bits of the count, matching isEqualTo.
        return ((this.columnCount & 0x3f) * 397) ^ Arrays.hashCode(this.columnsLocked);
    }
}
